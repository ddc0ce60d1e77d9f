/*
 * Feeds a ListView with VideoDataListBean rows, each either an ad or a video episode, and opens
 * playback on tap. getView reuses convertView with a ViewHolder kept in its tag. It then rewrites
 * every view it uses, since a recycled row may have shown an ad or a different episode. Taps read
 * the bean at the captured position when they fire, so they reflect the list as it is at that
 * moment.
 */
package com.tellavo.mediaplayer.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.tellavo.mediaplayer.R;
import com.tellavo.mediaplayer.activity.WebPlayUrlActivity;
import com.tellavo.mediaplayer.data.IData;
import com.tellavo.mediaplayer.utils.TextContentUtil;
import com.yingyongduoduo.ad.config.AppConfig;
import com.yingyongduoduo.ad.info.VideoDataListBean;

import java.util.List;

public class OnlineMediaListAdapter extends BaseAdapter implements IData {
    /**
     * Scratch reference reset on every getView call. The click lambda reads beans by position
     * rather than through this field, so reusing it across rows doesn't affect click handling.
     */
    private ViewHolder holder;
    private Context context;
    private List<VideoDataListBean> beans;
    private LayoutInflater inflater;

    public OnlineMediaListAdapter(Context context, List<VideoDataListBean> beans) {
        this.context = context;
        // The caller's list is kept by reference; after changing it, the caller must call
        // notifyDataSetChanged for the ListView to refresh.
        this.beans = beans;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return beans == null ? 0 : beans.size();
    }

    @Override
    public Object getItem(int position) {
        return beans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row inflates the layout and caches its views in a ViewHolder stored as the view's
        // tag; a recycled row gets its holder back from that tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_online_media_list, null);
            holder = new ViewHolder();
            holder.la_content = (LinearLayout) convertView
                    .findViewById(R.id.la_content);
            holder.ad_log = (ImageView) convertView
                    .findViewById(R.id.ad_log);
            holder.my_image_view = (SimpleDraweeView) convertView
                    .findViewById(R.id.my_image_view);

            holder.tv_title = (TextView) convertView
                    .findViewById(R.id.tv_title);
            holder.tv_dianji = (TextView) convertView
                    .findViewById(R.id.tv_dianji);
            holder.tv_type = (TextView) convertView
                    .findViewById(R.id.tv_type);
            holder.tv_videoCount = (TextView) convertView
                    .findViewById(R.id.tv_videoCount);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Ad rows hide the episode label, show the ad marker and the description in tv_dianji, and
        // set the type to "推广". Video rows set every one of those views back, so a recycled row
        // switching between the two kinds keeps nothing stale.
        if ("ad".equals(beans.get(position).getAd_platform())) {
            holder.tv_videoCount.setVisibility(View.GONE);
            holder.my_image_view.setImageURI(beans.get(position).getAd_thumbnail());
            holder.tv_title.setText(beans.get(position).getAd_name());
            holder.ad_log.setVisibility(View.VISIBLE);
            holder.tv_dianji.setVisibility(View.VISIBLE);
            holder.tv_dianji.setText(beans.get(position).getAd_description());
            holder.tv_type.setText("推广");
        } else {
            // The episode label is built by passing getIndex() + 1 through %s.
            holder.tv_videoCount.setText(String.format("第%s集 ", beans.get(position).getIndex() + 1));
            holder.tv_videoCount.setVisibility(View.VISIBLE);
            String images = "";
            if (AppConfig.isshowHDPicture) {
                images = beans.get(position).getBigThumbnail();
            } else {
                images = beans.get(position).getThumbnail();
            }
            holder.my_image_view.setImageURI(images);
            holder.tv_title.setText(beans.get(position).getName());
            holder.tv_type.setText(beans.get(position).getCategory());
            holder.ad_log.setVisibility(View.GONE);
            // A view count of zero hides tv_dianji; any other count is shown after the "点击:"
            // prefix, as formatted by TextContentUtil.getDianji.
            if (beans.get(position).getView_count() != 0) {
                holder.tv_dianji.setVisibility(View.VISIBLE);
                holder.tv_dianji.setText("点击:" + TextContentUtil.getDianji(beans.get(position).getView_count()));
            } else {
                holder.tv_dianji.setVisibility(View.GONE);
            }
        }


        // Ads open through AppConfig.openAD, and a row with neither a cid nor a vid shows a
        // not-found toast. Otherwise either outcome of isPlayOnweb opens WebPlayUrlActivity with
        // the URL that AppConfig.getnoadVideowebBaseUrl builds from the platform and play URL.
        holder.la_content.setOnClickListener(v -> {
            if ("ad".equals(beans.get(position).getAd_platform())) {
                AppConfig.openAD(context, beans.get(position), "yuansheng_count");
            } else if (TextUtils.isEmpty(beans.get(position).getCid()) && TextUtils.isEmpty(beans.get(position).getVid())) {
                Toast.makeText(context, "Sorry,该视频不存在!", Toast.LENGTH_SHORT).show();
            } else {
                if (AppConfig.isPlayOnweb(beans.get(position).getPlatform())) {
                    WebPlayUrlActivity.startActivity(context,
                            AppConfig.getnoadVideowebBaseUrl(beans.get(position).getPlatform(),beans.get(position).getPlayUrl())
                            , false);
                } else {
                    WebPlayUrlActivity.startActivity(context,
                            AppConfig.getnoadVideowebBaseUrl(beans.get(position).getPlatform(),beans.get(position).getPlayUrl())
                            , false);
                }
            }
        });
        return convertView;
    }

    private class ViewHolder {
        LinearLayout la_content;
        ImageView ad_log;
        SimpleDraweeView my_image_view;
        TextView tv_dianji;
        TextView tv_title;
        TextView tv_type;
        TextView tv_videoCount;
    }
}

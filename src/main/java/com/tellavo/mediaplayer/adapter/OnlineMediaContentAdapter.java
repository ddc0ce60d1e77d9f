/*
 * Shows a list of ADVideoContentBean entries as RecyclerView cards, each holding either an ad or a
 * video series, and opens the matching screen when a card is tapped. addAlbums swaps in the list
 * that getItemCount and onBindViewHolder read. getItemViewType reports TYPE_DATA for every
 * position, so binding goes through fillNormalData, which fills the ViewHolder views and installs
 * the click handler. The constructor needs an Activity as its Context because it casts it to reach
 * the window manager.
 */
package com.tellavo.mediaplayer.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.tellavo.mediaplayer.R;
import com.tellavo.mediaplayer.activity.OnlineMediaListActivity;
import com.tellavo.mediaplayer.bean.OnlineQueryParam;
import com.tellavo.mediaplayer.data.IData;
import com.yingyongduoduo.ad.config.AppConfig;
import com.yingyongduoduo.ad.info.ADVideoContentBean;
import com.yingyongduoduo.ad.info.VideoDataListBean;

import java.util.ArrayList;
import java.util.List;

public class OnlineMediaContentAdapter extends RecyclerView.Adapter implements IData {
    /**
     * 视频数据
     */
    private static final int TYPE_DATA = 0;

    /**
     * 广点通广告
     */
    private static final int TYPE_GDT = 1;

    /**
     * 广点通模板广告
     */
    private static final int TYPE_GDTMB = 2;

    /**
     * 自定义原生模板广告
     */
    private static final int TYPE_SELF = 3;

    private Context context;
    private LayoutInflater inflater;
    /**
     * Backing list, replaced wholesale by addAlbums; null entries, or entries without a
     * VideoDataListBean, bind as nothing.
     */
    private List<ADVideoContentBean> beans;
    /**
     * Default display of the hosting Activity, captured once when the adapter is built.
     */
    Display display;
    /**
     * Query parameters supplied by the caller and kept for the adapter's lifetime.
     */
    private OnlineQueryParam param;

    public OnlineMediaContentAdapter(Context context,
                                     OnlineQueryParam param
    ) {
        this.context = context;
        beans = new ArrayList<>();
        this.inflater = LayoutInflater.from(context);
        this.param = param;
        // The cast throws ClassCastException unless the Context passed in is an Activity, so the
        // adapter can't be built from an application context.
        this.display = ((Activity) context).getWindowManager().getDefaultDisplay();
    }

    /**
     * Keeps the caller's list by reference rather than copying it, so later changes the caller
     * makes show up here. It doesn't call notifyDataSetChanged, so the caller must refresh the
     * RecyclerView itself.
     */
    public void addAlbums(List<ADVideoContentBean> list, Boolean showfooter) {
        beans = list;
    }

    @Override
    public int getItemCount() {
        // addAlbums may hand in null, which then counts as zero rows.
        return beans == null ? 0 : beans.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Picks the row layout per view type: the two GDT types get ad layouts with their own
        // holders, while TYPE_SELF and TYPE_DATA share the video card layout and ViewHolder.
        // Inflating with a null parent drops the layout root's own layout params, so the
        // RecyclerView's layout manager supplies them.
        if (viewType == TYPE_GDT) {
            //广点通广告
            View view = inflater.inflate(R.layout.item_ad_main, null);
            return new ViewHolderGDT(view);
        } else if (viewType == TYPE_GDTMB) {
            //广点通模板广告
            View view = inflater.inflate(R.layout.item_ad_express_content, null);
            return new ViewHolderGDTMB(view);
        } else if (viewType == TYPE_SELF) {
            //自定义内容广告
            View view = inflater.inflate(R.layout.iten_online_media_content, null);
            return new ViewHolder(view);
        } else {
            View view = inflater.inflate(R.layout.iten_online_media_content, null);
            return new ViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Both branches bind through fillNormalData. setFullSpan(false) keeps the card to one
        // column when the list sits in a StaggeredGridLayoutManager, and the instanceof check
        // skips this step under other layout managers.
        int type = getItemViewType(position);
        if (type == TYPE_DATA || type == TYPE_SELF) {
            fillNormalData((ViewHolder) holder, type, position);
            ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
            if (layoutParams instanceof StaggeredGridLayoutManager.LayoutParams) {
                ((StaggeredGridLayoutManager.LayoutParams) layoutParams).setFullSpan(false);
            }
        } else {
            fillNormalData((ViewHolder) holder, type, position);
            ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
            if (layoutParams instanceof StaggeredGridLayoutManager.LayoutParams) {
                ((StaggeredGridLayoutManager.LayoutParams) layoutParams).setFullSpan(false);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The superclass value is overwritten, so every position reports TYPE_DATA.
        int type = super.getItemViewType(position);
        // 只显示正常的视频数据
        type = TYPE_DATA;
        return type;
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it doesn't follow an item when the list is reordered.
        return position;
    }

    /**
     * Fills the card from the VideoDataListBean inside the entry at position. Ad entries show the
     * ad marker, ad name, description and ad thumbnail; video entries show the name, an episode
     * label and a thumbnail. When the entry or its bean is null it returns early, leaving a
     * recycled card with its previous contents and click handler.
     */
    private void fillNormalData(@NonNull ViewHolder holder, int type, int position) {
        if (beans.get(position) == null) {
            return;
        }
        final VideoDataListBean bean = beans.get(position).getVideoDataListBean();
        if (bean == null) {
            return;
        }
        // An ad_platform equal to "ad" marks a promoted entry; anything else, including null, is
        // treated as a video.
        if ("ad".equals(bean.getAd_platform())) {
            holder.ad_log.setVisibility(View.VISIBLE);
            holder.tv_name.setText(bean.getAd_name());

            // An empty or null description hides tv_text, so no blank line takes up space.
            final String texts = bean.getAd_description();
            if (!TextUtils.isEmpty(texts)) {
                holder.tv_text.setVisibility(View.VISIBLE);
                holder.tv_text.setText(texts);
            } else {
                holder.tv_text.setVisibility(View.GONE);
            }

            final String images = bean.getAd_thumbnail();
            holder.my_image_view.setImageURI(images);
        } else {
            holder.tv_name.setText(bean.getName());
            String text = "";
            // For a finished series (completed "1"), an episode_count of "40" gives "(40集全)",
            // while "", "0" or "1" falls back to "(已完结)".
            if ("1".equals(bean.getCompleted())) {
                String episode_count = bean.getEpisode_count();
                if (!"".equals(episode_count) && !"1".equals(episode_count) && !"0".equals(episode_count)) {
                    text = "(" + episode_count + "集全)";
                } else {
                    text = "(已完结)";
                }
            } else {
                // For an unfinished series, count "40" with updated "12" gives "(更新到12集  共40集)".
                // Count and updated both "40" gives "(40集全)". An empty or zero count with updated
                // "5" gives "(更新到5集)". Without a usable updated value, text stays empty.
                String episode_count = bean.getEpisode_count();
                String episode_updated = bean.getEpisode_updated();
                if (!("".equals(episode_count)) && !("0".equals(episode_count)) && !("".equals(episode_updated)) && !("0".equals(episode_updated))) {
                    if (episode_count.contentEquals(episode_updated)) {
                        text = "(" + episode_count + "集全)";
                    } else {
                        text = "(更新到" + episode_updated + "集  共" + episode_count + "集)";
                    }
                } else {
                    if (!"".equals(episode_updated) && !"0".equals(episode_updated)) {
                        text = "(更新到" + episode_updated + "集)";
                    }
                }
            }
            holder.ad_log.setVisibility(View.GONE);
            // Empty text hides tv_text, so a series without episode info shows just its name and
            // image.
            if (!TextUtils.isEmpty(text)) {
                holder.tv_text.setVisibility(View.VISIBLE);
                holder.tv_text.setText(text);
            } else {
                holder.tv_text.setVisibility(View.GONE);
            }

            String images = bean.getThumbnail();
            // The global AppConfig.isshowHDPicture flag swaps in the larger thumbnail.
            if (AppConfig.isshowHDPicture) {
                images = bean.getBigThumbnail();
            }
            holder.my_image_view.setImageURI(images);

        }
        // The listener is replaced each time fillNormalData gets past its null checks, and it
        // captures this bean, so a recycled card opens the entry it now shows. Ads go to
        // AppConfig.openAD with the "yuansheng_count" key, and an empty cid shows a not-found
        // toast. Other entries start OnlineMediaListActivity with the cid, name and platform as
        // extras.
        holder.la_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("ad".equals(bean.getAd_platform())) {
                    AppConfig.openAD(context, bean, "yuansheng_count");
                } else if (TextUtils.isEmpty(bean.getCid())) {
                    Toast.makeText(context, "Sorry,该视频不存在!", Toast.LENGTH_SHORT).show();
                } else {
                    if (AppConfig.isPlayOnweb(bean.getPlatform())) {
                        Intent intent = new Intent();
                        intent.putExtra("EXTRA_CVID", bean.getCid());
                        intent.putExtra("EXTRA_TITLE", bean.getName());
                        intent.putExtra("platform",bean.getPlatform());
                        intent.setClass(context, OnlineMediaListActivity.class);
                        context.startActivity(intent);
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("EXTRA_CVID", bean.getCid());
                        intent.putExtra("EXTRA_TITLE", bean.getName());
                        intent.putExtra("platform",bean.getPlatform());
                        intent.setClass(context, OnlineMediaListActivity.class);
                        context.startActivity(intent);
                    }
                }
            }
        });
    }

    /**
     * Holds the views of the video card layout, looked up once per inflated view so binding
     * doesn't search the view tree again.
     */
    private static class ViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout la_content;
        private ImageView ad_log;
        private SimpleDraweeView my_image_view;
        private TextView tv_text;
        private TextView tv_name;

        public ViewHolder(View view) {
            super(view);
            la_content = (LinearLayout) view
                    .findViewById(R.id.la_content);

            ad_log = (ImageView) view
                    .findViewById(R.id.ad_log);

            my_image_view = (SimpleDraweeView) view
                    .findViewById(R.id.my_image_view);

            tv_text = (TextView) view
                    .findViewById(R.id.tv_text);
            tv_name = (TextView) view
                    .findViewById(R.id.tv_name);

        }
    }

    /**
     * 广点通广告
     */
    private static class ViewHolderGDT extends RecyclerView.ViewHolder {

        TextView title;
        RelativeLayout adInfoContainer;
        SimpleDraweeView logo;
        ImageView poster;
        TextView name;
        TextView desc;
        Button download;
        Button play;

        public ViewHolderGDT(View view) {
            super(view);
            adInfoContainer = view.findViewById(R.id.ad_info);
            logo = view.findViewById(R.id.img_logo);
            poster = view.findViewById(R.id.img_poster);
            name = view.findViewById(R.id.text_title);
            desc = view.findViewById(R.id.text_desc);
            download = view.findViewById(R.id.btn_download);
            play = view.findViewById(R.id.btn_play);
        }
    }

    /**
     * Holds the container view of the express-ad layout.
     */
    private static class ViewHolderGDTMB extends RecyclerView.ViewHolder {
        ViewGroup container;

        public ViewHolderGDTMB(View view) {
            super(view);
            container = view.findViewById(R.id.express_ad_container);
        }
    }
}

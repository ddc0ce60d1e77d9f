/*
 * Fills a ListView of search results from ADVideoContentBean items, each wrapping a
 * VideoDataListBean. getView inflates or reuses a row, caches its child views in a ViewHolder tag,
 * then hands it to fillNormalData, which routes by the bean's ad_platform. A value of "ad" goes to
 * fillSelfADData, which draws a promotion row opened through AppConfig.openAD. Any other value
 * goes to normalData, which draws title, category, episode status, cast and release date, and
 * opens OnlineMediaListActivity on tap. Thumbnail width is a quarter of the width of the Display
 * captured in the constructor, and height follows the bean's scale ratio.
 */
package com.tellavo.mediaplayer.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.tellavo.mediaplayer.R;
import com.tellavo.mediaplayer.activity.OnlineMediaListActivity;
import com.tellavo.mediaplayer.data.IData;
import com.yingyongduoduo.ad.config.AppConfig;
import com.yingyongduoduo.ad.info.ADVideoContentBean;
import com.yingyongduoduo.ad.info.VideoDataListBean;

import java.util.List;

public class OnlineBoutiqueSearchAdapter extends BaseAdapter implements IData {

    /**
     * Row kinds; getViewTypeCount reports 4 so the ListView keeps a separate recycle pool for each
     * kind.
     */
    private static final int TYPE_DATA = 0;
    private static final int TYPE_GDT = 1;
    private static final int TYPE_GDTMB = 2;
    private static final int TYPE_SELF = 3;
    private Context context;
    private LayoutInflater inflater;
    private List<ADVideoContentBean> beans;
    /**
     * Read from the hosting Activity; the constructor casts context to Activity, so an Activity
     * must be passed in.
     */
    Display display;

    public OnlineBoutiqueSearchAdapter(Context context, List<ADVideoContentBean> beans) {
        this.context = context;
        this.beans = beans;
        inflater = LayoutInflater.from(context);
        display = ((Activity) context).getWindowManager().getDefaultDisplay();
    }


    @Override
    public int getCount() {
        return beans == null ? 0 : beans.size();
    }

    @Override
    public Object getItem(int position) {
        // No null check here; this relies on getCount returning 0 when beans is null.
        return beans.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift whenever the list changes.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position is reported as TYPE_DATA, so getView takes only the TYPE_DATA branches.
        return TYPE_DATA;
    }

    @Override
    public int getViewTypeCount() {
        return 4;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        int viewType = getItemViewType(position);
        ViewHolder viewHolder = null;
        // A new row has its child views found once and stored as the tag; a recycled convertView
        // of the same type gets its holder back from the tag without calling findViewById again.
        if (convertView == null) {
            switch (viewType) {
                case TYPE_DATA:
                    // With a null parent, the layout params on the root of the XML are not
                    // applied.
                    convertView = inflater.inflate(R.layout.item_online_boutique_search, null);
                    viewHolder = new ViewHolder();
                    viewHolder.la_content = (LinearLayout) convertView.findViewById(R.id.la_content);
                    viewHolder.ad_log = (ImageView) convertView.findViewById(R.id.ad_log);
                    viewHolder.my_image_view = (SimpleDraweeView) convertView.findViewById(R.id.my_image_view);
                    viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
                    viewHolder.tv_yanyuan = (TextView) convertView.findViewById(R.id.tv_yanyuan);
                    viewHolder.tv_release = (TextView) convertView.findViewById(R.id.tv_release);
                    viewHolder.tv_gengxin = (TextView) convertView.findViewById(R.id.tv_gengxin);
                    viewHolder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
                    convertView.setTag(viewHolder);
                    break;
                case TYPE_GDT:// 绑定广点通简约自推广数据
                    convertView = inflater.inflate(R.layout.item_ad_main, null);
                    ViewHolderGDT viewHolderGDT = new ViewHolderGDT();
                    viewHolderGDT.adInfoContainer = (RelativeLayout) convertView.findViewById(R.id.ad_info);
                    viewHolderGDT.logo = (SimpleDraweeView) convertView.findViewById(R.id.img_logo);
                    viewHolderGDT.poster = (ImageView) convertView.findViewById(R.id.img_poster);
                    viewHolderGDT.name = (TextView) convertView.findViewById(R.id.text_title);
                    viewHolderGDT.desc = (TextView) convertView.findViewById(R.id.text_desc);
                    viewHolderGDT.download = (Button) convertView.findViewById(R.id.btn_download);
                    viewHolderGDT.play = (Button) convertView.findViewById(R.id.btn_play);
                    convertView.setTag(viewHolderGDT);
                    break;
                case TYPE_GDTMB:// 广点通模板广告
                    convertView = inflater.inflate(R.layout.item_ad_express_content, null);
                    ViewHolderGDTMB viewHolderGDTMB = new ViewHolderGDTMB();
                    viewHolderGDTMB.container = (ViewGroup) convertView.findViewById(R.id.express_ad_container);
                    convertView.setTag(viewHolderGDTMB);
                    break;
                case TYPE_SELF:
                    // TYPE_SELF uses the same layout and holder as TYPE_DATA, so both kinds share
                    // the fill code below.
                    convertView = inflater.inflate(R.layout.item_online_boutique_search, null);
                    viewHolder = new ViewHolder();
                    viewHolder.la_content = (LinearLayout) convertView.findViewById(R.id.la_content);
                    viewHolder.ad_log = (ImageView) convertView.findViewById(R.id.ad_log);
                    viewHolder.my_image_view = (SimpleDraweeView) convertView.findViewById(R.id.my_image_view);
                    viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
                    viewHolder.tv_yanyuan = (TextView) convertView.findViewById(R.id.tv_yanyuan);
                    viewHolder.tv_release = (TextView) convertView.findViewById(R.id.tv_release);
                    viewHolder.tv_gengxin = (TextView) convertView.findViewById(R.id.tv_gengxin);
                    viewHolder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
                    convertView.setTag(viewHolder);
                    break;
                default:

                    break;
            }
        } else {
            // Only TYPE_DATA and TYPE_SELF holders are read back; for the other kinds viewHolder
            // stays null.
            switch (viewType) {
                case TYPE_DATA:
                    viewHolder = (ViewHolder) convertView.getTag();
                    break;
                case TYPE_SELF:
                    viewHolder = (ViewHolder) convertView.getTag();
                    break;
                default:
                    break;
            }
        }

        // Content is bound on every call, whether the row is new or recycled, so each visibility
        // set below is set in both directions.
        fillNormalData(viewHolder, viewType, position);
        return convertView;
    }

    /**
     * 广点通-展示简约广告数据
     */
    private static class ViewHolderGDT {
        RelativeLayout adInfoContainer;
        SimpleDraweeView logo;
        ImageView poster;
        TextView title;
        TextView name;
        TextView desc;
        Button download;
        Button play;
    }

    /**
     * 广点通-展示模板化广告数据
     */
    private static class ViewHolderGDTMB {
        ViewGroup container;
    }

    /**
     * Cached child views of item_online_boutique_search, shared by regular rows and self-promotion
     * rows.
     */
    private static class ViewHolder {
        ImageView ad_log;
        LinearLayout la_content;
        SimpleDraweeView my_image_view;
        TextView tv_title, tv_yanyuan, tv_release, tv_gengxin, tv_type;
    }

    /**
     * Sizes the thumbnail to display width / 4 by width times getAd_thumbnailscal: a 1080 px wide
     * display gives 270 px, and a scale of 1.4 gives a height of 378 px, with the int cast
     * dropping any fraction.
     */
    private void fillSelfADData(ViewHolder viewHolder, int position, final VideoDataListBean bean) {
        ViewGroup.LayoutParams params = viewHolder.my_image_view.getLayoutParams();// 获取ImageView当前的布局参数
        params.width = display.getWidth() / 4;// 宽度为屏幕的四分之一
        params.height = (int) (params.width * bean.getAd_thumbnailscal());// 高度按缩略图比例计算
        viewHolder.my_image_view.setLayoutParams(params);// 重新设置ImageView控件的布局参数
        viewHolder.my_image_view.setImageURI(bean.getAd_thumbnail());
        viewHolder.tv_title.setText(bean.getAd_name());
        // The category slot gets a fixed promotion label and ad_log is shown; normalData hides
        // ad_log again when the view is reused for a regular row.
        viewHolder.tv_type.setText("推广");
        viewHolder.ad_log.setVisibility(View.VISIBLE);
        String text = bean.getAd_description();
        if (!TextUtils.isEmpty(text)) {
            viewHolder.tv_gengxin.setVisibility(View.VISIBLE);
            viewHolder.tv_gengxin.setText(text);
        } else {
            viewHolder.tv_gengxin.setVisibility(View.GONE);
        }
        // Cast and release lines are hidden because a recycled row may still show them from a
        // regular item.
        viewHolder.tv_yanyuan.setVisibility(View.GONE);
        viewHolder.tv_release.setVisibility(View.GONE);

        // A new listener replaces the one from the previous bind, so a reused row opens this bean
        // and not the old one.
        viewHolder.la_content.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The bean and a fixed tag string are passed to AppConfig.openAD, which handles
                // the tap.
                AppConfig.openAD(context, bean, "yuansheng_count");
            }
        });

    }

    private void fillNormalData(ViewHolder viewHolder, int viewType, int position) {
        // Returns without binding when the list slot or its wrapped VideoDataListBean is null, so
        // a recycled view keeps what it showed before.
        if (beans.get(position) == null) {
            return;
        }
        VideoDataListBean bean = beans.get(position).getVideoDataListBean();
        if (bean == null) {
            return;
        }
        // Putting the constant first means a null ad_platform falls through to normalData.
        if ("ad".equals(bean.getAd_platform())) {
            fillSelfADData(viewHolder, position, bean);
        } else {
            normalData(viewHolder, position, bean);
        }

    }

    private void normalData(ViewHolder viewHolder, final int position, final VideoDataListBean bean) {
        ViewGroup.LayoutParams params = viewHolder.my_image_view.getLayoutParams();// 获取ImageView当前的布局参数
        params.width = display.getWidth() / 4;// 宽度为屏幕的四分之一
        // The ratio follows the same HD flag as the image URL so the box matches the picture
        // chosen; for example, 270 px width with scal_small 1.5 gives 405 px.
        params.height = (int) (params.width * (AppConfig.isshowHDPicture ? bean.getScal_big() : bean.getScal_small()));// 高度按缩略图比例计算
        viewHolder.my_image_view.setLayoutParams(params);// 重新设置ImageView控件的布局参数
        viewHolder.my_image_view.setImageURI(AppConfig.isshowHDPicture ? bean.getBigThumbnail() : bean.getThumbnail());
        viewHolder.tv_title.setText(bean.getName());
        viewHolder.tv_title.setTextColor(context.getResources().getColor(R.color.black_color));
        viewHolder.tv_type.setText(bean.getCategory());
        // For a completed item ("1"), an episode count other than "", "1" or "0" gives "(N集全)",
        // and anything else gives "(已完结)".
        String videoInfo = "";
        if ("1".equals(bean.getCompleted())) {
            videoInfo = bean.getEpisode_count();
            if (!"".equals(videoInfo) && !"1".equals(videoInfo) && !"0".equals(videoInfo)) {
                videoInfo = "(" + videoInfo + "集全)";

            } else {
                videoInfo = "(已完结)";
            }

        } else {
            // For an ongoing item, if both counts are set and non-zero, equal counts give "(N集全)"
            // and otherwise "(更新到M集  共N集)"; for example, updated "12" of "40" gives "(更新到12集
            // 共40集)". If only the updated count is set, it gives "(更新到M集)"; otherwise the text
            // stays empty and the line is hidden.
            String all_count = bean.getEpisode_count();
            String now_count = bean.getEpisode_updated();
            if (!"".equals(all_count) && !"0".equals(all_count) && !"".equals(now_count) && !"0".equals(now_count)) {
                // contentEquals compares the characters, so "24" and "24" match as the same count.
                if (all_count.contentEquals(now_count)) {
                    videoInfo = "(" + all_count + "集全)";
                } else {
                    videoInfo = "(更新到" + now_count + "集  共" + all_count + "集)";
                }

            } else if (!"".equals(now_count) && !"0".equals(now_count)) {
                videoInfo = "(更新到" + now_count + "集)";
            }
        }
        // Hidden unconditionally for regular rows, which undoes fillSelfADData on a reused view.
        viewHolder.ad_log.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(videoInfo)) {
            viewHolder.tv_gengxin.setVisibility(View.VISIBLE);
            viewHolder.tv_gengxin.setText(videoInfo);
        } else {
            viewHolder.tv_gengxin.setVisibility(View.GONE);
        }

        // Cast and release lines appear only when their field is non-empty, each with its fixed
        // label prefix.
        if (TextUtils.isEmpty(bean.getCompere())) {
            viewHolder.tv_yanyuan.setVisibility(View.GONE);
        } else {
            viewHolder.tv_yanyuan.setVisibility(View.VISIBLE);
            String comperetext = bean.getCompere();
            viewHolder.tv_yanyuan.setText("主演:" + comperetext);
        }
        if (TextUtils.isEmpty(bean.getReleaseDate())) {
            viewHolder.tv_release.setVisibility(View.GONE);
        } else {
            viewHolder.tv_release.setVisibility(View.VISIBLE);
            String releasetext = bean.getReleaseDate();
            viewHolder.tv_release.setText("上映:" + releasetext);
        }

        viewHolder.la_content.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Re-reads the bean through the captured position when tapped, so it reflects the
                // list contents at click time rather than at bind time.
                VideoDataListBean bean = beans.get(position).getVideoDataListBean();
                // Both cid and vid empty shows a toast; otherwise either result of
                // AppConfig.isPlayOnweb leads to the same OnlineMediaListActivity intent carrying
                // cid, name and platform.
                if (TextUtils.isEmpty(bean.getCid()) && TextUtils.isEmpty(bean.getVid())) {
                    Toast.makeText(context, "Sorry,该视频不存在!", Toast.LENGTH_SHORT).show();
                } else if (AppConfig.isPlayOnweb(bean.getPlatform())) {
                    Intent mIntent = new Intent();
                    mIntent.putExtra("EXTRA_CVID", bean.getCid());
                    mIntent.putExtra("EXTRA_TITLE", bean.getName());
                    mIntent.putExtra("platform", bean.getPlatform());
                    // context is an Activity, as the constructor cast requires, so startActivity
                    // needs no new-task flag.
                    mIntent.setClass(context, OnlineMediaListActivity.class);
                    context.startActivity(mIntent);

                } else {
                    Intent mIntent = new Intent();
                    mIntent.putExtra("EXTRA_CVID", bean.getCid());
                    mIntent.putExtra("EXTRA_TITLE", bean.getName());
                    mIntent.putExtra("platform", bean.getPlatform());
                    mIntent.setClass(context, OnlineMediaListActivity.class);
                    context.startActivity(mIntent);
                }
            }
        });
    }

}

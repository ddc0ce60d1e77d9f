/*
 * Binds a list of media groups to rows that show a name, a total size, a file count and an icon,
 * and passes row taps to a Listener. onBindViewHolder chooses the icon and its styling by
 * comparing the group name with ten fixed names: five for video and five for audio. Each
 * ViewHolder keeps the position it was last bound to. Its click handler reads the group at that
 * position from the adapter's current list.
 */
package com.tellavo.mediaplayer.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tellavo.mediaplayer.R;
import com.tellavo.mediaplayer.bean.LocalFileGroupingBean;
import com.tellavo.mediaplayer.data.IData;
import com.tellavo.mediaplayer.utils.ScreenUtils;
import com.tellavo.mediaplayer.utils.TextContentUtil;

import java.util.List;

/**
 * 本地音视频
 */
public class LocalMediaGroupingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements IData {
    private Context context;
    /**
     * Held by reference, not copied; it may be null, which getItemCount treats as an empty list.
     */
    private List<LocalFileGroupingBean> infos;
    private Listener listener;
    /**
     * 10dp in pixels, worked out once in the constructor for the screen density, and used as top
     * and bottom padding for the framed icons.
     */
    private int topAndBottomPadding;

    public LocalMediaGroupingAdapter(Context context, List<LocalFileGroupingBean> infos, Listener listener) {
        this.context = context;
        this.infos = infos;
        this.listener = listener;
        topAndBottomPadding= ScreenUtils.dp2px(context,10);
    }

    /**
     * Replaces the list and redraws every row; it returns this so calls can be chained.
     */
    public LocalMediaGroupingAdapter setInfos(List<LocalFileGroupingBean> infos) {
        this.infos = infos;
        notifyDataSetChanged();
        return this;
    }

    public List<LocalFileGroupingBean> getInfos() {
        return infos;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_local_media_grouping, parent, false);
        RecyclerView.ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.
                                         ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        LocalFileGroupingBean bean = infos.get(position);
        viewHolder.tv_name.setText(bean.getName());
        viewHolder.tv_size.setText(TextContentUtil.getFileSize(bean.getFileSize()));
        // A count of 12, for example, shows as 12个文件.
        viewHolder.fileCount.setText(bean.getCount() + "个文件");
        // Saved for the click handler, which looks up infos by this index.
        viewHolder.position = position;

        // The all and album groups show the icon edge to edge, with no background and no padding.
        // The other three groups of each kind get a tinted background, with the icon centered
        // inside the vertical padding. A name outside these ten leaves the image settings from the
        // holder's previous bind, so a new group name needs its own branch.
        if (bean.getName().equals("全部视频")) {
            viewHolder.iv_img.setImageResource(R.drawable.ic_video_file_grouping);
            viewHolder.iv_img.setBackgroundResource(R.drawable.not_background);
            viewHolder.iv_img.setPadding(0,0,0,0);
            viewHolder.iv_img.setScaleType(ImageView.ScaleType.FIT_XY);
        } else if (bean.getName().equals("相册视频")) {
            viewHolder.iv_img.setImageResource(R.drawable.ic_video_file_grouping);
            viewHolder.iv_img.setBackgroundResource(R.drawable.not_background);
            viewHolder.iv_img.setPadding(0,0,0,0);
            viewHolder.iv_img.setScaleType(ImageView.ScaleType.FIT_XY);
        } else if (bean.getName().equals("QQ视频")) {
            viewHolder.iv_img.setImageResource(R.drawable.ic_video_qq_grouping);
            viewHolder.iv_img.setBackgroundResource(R.drawable.local_video_grouping_background);
            viewHolder.iv_img.setPadding(0,topAndBottomPadding,0,topAndBottomPadding);
            viewHolder.iv_img.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        } else if (bean.getName().equals("微信视频")) {
            viewHolder.iv_img.setImageResource(R.drawable.ic_video_wx_grouping);
            viewHolder.iv_img.setBackgroundResource(R.drawable.local_video_grouping_background);
            viewHolder.iv_img.setPadding(0,topAndBottomPadding,0,topAndBottomPadding);
            viewHolder.iv_img.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        } else if (bean.getName().equals("其他视频")) {
            viewHolder.iv_img.setImageResource(R.drawable.ic_video_else_grouping);
            viewHolder.iv_img.setBackgroundResource(R.drawable.local_video_grouping_background);
            viewHolder.iv_img.setPadding(0,topAndBottomPadding,0,topAndBottomPadding);
            viewHolder.iv_img.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        } else if (bean.getName().equals("全部音频")) {
            // The audio groups mirror the video ones, using audio icons and the audio background.
            viewHolder.iv_img.setImageResource(R.drawable.ic_voice_file_grouping);
            viewHolder.iv_img.setBackgroundResource(R.drawable.not_background);
            viewHolder.iv_img.setPadding(0,0,0,0);
            viewHolder.iv_img.setScaleType(ImageView.ScaleType.FIT_XY);
        } else if (bean.getName().equals("相册音频")) {
            viewHolder.iv_img.setImageResource(R.drawable.ic_voice_file_grouping);
            viewHolder.iv_img.setBackgroundResource(R.drawable.not_background);
            viewHolder.iv_img.setPadding(0,0,0,0);
            viewHolder.iv_img.setScaleType(ImageView.ScaleType.FIT_XY);
        } else if (bean.getName().equals("QQ音频")) {
            viewHolder.iv_img.setImageResource(R.drawable.ic_voice_qq_grouping);
            viewHolder.iv_img.setBackgroundResource(R.drawable.local_voice_grouping_background);
            viewHolder.iv_img.setPadding(0,topAndBottomPadding,0,topAndBottomPadding);
            viewHolder.iv_img.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        } else if (bean.getName().equals("微信音频")) {
            viewHolder.iv_img.setImageResource(R.drawable.ic_voice_wx_grouping);
            viewHolder.iv_img.setBackgroundResource(R.drawable.local_voice_grouping_background);
            viewHolder.iv_img.setPadding(0,topAndBottomPadding,0,topAndBottomPadding);
            viewHolder.iv_img.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        } else if (bean.getName().equals("其他音频")) {
            viewHolder.iv_img.setImageResource(R.drawable.ic_voice_else_grouping);
            viewHolder.iv_img.setBackgroundResource(R.drawable.local_voice_grouping_background);
            viewHolder.iv_img.setPadding(0,topAndBottomPadding,0,topAndBottomPadding);
            viewHolder.iv_img.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        }
    }

    @Override
    public int getItemCount() {
        return infos == null ? 0 : infos.size();
    }

    /**
     * Finds the row views once and listens for taps on the row root only.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        View item_root;
        TextView tv_name;
        TextView tv_size;
        ImageView iv_img;
        TextView fileCount;
        public int position;

        public ViewHolder(View itemView) {
            super(itemView);
            item_root = itemView.findViewById(R.id.item_root);
            tv_name = (TextView) itemView.findViewById(R.id.fileName);
            tv_size = (TextView) itemView.findViewById(R.id.fileSize);
            iv_img = (ImageView) itemView.findViewById(R.id.icon);
            fileCount = (TextView) itemView.findViewById(R.id.fileCount);
            item_root.setOnClickListener(this);
        }

        @Override
        public void onClick(final View v) {
            switch (v.getId()) {
                case R.id.item_root:
                    // Uses the position from the last bind and the adapter's current infos, so a
                    // list set through setInfos is read here too.
                    LocalFileGroupingBean bean = infos.get(position);
                    listener.onItemSelect(position, bean, v);
                    break;
            }
        }
    }

    /**
     * Gets the index, group and view of the tapped row.
     */
    public interface Listener {
        void onItemSelect(int position, LocalFileGroupingBean bean, View v);
    }

}

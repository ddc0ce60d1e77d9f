/*
 * Shows playback history entries in a ListView. Row views are reused through a ViewHolder kept in
 * the view's tag. Each bind shows name_cid when it is present and the plain name otherwise, along
 * with the duration and the formatted file size. fileType 0 picks the video layout with a
 * thumbnail, and any other value picks the audio icon. Taps on the row and on its menu icon go to
 * the Listener with the position and the HistoryBean bound at that time.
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

import com.facebook.drawee.view.SimpleDraweeView;
import com.tellavo.mediaplayer.R;
import com.tellavo.mediaplayer.bean.HistoryBean;
import com.tellavo.mediaplayer.data.IData;
import com.tellavo.mediaplayer.utils.TextContentUtil;
import com.yingyongduoduo.ad.config.AppConfig;

import java.util.List;

public class PlayListAdapter extends BaseAdapter implements IData {

    /**
     * 上下文
     **/
    private Context context;
    /**
     * 视频数据
     **/
    private List<HistoryBean> infos;

    private Listener listener;

    /**
     * Reassigned on every getView call to the holder of the row being bound.
     */
    private ViewHolder holder;

    private LayoutInflater inflater;

    private class ViewHolder {
        LinearLayout itemRoot;
        TextView tv_name, tv_size;
        SimpleDraweeView videoIcon;
        View voiceIconContent;
        View videoIconContent;
        TextView tvDuration;
        ImageView ivMenu;
    }

    public PlayListAdapter(Context context, List<HistoryBean> list, Listener listener) {
        super();
        this.context = context;
        this.infos = list;
        this.listener = listener;
        inflater = LayoutInflater.from(context);

    }

    public void setDataBeans(List<HistoryBean> dataBeans) {
        this.infos = dataBeans;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return infos == null ? 0 : infos.size();
    }

    @Override
    public Object getItem(int position) {
        return infos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated without a parent; the holder set as the tag lets recycled rows skip the
            // view lookups.
            convertView = inflater.inflate(R.layout.item_locale_media, null);

            holder.itemRoot = convertView.findViewById(R.id.itemRoot);
            holder.tv_name = convertView.findViewById(R.id.fileName);
            holder.tv_size = convertView.findViewById(R.id.fileSize);
            holder.videoIcon = convertView.findViewById(R.id.videoIcon);

            holder.voiceIconContent = convertView.findViewById(R.id.voiceIconContent);
            holder.videoIconContent = convertView.findViewById(R.id.videoIconContent);
            holder.tvDuration = convertView.findViewById(R.id.tvDuration);
            holder.ivMenu = convertView.findViewById(R.id.ivMenu);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        HistoryBean data = infos.get(position);
        String name = data.getName();
        // name_cid overrides the plain name whenever it is neither null nor empty.
        if (!TextUtils.isEmpty(data.getName_cid())) {
            name = data.getName_cid();
        }
        holder.tv_name.setText(name);
        holder.tvDuration.setText(data.getAllTime());
        holder.tv_size.setText(TextContentUtil.getFileSize(data.getFileSize()));
        // fileType 0 shows the video container and hides the voice one, and any other value does
        // the reverse; both are set on every bind because rows are recycled.
        holder.videoIconContent.setVisibility(data.getFileType() == 0 ? View.VISIBLE : View.GONE);
        holder.voiceIconContent.setVisibility(data.getFileType() == 0 ? View.GONE : View.VISIBLE);
        if (data.getFileType() == 0) {
            // The HD flag chooses the large or the small thumbnail URL; only video entries load an
            // image.
            holder.videoIcon.setImageURI(AppConfig.isshowHDPicture ? data.getVid_bigThumbnail() : data.getVid_thumbnail());
        }

        // Both lambdas capture this bind's position and data and are replaced on every bind, so a
        // recycled row reports its current entry. onItemDelete belongs to Listener but is not
        // called from this adapter.
        holder.ivMenu.setOnClickListener(v -> listener.onItemMenu(position, data, v));

        holder.itemRoot.setOnClickListener(v -> {
            listener.onItemPlay(position, data, v);
        });

        return convertView;
    }

    public interface Listener {

        void onItemDelete(int itemPosition, HistoryBean data, View view);

        void onItemPlay(int position, HistoryBean data, View view);

        void onItemMenu(int position, HistoryBean data, View view);
    }

}

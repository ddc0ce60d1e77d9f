/*
 * Binds media entries to list rows that show a name, a duration, a size, an optional date label,
 * and a video thumbnail or an audio icon. Taps on a row or on its menu button first check that the
 * file at the entry's path still exists. A missing file is reported through onItemDelete.
 * Otherwise a row tap goes to onPlay and a menu tap goes to onItemEdit.
 */
package com.tellavo.mediaplayer.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.tellavo.mediaplayer.R;
import com.tellavo.mediaplayer.bean.DownloadInfo;
import com.tellavo.mediaplayer.data.IData;
import com.tellavo.mediaplayer.utils.TextContentUtil;
import com.yingyongduoduo.ad.config.AppConfig;

import java.io.File;
import java.util.List;

public class LocalMediaListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements IData {
    private Context context;
    /**
     * May be null, which getItemCount treats as an empty list.
     */
    private List<DownloadInfo> infos;
    private Listener listener;

    public LocalMediaListAdapter(Context context, List<DownloadInfo> infos, Listener listener) {
        this.context = context;
        this.infos = infos;
        this.listener = listener;
    }

    public LocalMediaListAdapter setInfos(List<DownloadInfo> infos) {
        this.infos = infos;
        notifyDataSetChanged();
        return this;
    }

    public List<DownloadInfo> getInfos() {
        return infos;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_locale_media, parent, false);
        RecyclerView.ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        DownloadInfo info = infos.get(position);
        // Uses name_cid when it is non-empty, otherwise the plain name.
        String name = TextUtils.isEmpty(info.getName_cid()) ? info.getName() : info.getName_cid();
        viewHolder.tv_name.setText(name);
        viewHolder.tvDuration.setText(info.getAllTime());
        viewHolder.tv_size.setText(TextContentUtil.getFileSize(info.getFileSize()));

        viewHolder.tvDateType.setText(info.getDateType());
        // The date label is hidden when the date type is the empty string; the equals call needs a
        // non-null date type.
        viewHolder.tvDateType.setVisibility(info.getDateType().equals("") ? View.GONE : View.VISIBLE);

        // File type 0 shows the video thumbnail area; any other value shows the audio icon area
        // instead.
        viewHolder.videoIconContent.setVisibility(info.getFileType() == 0 ? View.VISIBLE : View.GONE);
        viewHolder.voiceIconContent.setVisibility(info.getFileType() == 0 ? View.GONE : View.VISIBLE);

        if (info.getFileType() == 0){
            // A thumbnail is loaded only for videos; AppConfig.isshowHDPicture chooses the large
            // thumbnail over the small one.
            viewHolder.videoIcon.setImageURI(AppConfig.isshowHDPicture ? info.getVid_bigThumbnail() : info.getVid_thumbnail());
        }

        // Saved for the click handler, which looks up infos by this index.
        viewHolder.position = position;
    }

    @Override
    public int getItemCount() {
        return infos == null ? 0 : infos.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        LinearLayout itemRoot;
        TextView tv_name;
        TextView tv_size;
        SimpleDraweeView videoIcon;
        TextView tvDuration;
        TextView tvDateType;
        View voiceIconContent;
        View videoIconContent;
        ImageView ivMenu;
        public int position;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_name = (TextView) itemView.findViewById(R.id.fileName);
            tv_size = (TextView) itemView.findViewById(R.id.fileSize);
            videoIcon = itemView.findViewById(R.id.videoIcon);
            tvDuration = itemView.findViewById(R.id.tvDuration);
            tvDateType = itemView.findViewById(R.id.tvDateType);
            itemRoot = itemView.findViewById(R.id.itemRoot);
            voiceIconContent = itemView.findViewById(R.id.voiceIconContent);
            videoIconContent = itemView.findViewById(R.id.videoIconContent);
            ivMenu = itemView.findViewById(R.id.ivMenu);
            ivMenu.setOnClickListener(this);
            itemRoot.setOnClickListener(this);
        }

        @Override
        public void onClick(final View v) {
            // Both taps use the position saved at bind time and the adapter's current list.
            switch (v.getId()) {
                case R.id.itemRoot:
                    DownloadInfo info = infos.get(position);
                    // A file that no longer exists on disk goes to onItemDelete instead of being
                    // played.
                    File file = new File(info.getDir());
                    if (!file.exists()) {
                        listener.onItemDelete(position, info, v);
                    } else {
                        listener.onPlay(position, info, v);
                    }

                    break;
                case R.id.ivMenu:
                    // Same existence check as for a row tap; an existing file goes to the edit
                    // callback.
                    info = infos.get(position);
                    file = new File(info.getDir());
                    if (!file.exists()) {
                        listener.onItemDelete(position, info, v);
                    } else {
                        listener.onItemEdit(position, info, v);
                    }
                    break;
            }
        }
    }

    /**
     * Each callback gets the row index, its entry and the tapped view.
     */
    public interface Listener {
        void onItemDelete(int position, DownloadInfo info, View v);

        void onPlay(int position, DownloadInfo info, View v);

        void onItemEdit(int position, DownloadInfo info, View v);
    }
}

/*
 * Drives the on-player playlist as a RecyclerView of FavoriteBean rows. Each row shows a thumbnail
 * or a voice icon by file type, the name, the formatted size and the total time, and the row whose
 * index equals currentPlay gets the selected background. setDatas and setSelectedItem replace
 * state and rebind every row. A tap reports the holder's stored position and the matching bean to
 * the listener given at construction.
 */
package com.tellavo.mediaplayer.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.tellavo.mediaplayer.R;
import com.tellavo.mediaplayer.bean.FavoriteBean;
import com.tellavo.mediaplayer.utils.TextContentUtil;
import com.yingyongduoduo.ad.config.AppConfig;

import java.util.List;

public class OnPlayerListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<FavoriteBean> datas;
    /**
     * Index into datas of the row drawn as playing; a value outside 0..size-1, such as -1, leaves
     * every row with the default background.
     */
    private int currentPlay;
    private PlayerListAdapterListener listener;

    /**
     * The list is stored by reference, so changes made to it elsewhere show only after setDatas or
     * another notify call.
     */
    public OnPlayerListAdapter(Context context, List<FavoriteBean> datas, int originalSelectedItem, int currentPlay, PlayerListAdapterListener listener) {
        this.context = context;
        this.datas = datas;
        this.currentPlay = currentPlay;
        this.listener = listener;
    }

    public OnPlayerListAdapter setDatas(List<FavoriteBean> datas) {
        this.datas = datas;
        notifyDataSetChanged();
        return this;
    }

    /**
     * Returns this so calls can be chained; notifyDataSetChanged rebinds all rows, which is how
     * the highlight moves from the old index to the new one.
     */
    public OnPlayerListAdapter setSelectedItem(int currentPlay) {
        this.currentPlay = currentPlay;
        notifyDataSetChanged();
        return this;
    }

    public List<FavoriteBean> getDatas() {
        return datas;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.item_on_player_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        ViewHolder viewHolder = (ViewHolder) holder;
        FavoriteBean bean = datas.get(position);
        setFavoriteData(viewHolder, bean);
        viewHolder.itemRoot.setBackgroundResource(position == currentPlay ?
                R.drawable.on_playerlist_selected_background_conversion : R.drawable.on_playerlist_default_background_conversion);
        // Saved on the holder so the click handler can look up the bean this row was last bound
        // to.
        viewHolder.position = position;
    }

    private void setFavoriteData(ViewHolder viewHolder, FavoriteBean bean) {


        // The global AppConfig.isshowHDPicture flag picks the big thumbnail when true and the
        // small one otherwise.
        viewHolder.videoIcon.setImageURI(AppConfig.isshowHDPicture ? bean.getVid_bigThumbnail() : bean.getVid_thumbnail());
        // fileType 0 shows the image and hides the voice icon, and 1 does the reverse; any other
        // value leaves both visibilities as the recycled view last had them.
        if (bean.getFileType() == 0) {
            viewHolder.videoIcon.setVisibility(View.VISIBLE);
            viewHolder.voiceIcon.setVisibility(View.GONE);
            viewHolder.videoIcon.setImageURI(AppConfig.isshowHDPicture ? bean.getVid_bigThumbnail() : bean.getVid_thumbnail());
        } else if (bean.getFileType() == 1) {
            viewHolder.videoIcon.setVisibility(View.GONE);
            viewHolder.voiceIcon.setVisibility(View.VISIBLE);
        }

        viewHolder.tvName.setText(bean.getName_cid());
        viewHolder.tvFileSize.setText(TextContentUtil.getFileSize(bean.getFileSize()));

        viewHolder.tvPlayDuration.setText(bean.getAllTime());





    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView draws no rows.
        return datas == null ? 0 : datas.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        /**
         * Written on every bind and read by onClick to index into the current datas list.
         */
        public int position;

        private TextView tvPlayDuration, tvName, tvFileSize;
        private SimpleDraweeView videoIcon;
        private View voiceIcon;
        private View itemRoot;


        public ViewHolder(View view) {
            super(view);
            tvPlayDuration = (TextView) view.findViewById(R.id.tvPlayDuration);
            tvName = (TextView) view.findViewById(R.id.tvName);
            tvFileSize = (TextView) view.findViewById(R.id.tvFileSize);
            videoIcon = (SimpleDraweeView) view.findViewById(R.id.videoIcon);
            voiceIcon = view.findViewById(R.id.voiceIcon);
            itemRoot = view.findViewById(R.id.itemRoot);
            // Only the root view gets this listener, so onClick sees only R.id.itemRoot.
            itemRoot.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.itemRoot:
                    // Uses the position stored at bind time, not one queried from the
                    // RecyclerView, so it matches the last onBindViewHolder for this holder.
                    listener.onSelect(position, datas.get(position));
                    break;
            }
        }
    }

    public interface PlayerListAdapterListener {
        void onSelect(int position, FavoriteBean data);
    }
}

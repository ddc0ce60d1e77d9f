/*
 * Renders a RecyclerView of platform menu entries, each an OnlineVideoMenuInfo with a logo, name
 * and background, and reports taps to an OnlineVideoAdapterListener. setDatas installs the list
 * and refreshes the view. onBindViewHolder copies the bound position into the holder. The holder's
 * click handler then passes that position, and the entry at it in the current list, to the
 * listener.
 */
package com.tellavo.mediaplayer.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tellavo.mediaplayer.R;
import com.tellavo.mediaplayer.bean.OnlineVideoMenuInfo;
import com.tellavo.mediaplayer.reawrd.util.PublicUtil;
import com.tellavo.mediaplayer.utils.ScreenUtils;

import java.util.List;

public class OnlineMediaMenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private OnlineVideoAdapterListener listener ;
    private List<OnlineVideoMenuInfo> datas ;
    private Context context ;

    public OnlineMediaMenuAdapter(Context context, OnlineVideoAdapterListener listener) {
        this.context = context ;
        this.listener = listener ;
    }

    /**
     * Returns this so construction and data can be chained; a null list binds as zero rows.
     */
    public OnlineMediaMenuAdapter setDatas(List<OnlineVideoMenuInfo> datas) {
        this.datas = datas;
        notifyDataSetChanged();
        return this ;
    }

    public List<OnlineVideoMenuInfo> getDatas() {
        return datas;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_online_media_menu, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder ;
        OnlineVideoMenuInfo info = datas.get(position) ;
        // The holder keeps the position from its last bind, and onClick uses it to look up the
        // entry.
        viewHolder.position = position ;
        viewHolder.ivLogo.setImageResource(info.getDrawable());
        viewHolder.tvName.setText(info.getName());
        PublicUtil.setTextViewBold(viewHolder.tvName);
        viewHolder.itemRoot.setBackgroundResource(info.getBackground());
        // For "youku", the logo gets its width and height from ScreenUtils.dp2px with 60 and 15;
        // every other platform gets 25 and 25. Both branches set the size, so a recycled holder
        // never keeps the other shape.
        if (info.getPlatform().equals("youku")){
            ViewGroup.LayoutParams layoutParams = viewHolder.ivLogo.getLayoutParams();
            layoutParams.width = ScreenUtils.dp2px(context,60);
            layoutParams.height = ScreenUtils.dp2px(context,15);
            viewHolder.ivLogo.setLayoutParams(layoutParams);
        } else {
            ViewGroup.LayoutParams layoutParams = viewHolder.ivLogo.getLayoutParams();
            layoutParams.width = ScreenUtils.dp2px(context,25);
            layoutParams.height = ScreenUtils.dp2px(context,25);
            viewHolder.ivLogo.setLayoutParams(layoutParams);
        }
    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }

    /**
     * A non-static inner class, so its click handler can reach the adapter's listener and datas.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView tvName ;
        private ImageView ivLogo ;
        private View itemRoot ;
        public int position ;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tvName);
            ivLogo = itemView.findViewById(R.id.ivLogo);
            itemRoot = itemView.findViewById(R.id.itemRoot);
            itemRoot.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if(id == R.id.itemRoot) {
                // The listener given to the constructor must be non-null, since it is called
                // directly here.
                listener.onSelect(position, datas.get(position));
            }
        }
    }

    public interface OnlineVideoAdapterListener {
        void onSelect(int position, OnlineVideoMenuInfo info) ;
    }
}

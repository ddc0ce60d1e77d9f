/*
 * Lists OnlineSlidingBean names in a RecyclerView, with one text row per bean. A tap forwards the
 * row index and bean to the OnlineVideoGroupSelectAdapterListener given at construction. setDatas
 * swaps the list and rebinds every row. Each holder keeps the position from its last bind so its
 * click handler can find the bean.
 */
package com.tellavo.mediaplayer.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tellavo.mediaplayer.R;
import com.tellavo.mediaplayer.bean.OnlineSlidingBean;

import java.util.List;

/**
 * 在线视频分组标签菜单的adapter
 */
public class OnlineGroupTabMenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<OnlineSlidingBean> datas;
    /**
     * Receives each tap; the click handler calls it without a null check, so a listener must be
     * supplied.
     */
    private OnlineVideoGroupSelectAdapterListener listener;

    public OnlineGroupTabMenuAdapter(Context context, List<OnlineSlidingBean> datas, OnlineVideoGroupSelectAdapterListener listener) {
        this.context = context;
        this.datas = datas;
        this.listener = listener;
    }

    /**
     * Returns this for chaining; notifyDataSetChanged rebinds every row against the new list.
     */
    public OnlineGroupTabMenuAdapter setDatas(List<OnlineSlidingBean> datas) {
        this.datas = datas;
        notifyDataSetChanged();
        return this;
    }

    public List<OnlineSlidingBean> getDatas() {
        return datas;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.item_online_group_tab_menu, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        ViewHolder viewHolder = (ViewHolder) holder;
        OnlineSlidingBean bean = datas.get(position);
        viewHolder.tvContent.setText(bean.getName());
        // Stored so onClick can look up the bean this holder shows.
        viewHolder.position = position;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are drawn.
        return datas == null ? 0 : datas.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public int position;
        private TextView tvContent;
        private View itemRoot;

        public ViewHolder(View view) {
            super(view);
            tvContent = (TextView) view.findViewById(R.id.tvContent);
            itemRoot = view.findViewById(R.id.itemRoot);
            // Only the root view is clickable, so onClick only ever sees R.id.itemRoot.
            itemRoot.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.itemRoot:
                    // Indexes the current datas list with the position from the last bind.
                    listener.onSelect(position, datas.get(position));
                    break;
            }
        }
    }

    public interface OnlineVideoGroupSelectAdapterListener {
        void onSelect(int position, OnlineSlidingBean bean);
    }
}

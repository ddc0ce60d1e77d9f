/*
 * Turns a list of reward records into rows that show a nickname, amount, optional remark and
 * creation time. getView inflates item_give_reward_ranking only when no recycled view is passed
 * in, and keeps its four TextViews in a ViewHolder stored as the view's tag. fillNormalValue then
 * rebinds the row's data on every call. setList swaps the backing list, and getCount treats a null
 * list as empty.
 */
package com.tellavo.mediaplayer.reawrd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tellavo.mediaplayer.R;
import com.tellavo.mediaplayer.pay.common.vo.DashangVO;
import com.tellavo.mediaplayer.utils.TimeUtils;

import java.util.List;

public class GiveRewardRankingAdapter extends BaseAdapter{
    private List<DashangVO> list;
    private Context context;
    private OnDashangListener onDashangListener;
    
    public interface OnDashangListener{
    	void onItemClick(DashangVO dashang);
    }
    public GiveRewardRankingAdapter(Context context,List<DashangVO> list) {
        this.list = list;
        this.context = context;
    }
    
    public GiveRewardRankingAdapter setOnDashangListener(OnDashangListener onDashangListener){
    	this.onDashangListener = onDashangListener;
    	return this;
    }

	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // The record is fetched before any view work, so the position must be within the current
        // list.
        final DashangVO bean = list.get(position);

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_give_reward_ranking, parent, false);
            holder.tvNick = (TextView) convertView.findViewById(R.id.tvNick);
            holder.tvMoneySum = (TextView) convertView.findViewById(R.id.tvMoneySum);
            holder.tvWishes = (TextView) convertView.findViewById(R.id.tvWishes);
            holder.tvDate = (TextView) convertView.findViewById(R.id.tvDate);

            // Storing the holder as the tag lets recycled rows skip the findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        fillNormalValue(holder, bean, position);
        return convertView;
    }

    private void fillNormalValue(ViewHolder holder, DashangVO bean, int position) {
        holder.tvNick.setText(bean.getNickName());
        holder.tvWishes.setText(bean.getRemark());
        // A remark of only whitespace counts as empty. Visibility is set on every bind because a
        // recycled row may still be GONE from an earlier record.
        boolean hasRemark = bean.getRemark() != null && !bean.getRemark().trim().equals("");
        holder.tvWishes.setVisibility(hasRemark ? View.VISIBLE : View.GONE);
        holder.tvMoneySum.setText("打赏 "+bean.getPrice()+"元");
        // getCreateTime() must be non-null, or binding throws a NullPointerException.
        holder.tvDate.setText(TimeUtils.convertTime(bean.getCreateTime().getTime(),"yyyy-MM-dd HH:mm"));
    }



    static class ViewHolder {
    	TextView tvNick;
    	TextView tvMoneySum;
    	TextView tvWishes;
    	TextView tvDate;
    }

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	/**
	 * This only replaces the reference, so callers must notify the adapter themselves to redraw.
	 */
	public void setList(List<DashangVO> list) {
		this.list = list;
	}
	@Override
	public Object getItem(int position) {
		// This returns the boxed position index, not the DashangVO at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
}

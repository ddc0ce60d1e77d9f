/*
 * Shows reward amount choices from a ProductVO list in a RecyclerView. Each row's background
 * reflects the product's checked flag. The price is shown with a ¥ unit unless the description
 * contains 其他, in which case the description alone is shown. A tap reports the bound position and
 * its product through RewardListAdapterListener.onSelect. The adapter only reads the checked flag,
 * so its owner must update the flags and refresh the adapter to move the highlight.
 */
package com.tellavo.mediaplayer.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tellavo.mediaplayer.R;
import com.tellavo.mediaplayer.pay.common.vo.ProductVO;
import com.tellavo.mediaplayer.reawrd.util.PublicUtil;

import java.util.List;

/**
 * Adapter for a grid or list of selectable reward amounts; setDatas swaps the list and rebinds all
 * rows.
 */
public class RewardCommodityAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * 上下文
     **/
    private Context context;
    /**
     * 商品数据
     **/
    private List<ProductVO> datas;

    private RewardListAdapterListener listener;

    public RewardCommodityAdapter(Context context, List<ProductVO> datas, RewardListAdapterListener listener) {
        super();
        this.context = context;
        this.datas = datas;
        this.listener = listener;
    }

    /**
     * Replaces the list, refreshes every row and returns this for chaining.
     */
    public RewardCommodityAdapter setDatas(List<ProductVO> datas) {
        this.datas = datas;
        notifyDataSetChanged();
        return this;
    }

    /**
     * Returns the adapter's own list reference, so changes made through it, such as toggling
     * isChecked, show after the next notify call.
     */
    public List<ProductVO> getDatas() {
        return datas;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View item = inflater.inflate(R.layout.item_reward_commodity, parent, false);
        ViewHolder holder = new ViewHolder(item);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        ProductVO product = datas.get(position);

        // Stored so the holder's click handler knows which product to report.
        viewHolder.position = position;

        viewHolder.itemRoot.setBackgroundResource(product.isChecked() ? R.drawable.oval_reward_item_selected : R.drawable.oval_reward_item_default);
        // The price is turned into a string by concatenation before PublicUtil.subZeroAndDot
        // formats it.
        viewHolder.tvMoney.setText(PublicUtil.subZeroAndDot("" + product.getPrice()));
        // getDescription must not be null. When it contains 其他 the number is hidden and the unit
        // view shows the description; otherwise the unit view shows ¥.
        viewHolder.tvMoney.setVisibility(product.getDescription().contains("其他") ? View.GONE : View.VISIBLE);
        viewHolder.tvUnit.setText(product.getDescription().contains("其他") ? product.getDescription() : "¥");
    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private View itemRoot;
        /**
         * 金额
         **/
        private TextView tvMoney;
        /**
         * 包含“其他”则隐藏金额显示文 其他
         **/
        private TextView tvUnit;

        public int position;

        public ViewHolder(View itemView) {
            super(itemView);
            tvMoney = (TextView) itemView.findViewById(R.id.tvMoney);
            tvUnit = (TextView) itemView.findViewById(R.id.tvUnit);
            itemRoot = itemView.findViewById(R.id.itemRoot);
            itemRoot.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.itemRoot) {
                // The product is looked up at tap time from the position of the last bind, and the
                // listener must be non-null.
                listener.onSelect(position, datas.get(position));
            }
        }
    }

    public interface RewardListAdapterListener {
        void onSelect(int position, ProductVO product);
    }
}

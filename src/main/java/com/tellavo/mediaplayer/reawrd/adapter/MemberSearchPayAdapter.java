/*
 * Binds ProductVO price options into rows that each show a checkbox, a description and a bold
 * price. A click on a row clears isOtherPay, then passes the product to the item listener and its
 * price to the money listener. The checkbox state is read from each ProductVO's isChecked flag, so
 * selection lives in the data. Callers can reach that data through getList.
 */
package com.tellavo.mediaplayer.reawrd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tellavo.mediaplayer.R;
import com.tellavo.mediaplayer.pay.common.vo.ProductVO;
import com.tellavo.mediaplayer.reawrd.util.PublicUtil;

import java.math.BigDecimal;
import java.util.List;

public class MemberSearchPayAdapter extends BaseAdapter{
    private List<ProductVO> list;
    private Context context;
    private OnDashangListener onDashangListener;
    private OnDashangMoneyChangListener moneyChangListener;
    /**
     * Only a row click changes this flag in this adapter, and it always sets it to false.
     */
    private boolean isOtherPay = false;//是否是 其他支付金额
    
    public interface OnDashangListener{
    	void onItemClick(ProductVO dashang);
    }
    public interface OnDashangMoneyChangListener{
    	void onChangMoney(BigDecimal bigDecimal);
    }
    public MemberSearchPayAdapter(Context context,List<ProductVO> list) {
        this.list = list;
        this.context = context;
    }
    
    public MemberSearchPayAdapter setOnDashangListener(OnDashangListener onDashangListener){
    	this.onDashangListener = onDashangListener;
    	return this;
    }
    public MemberSearchPayAdapter setMoneyChangListener(OnDashangMoneyChangListener moneyChangListener){
    	this.moneyChangListener = moneyChangListener;
    	return this;
    }
    
    public boolean isOtherPay() {
		return isOtherPay;
	}
    
    public List<ProductVO> getList() {
		return list;
	}
    
	@Override
	public int getCount() {
		// A null list counts as empty, so no rows are drawn.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		// Unlike getCount, this assumes a non-null list and a valid position.
		return list.get(position);
	}
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_member_search_pay, parent, false);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
            holder.dashang = (TextView) convertView.findViewById(R.id.tvDashang);
            holder.tvYuan = (TextView) convertView.findViewById(R.id.tvYuan);
            holder.itemView = (RelativeLayout) convertView.findViewById(R.id.itemView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The product is final so the click handler below captures this row's product.
        final ProductVO bean = list.get(position);
        // The handler is replaced on every bind, so a recycled row's click reports the product now
        // shown in it rather than the one it was inflated for.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The flag is cleared before the callbacks run, so listeners that read
				// isOtherPay() already see false.
				isOtherPay = false;
				if(onDashangListener != null){
					onDashangListener.onItemClick(bean);
				}
				if(moneyChangListener != null){
					moneyChangListener.onChangMoney(bean.getPrice());
				}
			}
		});
        fillNormalValue(holder, bean, position);
        return convertView;
    }

    private void fillNormalValue(ViewHolder holder, ProductVO bean, int position) {
    	// The checkbox is set from the data on every bind, which stops a recycled view from
    	// keeping a stale check mark.
    	holder.checkBox.setChecked(bean.isChecked());
        holder.dashang.setText(bean.getDescription());
        PublicUtil.setTextViewBold(holder.dashang);
        // The price is concatenated as it stands; a price of 6.00 shows as "6.00元".
        holder.tvYuan.setText(bean.getPrice()+"元");
        PublicUtil.setTextViewBold(holder.tvYuan);
    }

    static class ViewHolder {
    	CheckBox checkBox;
    	TextView dashang;
    	TextView tvYuan;
    	RelativeLayout itemView;
    }
	@Override
	public long getItemId(int position) {
		// The row position serves as the id.
		return position;
	}
}

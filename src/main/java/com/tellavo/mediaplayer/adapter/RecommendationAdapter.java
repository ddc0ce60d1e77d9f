/*
 * Lists recommended apps or links from ADBean entries in a ListView, with a name, a description
 * and an icon on each row. Tapping the row or its action button both call AppConfig.openAD with
 * the "wall_count" key. The button label depends on whether the target is already present
 * (ad_have) and otherwise on ad_type.
 */
package com.tellavo.mediaplayer.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.tellavo.mediaplayer.R;
import com.tellavo.mediaplayer.data.IData;
import com.yingyongduoduo.ad.bean.ADBean;
import com.yingyongduoduo.ad.config.AppConfig;

import java.util.List;

public class RecommendationAdapter extends BaseAdapter implements IData
{

	/**
	 * Reassigned on every getView call to the holder of the row being bound.
	 */
	private ViewHolder holder;

	private Context context;

	private List<ADBean> beans;

	private LayoutInflater inflater;

	public RecommendationAdapter(Context context, List<ADBean> beans)
	{
		super();
		this.context = context;
		this.beans = beans;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount()
	{
		return beans == null ? 0 : beans.size();
	}

	@Override
	public Object getItem(int position)
	{
		return beans.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			holder = new ViewHolder();
			// Inflated without a parent, hence the lint suppression; the holder set as the tag
			// spares recycled rows the lookups.
			convertView = inflater.inflate(R.layout.item_recommendation, null);
			holder.la_content = convertView.findViewById(R.id.la_content);
			holder.tv_name = convertView.findViewById(R.id.tv_name);
			holder.tv_dec = convertView.findViewById(R.id.tv_dec);
			holder.btn_chaozuo = convertView.findViewById(R.id.btn_chaozuo);
			holder.iv_icon = convertView.findViewById(R.id.iv_icon);
			convertView.setTag(holder);
		} else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		// Read once and captured by both click lambdas, so they act on the entry bound at this
		// time.
		final ADBean data = beans.get(position);
		holder.la_content.setVisibility(View.VISIBLE);

		holder.tv_name.setText(data.getAd_name());
		holder.tv_dec.setText(data.getAd_description());
		holder.iv_icon.setImageURI(data.getAd_iconurl());

		// The row and the button open the same entry with the same counter key, so a tap anywhere
		// on the row behaves the same.
		holder.la_content.setOnClickListener(v -> AppConfig.openAD(context, data, "wall_count"));

		// When ad_have is true the label is 打开 (open); otherwise ad_type 1, 2 and 3 give 下载, 进入
		// and 添加 (download, enter, add).
		if (data.isAd_have())
		{
			holder.btn_chaozuo.setText("打开");
		} else
		{
			if (data.getAd_type() == 1)
			{
				holder.btn_chaozuo.setText("下载");
			} else if (data.getAd_type() == 2)
			{
				holder.btn_chaozuo.setText("进入");
			} else if (data.getAd_type() == 3)
			{
				holder.btn_chaozuo.setText("添加");
			}
		}
		holder.btn_chaozuo.setOnClickListener(v -> AppConfig.openAD(context, data, "wall_count"));
		return convertView;
	}

	private class ViewHolder
	{
		LinearLayout la_content;
		TextView tv_name;
		TextView tv_dec;
		TextView btn_chaozuo;
		SimpleDraweeView iv_icon;
	}
}

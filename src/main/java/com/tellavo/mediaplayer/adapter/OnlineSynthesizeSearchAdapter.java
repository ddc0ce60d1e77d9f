/*
 * Fills a list with online search results, where each row is either a promoted entry (ad_platform
 * equal to "ad") or a video. getView reuses row views through a tagged ViewHolder and sizes the
 * thumbnail to a quarter of the display width, with the height taken from the entry's aspect
 * scale. AppConfig.isshowHDPicture chooses between the large and small image data. A tap on a
 * promoted row goes to AppConfig.openAD. A tap on a video row opens its play page in the in-app
 * web activity, or shows a toast when the entry has neither cid nor vid.
 */
package com.tellavo.mediaplayer.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.tellavo.mediaplayer.R;
import com.tellavo.mediaplayer.data.IData;
import com.tellavo.mediaplayer.utils.PackageUtil;
import com.tellavo.mediaplayer.utils.TextContentUtil;
import com.yingyongduoduo.ad.config.AppConfig;
import com.yingyongduoduo.ad.info.VideoDataListBean;

import java.util.List;

public class OnlineSynthesizeSearchAdapter extends BaseAdapter implements IData
{

	/**
	 * Captured once in the constructor from the host Activity; its width is read on every bind to
	 * size thumbnails.
	 */
	Display display;

	private Context context;

	private List<VideoDataListBean> beans;

	private LayoutInflater inflater;

	/**
	 * Reassigned on every getView call to the holder of the row being bound; the click listener
	 * reads from beans and position, not from this field.
	 */
	private ViewHolder holder;

	public OnlineSynthesizeSearchAdapter(Context context, List<VideoDataListBean> beans)
	{
		super();
		this.context = context;
		this.beans = beans;
		inflater = LayoutInflater.from(context);
		// The context must be an Activity, otherwise this cast throws ClassCastException; the
		// Activity is needed to reach its window manager.
		Activity activity = (Activity) context;
		display = activity.getWindowManager().getDefaultDisplay();
	}

	@Override
	public int getCount()
	{
		// A null list counts as empty, so the list asks for no rows and getItem and getView are
		// not reached.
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
			// Inflated without a parent, hence the lint suppression; the holder stored as the tag
			// lets recycled rows skip the findViewById lookups.
			convertView = inflater.inflate(R.layout.item_online_synthesize_search, null);
			holder = new ViewHolder();
			holder.la_content = convertView.findViewById(R.id.la_content);
			holder.ad_log = convertView.findViewById(R.id.ad_log);
			holder.my_image_view = convertView.findViewById(R.id.my_image_view);
			holder.tv_title = convertView.findViewById(R.id.tv_title);
			holder.tv_dianji = convertView.findViewById(R.id.tv_dianji);
			holder.tv_type = convertView.findViewById(R.id.tv_type);
			convertView.setTag(holder);
		} else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		// Calling equals on the literal keeps a null ad_platform from throwing and sends that
		// entry to the video branch.
		if ("ad".equals(beans.get(position).getAd_platform()))
		{

			ViewGroup.LayoutParams lps = holder.my_image_view.getLayoutParams();
			lps.width = display.getWidth()/4;
			// With a 1080-pixel display the width is 270; a scale of 0.75 gives 202.5, which the
			// int cast truncates to 202.
			lps.height = (int) (lps.width * beans.get(position).getAd_thumbnailscal());
			holder.my_image_view.setLayoutParams(lps);
			holder.my_image_view.setImageURI(beans.get(position).getAd_thumbnail());

			holder.tv_title.setText(beans.get(position).getAd_name());

			// The badge visibility is set in both branches because a recycled row may last have
			// shown the other kind of entry.
			holder.ad_log.setVisibility(View.VISIBLE);

			holder.tv_dianji.setVisibility(View.VISIBLE);
			holder.tv_dianji.setText(beans.get(position).getAd_description());

			holder.tv_type.setText("推广");

		} else
		{
			ViewGroup.LayoutParams lps = holder.my_image_view.getLayoutParams();
			lps.width = display.getWidth()/4;
			// The HD flag picks both this aspect ratio and the thumbnail URL below, so the box
			// size and the image come from the same size variant.
			double scal = AppConfig.isshowHDPicture ? beans.get(position).getScal_big() : beans.get(position).getScal_small();
			lps.height = (int) (lps.width * scal);
			holder.my_image_view.setLayoutParams(lps);
			String url = AppConfig.isshowHDPicture ? beans.get(position).getBigThumbnail() : beans.get(position).getThumbnail();
			holder.my_image_view.setImageURI(url);

			holder.tv_title.setText(beans.get(position).getName());

			holder.tv_type.setText(beans.get(position).getCategory());

			holder.ad_log.setVisibility(View.GONE);

			// A zero view count hides the label instead of showing a zero click count.
			if (beans.get(position).getView_count() != 0)
			{
				holder.tv_dianji.setVisibility(View.VISIBLE);
				holder.tv_dianji.setText("点击:" + TextContentUtil.getDianji(beans.get(position).getView_count()));
			} else
			{
				holder.tv_dianji.setVisibility(View.GONE);
			}
		}

		// A new listener is attached on each bind, so a recycled row acts on the position it
		// currently shows.
		holder.la_content.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if ("ad".equals(beans.get(position).getAd_platform()))
				{
					AppConfig.openAD(context, beans.get(position), "yuansheng_count");
				} else
				{
					// 跳网页播放
					if (TextUtils.isEmpty(beans.get(position).getCid()) && TextUtils.isEmpty(beans.get(position).getVid()))
					{
						Toast.makeText(context, "Sorry,该视频不存在!", Toast.LENGTH_SHORT).show();
					} else if (AppConfig.isPlayOnweb(beans.get(position).getPlatform()))
					{
						// AppConfig builds the play page URL from the entry's platform and play
						// URL, and PackageUtil opens it in the in-app web activity.
						PackageUtil.openInWebActivity(context,
								AppConfig.getnoadVideowebBaseUrl(beans.get(position).getPlatform(), beans.get(position).getPlayUrl()));
					} else
					{
						PackageUtil.openInWebActivity(context,
								AppConfig.getnoadVideowebBaseUrl(beans.get(position).getPlatform(), beans.get(position).getPlayUrl()));
					}
				}

			}
		});

		return convertView;
	}

	private class ViewHolder
	{
		LinearLayout la_content;
		ImageView ad_log;
		SimpleDraweeView my_image_view;
		TextView tv_title;
		TextView tv_type;
		TextView tv_dianji;
	}
}

/*
 * Builds the media library screen: a ViewPager of three child pages (local video, local audio,
 * play history) passed through LocalMediaActivity's MenuFragment and TablayoutAdapter, a TabLayout
 * with custom text tabs, and a row of three buttons that mirror the tabs. Every page change,
 * whether from a swipe, a tab or a button, reaches setSelected through onPageSelected, which
 * restyles both sets and swaps the ivHandler icon. ivHandler then acts on the current page: a
 * reload for the two media pages, or a sort popup whose choice comes back through
 * onSelectedSortType to the history page.
 */
package com.tellavo.mediaplayer.fragment;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tellavo.mediaplayer.R;
import com.tellavo.mediaplayer.activity.LocalMediaActivity;
import com.tellavo.mediaplayer.data.IData;
import com.tellavo.mediaplayer.dialog.SettingDialog;
import com.tellavo.mediaplayer.popup.MediaSortPopupWindow;
import com.tellavo.mediaplayer.reawrd.GiveRewardActivity;
import com.tellavo.mediaplayer.reawrd.util.PublicUtil;
import com.tellavo.mediaplayer.utils.BangScreenUtil;
import com.tellavo.mediaplayer.utils.ScreenUtils;

import java.util.Arrays;
import java.util.List;

/**
 * 影音库（主页第一个标签）：与 LocalMediaActivity 同样的三页（本地视频、本地音频、播放历史）和按钮，
 * 界面也是同一个布局，页由 LocalMediaActivity 的 TablayoutAdapter 给出。标签和
 * tvLocalVideo/tvLocalVoice/tvHistory 按钮都切换 ViewPager 的页。
 */
public class LocalMediaFragment extends BaseFragmentView implements IData, MediaSortPopupWindow.OnItemClickListener {

    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private ImageView ivHandler;
    /**
     * Index i is the button for page i, and both setSelected and onClick rely on this order.
     */
    private TextView[] tabButtons;

    /**
     * These same objects are handed to the pager as its pages, and onClick and onSelectedSortType
     * call them directly.
     */
    private LocalMediaVideoFragment localMediaVideoFragment = new LocalMediaVideoFragment();
    private LocalMediaVoiceFragment localVoiceFragment = new LocalMediaVoiceFragment();
    private PlayListFragment playListFragment = new PlayListFragment();

    @Override
    protected int layoutId() {
        return R.layout.fragment_local_media;
    }

    @Override
    protected void initView(View view) {
        setTitle(PublicUtil.getAppName());
        ImageView ivIcon = view.findViewById(R.id.ivIcon);
        ivIcon.setImageResource(PublicUtil.getAppInfo().applicationInfo.icon);

        mTabLayout = view.findViewById(R.id.mTabLayout);
        mViewPager = view.findViewById(R.id.mViewPager);
        ivHandler = view.findViewById(R.id.ivHandler);
        // The order video, audio, history must match the order of pages below.
        tabButtons = new TextView[]{view.findViewById(R.id.tvLocalVideo), view.findViewById(R.id.tvLocalVoice),
                view.findViewById(R.id.tvHistory)};
        for (TextView button : tabButtons) {
            button.setOnClickListener(this);
        }
        view.findViewById(R.id.tvGiveReward).setOnClickListener(this);
        view.findViewById(R.id.ivSetting).setOnClickListener(this);
        ivHandler.setOnClickListener(this);

        List<LocalMediaActivity.MenuFragment> pages = Arrays.asList(
                new LocalMediaActivity.MenuFragment("本地视频", localMediaVideoFragment),
                new LocalMediaActivity.MenuFragment("本地音频", localVoiceFragment),
                new LocalMediaActivity.MenuFragment("播放历史", playListFragment));
        mViewPager.setAdapter(new LocalMediaActivity.TablayoutAdapter(getChildFragmentManager(), pages));
        // 三页都留在内存里，刷新和排序总能找到它们
        mViewPager.setOffscreenPageLimit(2);
        mTabLayout.setupWithViewPager(mViewPager);
        // Must run after setupWithViewPager, because that call removes and rebuilds every tab from
        // the adapter and would drop custom views set earlier.
        for (int i = 0; i < pages.size(); i++) {
            // item_tablayout_home 的根就是 TextView
            TextView tvContent = (TextView) LayoutInflater.from(context).inflate(R.layout.item_tablayout_home, null);
            int dp4 = ScreenUtils.dp2px(context, 4);
            tvContent.setPadding(0, dp4, 0, dp4);
            tvContent.setText(pages.get(i).getName());
            mTabLayout.getTabAt(i).setCustomView(tvContent);
        }
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setSelected(position);
            }
        });
        // Setting an adapter does not fire onPageSelected for the first page, so the initial
        // styling is applied here.
        setSelected(0);
    }

    /**
     * 标签和按钮一起标出当前页；播放历史页的 ivHandler 是排序，另外两页是刷新。
     */
    private void setSelected(int position) {
        // Only page 2, the history, sorts; pages 0 and 1 get the refresh icon.
        ivHandler.setImageResource(position == 2 ? R.drawable.ic_sort : R.drawable.ic_local_refresh);
        for (int i = 0; i < tabButtons.length; i++) {
            setTabStyle(tabButtons[i], i == position);
            // The custom views read back here are the TextViews set in initView, so the buttons
            // and tabs always share one style.
            setTabStyle((TextView) mTabLayout.getTabAt(i).getCustomView(), i == position);
        }
    }

    private void setTabStyle(TextView textView, boolean selected) {
        // The selected item gets a filled oval with white text; the rest get an outline with
        // normal text colour.
        textView.setBackgroundResource(selected ? R.drawable.oval_theme : R.drawable.frame_theme);
        textView.setTextColor(getResources().getColor(selected ? R.color.white : R.color.text_color));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvLocalVideo:
                // A move to a different page fires onPageSelected, which does the restyling; the
                // button itself styles nothing.
                mViewPager.setCurrentItem(0);
                break;
            case R.id.tvLocalVoice:
                mViewPager.setCurrentItem(1);
                break;
            case R.id.tvHistory:
                mViewPager.setCurrentItem(2);
                break;
            case R.id.ivHandler:
                // The action is chosen by the page showing at click time; for example, on page 1 a
                // tap reloads the audio list.
                if (mViewPager.getCurrentItem() == 0) {
                    localMediaVideoFragment.clearAndReloadData();
                } else if (mViewPager.getCurrentItem() == 1) {
                    localVoiceFragment.clearAndReloadData();
                } else {
                    // Passes whether the host activity has a notch screen, and anchors the popup
                    // to the tapped ivHandler.
                    new MediaSortPopupWindow(context, BangScreenUtil.hasNotchScreen(mActivity))
                            .setClickView(v).setOnItemClickListener(this).show();
                }
                break;
            case R.id.ivSetting:
                new SettingDialog(context).show();
                break;
            case R.id.tvGiveReward:
                startActivity(new Intent(context, GiveRewardActivity.class));
                break;
        }
    }

    @Override
    public void onSelectedSortType(int sortType) {
        // If the user has left the history page before picking, the choice is dropped.
        if (mViewPager.getCurrentItem() == 2) {
            playListFragment.exposeDataSort(sortType);
        }
    }
}

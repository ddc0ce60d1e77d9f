/*
 * Shows local video, local audio and play history as three pages of a ViewPager tied to a
 * TabLayout, with separate buttons that also switch pages. Tab selection and the buttons both go
 * through setCurrentPage, which restyles the buttons, moves the pager and records menuPosition to
 * skip repeats, while the tab listener restyles the custom tab views. Each page fragment is held
 * both in fragments, which the adapter reads by index, and in a field. The fields let the handler
 * button refresh the local lists or open a sort menu whose choice onSelectedSortType forwards to
 * the history page. initView must build the pager before setTablayout dresses the tabs.
 */
package com.tellavo.mediaplayer.activity;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tellavo.mediaplayer.R;
import com.tellavo.mediaplayer.data.IData;
import com.tellavo.mediaplayer.dialog.SettingDialog;
import com.tellavo.mediaplayer.fragment.LocalMediaVideoFragment;
import com.tellavo.mediaplayer.fragment.LocalMediaVoiceFragment;
import com.tellavo.mediaplayer.fragment.PlayListFragment;
import com.tellavo.mediaplayer.popup.MediaSortPopupWindow;
import com.tellavo.mediaplayer.reawrd.GiveRewardActivity;
import com.tellavo.mediaplayer.reawrd.util.PublicUtil;
import com.tellavo.mediaplayer.utils.BangScreenUtil;
import com.tellavo.mediaplayer.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地媒体列表
 */
public class LocalMediaActivity extends BaseActivity implements IData, View.OnClickListener, MediaSortPopupWindow.OnItemClickListener {

    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    /**
     * One button whose action follows the current page: refresh on the two local pages, sort on
     * the history page, with its icon switched to match.
     */
    private ImageView ivHandler;

    /**
     * Buttons outside the tab strip that select pages 0, 1 and 2; setSelectorTabButton keeps their
     * styles in line with the pager.
     */
    private TextView tvLocalVideo;
    private TextView tvLocalVoice;
    private TextView tvHistory;

    /**
     * Titles and fragments in pager order, video at 0, audio at 1 and history at 2; both the
     * adapter and setTablayout read it by index.
     */
    private List<MenuFragment> fragments = new ArrayList<>();
    private TablayoutAdapter tablayoutAdapter;
    /**
     * Held so the handler button and the sort callback can call into the pages directly.
     */
    private LocalMediaVideoFragment localMediaVideoFragment;
    private LocalMediaVoiceFragment localVoiceFragment;
    private PlayListFragment playListFragment;
    /**
     * Last page passed to setCurrentPage; -1 matches none of 0, 1 or 2, so the first call for any
     * page always runs.
     */
    private int menuPosition = -1;

    @Override
    protected void initView() {
        setTitle(PublicUtil.getAppName());

        ImageView ivIcon = this.findViewById(R.id.ivIcon);
        ivIcon.setImageResource(PublicUtil.getAppInfo().applicationInfo.icon);

        mTabLayout = this.findViewById(R.id.mTabLayout);
        mViewPager = this.findViewById(R.id.mViewPager);
        ivHandler = this.findViewById(R.id.ivHandler);
        tvLocalVideo = this.findViewById(R.id.tvLocalVideo);
        tvLocalVoice = this.findViewById(R.id.tvLocalVoice);
        tvHistory = this.findViewById(R.id.tvHistory);

        tvLocalVideo.setOnClickListener(this);
        tvLocalVoice.setOnClickListener(this);
        tvHistory.setOnClickListener(this);
        findViewById(R.id.tvGiveReward).setOnClickListener(this);
        findViewById(R.id.ivSetting).setOnClickListener(this);
        ivHandler.setOnClickListener(this);

        // Keeps the handler icon, the page buttons and the custom tab views in step with the tab
        // strip; position 2, the history page, gets the sort icon.
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                ivHandler.setImageResource(tab.getPosition() == 2 ? R.drawable.ic_sort : R.drawable.ic_local_refresh);
                setCurrentPage(tab.getPosition());
                View view = tab.getCustomView();
                if (view != null && view instanceof TextView) {
                    TextView textView = (TextView) view;
                    tablayoutSelectView(textView);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                View view = tab.getCustomView();
                if (view != null && view instanceof TextView) {
                    TextView textView = (TextView) view;
                    tablayoutDefaultView(textView);
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        // The pager and its tabs must exist before setTablayout, which walks the tabs and gives
        // each a custom view.
        initViewPager();

        setTablayout();
    }

    private void initViewPager() {
        // The fields keep the same instances the adapter hands out, so refresh and sort calls
        // reach the pages shown in the pager. After a recreate those are the pages the fragment
        // manager restored.
        fragments.add(new MenuFragment("本地视频", localMediaVideoFragment = restoredOr(new LocalMediaVideoFragment())));
        fragments.add(new MenuFragment("本地音频", localVoiceFragment = restoredOr(new LocalMediaVoiceFragment())));
        fragments.add(new MenuFragment("播放历史", playListFragment = restoredOr(new PlayListFragment())));

        tablayoutAdapter = new TablayoutAdapter(getSupportFragmentManager(), fragments);
        // The tab strip is linked first and builds its tabs from the adapter's page titles once
        // setAdapter runs, which is why setTablayout then finds three tabs.
        mTabLayout.setupWithViewPager(mViewPager);
        mViewPager.setAdapter(tablayoutAdapter);

        // With three pages a limit of 2 keeps every page alive from any current page: from page 0,
        // pages 1 and 2 are both within 2, so none is destroyed while swiping.
        mViewPager.setOffscreenPageLimit(2);
    }

    /**
     * Returns the restored page of the same class, which the pager shows instead of a new one.
     */
    @SuppressWarnings("unchecked")
    private <T extends Fragment> T restoredOr(T fragment) {
        // On a fresh start the manager holds no fragment of these classes, so the instance passed
        // in is used. Matching is by exact class, and the first held fragment of that class is
        // returned.
        for (Fragment restored : getSupportFragmentManager().getFragments()) {
            if (restored.getClass() == fragment.getClass())
                return (T) restored;
        }
        return fragment;
    }

    /**
     * Selected look for a custom tab view; tablayoutDefaultView restores the unselected one.
     */
    private void tablayoutSelectView(TextView textView) {
        textView.setBackgroundResource(R.drawable.oval_theme);
        textView.setTextColor(getResources().getColor(R.color.white));
    }

    private void tablayoutDefaultView(TextView textView) {
        textView.setBackgroundResource(R.drawable.frame_theme);
        textView.setTextColor(getResources().getColor(R.color.text_color));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Page buttons go through setCurrentPage so the tabs, pager and buttons stay consistent.
        switch (v.getId()) {
            case R.id.tvLocalVideo:
                setCurrentPage(0);
                break;
            case R.id.tvLocalVoice:
                setCurrentPage(1);
                break;
            case R.id.tvHistory:
                setCurrentPage(2);
                break;
            case R.id.ivHandler:
                // On pages 0 and 1 the button reloads the shown list. On page 2 it opens a sort
                // menu anchored to the button, and the choice comes back through
                // onSelectedSortType.
                if (mViewPager.getCurrentItem() == 0 && localMediaVideoFragment != null)
                    localMediaVideoFragment.clearAndReloadData();
                else if (mViewPager.getCurrentItem() == 1 && localVoiceFragment != null)
                    localVoiceFragment.clearAndReloadData();
                else if (mViewPager.getCurrentItem() == 2) {
                    MediaSortPopupWindow mediaSortPopupWindow = new MediaSortPopupWindow(context, BangScreenUtil.hasNotchScreen(this));
                    mediaSortPopupWindow.setClickView(v).setOnItemClickListener(LocalMediaActivity.this).show();
                }
                break;
            case R.id.ivSetting:
                SettingDialog settingDialog = new SettingDialog(context);
                settingDialog.show();
                break;
            case R.id.tvGiveReward:
                startActivity(new Intent(context, GiveRewardActivity.class));
                break;
        }
    }

    @Override
    public void onSelectedSortType(int type) {
        // The sort choice is applied only if the history page is still current when a menu item is
        // picked.
        if (mViewPager.getCurrentItem() == 2) {
            if (playListFragment != null)
                playListFragment.exposeDataSort(type);
        }
    }

    /**
     * Hands out the fragments from the shared MenuFragment list rather than creating them, so the
     * activity's fields and the shown pages are the same objects.
     */
    public static class TablayoutAdapter extends FragmentStatePagerAdapter {
        private List<MenuFragment> fragments;

        public TablayoutAdapter(FragmentManager fragmentManager, List<MenuFragment> fragments) {
            super(fragmentManager);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position).getFragment();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return fragments.get(position).getName();
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        /**
         * POSITION_NONE makes every page count as removed on notifyDataSetChanged, so the pager
         * asks getItem again for each position.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }


    /**
     * Pairs a tab title with its page fragment.
     */
    public static class MenuFragment {
        String name;
        Fragment fragment;

        public MenuFragment(String name, Fragment fragment) {
            this.name = name;
            this.fragment = fragment;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public Fragment getFragment() {
            return fragment;
        }

        public void setFragment(Fragment fragment) {
            this.fragment = fragment;
        }
    }

    /**
     * Tabs are matched to fragments by the same index, so both must share one order; a null tab is
     * skipped.
     */
    private void setTablayout() {
        for (int i = 0, size = mTabLayout.getTabCount(); i < size; i++) {
            TabLayout.Tab tab = mTabLayout.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(getTabLayoutView(i, fragments.get(i).getName()));
            }
        }
    }

    private View getTabLayoutView(int position, String name) {
        // Inflated without a parent, so the root layout parameters from the XML are ignored until
        // the tab attaches the view.
        View view = LayoutInflater.from(context).inflate(R.layout.item_tablayout_home, null);
        TextView tvContent = view.findViewById(R.id.tvContent);
        // Vertical padding of 4dp in pixels; on a screen of density 3 that is 12px.
        int dp4 = ScreenUtils.dp2px(context, 4);
        tvContent.setPadding(0, dp4, 0, dp4);
        tvContent.setText(name);
        // Only the first tab starts with the selected look, matching the pager opening on page 0.
        tvContent.setBackgroundResource(position == 0 ? R.drawable.oval_theme : R.drawable.frame_theme);
        tvContent.setTextColor(getResources().getColor(position == 0 ? R.color.white : R.color.text_color));
        return view;
    }

    private void setCurrentPage(int position) {
        // Choosing the page that is already current does nothing. A tab or a swipe calls this
        // too, so the buttons follow the pager.
        if (menuPosition == position)
            return;

        setSelectorTabButton(position);
        mViewPager.setCurrentItem(position);

        menuPosition = position;
    }

    /**
     * Styles for the separate page buttons, parallel to the tab view styles above.
     */
    private void tabButtonSelected(TextView textView) {
        textView.setBackgroundResource(R.drawable.oval_theme);
        textView.setTextColor(getResources().getColor(R.color.white_color));
    }

    private void tabButtonDefault(TextView textView) {
        textView.setBackgroundResource(R.drawable.frame_theme);
        textView.setTextColor(getResources().getColor(R.color.text_color));
    }

    /**
     * A position other than 0, 1 or 2 changes nothing here.
     */
    private void setSelectorTabButton(int position) {
        if (position == 0) {
            ivHandler.setImageResource(R.drawable.ic_local_refresh);

            tabButtonSelected(tvLocalVideo);
            tabButtonDefault(tvLocalVoice);
            tabButtonDefault(tvHistory);
        } else if (position == 1) {
            ivHandler.setImageResource(R.drawable.ic_local_refresh);

            tabButtonDefault(tvLocalVideo);
            tabButtonSelected(tvLocalVoice);
            tabButtonDefault(tvHistory);
        } else if (position == 2) {
            ivHandler.setImageResource(R.drawable.ic_sort);

            tabButtonDefault(tvLocalVideo);
            tabButtonDefault(tvLocalVoice);
            tabButtonSelected(tvHistory);
        }
    }

    private void setTabSelection(int position) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        /**
         * 先隐藏已有的Fragment
         */
        highFragment(fragmentTransaction);

        /**
         * 分情况添加或显示Fragment
         */
        if (position == 0) {
            if (localMediaVideoFragment == null) {
                localMediaVideoFragment = new LocalMediaVideoFragment();
                fragmentTransaction.add(R.id.fragment_container, localMediaVideoFragment);
            } else {
                fragmentTransaction.show(localMediaVideoFragment);
            }
        } else if (position == 1) {
            if (localVoiceFragment == null) {
                localVoiceFragment = new LocalMediaVoiceFragment();
                fragmentTransaction.add(R.id.fragment_container, localVoiceFragment);
            } else {
                fragmentTransaction.show(localVoiceFragment);
            }
        } else if (position == 2) {
            if (playListFragment == null) {
                playListFragment = new PlayListFragment();
                fragmentTransaction.add(R.id.fragment_container, playListFragment);
            } else {
                fragmentTransaction.show(playListFragment);
            }
        }
        fragmentTransaction.commitAllowingStateLoss();

        hideKeyboard();
    }

    private void highFragment(FragmentTransaction fragmentTransaction) {
        if (localMediaVideoFragment != null) {
            fragmentTransaction.hide(localMediaVideoFragment);
        }
        if (localVoiceFragment != null) {
            fragmentTransaction.hide(localVoiceFragment);
        }
        if (playListFragment != null) {
            fragmentTransaction.hide(playListFragment);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the ad area is filled again each time the activity comes back
        // to the front.
        LinearLayout adLayout = (LinearLayout) findViewById(R.id.ad_layout);
        adControl.addAdNew(adLayout, this);
    }

    @Override
    public void onBackPressed() {
        // Back press is handed to adControl in place of the default handling, so whether the
        // activity closes depends on showTPAD.
        adControl.showTPAD(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The page references are cleared only after the base teardown has run.
        if (localMediaVideoFragment != null)
            localMediaVideoFragment = null;
        if (localVoiceFragment != null)
            localVoiceFragment = null;
        if (playListFragment != null)
            playListFragment = null;
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_local_media;
    }
}

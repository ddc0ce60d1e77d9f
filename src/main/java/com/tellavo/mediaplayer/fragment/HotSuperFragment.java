/*
 * Hosts a ViewPager with one HotFragment per entry of AppConfig.hotChannels and a TabLayout titled
 * by channel name, which the showTabs argument of getInstance can hide. Page count, titles and
 * channel ids are all read from AppConfig.hotChannels each time the adapter asks, so that list
 * must be filled before the view is made and must not change while the pager shows it. The adapter
 * records each page it instantiates in pages, and the page listener records the selected index in
 * currentPage, so outside code can reach the visible channel page through
 * getFragment(currentPage).
 */
package com.tellavo.mediaplayer.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tellavo.mediaplayer.R;
import com.yingyongduoduo.ad.config.AppConfig;

/**
 * 热点资讯：广告配置里的每个频道（AppConfig.hotChannels）一页 HotFragment，频道标签切换页面。
 */
public class HotSuperFragment extends Fragment {

    private static final String EXTRA_SHOW_TABS = "EXTRA_SHOW_TABS";

    /**
     * 当前显示的频道页
     */
    public int currentPage;
    /**
     * 已建好的频道页，按位置
     */
    private final SparseArray<Fragment> pages = new SparseArray<>();

    /**
     * @param showTabs 是否显示频道标签
     */
    public static HotSuperFragment getInstance(boolean showTabs) {
        HotSuperFragment fragment = new HotSuperFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(EXTRA_SHOW_TABS, showTabs);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_hot_super, container, false);
        TabLayout tabs = view.findViewById(R.id.hotTabs);
        ViewPager pager = view.findViewById(R.id.hotPager);
        // The child fragment manager nests the channel pages under this fragment, so they follow
        // its lifecycle.
        pager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return new HotFragment(AppConfig.hotChannels.get(position).id);
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // The base class returns the existing fragment when the manager already holds one
                // for this position, and calls getItem only otherwise; recording here catches both
                // new and re-attached pages.
                Fragment fragment = (Fragment) super.instantiateItem(container, position);
                pages.put(position, fragment);
                return fragment;
            }

            @Override
            public int getCount() {
                return AppConfig.hotChannels.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return AppConfig.hotChannels.get(position).name;
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Set only when the page changes, so it stays at its start value 0 for the first
                // page, which is also the pager's first page.
                currentPage = position;
            }
        });
        // Builds one tab per adapter page from getPageTitle and keeps tab and page selection in
        // step.
        tabs.setupWithViewPager(pager);
        // The arguments are set only by getInstance; this line reads them without a null check.
        tabs.setVisibility(getArguments().getBoolean(EXTRA_SHOW_TABS) ? View.VISIBLE : View.GONE);
        return view;
    }

    /**
     * 某个位置的频道页，还没建好时为 null
     */
    public Fragment getFragment(int position) {
        // Filled only after the pager has instantiated that position, so a page not yet reached,
        // such as the third channel before any swipe, gives null.
        return pages.get(position);
    }
}

/*
 * Shows a platform's online video catalogue as two tab rows: a top row of groups and, under it, a
 * row of category pages in a ViewPager. The platform string from the launching intent picks the
 * theme colours and the group list from DataHelper. Selecting a group calls setVideoTable, which
 * fetches that group's tables on a worker thread and hands titles and query params back through
 * uiHandler. There GoogleMusicAdapter builds one OnlineMediaFragment per table. The dialog,
 * next-page, reward and search buttons are all routed through onClick.
 */
package com.tellavo.mediaplayer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tellavo.mediaplayer.R;
import com.tellavo.mediaplayer.bean.OnlineFilterBean;
import com.tellavo.mediaplayer.bean.OnlineQueryParam;
import com.tellavo.mediaplayer.bean.OnlineSlidingBean;
import com.tellavo.mediaplayer.bean.TableInfo;
import com.tellavo.mediaplayer.data.DataHelper;
import com.tellavo.mediaplayer.data.IData;
import com.tellavo.mediaplayer.dialog.OnlineGroupSelectDialog;
import com.tellavo.mediaplayer.fragment.OnlineMediaFragment;
import com.tellavo.mediaplayer.reawrd.GiveRewardActivity;
import com.tellavo.mediaplayer.reawrd.util.PublicUtil;
import com.tellavo.mediaplayer.utils.Logger;
import com.tellavo.mediaplayer.utils.ScreenUtils;
import com.tellavo.mediaplayer.utils.Tools;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class OnlineMediaActivity extends BaseActivity implements IData, View.OnClickListener {

    /**
     * Platform key from EXTRA_PLATFORM; "iqiyi", "youku" and "leshi" get their own colours, and
     * any other value falls back to the youku set.
     */
    private String platform = "";

    private View llTitle;
    private TextView tvGiveReward;
    private TabLayout groupIndicator;
    /**
     * 搜索按钮
     */
    private View llSearch;
    private ViewPager pager;
    private TabLayout indicator;
    private GoogleMusicAdapter adapter;
    private FragmentManager fManager;
    /**
     * Groups shown in groupIndicator, in tab order, so a tab position is also an index into this
     * list.
     */
    private List<OnlineSlidingBean> videoGroupTypeList = new ArrayList<>();
    /**
     * videoList and videoTypeTitleList are parallel: index i holds the query and the title of the
     * i-th category page. Both are replaced as whole lists on the main thread and are not filled
     * in place.
     */
    private List<OnlineQueryParam> videoList = new ArrayList<>();
    private List<String> videoTypeTitleList = new ArrayList<>();
    /**
     * Runs the table lookups; setVideoTable submits one task per group selection that passes the
     * network check.
     */
    private ExecutorService service = Executors.newCachedThreadPool();

    private DataHelper dataHelper;

    /**
     * tab 布局选中出来的颜色
     */
    private int groupIndicatorSelectedTextColor;
    /**
     * tab 布局默认出来的颜色
     */
    private int indicatorDefaultTextColor;
    /**
     * 当前主题色
     */
    private int themeColor;

    @Override
    protected int layoutId() {
        return R.layout.activity_online_media;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initData();
    }


    /**
     * Resolves colours for the platform, tints the title bar and both tab indicators, then loads
     * the groups and builds their tabs. It reads llSearch, llTitle and both TabLayouts, so
     * initView must already have run. The tab listeners set there must also exist before
     * addGroupIndicatorData, because adding the first tab to an empty TabLayout selects it, and
     * that selection starts the first group's table load.
     */
    private void initData() {
        dataHelper = DataHelper.getInstance(context);
        Intent intent = getIntent();
        platform = intent.getStringExtra("EXTRA_PLATFORM");

        if (platform.equals("iqiyi")) {
            themeColor = getResources().getColor(R.color.iqiyi_theme_color);
            llSearch.setBackgroundResource(R.drawable.aiqiyi_edittext);
        } else if (platform.equals("youku")) {
            themeColor = getResources().getColor(R.color.youku_theme_color);
            llSearch.setBackgroundResource(R.drawable.youku_edittext);
        } else if (platform.equals("leshi")) {
            themeColor = getResources().getColor(R.color.leshi_theme_color);
            llSearch.setBackgroundResource(R.drawable.leshi_edittext);
        } else {
            themeColor = getResources().getColor(R.color.youku_theme_color);
            llSearch.setBackgroundResource(R.drawable.youku_edittext);
        }

        // Default text colour for category tabs, applied in getTabView.
        indicatorDefaultTextColor = getResources().getColor(R.color.text_color);

        // For iqiyi the title bar uses title_color and the selected group text uses the iqiyi
        // theme colour; every other platform gets its theme colour behind white text.
        llTitle.setBackgroundColor(platform.equals("iqiyi") ? getResources().getColor(R.color.title_color) : themeColor);
        groupIndicatorSelectedTextColor = platform.equals("iqiyi") ? context.getResources().getColor(R.color.iqiyi_theme_color) : context.getResources().getColor(R.color.white);

        groupIndicator.setSelectedTabIndicatorColor(platform.equals("iqiyi") ? context.getResources().getColor(R.color.iqiyi_theme_color) : context.getResources().getColor(R.color.white));


        // getDialogMarkBackground returns a resource id, so it is resolved to a colour here.
        indicator.setSelectedTabIndicatorColor(getResources().getColor(getDialogMarkBackground()));

        videoGroupTypeList = dataHelper.getsSlidingBeans(platform);
        addGroupIndicatorData();
    }

    @Override
    protected void initView() {
        llTitle = findViewById(R.id.llTitle);
        tvGiveReward = (TextView) findViewById(R.id.tvGiveReward);
        groupIndicator = (TabLayout) findViewById(R.id.groupIndicator);
        llSearch = findViewById(R.id.llSearch);
        pager = (ViewPager) findViewById(R.id.pager);
        indicator = (TabLayout) findViewById(R.id.indicator);

        fManager = getSupportFragmentManager();
        adapter = new GoogleMusicAdapter(fManager);
        pager.setAdapter(adapter);
        // setupWithViewPager makes the category row rebuild its tabs from the adapter's page
        // titles whenever the adapter reports a change, which is why uiHandler re-applies custom
        // views after notifyDataSetChanged.
        indicator.setupWithViewPager(pager);
        findViewById(R.id.ivNavigation).setOnClickListener(this);
        findViewById(R.id.ivIndicatorRight).setOnClickListener(this);
        tvGiveReward.setOnClickListener(this);
        llSearch.setOnClickListener(this);

        groupIndicator.setUnboundedRipple(true);
        groupIndicator.setTabIndicatorFullWidth(false);
        groupIndicator.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();

                View tabView = tab.getCustomView();
                if (tabView != null && tabView instanceof TextView) {
                    TextView tvContent = (TextView) tabView;
                    groupSelectView(tvContent);
                }
                // Every group selection, including one made through the group dialog, reloads the
                // category pages for that group.
                setVideoTable(position);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

                View tabView = tab.getCustomView();
                if (tabView != null && tabView instanceof TextView) {
                    TextView tvContent = (TextView) tabView;
                    groupDefaultView(tvContent);
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        indicator.setUnboundedRipple(true);
        // Category tabs only change font weight here; switching pages is handled by the link that
        // setupWithViewPager made.
        indicator.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                View tabView = tab.getCustomView();
                if (tabView != null && tabView instanceof TextView) {
                    TextView tvContent = (TextView) tabView;
                    typeSelectView(tvContent);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                View tabView = tab.getCustomView();
                if (tabView != null && tabView instanceof TextView) {
                    TextView tvContent = (TextView) tabView;
                    typeDefaultView(tvContent);
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }


    /**
     * Loads the category tables of the group at position. With no network it only shows a toast
     * and leaves the current pages in place. Otherwise it empties the pager at once and refills it
     * when the worker's results arrive.
     */
    private void setVideoTable(final int position) {
        // The group-level query has a null filter and an empty third argument; each table's query
        // below instead gets a filter built from its page id, and "0".
        final OnlineQueryParam param = new OnlineQueryParam(null, videoGroupTypeList.get(position).getId(), "", platform);
        if (!Tools.isNetworkAvailable(context)) {
            Toast.makeText(context, "当前无网络连接!", Toast.LENGTH_SHORT).show();
            return;
        }
        // Gives the adapter fresh empty lists until the worker's lists for this group arrive.
        adapter.setData(new ArrayList<String>(), new ArrayList<OnlineQueryParam>());
        adapter.notifyDataSetChanged();
        pager.removeAllViews();


        // Table lookup runs off the main thread into lists of its own. Results return through
        // uiHandler with what = 2000, once the main thread has taken them as videoList and
        // videoTypeTitleList, and only while their group is still the selected one.
        service.execute(() -> {
            List<OnlineQueryParam> params = new ArrayList<>();
            List<String> titles = new ArrayList<>();

            List<TableInfo> tables = dataHelper.getTables(param);
            // A null table list yields empty titles and params, so the group ends up with no
            // category pages.
            for (int i = 0; tables != null && i < tables.size(); i++) {
                titles.add(tables.get(i).getTitle());
                OnlineQueryParam tableParam = new OnlineQueryParam(new OnlineFilterBean("", tables.get(i).getPageId(), "", ""), videoGroupTypeList.get(position).getId(), "0", platform);
                tableParam.setScal(tables.get(i).getScal());
                params.add(tableParam);
            }
            uiHandler.post(() -> {
                // Drops results for a group that is no longer selected. Example: tapping group 1
                // and then group 3 before group 1's tables return leaves position 1 here against a
                // selected position of 3, so only group 3's lists reach the adapter.
                if (groupIndicator.getSelectedTabPosition() != position) {
                    return;
                }
                videoList = params;
                videoTypeTitleList = titles;
                uiHandler.sendEmptyMessage(2000);
            });
        });
    }

    /**
     * Created on the main thread during field initialisation, so its messages and posts run there.
     * Message 2000 pushes the current videoTypeTitleList and videoList into the adapter, restyles
     * the rebuilt category tabs, bolds the first one and shows page 0.
     */
    public Handler uiHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 2000) {
                if (indicator == null) {
                    return;
                }
                adapter.setData(videoTypeTitleList, videoList);
                adapter.notifyDataSetChanged();
                // Each rebuilt tab gets a view from getTabView whose index matches the tab,
                // because the tabs and the views both come from the same title list.
                for (int i = 0; i < indicator.getTabCount(); i++) {
                    TabLayout.Tab tab = indicator.getTabAt(i);
                    if (tab != null) {
                        tab.setCustomView(getTabView(i));
                    }
                }
                // Tab 0's freshly inflated view starts with normal weight, so it is bolded here to
                // mark it as the page that setCurrentItem(0) shows.
                TabLayout.Tab tab = indicator.getTabAt(0);
                View tabView = tab == null ? null : tab.getCustomView();
                if (tabView != null && tabView instanceof TextView) {
                    TextView tvContent = (TextView) tabView;
                    typeSelectView(tvContent);
                }
                pager.setCurrentItem(0);
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //分类
            case R.id.ivNavigation:
                // The dialog gets the group list and the platform's colour resource. Choosing an
                // entry selects that group tab, and the tab listener then reloads the pages
                // exactly as a tap would.
                OnlineGroupSelectDialog onlineGroupSelectDialog = new OnlineGroupSelectDialog(context, videoGroupTypeList, getDialogMarkBackground(), (position, onlineSlidingBean) -> {
                    TabLayout.Tab tab = groupIndicator.getTabAt(position);
                    tab.select();
                });
                onlineGroupSelectDialog.show();
                break;
            //下一页
            case R.id.ivIndicatorRight:
                // On the last page the button does nothing. With two pages, for example, current
                // item 1 equals 2 - 1 and the method returns.
                if (pager.getCurrentItem() == indicator.getTabCount() - 1) {
                    return;
                }
                pager.setCurrentItem(pager.getCurrentItem() + 1);
                break;
            case R.id.tvGiveReward:
                Intent intent = new Intent(context, GiveRewardActivity.class);
                startActivity(intent);
                break;

            case R.id.llSearch:
                Intent intentSearch = new Intent();
                intentSearch.setClass(getApplicationContext(), OnlineMediaSearchActivity.class);
                // Passes the platform key under the same extra name this activity reads.
                intentSearch.putExtra("EXTRA_PLATFORM", platform);
                startActivity(intentSearch);
                break;

            default:
                break;
        }
    }

    /**
     * 创建对应位置的 Fragment，失败时返回 null
     *
     * @param onlineQueryParams
     * @param position
     * @return
     */
    private OnlineMediaFragment getFragment(List<OnlineQueryParam> onlineQueryParams, int position) {

        // Exceptions, such as a position past the end of onlineQueryParams, are logged rather than
        // thrown.
        OnlineMediaFragment fragment = null;

        try {
            fragment = OnlineMediaFragment.getInstance(onlineQueryParams.get(position));
        } catch (Exception e) {
            Logger.error(e);
        }
        return fragment;
    }

    /**
     * Pages one OnlineMediaFragment per category. titleList decides the page count, so
     * onlineQueryParams must be at least as long for getItem to find a query for every title.
     */
    class GoogleMusicAdapter extends FragmentStatePagerAdapter {
        private List<String> titleList;
        private List<OnlineQueryParam> onlineQueryParams;

        public GoogleMusicAdapter(FragmentManager fm) {
            super(fm);
            this.titleList = new ArrayList<>();
            this.onlineQueryParams = new ArrayList<>();
        }

        /**
         * Keeps the given lists themselves rather than copies. The new contents appear only after
         * notifyDataSetChanged.
         */
        public void setData(List<String> titles, List<OnlineQueryParam> onlineQueryParams) {
            this.titleList = titles;
            this.onlineQueryParams = onlineQueryParams;
        }

        @Override
        public Fragment getItem(int position) {
            return getFragment(onlineQueryParams, position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titleList.get(position);
        }

        @Override
        public int getCount() {
            return titleList.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager discard every existing fragment on each
            // notifyDataSetChanged, so a group switch never reuses a page built from the previous
            // group's tables.
            return POSITION_NONE;
        }

    }

    /**
     * Category tabs differ only in weight: bold when selected, normal otherwise.
     */
    private void typeSelectView(TextView tvContent) {
        PublicUtil.setTextViewBold(tvContent);
    }

    private void typeDefaultView(TextView tvContent) {
        PublicUtil.setTextViewNotBold(tvContent);
    }

    /**
     * Selected group tab: 18sp, bold, in the colour picked in initData; groupDefaultView restores
     * 15sp, white_color and normal weight.
     */
    private void groupSelectView(TextView tvContent) {
        tvContent.setTextSize(18);
        int paddingVertical = ScreenUtils.dp2px(context, 0);
        int paddingHorizontal = ScreenUtils.dp2px(context, 0);
        tvContent.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
        tvContent.setTextColor(groupIndicatorSelectedTextColor);
        PublicUtil.setTextViewBold(tvContent);
    }

    private void groupDefaultView(TextView tvContent) {
        tvContent.setTextSize(15);
        int paddingVertical = ScreenUtils.dp2px(context, 0);
        int paddingHorizontal = ScreenUtils.dp2px(context, 0);
        tvContent.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
        tvContent.setTextColor(getResources().getColor(R.color.white_color));
        PublicUtil.setTextViewNotBold(tvContent);
    }

    /***
     * 当前平台的主题色资源
     */
    private int getDialogMarkBackground() {
        // Returns a colour resource id, not a colour value. The fallback for an unknown platform
        // matches the else branch in initData.
        if (platform.equals("iqiyi")) {
            return R.color.iqiyi_theme_color;
        } else if (platform.equals("youku")) {
            return R.color.youku_theme_color;
        } else if (platform.equals("leshi")) {
            return R.color.leshi_theme_color;
        } else {
            return R.color.youku_theme_color;
        }
    }


    /**
     * Adds one custom tab per group in list order, which keeps tab positions equal to indices in
     * videoGroupTypeList. An empty list adds no tabs, so no table load starts.
     */
    private void addGroupIndicatorData() {

        for (OnlineSlidingBean onlineSlidingBean : videoGroupTypeList) {
            TabLayout.Tab tab = groupIndicator.newTab();
            View tabItem = getGroupTabView(onlineSlidingBean.getName());
            tab.setCustomView(tabItem);
            groupIndicator.addTab(tab);
        }

    }

    private View getGroupTabView(String s) {
        // Group tabs start in the unselected style: white_color text with zero padding.
        View tabItem = LayoutInflater.from(context).inflate(R.layout.item_tablayout_type, null);
        TextView tvContent = (TextView) tabItem.findViewById(R.id.tvContent);
        int paddingVertical = ScreenUtils.dp2px(context, 0);
        int paddingHorizontal = ScreenUtils.dp2px(context, 0);
        tvContent.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
        tvContent.setText(s);
        tvContent.setTextColor(getResources().getColor(R.color.white_color));
        return tabItem;
    }

    private View getTabView(int position) {
        // position indexes videoTypeTitleList, so this must run only after that list has been set
        // to match the adapter, as uiHandler does.
        View tabItem = LayoutInflater.from(context).inflate(R.layout.item_tablayout_type, null);
        TextView tvContent = (TextView) tabItem.findViewById(R.id.tvContent);
        tvContent.setText(videoTypeTitleList.get(position));
        tvContent.setTextColor(indicatorDefaultTextColor);
        return tabItem;
    }


    @Override
    public void onResume() {
        super.onResume();
        // The ad is requested again on every resume, not only once after creation.
        adControl.addAdNew((LinearLayout) findViewById(R.id.ad_layout), OnlineMediaActivity.this);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // shutdown refuses new tasks but lets a table lookup that is already running finish.
        service.shutdown();
        System.gc();
    }

}

/*
 * Shows a paged list of the logged-in user's reward records, sortable by time or by amount. Each
 * request sends the current page index and sort key through PayInterface.getDashangList. The reply
 * arrives as a PagedList<DashangVO> event, which either replaces the list or is appended to it,
 * depending on isLoadingMore. Choosing a different sort in the popup resets to page 0 and reloads.
 * A LoginEvent repeats the login check and triggers the first load.
 */
package com.tellavo.mediaplayer.reawrd;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tellavo.mediaplayer.R;
import com.tellavo.mediaplayer.activity.BaseActivity;
import com.tellavo.mediaplayer.activity.LoginActivity;
import com.tellavo.mediaplayer.dialog.DialogTextViewBuilder;
import com.tellavo.mediaplayer.eventbus.LoginEvent;
import com.tellavo.mediaplayer.pay.CacheUtils;
import com.tellavo.mediaplayer.pay.PagedList;
import com.tellavo.mediaplayer.pay.common.dto.DashangListDto;
import com.tellavo.mediaplayer.pay.common.vo.DashangVO;
import com.tellavo.mediaplayer.pay.interfaces.PayInterface;
import com.tellavo.mediaplayer.popup.RewardSortPopupWindow;
import com.tellavo.mediaplayer.reawrd.adapter.GiveRewardRankingAdapter;
import com.tellavo.mediaplayer.utils.ToastUtil;
import com.tellavo.mediaplayer.views.LLoadMore;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * @effect 打赏排行
 */
public class RewardGiveRankingActivity extends BaseActivity implements LLoadMore.OnLoadMoreListener, View.OnClickListener {

    private LLoadMore listView;
    private List<DashangVO> list = new ArrayList<>();
    private GiveRewardRankingAdapter dashangRankingAdapter;
    /**
     * True from onLoadMore until its reply is handled. It decides whether the reply is appended to
     * the list or replaces it.
     */
    private boolean isLoadingMore;
    /**
     * Zero-based index of the most recently requested page.
     */
    private int page = 0;
    /**
     * The orderBy value sent with each request; the popup switches it between "time" and "price".
     */
    private String sort = "time";//price


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before judgeLogin, so the reply to the first request can reach
        // DashangListEvent.
        EventBus.getDefault().register(this);
        setTitle("打赏排行");
        setTitleRight("排序");
        initView();
        judgeLogin();
    }


    private void judgeLogin() {
        if (!CacheUtils.isLogin()) {
            loginTip();
        } else {
            getDashangList();//获取用户所打赏的相关信息
        }
    }

    private void loginTip() {
        new DialogTextViewBuilder.Builder(context, "温馨提示", "当前页面需要登录才能操作，请您先登录", "登录")
                .isCancelable()
                .twoButton("退出").listener(new DialogTextViewBuilder.DialogOnClickListener() {
            @Override
            public void oneClick() {
                startActivity(new Intent(context, LoginActivity.class));
            }

            @Override
            public void twoClick() {
                finish();
            }
        }).build(false);
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void loginBus(LoginEvent loginEvent) {
        judgeLogin();
    }


    @Override
    protected int layoutId() {
        return R.layout.activity_reward_give_ranging;
    }

    @Override
    protected void initView() {
        listView = (LLoadMore) findViewById(R.id.recycler);
        tvEmpty = (TextView) findViewById(R.id.tvEmpty);
        listView.setOnLoadMoreListener(this);
        findViewById(R.id.llRight).setOnClickListener(this);
    }

    private TextView tvEmpty;

    /*刷新数据*/
    private void refreshData() {
        // Resetting isLoadingMore makes the reply replace the list instead of being appended to
        // it.
        page = 0;
        isLoadingMore = false;
        getDashangList();
    }

    private void getDashangList() {
        DashangListDto dashangListDto = new DashangListDto();
        dashangListDto.pageIndex = page;
        dashangListDto.orderBy = sort;

        showProgress();
        PayInterface.getDashangList(dashangListDto);
    }

    /**
     * Null content counts as a failure. Otherwise the reply is merged into the list and paging is
     * updated.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void DashangListEvent(PagedList<DashangVO> pageDataVOPagedList) {
        hideProgress();
        listView.loadComplete();

        if (pageDataVOPagedList.getContent() != null) {
            if (isLoadingMore) {
                if (list == null) {
                    list = new ArrayList<>();
                }
                list.addAll(pageDataVOPagedList.getContent());
            } else {
                // The list is replaced by the reply's own list object.
                list = pageDataVOPagedList.getContent();
            }
            // More pages can load while the last index exceeds page. For example, with 3 total
            // pages this is true at page 1 (2 > 1) and false at page 2.
            listView.setCanLoad(pageDataVOPagedList.getTotalPages() - 1 > page);
            if (list == null || list.size() == 0) {
                showEmptyPage();
            } else {
                hideEmptyPage();
                initAdapter();
            }

            if (!isLoadingMore) {
                // A fresh load or a sort change jumps back to the top.
                listView.setSelection(0);
            }
            isLoadingMore = false;
        } else {
            // A failed load-more gives its page back, so the next one asks for it again.
            if (isLoadingMore) {
                page--;
            }
            AlertDialog alertDialog = new AlertDialog.Builder(this).setTitle("提示")
                    .setMessage("初始化数据失败，请重试！")
                    .setCancelable(true).setPositiveButton("重试", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Retrying restarts from page 0 instead of repeating the failed page.
                            refreshData();
                        }
                    }).create();
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();
        }

    }

    private void hideEmptyPage() {
        tvEmpty.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
    }

    private void showEmptyPage() {
        tvEmpty.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
    }


    /**
     * The first call creates and attaches the adapter. Later calls hand it the current list and
     * refresh it, so the list view keeps the same adapter.
     */
    private void initAdapter() {
        if (dashangRankingAdapter == null) {
            dashangRankingAdapter = new GiveRewardRankingAdapter(this, list);
            listView.setAdapter(dashangRankingAdapter);
        } else {
            dashangRankingAdapter.setList(list);
            dashangRankingAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.llRight) {
            // When logged out, the sort popup is withheld and the login prompt is shown instead.
            if (!CacheUtils.isLogin()) {
                judgeLogin();
            } else {
                new RewardSortPopupWindow(context).setClickView(v)
                        .setOnItemClickListener(new RewardSortPopupWindow.OnItemClickListener() {
                            @Override
                            public void onTimeSort() {
                                // Choosing the sort that is already active only shows a toast and
                                // sends no request.
                                if ("time".equals(sort)) {
                                    ToastUtil.show(context, "已是时间排序");
                                } else {
                                    sort = "time";
                                    refreshData();
                                }
                            }

                            @Override
                            public void onRewardSort() {
                                if ("price".equals(sort)) {
                                    ToastUtil.show(context, "已是赏金排序");
                                } else {
                                    sort = "price";
                                    refreshData();
                                }
                            }
                        }).show();
            }
        }
    }

    @Override
    public void onLoadMore() {
        // The page is advanced before the request. DashangListEvent rolls it back if the reply has
        // no content.
        page++;
        isLoadingMore = true;
        getDashangList();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Adds the ad into ad_layout each time the activity resumes.
        adControl.addAdNew((LinearLayout) findViewById(R.id.ad_layout), this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

    }
}

/*
 * A ListView whose refresh and load-more requests start from a pull at the top or from its footer.
 * dispatchTouchEvent watches every touch without consuming it and calls startRefresh, while the
 * footer's click listener and onScrollStateChanged call startLoadMore. The refreshing and loading
 * flags let each request start only once until the owner calls stopRefresh or stopLoadMore, and
 * neither request starts without a listener.
 */
package com.tellavo.mediaplayer.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tellavo.mediaplayer.R;

/**
 * 可下拉刷新、上拉加载的 ListView。在顶部下拉松手后显示"正在刷新..."并回调 onRefresh；
 * 底部的"加载更多"点击时（开启自动加载时滑到底部停下时也会）回调 onLoadMore。
 * 数据回来后调用 stopRefresh / stopLoadMore。
 */
public class VListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * Each method is called once per started request; the matching flag then blocks repeats until
     * stopRefresh or stopLoadMore clears it.
     */
    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    private IXListViewListener listener;
    private TextView header;
    private TextView footer;
    private boolean pullRefreshEnable = true;
    private boolean pullLoadEnable = true;
    private boolean autoLoadEnable;
    private boolean refreshing;
    private boolean loading;
    private String refreshTime;
    /**
     * Y of the touch that went down while the list was at its top, or -1 when the current touch
     * cannot end in a refresh.
     */
    private float downY = -1;

    public VListView(Context context) {
        this(context, null);
    }

    public VListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        header = newText(context);
        header.setVisibility(GONE);
        // The header row is a wrapper that stays in the list, so only the inner text is shown or
        // hidden; false keeps the row from being selectable.
        addHeaderView(wrap(header), null, false);
        footer = newText(context);
        footer.setText("加载更多");
        footer.setOnClickListener(v -> startLoadMore());
        addFooterView(wrap(footer), null, false);
        // The list is its own scroll listener; a caller's setOnScrollListener would replace it and
        // end auto loading.
        setOnScrollListener(this);
    }

    private TextView newText(Context context) {
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(0, 30, 0, 30);
        textView.setTextColor(getResources().getColor(R.color.gray_text_color));
        return textView;
    }

    private LinearLayout wrap(TextView textView) {
        LinearLayout container = new LinearLayout(getContext());
        container.addView(textView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return container;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
        footer.setVisibility(enable ? VISIBLE : GONE);
    }

    public void setAutoLoadEnable(boolean enable) {
        autoLoadEnable = enable;
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    public void setRefreshTime(String time) {
        refreshTime = time;
    }

    /**
     * Must follow each onRefresh once its data is in; until then every further pull is ignored.
     */
    public void stopRefresh() {
        refreshing = false;
        header.setVisibility(GONE);
    }

    public void stopLoadMore() {
        loading = false;
        footer.setText("加载更多");
    }

    private void startRefresh() {
        // Pulls during a running refresh are dropped; pullRefreshEnable is checked by the caller,
        // not here.
        if (refreshing || listener == null) return;
        refreshing = true;
        header.setText(refreshTime == null ? "正在刷新..." : "正在刷新...\n上次更新：" + refreshTime);
        header.setVisibility(VISIBLE);
        listener.onRefresh();
    }

    private void startLoadMore() {
        if (!pullLoadEnable || loading || listener == null) return;
        loading = true;
        footer.setText("正在加载...");
        listener.onLoadMore();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
                break;
            // With density 2.0 the threshold is 120 px: a touch down at y=100 and up at y=250
            // moves 150 px and refreshes, provided position 0 is still visible.
            case MotionEvent.ACTION_UP:
                // 在顶部下拉超过 60dp 后松手
                if (pullRefreshEnable && downY >= 0 && getFirstVisiblePosition() == 0
                        && ev.getY() - downY > 60 * getResources().getDisplayMetrics().density) {
                    startRefresh();
                }
                downY = -1;
                break;
        }
        // The event always goes on, so scrolling and item clicks still work during a pull.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // getCount() includes the header and footer rows, so with 10 data rows it is 12, and the
        // footer at position 11 must be visible.
        if (scrollState == SCROLL_STATE_IDLE && autoLoadEnable && getLastVisiblePosition() == getCount() - 1) {
            startLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}

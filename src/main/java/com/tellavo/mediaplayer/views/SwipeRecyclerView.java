/*
 * Builds its children in code: the SwipeRefreshLayout takes the remaining height and the footer
 * TextView sits below it. Three flags gate load-more. loadMoreEnable is set by callers. loading is
 * set when load-more fires and cleared in complete(). noMore is set by onNoMore and cleared by a
 * pull refresh. The empty view follows the adapter's item count through an observer added in
 * setAdapter.
 */
package com.tellavo.mediaplayer.views;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tellavo.mediaplayer.R;

/**
 * SwipeRefreshLayout 包着 RecyclerView，下面一行底部状态。下拉回调 onRefresh；滑到底部停下时
 * 显示"正在加载..."并回调 onLoadMore；complete() 收起两种加载状态；onNoMore(文字) 显示该文字，
 * 直到下次下拉刷新前不再加载更多。setEmptyView 的 View 在列表为空时显示。
 */
public class SwipeRecyclerView extends LinearLayout {

    public interface OnLoadListener {
        void onRefresh();

        void onLoadMore();
    }

    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private TextView footer;
    private View emptyView;
    private OnLoadListener onLoadListener;
    private boolean loadMoreEnable = true;
    /**
     * True from a load-more trigger until complete(); it blocks further triggers.
     */
    private boolean loading;
    /**
     * Once set, the footer keeps its end text and load-more stays off until the next pull refresh.
     */
    private boolean noMore;

    public SwipeRecyclerView(Context context) {
        this(context, null);
    }

    public SwipeRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        swipeRefreshLayout = new SwipeRefreshLayout(context);
        recyclerView = new RecyclerView(context);
        swipeRefreshLayout.addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Height 0 with weight 1 lets the list fill whatever space the footer leaves.
        addView(swipeRefreshLayout, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        footer = new TextView(context);
        footer.setGravity(Gravity.CENTER);
        footer.setPadding(0, 24, 0, 24);
        footer.setTextColor(getResources().getColor(R.color.gray_text_color));
        footer.setVisibility(GONE);
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        swipeRefreshLayout.setOnRefreshListener(() -> {
            // A refresh resets noMore and hides the end text, so paging can start over.
            noMore = false;
            footer.setVisibility(GONE);
            if (onLoadListener != null) onLoadListener.onRefresh();
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView view, int newState) {
                // Fires only when scrolling stops, the list cannot scroll further down and no
                // refresh is running, so a pull refresh and a load-more never start together.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && loadMoreEnable && !loading && !noMore
                        && onLoadListener != null && !swipeRefreshLayout.isRefreshing()
                        && !view.canScrollVertically(1)) {
                    loading = true;
                    footer.setText("正在加载...");
                    footer.setVisibility(VISIBLE);
                    onLoadListener.onLoadMore();
                }
            }
        });
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public SwipeRefreshLayout getSwipeRefreshLayout() {
        return swipeRefreshLayout;
    }

    public void setRefreshEnable(boolean enable) {
        swipeRefreshLayout.setEnabled(enable);
    }

    public void setLoadMoreEnable(boolean enable) {
        loadMoreEnable = enable;
    }

    public void setOnLoadListener(OnLoadListener onLoadListener) {
        this.onLoadListener = onLoadListener;
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        recyclerView.setAdapter(adapter);
        // The empty view is recomputed whenever the adapter reports a full data change.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                updateEmptyView();
            }
        });
    }

    public void complete() {
        swipeRefreshLayout.setRefreshing(false);
        loading = false;
        // With noMore set, the footer keeps its end text; otherwise the loading text is hidden.
        if (!noMore) footer.setVisibility(GONE);
    }

    /**
     * Works whether it is called before or after complete(), because complete() leaves the footer
     * visible while noMore is set.
     */
    public void onNoMore(String text) {
        noMore = true;
        footer.setText(text);
        footer.setVisibility(VISIBLE);
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        updateEmptyView();
    }

    private void updateEmptyView() {
        // Nothing to update until setEmptyView has been called.
        if (emptyView == null) return;
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        // Also visible before any adapter is set.
        emptyView.setVisibility(adapter == null || adapter.getItemCount() == 0 ? VISIBLE : GONE);
    }
}

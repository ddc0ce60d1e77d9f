/*
 * Load-more fires on an idle scroll state. It needs the last adapter position (the footer row) to
 * be visible, canLoad to be true, no pending load and a listener to be set. It then shows the
 * footer and calls onLoadMore once. loading stays true until loadComplete(), so repeated idle
 * events do not fire again.
 */
package com.tellavo.mediaplayer.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tellavo.mediaplayer.R;

/**
 * 滑到底部停下时加载更多的 ListView。加载中显示底部的"正在加载..."，loadComplete() 后收起；
 * setCanLoad(false) 表示没有更多。
 */
public class LLoadMore extends ListView implements AbsListView.OnScrollListener {

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private OnLoadMoreListener onLoadMoreListener;
    private boolean canLoad = true;
    /**
     * Set when a load starts and cleared only by loadComplete.
     */
    private boolean loading;
    private TextView footer;

    public LLoadMore(Context context) {
        this(context, null);
    }

    public LLoadMore(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout container = new LinearLayout(context);
        footer = new TextView(context);
        footer.setText("正在加载...");
        footer.setGravity(Gravity.CENTER);
        footer.setPadding(0, 30, 0, 30);
        footer.setTextColor(getResources().getColor(R.color.gray_text_color));
        footer.setVisibility(GONE);
        container.addView(footer, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // The TextView sits inside a container, so hiding it collapses the row. The footer is not
        // selectable and adds one to getCount().
        addFooterView(container, null, false);
        setOnScrollListener(this);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    public void setCanLoad(boolean canLoad) {
        this.canLoad = canLoad;
    }

    public void loadComplete() {
        // Must be called after every load, whether it succeeded or failed; otherwise no later load
        // starts.
        loading = false;
        footer.setVisibility(GONE);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE && canLoad && !loading && onLoadMoreListener != null
                && getCount() > getFooterViewsCount() && getLastVisiblePosition() == getCount() - 1) {
            loading = true;
            footer.setVisibility(View.VISIBLE);
            onLoadMoreListener.onLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}

/*
 * Shows a three-column staggered grid of online videos for one query, with pull to refresh and
 * load more. The query comes from the fragment arguments or saved state. onCreate posts message
 * 1000, whose handling clears the rows and calls loadData. loadData checks the network, then on a
 * single worker thread fetches a page into showBeans and wraps each item into adBeans. It then
 * posts 2000 with a copy, or 3000 or 4000 when nothing came back. The handler replaces or appends
 * rows according to loadType and advances pageIndex, which load more sends as the page number.
 */
package com.tellavo.mediaplayer.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.tellavo.mediaplayer.R;
import com.tellavo.mediaplayer.adapter.OnlineMediaContentAdapter;
import com.tellavo.mediaplayer.bean.OnlineFilterBean;
import com.tellavo.mediaplayer.bean.OnlineQueryParam;
import com.tellavo.mediaplayer.data.DataHelper;
import com.tellavo.mediaplayer.data.IData;
import com.tellavo.mediaplayer.utils.Tools;
import com.tellavo.mediaplayer.views.LoadType;
import com.tellavo.mediaplayer.views.SwipeRecyclerView;
import com.yingyongduoduo.ad.info.ADVideoContentBean;
import com.yingyongduoduo.ad.info.VideoDataListBean;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 在线影视的界面
 *
 */
public class OnlineMediaFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, IData {

    /**
     * Key for the query in both the arguments bundle and the saved-state bundle.
     */
    public static final String EXTRA = "extra";
    /**
     * auto_id and filterBean are copied from the query in initAction. Refresh and load more build
     * new queries from them, with onlineQueryParam's platform.
     */
    private String auto_id = "";
    private OnlineFilterBean filterBean;
    private OnlineQueryParam onlineQueryParam;
    /**
     * showBeans and adBeans are touched only by the worker task, which clears and refills both on
     * every load.
     */
    private List<VideoDataListBean> showBeans = new ArrayList<>();
    private final List<ADVideoContentBean> adapterBeans = new ArrayList<>();
    private List<ADVideoContentBean> adBeans = new ArrayList<>();
    private OnlineMediaContentAdapter adapter;
    private Context context;
    private SwipeRecyclerView mGridView;
    private TextView mEmptyView;
    private final ExecutorService executorService = Executors.newSingleThreadExecutor();
    private boolean isFirst = true;
    /**
     * Pages shown since the last refresh result. A REFRESH result sets it to 0 and then increments
     * it to 1, so the next load more sends page "1", then "2".
     */
    private int pageIndex = 0;
    private DataHelper dataHelper;
    /**
     * Read by the handler when a result arrives, not captured per request, so the type set most
     * recently decides how a result is shown.
     */
    private LoadType loadType;

    /**
     * The query is stored as a Serializable under EXTRA, and initAction reads it back in onCreate.
     */
    public static OnlineMediaFragment getInstance(OnlineQueryParam param) {
        OnlineMediaFragment fragment = new OnlineMediaFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(EXTRA, param);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The saved query is read first, but initAction overwrites it whenever arguments exist.
        if (savedInstanceState != null) {
            onlineQueryParam = (OnlineQueryParam) savedInstanceState.getSerializable(EXTRA);
        }
        initAction();
        // isFirst starts true on every new instance and onCreate runs once per instance, so each
        // creation, including one after a state restore, posts the first load.
        if (isFirst) {
            Message message = new Message();
            message.what = 1000;
            message.obj = onlineQueryParam;
            loadType = LoadType.REFRESH;
            // The message is queued, so it is handled after onCreate returns. Its handling loads
            // only if onCreateView has already created the adapter by then.
            uiHandler.sendMessage(message);
        }
        isFirst = false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            outState.putSerializable(EXTRA, onlineQueryParam);
            outState.putInt("MediaData", 1);
        }
    }

    private void initAction() {
        if (getArguments() != null) {
            onlineQueryParam = (OnlineQueryParam) getArguments().getSerializable(EXTRA);
            auto_id = onlineQueryParam.getAuto_id();
            filterBean = onlineQueryParam.getFilterBean();
            loadType = LoadType.REFRESH;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_online_media, container, false);
        context = getActivity();
        dataHelper = DataHelper.getInstance(context);
        adapter = new OnlineMediaContentAdapter(context, onlineQueryParam);
        mGridView = (SwipeRecyclerView) view.findViewById(R.id.result_grid);
        mEmptyView = (TextView) view.findViewById(R.id.empty);
        // Three columns stacked vertically.
        StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        mGridView.getRecyclerView().setLayoutManager(manager);
        mGridView.getSwipeRefreshLayout().setColorSchemeColors(getResources().getColor(R.color.red_dark));
        mGridView.setRefreshEnable(true);
        mGridView.setLoadMoreEnable(true);
        mGridView.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }

            @Override
            public void onLoadMore() {
                loadType = LoadType.LOAD;
                System.out.println("上拉加载");
                // pageIndex is sent as the page number. After the first refresh result it is 1, so
                // load more asks for page "1".
                OnlineQueryParam param = new OnlineQueryParam(filterBean, auto_id, "" + pageIndex,
                        onlineQueryParam.getPlatform());
                loadData(param);
            }
        });
        mGridView.setAdapter(adapter);
        return view;
    }


    /**
     * 加载数据
     */
    private void loadData(final OnlineQueryParam param) {
        // When offline no task is submitted, so no result message follows.
        if (!Tools.isNetworkAvailable(context)) {
            Toast.makeText(context, "当前无网络连接!", Toast.LENGTH_SHORT).show();
            return;
        }
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                // size is the previous fetch's count, kept before clearing. For example, a
                // previous page of 12 items followed by an empty fetch sends 4000 (last page),
                // while an empty first fetch sends 3000 (nothing found).
                int size = showBeans.size();
                showBeans.clear();
                adBeans.clear();
                // A null result is treated as empty.
                List<VideoDataListBean> videoDataBeans = dataHelper.getVideoDataBeans(param);
                if (null != videoDataBeans) showBeans.addAll(videoDataBeans);
                if (showBeans.size() > 0) {
                    changeToAdData();
                    Message message = new Message();
                    message.what = 2000;
                    // A copy of adBeans is passed, so the next load's clear cannot reach the list
                    // that the handler copies into adapterBeans.
                    message.obj = new ArrayList<>(adBeans);
                    uiHandler.sendMessage(message);
                } else {
                    if (size == 0) {
                        uiHandler.sendEmptyMessage(3000);
                    } else {
                        uiHandler.sendEmptyMessage(4000);
                    }
                }
            }
        });
    }

    /**
     * Appends to adBeans, so it relies on the caller having cleared the list first.
     */
    private void changeToAdData() {
        if (null != showBeans) {
            for (VideoDataListBean bean : showBeans) {
                ADVideoContentBean adBean = new ADVideoContentBean();
                adBean.setVideoDataListBean(bean);
                adBeans.add(adBean);
            }
        }
    }

    /**
     * Created when the fragment is constructed, so it uses the looper of the constructing thread.
     */
    Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1000:
                    if (null == adapter) return;
                    // Rows are dropped before the fetch. The adapter is given the new rows when
                    // 2000 arrives.
                    adapterBeans.clear();
                    OnlineQueryParam param = (OnlineQueryParam) msg.obj;
                    loadData(param);
                    break;
                case 2000:
                    if (null == adapter) return;
                    if (mGridView != null) mGridView.complete();
                    List<ADVideoContentBean> beans = (List<ADVideoContentBean>) msg.obj;
                    // An empty batch still completes the grid's refresh or load state before
                    // returning.
                    if (null == beans || beans.isEmpty()) return;
                    List<ADVideoContentBean> showVideoBeans = new ArrayList<>();
                    showVideoBeans.addAll(beans);
                    if (loadType == LoadType.REFRESH) {
                        // Reset to 0 here and incremented below, so pageIndex is 1 after any
                        // refresh result.
                        pageIndex = 0;
                        adapterBeans.clear();
                        if (showVideoBeans.size() > 0) {
                            adapterBeans.addAll(beans);
                            // addAlbums gets the whole adapterBeans list: true after a refresh,
                            // false after an appended page.
                            adapter.addAlbums(adapterBeans, true);
                        }
                        adapter.notifyDataSetChanged();
                    } else if (loadType == LoadType.LOAD) {
                        adapterBeans.addAll(beans);
                        adapter.addAlbums(adapterBeans, false);
                        adapter.notifyDataSetChanged();
                    }
                    pageIndex++;
                    break;
                case 3000:
                    if (null == adapter) return;
                    if (mGridView != null) {
                        mGridView.complete();
                        // With nothing found, the empty view shows a not-found message.
                        mEmptyView.setText("对不起，暂时没找到可供播放的影片..");
                        mGridView.setEmptyView(mEmptyView);
                    }
                    break;
                case 4000:
                    if (null == adapter) return;
                    if (mGridView != null) {
                        // Marks the grid as having no more pages and tells the user.
                        mGridView.onNoMore("已经是最后一页了哦!");
                        mGridView.complete();
                        Toast.makeText(context, "已经是最后一页了哦!", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters only when a receiver has been assigned and the context is known.
        if (receiver != null && context != null) context.unregisterReceiver(receiver);
        adapter = null;
        System.gc();
    }

    BroadcastReceiver receiver;

    /**
     * 通知分类的广播
     */

    class Type extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) return;
            loadType = LoadType.REFRESH;
            auto_id = intent.getStringExtra("EXTRA_TYPE");
            OnlineQueryParam param = new OnlineQueryParam(filterBean, auto_id, "0", onlineQueryParam.getPlatform());
            pageIndex = 0;
        }
    }

    @Override
    public void onRefresh() {
        refreshData();
    }

    /**
     * Shared by the grid's refresh callback and onRefresh. It asks for page "0" and shows loading
     * text in the empty view, so mEmptyView must exist, which it does only after onCreateView.
     */
    private void refreshData() {
        loadType = LoadType.REFRESH;
        OnlineQueryParam param = new OnlineQueryParam(filterBean, auto_id, "0", onlineQueryParam.getPlatform());
        mEmptyView.setText("加载中...");
        System.out.println("下拉刷新");
        loadData(param);
    }

}

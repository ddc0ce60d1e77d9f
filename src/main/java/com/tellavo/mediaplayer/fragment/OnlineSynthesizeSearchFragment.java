/*
 * Runs an online video search started by a broadcast and shows the results in a pull-to-refresh
 * list. The receiver stores the query and platform and posts message 1000 to uiHandler, which
 * shows a progress dialog and calls loadData. loadData fetches on a one-thread executor and posts
 * back 2000 with rows, 3000 for a null result or 4000 for an empty one. Pull-to-refresh and
 * load-more reuse the stored query, asking for page 1 or the next page. startIndex advances by 10
 * per page received, and adapterBeans is the list the adapter shows.
 */
package com.tellavo.mediaplayer.fragment;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.tellavo.mediaplayer.R;
import com.tellavo.mediaplayer.adapter.OnlineSynthesizeSearchAdapter;
import com.tellavo.mediaplayer.bean.OnlineQueryParam;
import com.tellavo.mediaplayer.data.DataHelper;
import com.tellavo.mediaplayer.data.IData;
import com.tellavo.mediaplayer.utils.Tools;
import com.tellavo.mediaplayer.views.LoadType;
import com.tellavo.mediaplayer.views.VListView;
import com.yingyongduoduo.ad.config.AppConfig;
import com.yingyongduoduo.ad.info.VideoDataListBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class OnlineSynthesizeSearchFragment extends Fragment implements IData{

    private Context context;
    private SearchRecevier receiver;

    private DataHelper dataHelper;
    private OnlineSynthesizeSearchAdapter adapter;

    /**
     * Rows the adapter shows; the handler clears or extends this same list in place, so the
     * adapter built over it sees each change after notifyDataSetChanged.
     */
    private List<VideoDataListBean> adapterBeans = new ArrayList<VideoDataListBean>();
    private List<VideoDataListBean> beans = new ArrayList<VideoDataListBean>();
    /**
     * One worker thread, so fetches run one at a time in the order they were submitted.
     */
    private ExecutorService executorService = Executors.newFixedThreadPool(1);
    /**
     * Query and platform of the latest broadcast; refresh and load-more reuse them for their own
     * requests.
     */
    private String searchKey ="";
    private String platform;
    /**
     * Advances by 10 for each load-more page and returns to 0 on refresh; onLoadMore derives the
     * next page number from it.
     */
    private int startIndex = 0;
    private int endIndex = startIndex +  10;
    private ProgressDialog progressDialog;
    private VListView mVListView;
    /**
     * Kind of request being started; loadData copies it into the result message of that request.
     */
    private LoadType loadType;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receiver is registered here with the fragment's context and unregistered in
        // onDestroy, so searches can arrive for the fragment's whole life, also before
        // onCreateView has built the list.
        context = getActivity();
        receiver = new SearchRecevier();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.duoduoapp.nbplayer.ACTION_SEARCH");
        context.registerReceiver(receiver, intentFilter);
        dataHelper = DataHelper.getInstance(context);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
        }
        // Dropping pending 1000 messages keeps a queued search from starting after destroy;
        // shutdown accepts no new tasks but lets a fetch already running finish.
        uiHandler.removeMessages(1000);
        executorService.shutdown();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_online_boutiqu_searche, container, false);
        mVListView = (VListView) view.findViewById(R.id.xlistview);

        adapter = new OnlineSynthesizeSearchAdapter(context, adapterBeans);
        mVListView.setAdapter(adapter);
        mVListView.setPullLoadEnable(true);
        mVListView.setPullRefreshEnable(true);
        mVListView.setAutoLoadEnable(false);
        // Pulls are routed to listener, which builds the query for page 1 or for the next page.
        mVListView.setXListViewListener(listener);
        return view;
    }

    private void loadData(OnlineQueryParam searchParam) {
        // Without a network the request ends at once: the dialog closes and the list's indicators
        // stop, so neither stays spinning.
        if (!Tools.isNetworkAvailable(context)) {
            Toast.makeText(context, "当前无网络连接!", Toast.LENGTH_SHORT).show();
            hideLoadDialog();
            onLoad();
            return;
        }
        // The result carries the load type of its own request (arg1) and its own list (obj), so a
        // later request cannot change how it is shown.
        LoadType type = loadType;
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                // Runs on the worker thread; the fetched list is passed through AppConfig before
                // the result is classed as null, non-empty or empty.
                List<VideoDataListBean> beans = AppConfig.getMIXVideoDataListBeans(context, dataHelper.getVideoSearchBeans(searchParam));
                if (beans == null) {
                    uiHandler.sendEmptyMessage(3000);
                } else {
                    if (beans.size() > 0) {
                        uiHandler.obtainMessage(2000, type.ordinal(), 0, beans).sendToTarget();
                    } else {
                        uiHandler.obtainMessage(4000, type.ordinal(), 0).sendToTarget();
                    }
                }
            }
        });
    }
    /**
     * Result messages from the worker end here, so the adapter list and the paging fields are
     * changed on this thread.
     */
    Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1000:
                    // Clearing isLoadOver blocks onLoadMore until a result message for this search
                    // arrives.
                    isLoadOver = false;
                    showLoadDialog();
                    //加载下拉刷新数据的线程
                    OnlineQueryParam searchParam = (OnlineQueryParam) msg.obj;
                    loadData(searchParam);
                    break;
                case 2000:
                    isLoadOver = true;
                    hideLoadDialog();
                    // A result can come back before onCreateView has made the adapter; it is then
                    // dropped, with the dialog already closed.
                    if (adapter == null) {
                        return;
                    }
                    beans = (List<VideoDataListBean>) msg.obj;
                    // A refresh replaces the list and resets paging to the first page. Load-more
                    // appends to it, and paging moves on to the page it brought.
                    if (msg.arg1 == LoadType.REFRESH.ordinal()) {
                        startIndex = 0;
                        endIndex = startIndex + 10;
                        adapterBeans.clear();
                        if (beans.size() > 0) {
                            adapterBeans.addAll(beans);
                        }
                        adapter.notifyDataSetChanged();
                    } else if (msg.arg1 == LoadType.LOAD.ordinal()) {
                        // For example, two load-more pages after a refresh take startIndex from 0
                        // to 10 to 20, and endIndex to 30.
                        startIndex += 10;
                        endIndex = startIndex + 10;
                        adapterBeans.addAll(beans);
                        adapter.notifyDataSetChanged();
                    }
                    onLoad();
                    break;
                // A null list from the fetch counts as a failure; the rows already shown stay.
                case 3000:
                    isLoadOver = true;
                    hideLoadDialog();
                    onLoad();
                    Toast.makeText(context, "数据加载失败", Toast.LENGTH_SHORT).show();
                    break;
                case 4000:
                    isLoadOver = true;
                    hideLoadDialog();
                    onLoad();
                    // An empty result only reports the last page during load-more, and the rows
                    // stay. An empty refresh (a new search) empties the list.
                    if (msg.arg1 == LoadType.LOAD.ordinal()) {
                        Toast.makeText(context, "最后一页了!", Toast.LENGTH_SHORT).show();
                    } else if (adapter != null) {
                        adapterBeans.clear();
                        adapter.notifyDataSetChanged();
                    }
                    break;
                default:
                    // Any other code only closes the dialog.
                    hideLoadDialog();
                    break;
            }
        }
    };

    /**
     * False from the start of a broadcast search until any result message; only onLoadMore reads
     * it.
     */
    private boolean isLoadOver = true;

    VListView.IXListViewListener listener = new VListView.IXListViewListener() {

        @Override
        public void onRefresh() {
            // A pull-down always asks for page 1 of the stored query; it does not check isLoadOver
            // and shows no dialog.
            loadType = LoadType.REFRESH;
            OnlineQueryParam searchParam = new OnlineQueryParam();
            searchParam.setQuery(searchKey);
            searchParam.setPage_no("1");
            searchParam.setPlatform(platform);
            loadData(searchParam);
        }
        @Override
        public void onLoadMore() {
            if (isLoadOver) {
                loadType = LoadType.LOAD;
                // Each call asks for the page after those shown; startIndex advances when that page
                // arrives. For example, startIndex 0 requests page_no "2", and startIndex 10
                // requests "3".
                OnlineQueryParam searchParam = new OnlineQueryParam();
                searchParam.setQuery(searchKey);
                searchParam.setPage_no(""+(startIndex/10+2));
                searchParam.setPlatform(platform);
                loadData(searchParam);
            }
        }
    };

    private void showLoadDialog() {
        // Creates a dialog only when none is open, so repeated calls show a single dialog.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("加载数据中,请稍后...");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }
    }
    private void hideLoadDialog() {
        if (progressDialog != null) {
            progressDialog.cancel();
            // Clearing the field lets the next showLoadDialog create a fresh dialog.
            progressDialog = null;
        }
    }
    private String getTime() {
        // Current wall-clock time as year-month-day hours:minutes:seconds, shown as the list's
        // last refresh time.
        SimpleDateFormat format = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        return format.format(new Date(System.currentTimeMillis()));
    }
    private void onLoad() {
        // Always updates the refresh time.
        onLoad(true);
    }
    /**
     * Stops both the refresh and the load-more indicators, because either one may have started the
     * load. A search can end before the view exists; then there is nothing to stop.
     */
    private void onLoad(boolean changeTime) {
        if (mVListView == null) {
            return;
        }
        mVListView.stopRefresh();
        mVListView.stopLoadMore();
        if (changeTime) {
            mVListView.setRefreshTime(getTime());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private class SearchRecevier extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A null intent is ignored and starts no search.
            if (intent == null) {
                return;
            }
            // A new search counts as a refresh, so its result replaces the list and resets paging.
            loadType = LoadType.REFRESH;
            searchKey = intent.getStringExtra("EXTRA_SEARCH");
            platform  = intent.getStringExtra("EXTRA_PLATFORM");
            OnlineQueryParam searchParam = new OnlineQueryParam();
            searchParam.setQuery(searchKey);
            searchParam.setPage_no("1");
            searchParam.setPlatform(platform);
            // Going through message 1000 rather than calling loadData here makes the dialog show
            // and isLoadOver clear before the fetch starts.
            Message msg = new Message();
            msg.what = 1000;
            msg.obj = searchParam;
            uiHandler.sendMessage(msg);
        }
    }
}

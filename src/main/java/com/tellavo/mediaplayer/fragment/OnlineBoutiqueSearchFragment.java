/*
 * Shows boutique video search results in a pull-to-refresh list and pages through them ten at a
 * time. A search broadcast carries the query and platform. The receiver builds a first-page query
 * and posts message 1000, whose handling marks loading, shows the progress dialog and calls
 * loadData. loadData checks the network, then runs the query on the worker thread, mixes the
 * result through AppConfig, wraps each item as an ADVideoContentBean and posts 2000, 3000 or 4000
 * back. On the UI thread the handler updates the rows, the paging indexes and the list's refresh
 * state. Pull gestures reuse the last query and platform but call loadData directly.
 */
package com.tellavo.mediaplayer.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.tellavo.mediaplayer.R;
import com.tellavo.mediaplayer.activity.OnlineMediaSearchActivity;
import com.tellavo.mediaplayer.adapter.OnlineBoutiqueSearchAdapter;
import com.tellavo.mediaplayer.bean.OnlineQueryParam;
import com.tellavo.mediaplayer.data.DataHelper;
import com.tellavo.mediaplayer.data.IData;
import com.tellavo.mediaplayer.utils.Tools;
import com.tellavo.mediaplayer.views.LoadType;
import com.tellavo.mediaplayer.views.VListView;
import com.yingyongduoduo.ad.config.AppConfig;
import com.yingyongduoduo.ad.info.ADVideoContentBean;
import com.yingyongduoduo.ad.info.VideoDataListBean;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 网络精品搜索界面
 *
 */
public class OnlineBoutiqueSearchFragment extends Fragment implements IData {

    /**
     * The list given to the adapter when the view is created. It is changed in place only in the
     * handler, every change is followed by notifyDataSetChanged, and being final it is never
     * reassigned.
     */
    private final List<ADVideoContentBean> adapterBeans = new ArrayList<>();

    /**
     * The host activity, captured in onCreate. It is used to register and unregister the receiver,
     * and for toasts, the network check and the adapter.
     */
    private Activity context;
    private MyUiHandle uiHandler;
    /**
     * Raw result of the latest search, written only by the worker task. After the mix step it is
     * checked for null, and null sends message 3000.
     */
    private List<VideoDataListBean> beans = new ArrayList<>();
    /**
     * The batch most recently delivered in message 2000. The worker task builds its own local list
     * of the same name.
     */
    private List<ADVideoContentBean> adBeans = new ArrayList<>();
    /**
     * With a single worker thread, searches run one at a time in the order they were submitted.
     * beans is written on this thread; each batch of adBeans is handed to the UI thread in message
     * 2000.
     */
    private final ExecutorService executorService = Executors.newFixedThreadPool(1);
    private DataHelper dataHelper;

    /**
     * Set by the receiver and by the pull listener before each load. loadData reads it once, at
     * submission time.
     */
    private LoadType loadType;

    private VListView mVListView;
    private ProgressDialog progressDialog;
    private OnlineBoutiqueSearchAdapter adapter;

    /**
     * The last query and platform from a search broadcast. Pull refresh and load more reuse them,
     * so before any broadcast they query with empty strings.
     */
    private String searchKey = "";
    /**
     * Offset of the last page shown, in steps of 10. It is 0 after a refresh result and 10 after
     * the first appended page.
     */
    private int startIndex = 0;
    private int endIndex = startIndex + 10;
    private String platform = "";
    private SearchRecevier receiver;
    private View view = null;

    /**
     * False from message 1000 until a 2000, 3000 or 4000 message is handled. While it is false,
     * load more is ignored.
     */
    private boolean isLoadOver = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        uiHandler = new MyUiHandle(this);
        // The handler and receiver are created before registration because onReceive posts to
        // uiHandler.
        receiver = new SearchRecevier();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.duoduoapp.nbplayer.ACTION_SEARCH");
        // The receiver stays registered on the activity from here until onDestroy. A search that
        // arrives while no view exists still runs, which is why onLoad checks for a null list.
        context.registerReceiver(receiver, filter);
        dataHelper = DataHelper.getInstance(context);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
        }
        // A search already submitted still completes, but the handler ignores its result once the
        // fragment has no activity.
        executorService.shutdown();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is inflated once and kept. Later calls return the same view, list and adapter,
        // so the rows already shown are kept.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_online_boutiqu_searche, container, false);
            mVListView = (VListView) view.findViewById(R.id.xlistview);
            adapter = new OnlineBoutiqueSearchAdapter(context, adapterBeans);
            mVListView.setAdapter(adapter);
            // 设置可以上拉加载和下拉刷新
            mVListView.setPullLoadEnable(true);
            mVListView.setPullRefreshEnable(true);
            mVListView.setAutoLoadEnable(false);
            // 设置监听
            mVListView.setXListViewListener(listener);
        }
        return view;
    }


    /**
     * 加载数据
     *
     * @param searchParam 查询条件
     */
    private void loadData(final OnlineQueryParam searchParam) {
        // No worker task is submitted here, so no result message will follow to stop the dialog
        // and list animations. They are stopped at once instead.
        if (!Tools.isNetworkAvailable(context)) {
            Toast.makeText(context, "当前无网络连接!", Toast.LENGTH_SHORT).show();
            hideLoadDialog();
            onLoad();
            return;
        }
        // The result carries the load type of its own request (arg1), so a later request cannot
        // change how it is shown.
        LoadType type = loadType;
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                // A null query ends the task without posting any message.
                if (null == searchParam) return;
                beans = dataHelper.getProgramSearchBeans(searchParam);
                // The search result is replaced by what the mix step returns for it. A null from
                // either step leads to message 3000.
                beans = AppConfig.getMIXVideoDataListBeans(context, beans);
                if (null == beans) {
                    uiHandler.sendEmptyMessage(3000);
                } else if (beans.size() > 0) {
                    // adBeans is this batch's own list. The UI thread copies it into adapterBeans.
                    List<ADVideoContentBean> adBeans = new ArrayList<>();
                    for (VideoDataListBean bean : beans) {
                        ADVideoContentBean adBean = new ADVideoContentBean();
                        adBean.setVideoDataListBean(bean);
                        adBeans.add(adBean);
                    }
                    // arg1 carries the ordinal of the type captured at submission, and obj carries
                    // the wrapped batch.
                    uiHandler.obtainMessage(2000, type.ordinal(), 0, adBeans).sendToTarget();
                } else {
                    // An empty result still reports its type, so the handler can tell a last page
                    // (LOAD) from a search that found nothing (REFRESH).
                    uiHandler.obtainMessage(4000, type.ordinal(), 0).sendToTarget();
                }
            }
        });
    }

    private void showLoadDialog() {
        // A dialog is created only when none exists, so repeated 1000 messages never stack
        // dialogs. hideLoadDialog cancels the dialog and nulls it, so the next search shows a
        // fresh one.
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
            progressDialog = null;
        }
    }

    /**
     * The handler is static and holds the fragment weakly, so queued messages do not keep a
     * destroyed fragment alive, and it drops them once the fragment has left its activity.
     * Messages are 1000 start, 2000 data, 3000 failure and 4000 empty.
     */
    private static class MyUiHandle extends Handler {

        WeakReference<OnlineBoutiqueSearchFragment> weakReference;

        public MyUiHandle(OnlineBoutiqueSearchFragment fragment) {
            weakReference = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            OnlineBoutiqueSearchFragment fragment = weakReference.get();
            // Messages are dropped when the fragment has been collected or has no activity.
            if (null == fragment || fragment.getActivity() == null) return;
            switch (msg.what) {
                case 1000:
                    // 1000 comes from the receiver with a first-page REFRESH query, so the dialog
                    // is shown only for broadcast searches.
                    fragment.isLoadOver = false;
                    fragment.showLoadDialog();
                    fragment.loadData((OnlineQueryParam) msg.obj);
                    break;
                case 2000:
                    fragment.isLoadOver = true;
                    fragment.hideLoadDialog();
                    if (fragment.adapter == null) return;
                    // The batch's elements are copied into adapterBeans. The batch list itself is
                    // never handed to the adapter.
                    fragment.adBeans = (List<ADVideoContentBean>) msg.obj;
                    // A refresh resets paging to the first page and replaces the rows, while a
                    // load appends the batch and moves paging on to its page.
                    if (msg.arg1 == LoadType.REFRESH.ordinal()) {
                        // For example, after a refresh startIndex is 0. Two appended pages take it
                        // to 20, so the next load more asks for page 20 / 10 + 2 = 4.
                        fragment.startIndex = 0;
                        fragment.endIndex = fragment.startIndex + 10;
                        fragment.adapterBeans.clear();
                        if (fragment.adBeans.size() > 0) {
                            fragment.adapterBeans.addAll(fragment.adBeans);
                        }
                        fragment.adapter.notifyDataSetChanged();
                    } else if (msg.arg1 == LoadType.LOAD.ordinal()) {
                        fragment.startIndex = fragment.startIndex + 10;
                        fragment.endIndex = fragment.startIndex + 10;
                        fragment.adapterBeans.addAll(fragment.adBeans);
                        fragment.adapter.notifyDataSetChanged();
                    }
                    fragment.onLoad();
                    // When no rows are shown, a toast is displayed and a search activity host is
                    // switched to pager item 1. The same step follows an empty refresh in 4000.
                    if (fragment.adapterBeans.size() == 0) {
                        Toast.makeText(fragment.getActivity(), "没有搜索到精品视频,请查看综合搜索!", Toast.LENGTH_SHORT).show();
                        FragmentActivity activity = fragment.getActivity();
                        if (activity != null &&
                                activity instanceof OnlineMediaSearchActivity) {
                            OnlineMediaSearchActivity searchActivity =
                                    (OnlineMediaSearchActivity) activity;
                            searchActivity.setViewPagerCurrentItem(1);
                        }
                    }
                    break;
                case 3000:
                    fragment.isLoadOver = true;
                    fragment.hideLoadDialog();
                    fragment.onLoad();
                    if (fragment.adapter != null) {
                        // A failure clears every row whatever the load type, so a failed load more
                        // also empties the list.
                        fragment.adapterBeans.clear();
                        fragment.adapter.notifyDataSetChanged();
                    }
                    Toast.makeText(fragment.getActivity(), "数据加载失败了", Toast.LENGTH_SHORT).show();
                    break;
                case 4000:
                    fragment.isLoadOver = true;
                    fragment.hideLoadDialog();
                    fragment.onLoad();
                    // An empty load more keeps the rows and only reports the last page. An empty
                    // result of any other type clears the rows and switches the pager as in 2000.
                    if (msg.arg1 == LoadType.LOAD.ordinal()) {
                        Toast.makeText(fragment.getActivity(), "最后一页了", Toast.LENGTH_SHORT).show();
                    } else if (fragment.adapter != null) {
                        fragment.adapterBeans.clear();
                        fragment.adapter.notifyDataSetChanged();
                        Toast.makeText(fragment.getActivity(), "没有搜索到精品视频,请查看综合搜索!", Toast.LENGTH_SHORT).show();
                        FragmentActivity activity = fragment.getActivity();
                        if (activity != null &&
                                activity instanceof OnlineMediaSearchActivity) {
                            OnlineMediaSearchActivity searchActivity =
                                    (OnlineMediaSearchActivity) activity;
                            searchActivity.setViewPagerCurrentItem(1);
                        }
                    }
                    break;
                default:
                    // Unknown messages only hide the dialog and leave isLoadOver unchanged.
                    fragment.hideLoadDialog();
                    break;
            }
        }
    }

    /**
     * A non-static inner class, so it writes the fragment's query fields directly.
     */
    private class SearchRecevier extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) return;
            // The request goes through message 1000 rather than straight to loadData. That way the
            // handler marks loading and shows the dialog first. Paging is reset only when the
            // REFRESH result arrives.
            loadType = LoadType.REFRESH;
            // getStringExtra returns null for an absent extra, and that null then replaces the
            // stored value.
            searchKey = intent.getStringExtra("EXTRA_SEARCH");
            platform = intent.getStringExtra("EXTRA_PLATFORM");
            OnlineQueryParam param = new OnlineQueryParam();
            param.setQuery(searchKey);
            param.setPage_no("1");
            param.setPlatform(platform);
            Message message = new Message();
            message.what = 1000;
            message.obj = param;
            uiHandler.sendMessage(message);
        }
    }

    /**
     * 上拉下拉实现
     */
    VListView.IXListViewListener listener = new VListView.IXListViewListener() {
        @Override
        public void onRefresh() {
            // Unlike a broadcast search, a pull refresh shows no dialog and leaves isLoadOver as
            // it is.
            loadType = LoadType.REFRESH;
            OnlineQueryParam param = new OnlineQueryParam();
            param.setQuery(searchKey);
            param.setPage_no("1");
            param.setPlatform(platform);
            loadData(param);
        }

        @Override
        public void onLoadMore() {
            // Load more does nothing while a broadcast search is still pending.
            if (!isLoadOver) return;
            loadType = LoadType.LOAD;
            // The page after those shown is asked for; the start index advances when it arrives.
            // For example, with start index 0, page_no is 0 / 10 + 2 = 2.
            OnlineQueryParam param = new OnlineQueryParam();
            param.setQuery(searchKey);
            param.setPage_no("" + (startIndex / 10 + 2));
            param.setPlatform(platform);
            loadData(param);
        }
    };

    private String getTime() {
        // A new formatter is made on each call. It gives year-month-day hour:minute:second in the
        // default locale and time zone, which is shown as the list's refresh time.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String str = simpleDateFormat.format(new Date(System.currentTimeMillis()));
        return str;
    }

    private void onLoad() {
        onLoad(true);
    }

    /**
     * Both the header and footer animations are stopped. changeTime only controls whether the
     * refresh time is updated, and onLoad() always passes true. A search can end before the view
     * exists; then there is nothing to stop.
     */
    private void onLoad(boolean changeTime) {
        if (mVListView == null) return;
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
}

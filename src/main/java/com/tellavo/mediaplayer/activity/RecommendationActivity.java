/*
 * Lists recommended apps from AppConfig.selfadBeans and rebuilds the list whenever a package is
 * installed or removed. initData runs on a background thread: it flags each type-1 entry by
 * whether its package is installed, orders the entries and hands the result to uiHandler.
 * uiHandler copies the result into the list the adapter shows. The PackageBroadcast receiver
 * registered in onCreate calls initData again on each add or remove. onDestroy unregisters the
 * receiver and shuts the executor down.
 */
package com.tellavo.mediaplayer.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.umeng.analytics.MobclickAgent;
import com.tellavo.mediaplayer.R;
import com.tellavo.mediaplayer.adapter.RecommendationAdapter;
import com.tellavo.mediaplayer.data.IData;
import com.tellavo.mediaplayer.utils.PackageUtil;
import com.yingyongduoduo.ad.bean.ADBean;
import com.yingyongduoduo.ad.config.AppConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 精品推荐
 */
public class RecommendationActivity extends BaseActivity implements IData {
    /**
     * A single worker thread, so repeated initData calls run one after another and never at the
     * same time.
     */
    private ExecutorService executorService = Executors.newSingleThreadExecutor();
    private ListView listView;
    /**
     * Each list tuijianBeans takes is built whole on the worker thread. adapterBeans, the
     * adapter's list, is only changed on the main thread in uiHandler.
     */
    private List<ADBean> tuijianBeans = new ArrayList<>();
    /**
     * Handed to the adapter in initView and kept as the same object; refreshes replace its
     * contents, not the reference, so the adapter keeps seeing the current data.
     */
    private List<ADBean> adapterBeans = new ArrayList<>();
    private RecommendationAdapter adapter;
    private PackageBroadcast packageBroadcast;

    /**
     * UI更新
     */
    @SuppressLint("HandlerLeak")
    public Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 1000 is the only message handled; initData sends it once a new list is ready.
                case 1000:
                    if (adapter != null && tuijianBeans != null) {
                        adapterBeans.clear();
                        adapterBeans.addAll(tuijianBeans);
                        adapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    };

    private boolean isShowPop = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initBroadcast();
        // initView must precede initData so the adapter exists when message 1000 arrives; the
        // handler skips the update while the adapter is null.
        initView();
        initData();

        setTitle("精品推荐");
        Map<String, String> map = new HashMap<>();
        map.put("showAsView", "精品推荐");
        MobclickAgent.onEvent(context, "wall_count", map);
    }

    /**
     * 初始化广播
     */
    private void initBroadcast() {
        IntentFilter filter = new IntentFilter();
        filter.setPriority(Integer.MAX_VALUE);
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package broadcasts carry a package: data URI, so without this scheme the filter would
        // match none of them.
        filter.addDataScheme("package");
        packageBroadcast = new PackageBroadcast();
        context.registerReceiver(packageBroadcast, filter);
    }

    /**
     * 移除广播
     */
    private void removeBroadcast() {
        // Nulled after unregistering, so a second call does nothing instead of unregistering
        // twice.
        if (packageBroadcast != null) {
            context.unregisterReceiver(packageBroadcast);
            packageBroadcast = null;
        }
    }

    @Override
    protected void initView() {
        listView = findViewById(R.id.listView);
        adapter = new RecommendationAdapter(context, adapterBeans);
        listView.setAdapter(adapter);
    }

    /**
     * 初始化
     */
    private void initData() {
        executorService.execute(() -> {
                    List<ADBean> beans = new ArrayList<>();

                    List<ADBean> tuijian_uninstall = new ArrayList<>();
                    List<ADBean> tuijian_install = new ArrayList<>();
                    List<ADBean> tuijian_nosure = new ArrayList<>();
                    // With no self ads configured, the built list is empty and the adapter ends up
                    // cleared.
                    if (AppConfig.selfadBeans != null && AppConfig.selfadBeans.size() > 0) {
                        for (int i = 0; i < AppConfig.selfadBeans.size(); i++) {
                            ADBean adBean = AppConfig.selfadBeans.get(i);
                            // Only type-1 entries are checked against installed packages;
                            // setAd_have writes the flag onto the shared AppConfig object itself.
                            if (adBean.getAd_type() == 1) {
                                boolean installApp = PackageUtil.isInstallApp(context, adBean.getAd_packagename());
                                adBean.setAd_have(installApp);

                                if (installApp) {
                                    tuijian_install.add(adBean);
                                } else {
                                    tuijian_uninstall.add(adBean);
                                }
                            } else {
                                tuijian_nosure.add(adBean);
                            }
                        }
                    }
                    // Final order is type-1 apps not installed, then entries of other types, then
                    // installed apps. For example, A (type 1, missing), B (type 2) and C (type 1,
                    // installed) come out as A, B, C whatever their input order, and input order
                    // is kept within each group.
                    if (tuijian_uninstall.size() > 0) {
                        beans.addAll(tuijian_uninstall);
                    }
                    if (tuijian_nosure.size() > 0) {
                        beans.addAll(tuijian_nosure);
                    }
                    if (tuijian_install.size() > 0) {
                        beans.addAll(tuijian_install);
                    }
                    // The list is built completely and only then assigned, before the message is
                    // sent, so the handler copies a finished list.
                    tuijianBeans = beans;

                    uiHandler.sendEmptyMessage(1000);
                }
        );
    }

    /**
     * 广播
     */
    class PackageBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            Log.d("tt", intent.getAction());
            if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
                Log.d("tt", "android.intent.action.PACKAGE_ADDED");
                // Either action rebuilds the whole list, re-checking every package and not just
                // the one that changed.
                initData();
            } else if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {
                Log.d("tt", "android.intent.action.PACKAGE_REMOVED");
                initData();
            }
        }
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_recommendation;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The ad is added on every resume.
        adControl.addAdNew((LinearLayout) findViewById(R.id.AdLinearLayout), this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver first, then stops the executor; shutdown refuses new loads but
        // lets one already queued finish.
        removeBroadcast();
        executorService.shutdown();
    }

}

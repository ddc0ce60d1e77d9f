/*
 * Lists the episodes of one online video, identified by the cid, title and platform extras.
 * onCreate reads the extras before initView so that the title can be shown. loadData then fetches
 * the episode list on a worker, passes it through AppConfig and copies the result into the list
 * the adapter already holds.
 */
package com.tellavo.mediaplayer.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tellavo.mediaplayer.R;
import com.tellavo.mediaplayer.adapter.OnlineMediaListAdapter;
import com.tellavo.mediaplayer.bean.OnlineQueryParam;
import com.tellavo.mediaplayer.data.DataHelper;
import com.tellavo.mediaplayer.data.IData;
import com.yingyongduoduo.ad.config.AppConfig;
import com.yingyongduoduo.ad.info.VideoDataListBean;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class OnlineMediaListActivity extends BaseActivity implements IData {

    private String cid;
    private String title;
    TextView tvTitle;
    private LinearLayout adLayout;
    private LinearLayout llReturn;
    private ListView listView;
    private OnlineMediaListAdapter adapter;
    /**
     * Two worker threads; this screen submits one load per creation.
     */
    private final ExecutorService executorService = Executors.newFixedThreadPool(2);
    private List<VideoDataListBean> adapterInfos = new ArrayList<>();
    private String platform;
    TextView tishi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getExtras() must be non-null. cid and platform go into the query, and title goes into
        // the header.
        cid = getIntent().getExtras().getString("EXTRA_CVID");
        title = getIntent().getExtras().getString("EXTRA_TITLE");
        platform = getIntent().getExtras().getString("platform");

        initView();
        initClick();
        loadData();
    }

    private void loadData() {
        // The hint stays visible until the data arrives and is then hidden, even when the result
        // is empty.
        tishi.setText("正在为您加载剧集...");
        // Fills adapterInfos in place, on the main thread, rather than replacing it, because the
        // adapter was built on this same list.
        executorService.execute(() -> {
            OnlineQueryParam param = new OnlineQueryParam();
            param.setCid(cid);
            param.setPlatform(platform);
            List<VideoDataListBean> beans = DataHelper.getInstance(context).getVideoMessageBeans(param);
            // The fetched beans pass through AppConfig before display, so the adapter shows the
            // mixed list rather than the raw one.
            List<VideoDataListBean> infos = AppConfig.getMIXVideoDataListBeans(context, beans);
            runOnUiThread(() -> {
                adapterInfos.clear();
                adapterInfos.addAll(infos);
                tishi.setVisibility(View.GONE);
                adapter.notifyDataSetChanged();
            });
        });

    }

    @Override
    protected int layoutId() {
        return R.layout.activity_online_media_list;
    }

    @Override
    protected void initView() {
        adLayout = (LinearLayout) findViewById(R.id.AdLinearLayout);
        llReturn = (LinearLayout) findViewById(R.id.llReturn);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tishi = (TextView) findViewById(R.id.tishi);
        tvTitle.setText(title);

        listView = (ListView) findViewById(R.id.lv_local);

        adapter = new OnlineMediaListAdapter(context, adapterInfos);

        listView.setAdapter(adapter);
    }

    private void initClick() {
        llReturn.setOnClickListener(v -> finish());
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops new tasks; a load that is already running still completes and posts its update.
        executorService.shutdown();
    }

    @Override
    public void onResume() {
        super.onResume();

        adControl.addAdNew(adLayout, OnlineMediaListActivity.this);
    }
}

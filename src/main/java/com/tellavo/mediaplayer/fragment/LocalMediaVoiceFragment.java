/*
 * Lists grouped local audio categories, loading them from the database when rows exist and
 * otherwise scanning the device with ExtVoiceFinder. The view is only built in onCreateView;
 * loading starts from setUserVisibleHint once the page is visible and context is set, then passes
 * the permission check into loadData. loadData queries grouping rows on a single-thread executor
 * and either uses them or calls startFind, whose onFindComplete callback stores each non-empty
 * category with its files sorted newest first and re-reads the rows. Both paths post message 2000
 * so uiHandler hides the progress indicator and hands localVoice to audioAdapter.
 */
package com.tellavo.mediaplayer.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tellavo.mediaplayer.R;
import com.tellavo.mediaplayer.activity.LocalMediaListActivity;
import com.tellavo.mediaplayer.adapter.LocalMediaGroupingAdapter;
import com.tellavo.mediaplayer.bean.DownloadInfo;
import com.tellavo.mediaplayer.bean.LocalFileGroupingBean;
import com.tellavo.mediaplayer.data.IData;
import com.tellavo.mediaplayer.db.DBHelper;
import com.tellavo.mediaplayer.dialog.DialogTextViewBuilder;
import com.tellavo.mediaplayer.file.ExtFileFinder;
import com.tellavo.mediaplayer.file.ExtVoiceFinder;
import com.tellavo.mediaplayer.file.FileFinderInfo;
import com.tellavo.mediaplayer.pay.AppExecutors;
import com.tellavo.mediaplayer.utils.PermissionUtils;
import com.tellavo.mediaplayer.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Title：本地音频界面
 */
public class LocalMediaVoiceFragment extends BaseFragment
        implements IData , LocalMediaGroupingAdapter.Listener, ExtFileFinder.FileFindListener {


    private RecyclerView rvLocalVoice;

    private ExtVoiceFinder extVoiceFinder;//本地音频查找器

    /**
     * Filled by background tasks and read by uiHandler; loadData and clearAndReloadData swap in a
     * new empty list before reloading.
     */
    private List<LocalFileGroupingBean> localVoice = new ArrayList<>();         //本地音频分类数据集合

    /**
     * A single worker, so database lookups from repeated loadData calls are queued rather than run
     * in parallel.
     */
    private ExecutorService executorService = Executors.newSingleThreadExecutor();

    private LocalMediaGroupingAdapter audioAdapter;

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The finder is non-null since onCreate precedes onDestroy; shutdown lets queued lookups
        // finish but rejects new tasks.
        extVoiceFinder.destroy();
        executorService.shutdown();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        extVoiceFinder = new ExtVoiceFinder();
        // Registering the fragment here routes scan results into onFindComplete.
        extVoiceFinder.setFileFindListener(this);      //数据查询工具类
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_local_media_voice, container, false);
        // Unlike loading, building the list view happens only here, so audioAdapter stays null
        // until the view exists.
        initView(view);
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Loading waits for context, which the permission helper and DBHelper calls need; this
            // is the only place this fragment starts loading on its own.
            if (context != null){
                requestPermission();         //判断是否加载本地数据
            }
        }
    }

    public void requestPermission() {
        // loadData runs only on consent; rejection leaves the list as it is.
        PermissionUtils.requestPermission(this, new PermissionUtils.OnGrantedListener() {
            @Override
            public void onConsent() {

                loadData();

            }
            @Override
            public void onReject() {

            }
        }, PermissionUtils.writeReadPermissionDescribe, PermissionUtils.writeReadPermission);
    }

    /**
     * item选中
     */
    @Override
    public void onItemSelect(int position, LocalFileGroupingBean localFileGroupingBean, View view){
        Intent intent = new Intent(context, LocalMediaListActivity.class);
        // The whole bean is passed as an extra, so it must be Serializable or Parcelable; request
        // code 1002 identifies the result.
        intent.putExtra("EXTRA_DATA", localFileGroupingBean);
        startActivityForResult(intent, 1002);
    }


    /**
     * 所有音频查询完毕,并插入数据库
     */
    @Override
    public void onFindComplete(FileFinderInfo localAllVideo, FileFinderInfo localAlbumVideo, FileFinderInfo localWeChat, FileFinderInfo localQQ, FileFinderInfo localOtherVideo) {

        // Database writes and the follow-up query run on the database executor, category by
        // category in a fixed order.
        AppExecutors.runDbIO(() -> {

            //全部音频
            insertLocalFilegrouping("全部音频",localAllVideo);

            //相册音频
            insertLocalFilegrouping("相册音频",localAlbumVideo);

            //微信音频
            insertLocalFilegrouping("微信音频",localWeChat);

            //QQ音频
            insertLocalFilegrouping("QQ音频",localQQ);

            //其他音频
            insertLocalFilegrouping("其他音频",localOtherVideo);

            // The list is rebuilt from stored rows rather than from the scan results, appended to
            // the list loadData has just cleared.
            List<LocalFileGroupingBean> list = DBHelper.getInstance(context).queryLocalVoiceGroupingBeans();
            localVoice.addAll(list);
            uiHandler.sendEmptyMessage(2000);
        });

    }

    public void clearAndReloadData(){
        // Clearing is refused while a scan is running so tables are not emptied mid-scan.
        if (!isLoadSucceed()) return;

        new DialogTextViewBuilder.Builder(context,"提示","是否清空数据，重新加载本地音频数据","是")
                .twoButton("否")
                .listener(new DialogTextViewBuilder.DialogOnClickListener() {
                    @Override
                    public void oneClick() {

                        // The grouping delete runs only if the file delete returns true; the list
                        // is reset and reloaded only when both succeed.
                        if (DBHelper.getInstance(context).deleteLocalAllVoice()
                                && DBHelper.getInstance(context).deleteVoiceLocalFileGroupingBean()){
                            localVoice.clear();
                            localVoice = new ArrayList<>();
                            audioAdapter.setInfos(localVoice);
                            // With both tables empty, the reload reaches loadData, finds no rows
                            // and triggers a new scan.
                            requestPermission();
                        }

                    }

                    @Override
                    public void twoClick() {

                    }
                })
                .build(false);

    }

    /**
     * The no-argument Handler binds to the looper of the thread creating the fragment; background
     * tasks post what 2000 to it so the adapter is updated there.
     */
    @SuppressLint("HandlerLeak")
    public Handler uiHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 2000){

                hideProgress();

                // Progress is hidden first, so a missing adapter cannot leave the indicator
                // showing.
                if (audioAdapter == null) return;

                audioAdapter.setInfos(localVoice);
            }
        }
    };

    /**
     * 加载本地音频数据：先从数据库查询，若无，则去查询本地所有音频，
     * 然后，再从数据库查询音频，并赋值
     */
    public void loadData() {
        // Skipped while a scan is running, so repeated visibility changes cannot start a second
        // scan.
        if (!isLoadSucceed()) return;

        showProgress("正在加载本地所有音频，请耐心等待...",true,false);

        localVoice.clear();
        localVoice = new ArrayList<>();

        // The database check runs off the UI thread; non-empty stored rows skip scanning until
        // clearAndReloadData empties the tables.
        executorService.execute(() -> {

            List<LocalFileGroupingBean> list = DBHelper.getInstance(context).queryLocalVoiceGroupingBeans();

            // null and empty both mean nothing is stored yet.
            if (list == null || list.size() == 0) {
                extVoiceFinder.startFind();
            }else{
                localVoice.addAll(list);
                uiHandler.sendEmptyMessage(2000);
            }
        });

    }

    /**
     * Returns false with a toast while the finder reports a search in progress; loadData and
     * clearAndReloadData both check it first.
     */
    private boolean isLoadSucceed(){
        if (extVoiceFinder.getIsFind()){
            ToastUtil.show(context, "正在获取中，请稍后");
            return false;
        }else{
            return true;
        }
    }

    /**
     * Left empty; only the completed result in onFindComplete is used.
     */
    @Override
    public void onFileFind(List<DownloadInfo> localAllVideo, List<DownloadInfo> localAlbumVideo, List<DownloadInfo> localWeChat, List<DownloadInfo> localQQ, List<DownloadInfo> localOtherVideo) {

    }

    private void insertLocalFilegrouping(String mediaName,FileFinderInfo info){
        // Null or empty categories are skipped, so only categories that found files get a grouping
        // row and file rows.
        if (info.getInfos() != null && info.getInfos().size() != 0){
            // Stores name, the finder's total size and file count, e.g. 5 files store count 5;
            // this fragment passes 1 as the last value for every row.
            DBHelper.getInstance(context).insertLocalFileGroupingBean(new LocalFileGroupingBean(mediaName,
                    info.getSize(), info.getInfos().size(),1));
            DBHelper.getInstance(context).insertListLocalInfo(setDataSort(info.getInfos()));
        }
    }

    private List<DownloadInfo> setDataSort(List<DownloadInfo> list){
        // Uses the sign of the long difference rather than an int cast, keeping the right sign for
        // large gaps. Example: o1 at 300, o2 at 100 gives t = -200 and returns -1, so o1, the
        // newer file, comes first. A null element compares equal.
        Collections.sort(list, (o1, o2) -> {
            if (o1 == null || o2 == null) return 0;

            // 按创建时间倒序
            long t = (o2.getCreateTime() - o1.getCreateTime());
            if (t > 0) return 1;
            else if (t < 0) return -1;
            return 0;
        });

        // Sorted in place; the same list is returned for insertListLocalInfo.
        return list;
    }


    private void initView(View view) {
        rvLocalVoice = (RecyclerView) view.findViewById(R.id.rvLocalVoice);

        // The adapter holds the current list instance; later data arrives through setInfos.
        audioAdapter = new LocalMediaGroupingAdapter(context, localVoice, this);
        rvLocalVoice.setAdapter(audioAdapter);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        rvLocalVoice.setLayoutManager(linearLayoutManager);

    }

}

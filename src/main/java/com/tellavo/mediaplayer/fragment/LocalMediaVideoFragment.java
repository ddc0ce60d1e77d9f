/*
 * Lists grouped local video categories in a RecyclerView, filling them from the database or, when
 * the database holds none, from a full device scan. After storage permission is granted, loadData
 * queries grouping rows on a single-thread executor; stored rows go straight into localVideoList,
 * otherwise ExtVideoFinder.startFind is called and its onFindComplete callback writes each
 * non-empty category and its date-sorted files to the database on AppExecutors.runDbIO, then
 * re-reads the grouping rows. Both paths post message 2000 to uiHandler, which hides the progress
 * indicator and hands localVideoList to the adapter. The finder is created in onCreate and
 * released with the executor in onDestroy.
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
import com.tellavo.mediaplayer.file.ExtVideoFinder;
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
 * Title：本地视频总列表界面
 * 包括分类（全部视频/相册视频/微信视频/QQ视频/其他视频）
 */
public class LocalMediaVideoFragment extends BaseFragment implements IData , LocalMediaGroupingAdapter.Listener, ExtFileFinder.FileFindListener {

    private RecyclerView rvLocal;             //本地视频总列表
    private LocalMediaGroupingAdapter mAdapter;

    private ExtVideoFinder extVideoFinder;//本地视频查找器

    /**
     * Filled by background tasks and read by uiHandler; loadData and clearAndReloadData replace it
     * with a fresh list before each reload.
     */
    private List<LocalFileGroupingBean> localVideoList = new ArrayList<>();         //本地视频分类数据集合

    /**
     * One worker thread, so database lookups from repeated loadData calls run one after another
     * rather than in parallel.
     */
    private ExecutorService executorService = Executors.newSingleThreadExecutor();

    /**
     * 释放资源
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        // The finder exists because onCreate runs before onDestroy; shutdown lets already queued
        // lookups finish but rejects new ones.
        extVideoFinder.destroy();
        executorService.shutdown();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        extVideoFinder = new ExtVideoFinder();
        // Registering the fragment as listener is what routes scan results into onFindComplete.
        extVideoFinder.setFileFindListener(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_local_media_video, container, false);

        initView(view);

        // Loading is attempted as soon as the view exists, and again from setUserVisibleHint each
        // time the page becomes visible.
        requestPermission();         //判断是否加载本地数据

        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // The request only runs once context is set, since the permission helper and DBHelper
            // calls depend on it.
            if (context != null){
                requestPermission();         //判断是否加载本地数据
            }
        }
    }

    public void requestPermission() {
        // loadData runs only on consent; on rejection nothing is loaded and the list keeps what it
        // already shows.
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

    private void initView(View view) {
        rvLocal = (RecyclerView) view.findViewById(R.id.rvLocal);

        // The adapter receives the current list instance; later data reaches it through setInfos
        // in uiHandler.
        mAdapter = new LocalMediaGroupingAdapter(getActivity(), localVideoList, this);
        rvLocal.setAdapter(mAdapter);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        rvLocal.setLayoutManager(linearLayoutManager);
    }

    /**
     * item选中
     */
    @Override
    public void onItemSelect(int position, LocalFileGroupingBean localFileGroupingBean, View view) {
        Intent intent = new Intent(context, LocalMediaListActivity.class);
        // Passing the bean as an extra means LocalFileGroupingBean must be Serializable or
        // Parcelable; the list screen is started with request code 1002.
        intent.putExtra("EXTRA_DATA", localFileGroupingBean);
        startActivityForResult(intent, 1002);
    }



    /**
     * The no-argument Handler binds to the looper of the thread constructing the fragment, so
     * background tasks only post what 2000 and the view update happens in handleMessage.
     */
    @SuppressLint("HandlerLeak")
    public Handler uiHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 2000){
                hideProgress();
                // The progress indicator is hidden even when no adapter exists yet, so it cannot
                // stay on screen.
                if (mAdapter == null) return;

                mAdapter.setInfos(localVideoList);
            }
        }
    };

    /**
     * Left empty; results are handled only once everything is found, in onFindComplete.
     */
    @Override
    public void onFileFind(List<DownloadInfo> all, List<DownloadInfo> album, List<DownloadInfo> wechat, List<DownloadInfo> qq, List<DownloadInfo> other) {
    }

    /**
     * 所有视频查询完毕,并插入数据库
     */
    @Override
    public void onFindComplete(FileFinderInfo localAllVideo, FileFinderInfo localAlbumVideo, FileFinderInfo localWeChat, FileFinderInfo localQQ, FileFinderInfo localOtherVideo) {
        // Inserts and the follow-up query run on the database executor; the five categories are
        // written in a fixed order and empty ones are skipped by insertLocalFilegrouping.
        AppExecutors.runDbIO(() -> {

            //全部视频
            insertLocalFilegrouping("全部视频",localAllVideo);

            //相册视频
            insertLocalFilegrouping("相册视频",localAlbumVideo);

            //微信视频
            insertLocalFilegrouping("微信视频",localWeChat);

            //QQ视频
            insertLocalFilegrouping("QQ视频",localQQ);

            //其他视频
            insertLocalFilegrouping("其他视频",localOtherVideo);

            // Rows are re-read from the database instead of built from the scan results, so the
            // list shows what was stored; they are appended to the list loadData has just emptied.
            List<LocalFileGroupingBean> list = DBHelper.getInstance(context).queryLocalVideoGroupingBeans();
            localVideoList.addAll(list);
            uiHandler.sendEmptyMessage(2000);
        });

    }

    /**
     * 清空数据，重新加载本地数据
     */
    public void clearAndReloadData(){
        // Refused while a scan is running, so the tables are not deleted under a scan still in
        // progress.
        if (!isLoadSucceed()) return;

        new DialogTextViewBuilder.Builder(context,"提示","是否清空数据，重新加载本地视频数据","是")
                .twoButton("否")
                .listener(new DialogTextViewBuilder.DialogOnClickListener() {
                    @Override
                    public void oneClick() {

                        // The grouping delete runs only if the file delete returns true, and the
                        // list is reset and reloaded only when both succeed; otherwise the dialog
                        // does nothing further.
                        if (DBHelper.getInstance(context).deleteLocalAllVideo()
                                && DBHelper.getInstance(context).deleteVideoLocalFileGroupingBean()){
                            localVideoList.clear();
                            localVideoList = new ArrayList<>();
                            mAdapter.setInfos(localVideoList);
                            // With both tables empty, the permission path reaches loadData, which
                            // finds no grouping rows and starts a fresh scan.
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
     * 加载本地视频数据：先从数据库查询，若无，则去查询本地所有视频，
     * 然后，再从数据库查询视频，并赋值
     */
    private void loadData() {
        // Skipped while a scan is running, which also keeps repeated visibility changes from
        // starting a second scan.
        if (!isLoadSucceed()) return;

        showProgress("正在加载本地所有视频，请耐心等待...",true,false);
        localVideoList.clear();
        localVideoList = new ArrayList<>();

        // A non-empty database result skips scanning entirely, so stored rows are reused until
        // clearAndReloadData empties the tables.
        executorService.execute(() -> {
            List<LocalFileGroupingBean> list = DBHelper.getInstance(context).queryLocalVideoGroupingBeans();

            // null and an empty list both count as no stored data.
            if (list == null || list.size() == 0) {
                extVideoFinder.startFind();
            }else{
                localVideoList.addAll(list);
                uiHandler.sendEmptyMessage(2000);
            }

        });

    }

    /**
     * Returns false and shows a toast while the finder reports a search in progress; both loadData
     * and clearAndReloadData check it first.
     */
    private boolean isLoadSucceed(){
        if (extVideoFinder.getIsFind()){
            ToastUtil.show(context, "正在获取中，请稍后");
            return false;
        }else{
            return true;
        }
    }


    /**
     * 查找本地视频分类 并 插入到数据库
     */
    private void insertLocalFilegrouping(String mediaName,FileFinderInfo info){
        // Categories with no files get neither a grouping row nor file rows, so only non-empty
        // categories appear in the list.
        if (info.getInfos().size() != 0){
            // The grouping row stores the display name, the finder's total size and the file
            // count, e.g. a category of 3 files stores count 3; this fragment passes 0 as the last
            // value for every row.
            DBHelper.getInstance(context).insertLocalFileGroupingBean(new LocalFileGroupingBean(mediaName,
                    info.getSize(), info.getInfos().size(),0));
            DBHelper.getInstance(context).insertListLocalInfo(setDataSort(info.getInfos()));
        }
    }

    /**
     * 将查询到的本地视频数据按时间进行排序（倒序）
     */
    private List<DownloadInfo> setDataSort(List<DownloadInfo> list){
        // Returns the sign of the long difference instead of casting it to int, so large time gaps
        // keep the right sign. Example: o1 at 100, o2 at 200 gives t = 100 and returns 1, so o1
        // sorts after o2 and newer files come first. A null element compares equal to anything.
        Collections.sort(list, (o1, o2) -> {
            if (o1 == null || o2 == null) return 0;

            // 按创建时间倒序
            long t = (o2.getCreateTime() - o1.getCreateTime());
            if (t > 0) return 1;
            else if (t < 0) return -1;
            return 0;
        });

        // The list is sorted in place and the same instance is returned for insertListLocalInfo.
        return list;
    }


}

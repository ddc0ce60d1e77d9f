/*
 * Lists the media of one group passed in the starting intent, with date labels over the rows.
 * loadData queries the database on a single worker thread, labels the rows by creation time and
 * posts them through uiHandler to the adapter on the main thread. Adapter callbacks play an item
 * in MediaPlayerActivity, remove its records, or open a popup. The popup's rename, share and
 * delete act on the item stored by onItemEdit, and rename and delete reload the list afterwards.
 */
package com.tellavo.mediaplayer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.tellavo.mediaplayer.R;
import com.tellavo.mediaplayer.adapter.LocalMediaListAdapter;
import com.tellavo.mediaplayer.bean.DownloadInfo;
import com.tellavo.mediaplayer.bean.LocalFileGroupingBean;
import com.tellavo.mediaplayer.data.IData;
import com.tellavo.mediaplayer.db.DBHelper;
import com.tellavo.mediaplayer.dialog.DeleteDialog;
import com.tellavo.mediaplayer.dialog.RenameDialog;
import com.tellavo.mediaplayer.file.ExtFileUtil;
import com.tellavo.mediaplayer.popup.PlaylistItemPopupWindow;
import com.tellavo.mediaplayer.utils.BangScreenUtil;
import com.tellavo.mediaplayer.utils.LocalMediaDataUtil;
import com.tellavo.mediaplayer.utils.ShareUtils;
import com.tellavo.mediaplayer.utils.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 本地媒体列表
 */
public class LocalMediaListActivity extends BaseActivity implements IData, LocalMediaListAdapter.Listener, PlaylistItemPopupWindow.Listener {
    private RecyclerView mRecyclerView;

    /**
     * Current rows, replaced by the list each load delivers, which is the same list the adapter
     * last received.
     */
    private List<DownloadInfo> localVideoList = new ArrayList<>();
    private LocalMediaListAdapter mAdapter;
    private LocalFileGroupingBean localFileGroupingBean;
    /**
     * Item the edit popup was opened for; rename, share and delete act on it, so onItemEdit must
     * run before those callbacks.
     */
    private DownloadInfo localInfo;
    /**
     * One worker thread for loads and renames, so queued jobs run one at a time in the order
     * submitted.
     */
    private ExecutorService executorService = Executors.newSingleThreadExecutor();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // loadData reads localFileGroupingBean, which initView sets from the intent, so this call
        // relies on initView having run by now.
        loadData();
    }

    @Override
    protected void initView() {
        // The group arrives under EXTRA_DATA; its name serves both as the title and as the query
        // key in loadData.
        localFileGroupingBean = (LocalFileGroupingBean) getIntent().getSerializableExtra("EXTRA_DATA");
        setTitle(localFileGroupingBean.getName());

        mRecyclerView = this.findViewById(R.id.mRecyclerView);

        // The adapter starts with the empty list; rows arrive later through setInfos.
        mAdapter = new LocalMediaListAdapter(context, localVideoList, this);
        mRecyclerView.setAdapter(mAdapter);

        LinearLayoutManager mManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        mRecyclerView.setLayoutManager(mManager);
    }

    @Override
    public void onPlay(int position, DownloadInfo localInfo, View itemView) {
        Intent intent = new Intent();
        intent.putExtra("EXTRA_CVID", localInfo.getCid());
        intent.putExtra("EXTRA_VID", localInfo.getVid());
        intent.putExtra("EXTRA_TITLE", localInfo.getName_cid());
        intent.putExtra("EXTRA_TYPE", "TYPE_LOCAL");
        intent.putExtra("EXTRA_DATA", localInfo);
        intent.putExtra("EXTRA_PLATFORM", localInfo.getPlatform());
        intent.putExtra("cid_scal_big", localInfo.getCid_scal_big());
        intent.putExtra("cid_scal_small", localInfo.getCid_scal_small());
        intent.putExtra("cid_bigThumbnail", localInfo.getCid_bigThumbnail());
        intent.putExtra("cid_thumbnail", localInfo.getCid_thumbnail());
        // File type 0 maps to play type 0 and every other type to 1.
        intent.putExtra("EXTRA_PLAY_TYPE", localInfo.getFileType() == 0 ? 0 : 1);
        intent.putExtra("EXTRA_GROUP_NAME", localFileGroupingBean.getName());
        intent.setClass(context, MediaPlayerActivity.class);
        startActivity(intent);
    }

    @Override
    public void onItemEdit(int position, DownloadInfo localInfo, View itemView) {
        this.localInfo = localInfo;

        PlaylistItemPopupWindow mIndexPopupWindow = new PlaylistItemPopupWindow(context, BangScreenUtil.hasNotchScreen(this), true);
        mIndexPopupWindow.setOnItemClickListener(this).setClickView(itemView).show();
    }

    @Override
    public void onItemDelete(int position, DownloadInfo localInfo, View itemView) {
        // Removes only the database records, not any file on disk, then reloads.
        deleteFile(localInfo);
        ToastUtil.showLong(context, "已经删除不存在的文件");
        loadData();
    }

    private void deleteFile(DownloadInfo downloadInfo) {
        // The group's record is updated by the item's vid before the item's own row is deleted.
        DBHelper.getInstance(context).updateDeleteFileoGroupingBean(downloadInfo.getVid());
        DBHelper.getInstance(context).deleteLocalInfo(downloadInfo);
    }

    @Override
    public void onPopupRename() {
        String fileName = localInfo.getName();
        // Cut at the last dot: "clip.v2.mp4" gives "clip.v2", and a name with no dot is used
        // whole.
        int dotIndex = fileName.lastIndexOf(".");
        // 去掉扩展名后作为默认名称
        RenameDialog renameDialog = new RenameDialog(context, dotIndex >= 0 ? fileName.substring(0, dotIndex) : fileName);
        // The rename runs on the worker thread and its result is shown on the main thread. The
        // dialog closes only on success, so a failed name can be edited and tried again.
        renameDialog.setListener((message, dialog) -> {
            showProgress();
            executorService.execute(() -> {
                boolean isRenameSuccess = LocalMediaDataUtil.renameAndUpdateData(LocalMediaListActivity.this, localInfo.getDir(), message, localInfo.getVid());
                runOnUiThread(() -> {
                    if (isRenameSuccess) {
                        dialog.dismiss();
                        loadData();
                    }
                    ToastUtil.show(context, isRenameSuccess ? "重命名成功" : "重命名失败");
                });
            });
        }).show();
    }

    @Override
    public void onPopupShare() {
        ShareUtils.shareFile(context, new File(localInfo.getDir()), "分享文件");
    }

    @Override
    public void onPopupDelete() {
        DeleteDialog deleteDialog = new DeleteDialog(context);
        deleteDialog.setContent("是否将该视频从手机中永久删除？")
                .setListener(dialog -> {
                    // Unlike onItemDelete, this also deletes the file at the item's path before
                    // removing its records.
                    ExtFileUtil.deleteFile(new File(localInfo.getDir()));
                    deleteFile(localInfo);
                    ToastUtil.show(context, "删除成功");
                    loadData();
                }).show();
    }

    public void loadData() {
        showProgress();
        localVideoList.clear();
        // Each load fills a list of its own on the worker thread, which message 2000 carries to
        // the main thread and hands to the adapter through setInfos.
        localVideoList = new ArrayList<>();

        executorService.execute(() -> {
            // The worker uses the group name as query key and labels the rows before posting them.
            List<DownloadInfo> tempList = DBHelper.getInstance(context).queryLocalVideoInfosBeGroupName(localFileGroupingBean.getName());
            uiHandler.obtainMessage(2000, getTimeTypeData(tempList)).sendToTarget();
        });
    }

    private List<DownloadInfo> getTimeTypeData(List<DownloadInfo> dataList) {
        // "Today" and "yesterday" start at midnight. The other cut-offs are counted back from now:
        // at 15:00 on day D, week means after D-7 15:00.
        long todayTime = getTodayTime();
        long yesterdayTime = getYesterdayTime();
        long weekTime = getWeekTime();
        long monthTime = getMonthTime();

        boolean todayDataFlag = false;
        boolean yesterdayDataFlag = false;
        boolean weekDataFlag = false;
        boolean monthDataFlag = false;

        // Only the first item of each range gets a label, so labels act as section headers, which
        // line up only when the list comes newest first. The first item at or before the month
        // cut-off is labelled and the loop stops, leaving later items unlabelled.
        for (DownloadInfo info : dataList) {
            if (info.getCreateTime() > todayTime) {
                if (!todayDataFlag) {
                    info.setDateType("今天");
                    todayDataFlag = true;
                }
            } else if (info.getCreateTime() > yesterdayTime) {
                if (!yesterdayDataFlag) {
                    info.setDateType("昨天");
                    yesterdayDataFlag = true;
                }
            } else if (info.getCreateTime() > weekTime) {
                if (!weekDataFlag) {
                    info.setDateType("一周内");
                    weekDataFlag = true;
                }
            } else if (info.getCreateTime() <= monthTime) {
                info.setDateType("更早");
                break;
            } else {
                if (!monthDataFlag) {
                    info.setDateType("一月内");
                    monthDataFlag = true;
                }
            }
        }
        return dataList;
    }

    private long getTodayTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    private long getYesterdayTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(getTodayTime());
        // Adding to DAY_OF_YEAR rolls over month and year, so on 1 January yesterday starts at 31
        // December 00:00.
        calendar.add(Calendar.DAY_OF_YEAR, -1);
        return calendar.getTimeInMillis();
    }

    private long getWeekTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.WEEK_OF_YEAR, -1);
        return calendar.getTimeInMillis();
    }

    private long getMonthTime() {
        Calendar calendar = Calendar.getInstance();
        // Calendar clamps the day: on 31 March this gives the same time of day on the last day of
        // February.
        calendar.add(Calendar.MONTH, -1);
        return calendar.getTimeInMillis();
    }

    private List<DownloadInfo> setDataSort(List<DownloadInfo> list) {
        Collections.sort(list, (lhs, rhs) -> {
            long result = rhs.getCreateTime() - lhs.getCreateTime();
            if (result > 0)
                return 1;
            else if (result < 0)
                return -1;
            else
                return 0;
        });
        return list;
    }

    @Override
    public void onResume() {
        super.onResume();
        LinearLayout adLayout = (LinearLayout) findViewById(R.id.ad_layout);
        adControl.addAdNew(adLayout, this);
    }

    /**
     * Built with the no-argument constructor, so it handles messages on the looper of the thread
     * that creates the activity, the main thread.
     */
    public Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 2000) {
                hideProgress();
                // A load that finishes before the adapter exists only hides the progress.
                if (mAdapter == null) return;
                // The delivered list becomes the field, so later code works on the rows the
                // adapter shows.
                mAdapter.setInfos(localVideoList = (List<DownloadInfo>) msg.obj);
            }
        }
    };

    @Override
    protected int layoutId() {
        return R.layout.activity_local_media_list;
    }
}

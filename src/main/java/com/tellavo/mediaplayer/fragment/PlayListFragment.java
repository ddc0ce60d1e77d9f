/*
 * Lists stored history records of local media files in a chosen order, and plays, renames, shares
 * and removes them. loadData reads the records on a single-thread executor and posts message 1001
 * to uiHandler, which sorts them into infos and shows either the list or the empty hint. onResume
 * reloads each time the fragment comes back, and each successful change made here also ends in
 * loadData. The popup actions work on selectedHistoryBean, which onItemMenu sets before it opens
 * the popup.
 */
package com.tellavo.mediaplayer.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.tellavo.mediaplayer.R;
import com.tellavo.mediaplayer.activity.MediaPlayerActivity;
import com.tellavo.mediaplayer.adapter.PlayListAdapter;
import com.tellavo.mediaplayer.bean.DownloadInfo;
import com.tellavo.mediaplayer.bean.HistoryBean;
import com.tellavo.mediaplayer.data.IData;
import com.tellavo.mediaplayer.db.DBHelper;
import com.tellavo.mediaplayer.dialog.DeleteDialog;
import com.tellavo.mediaplayer.dialog.RenameDialog;
import com.tellavo.mediaplayer.popup.PlaylistItemPopupWindow;
import com.tellavo.mediaplayer.utils.BangScreenUtil;
import com.tellavo.mediaplayer.utils.LocalMediaDataUtil;
import com.tellavo.mediaplayer.utils.ShareUtils;
import com.tellavo.mediaplayer.utils.ToastUtil;

import java.io.File;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PlayListFragment extends BaseFragment implements IData, PlayListAdapter.Listener, PlaylistItemPopupWindow.Listener {

    private DBHelper dbHelper;
    private ListView lvLocalVoice;
    private View notDataHint;
    /**
     * One worker thread, so a rename and the reloads after it run in the order they were
     * submitted.
     */
    private ExecutorService executorService = Executors.newSingleThreadExecutor();
    /**
     * Shared with the adapter from construction; the handler clears and refills this same list
     * rather than replacing it.
     */
    public List<HistoryBean> infos = new ArrayList<>();
    private PlayListAdapter mAdapter;
    /**
     * 0 newest first, 1 by name, 2 largest first, 3 by file type then newest; the value is also
     * sent to the player.
     */
    private int sortType = 0;
    /**
     * Record the popup actions work on.
     */
    private HistoryBean selectedHistoryBean;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dbHelper = DBHelper.getInstance(context);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_play_list, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume shows changes to the records made while another screen was
        // open.
        loadData();
    }

    private void initView(View view) {
        lvLocalVoice = (ListView) view.findViewById(R.id.lvLocalVoice);
        notDataHint = view.findViewById(R.id.notDataHint);
        mAdapter = new PlayListAdapter(context, infos, this);
        lvLocalVoice.setAdapter(mAdapter);
        lvLocalVoice.setSelector(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public void onItemPlay(int position, HistoryBean info, View v) {
           File file =  new File(info.getFilePath());
           // A missing file goes to onItemDelete, which removes its record, reloads the list and
           // shows a toast.
           if (!file.exists()) {
               onItemDelete(position, info, v);
           } else {
               play(info);
           }
    }

    private void play(HistoryBean historyBean) {
        // The record is converted to a DownloadInfo and sent along with its ids, title, type,
        // saved progress, platform and thumbnail fields; EXTRA_LIST_SORT passes the current order.
        DownloadInfo bean = LocalMediaDataUtil.historyToDownloadBean(historyBean);
        Intent intent = new Intent();
        intent.putExtra("EXTRA_CVID", historyBean.getCid());
        intent.putExtra("EXTRA_VID", historyBean.getVid());
        intent.putExtra("EXTRA_TITLE", historyBean.getName_cid());
        intent.putExtra("EXTRA_TYPE", historyBean.getType());
        intent.putExtra("EXTRA_DATA", bean);
        intent.putExtra("EXTRA_PROGRESS", historyBean.getProgress());
        intent.putExtra("EXTRA_PLATFORM", historyBean.getPlatform());
        intent.putExtra("cid_scal_big", historyBean.getCid_scal_big());
        intent.putExtra("cid_scal_small", historyBean.getCid_scal_small());
        intent.putExtra("cid_bigThumbnail", historyBean.getCid_bigThumbnail());
        intent.putExtra("cid_thumbnail", historyBean.getCid_thumbnail());
        intent.putExtra("EXTRA_PLAY_TYPE", 2);
        intent.putExtra("EXTRA_LIST_SORT", sortType);
        intent.setClass(context, MediaPlayerActivity.class);
        context.startActivity(intent);
    }
    @Override
    public void onItemDelete(int position, HistoryBean info, View v) {
        // The record is removed on the calling thread, and then the list reloads on the worker.
        dbHelper.deleteHistoryBean(info);
        loadData();
        ToastUtil.showLong(context, "已经删除不存在的文件");
    }

    @Override
    public void onItemMenu(int position, HistoryBean historyBean, View view) {
        // Kept for the popup callbacks below, which carry no item of their own.
        selectedHistoryBean = historyBean;
        new PlaylistItemPopupWindow(context, BangScreenUtil.hasNotchScreen(getActivity()), false)
                .setClickView(view).setOnItemClickListener(this).show();
    }

    @Override
    public void onPopupRename() {
        // The extension is cut off, when there is one. For example, "clip.mp4" becomes "clip".
        String name = selectedHistoryBean.getName();
        if (name.lastIndexOf(".") >= 0) name = name.substring(0, name.lastIndexOf("."));
        new RenameDialog(context, name).setListener((s, dialog) -> {
            showProgress();
            // The rename runs off the UI thread and its result is posted back, also after the
            // screen has gone. On failure the dialog stays open so another name can be tried.
            executorService.execute(() -> {
                boolean result = LocalMediaDataUtil.renameAndUpdateData(context,
                        selectedHistoryBean.getFilePath(), s, selectedHistoryBean.getVid());
                // uiHandler.post brings the result back to the UI thread; on success loadData
                // replaces the list, and its 1001 message hides the progress.
                uiHandler.post(() -> {
                        if (result) {
                            dialog.dismiss();
                            loadData();
                        } else {
                            hideProgress();
                        }
                        ToastUtil.show(context, result ? "重命名成功" : "重命名失败");
                    });
            });
        }).show();
    }

    @Override
    public void onPopupShare() {
       // Shares the file at the selected record's stored path.
       ShareUtils.shareFile(context,
               new File(selectedHistoryBean.getFilePath()),"分享文件");
    }

    @Override
    public void onPopupDelete() {
        new DeleteDialog(context).setListener(dialog -> {
            // Once the user confirms, the record is removed on the UI thread and the list reloads.
            dbHelper.deleteHistoryBean(selectedHistoryBean);
            ToastUtil.show(context, "移除成功");
            loadData();
        }).show();
    }

    private void loadData() {
        // The records are read on the worker thread, then 1001 carries them to the UI thread, which
        // sorts them into infos and refreshes the views.
        executorService.execute(() ->  {
                List<HistoryBean> historyBeans = dbHelper.queryHistoryBeans();
                // A null query result becomes an empty list, so the handler still clears the old
                // rows and shows the empty hint.
                uiHandler.obtainMessage(1001, historyBeans != null ? historyBeans : new ArrayList<HistoryBean>()).sendToTarget();
            });
    }

    public void exposeDataSort( int sort) {
           // Asking for the order already in use does nothing, so no progress is shown.
           if (sortType == sort) {
               return;
           }
           showProgress();
           sortType = sort;
           // infos is sorted in place on the caller's thread; the 1001 that follows has no records
           // and arg1 1, so the handler skips reloading, refreshes the views and scrolls to the
           // top.
           setDataSort(infos);
           Message msg = uiHandler.obtainMessage();
           msg.what = 1001;
           msg.arg1 = 1;
           msg.sendToTarget();
    }

    private List<HistoryBean> setDataSort( List<HistoryBean> infos) {
        // Sorts the given list in place and returns it; a sortType outside 0 to 3 makes every pair
        // equal, and the stable sort keeps the current order.
        Collections.sort(infos, (a, b) -> {
            int i = 0;
            if (sortType == 0) {
                i = deteSort(a,b);
            } else if (sortType == 1) {
                i = nameSort(a, b);
            } else if (sortType == 2) {
                i = sizeSort(a, b);
            } else if (sortType == 3) {
                i = typeSort(a, b);
            }
            return i;
        });
        return infos;
    }
    private int deteSort(HistoryBean a, HistoryBean b) {
        // Newer first: for times 100 and 200 the difference is 100, so 1 puts a after b. Taking
        // only the sign avoids cutting a long difference down to int.
        long temp = (b.getTime()-a.getTime());
        if (temp > 0) {
            return 1;
        } else if (temp < 0) {
            return -1;
        }
        return 0;
    }
    private int nameSort(HistoryBean a, HistoryBean b) {
        // Compares names with a collator for the Chinese locale, so the order follows that
        // locale's collation rules rather than raw character codes.
        return Collator.getInstance(Locale.CHINA).compare(a.getName(), b.getName());
    }
    private int sizeSort(HistoryBean a, HistoryBean b) {
        // Same sign rule as deteSort, so larger files come first.
        long temp = (b.getFileSize()-a.getFileSize());
        if (temp > 0) {
            return 1;
        } else if (temp < 0) {
            return -1;
        }
        return 0;
    }
    private int typeSort(HistoryBean a, HistoryBean b) {
        // Smaller file type values come first; for equal types the newer record comes first.
        int result = (a.getFileType() - b.getFileType());
        if (result == 0) {
            result = deteSort(a,b);
        }
        return result;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1001:
                    // A reload's records replace infos here, on the thread that the list and the
                    // sort read it on.
                    if (msg.obj != null) {
                        infos.clear();
                        infos.addAll(setDataSort((List<HistoryBean>) msg.obj));
                    }
                    hideProgress();
                    // Before onCreateView the views don't exist yet; infos is still filled and the
                    // progress hidden.
                    if (mAdapter == null) {
                        return;
                    }
                    // An empty list hides the ListView and shows the hint; otherwise the adapter
                    // is handed infos again.
                    if (infos == null || infos.size() == 0) {
                        notDataHint.setVisibility(View.VISIBLE);
                        lvLocalVoice.setVisibility(View.GONE);
                    } else {
                        lvLocalVoice.setVisibility(View.VISIBLE);
                        notDataHint.setVisibility(View.GONE);
                        mAdapter.setDataBeans(infos);
                    }
                    // Only the re-sort from exposeDataSort sets arg1 to 1, so only a re-sort
                    // scrolls back to the first row.
                    if (msg.arg1 == 1 && infos != null && infos.size() != 0) {
                        lvLocalVoice.smoothScrollToPosition(0);
                    }
                    break;
            }
        }
    };
}

/*
 * Runs download commands as an Android service and reports results to the user. The process-wide
 * DataHelper and DownLoaderFile singletons sit in static fields, set in onCreate and replaced by
 * ReInitDataHelper, and relaseHandler then attaches the static uiHandler to the current
 * downloader. Start intents carry commands chosen by EXTRA_TYPE, while bound clients reach the
 * same downloader through DownLoadBind. uiHandler turns result messages into toasts, plus a
 * broadcast on success, using the static application context.
 */
package com.tellavo.mediaplayer.download;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.Toast;

import com.tellavo.mediaplayer.bean.DownloadInfo;
import com.tellavo.mediaplayer.data.DataHelper;
import com.tellavo.mediaplayer.data.IData;
import com.tellavo.mediaplayer.db.DBHelper;

import java.util.ArrayList;

public class DownloaderFileService extends Service implements IData {

    /**
     * Application context saved in onCreate; uiHandler drops every message while it is still null.
     */
    private static Context context;
    private static DataHelper dataHelper;
    private static DownLoaderFile downLoader;
    private DBHelper dbHelper;

    /**
     * Static, so every downloader instance is given the same receiver; a no-argument Handler binds
     * to the Looper of the thread that initializes this class.
     */
    static Handler uiHandler = new Handler() {
        public void handleMessage(Message msg) {
            System.out.println("下载service Handle");
            switch (msg.what) {
                // 下载成功
                case 2000:
                    if (context == null)
                        return;
                    // msg.obj must be the finished item's DownloadInfo; its name and directory
                    // fill the toast.
                    DownloadInfo info = (DownloadInfo) msg.obj;
                    Intent broadcast = new Intent();
                    broadcast.setAction("finishdownload|delete");
                    context.sendBroadcast(broadcast);
                    Toast.makeText(context, info.getName() + "下载成功!\n目录:"
                            + info.getDir(), Toast.LENGTH_LONG).show();
                    break;
                // 下载失败
                case 3000:
                    if (context == null)
                        return;

                    // Failure messages also carry a DownloadInfo, but only its name is shown and
                    // no broadcast is sent.
                    DownloadInfo failedInfo = (DownloadInfo) msg.obj;
                    Toast.makeText(context, failedInfo.getName() + "下载失败!",
                            Toast.LENGTH_SHORT).show();
                    break;

            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return new DownLoadBind();
    }


    /**
     * Releases and recreates both process-wide singletons, and the static fields then point at the
     * new instances. The new downloader gets uiHandler, so its results still reach the user.
     */
    public static void ReInitDataHelper(Context context) {
        DataHelper.ReleaseDataHelper(context);
        dataHelper = DataHelper.getInstance(context);
        DownLoaderFile.ReleaseDownLoader(context);
        downLoader = DownLoaderFile.getInstance(context);
        relaseHandler();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // context is assigned inside the call, so it is set before uiHandler can need it.
        dataHelper = DataHelper.getInstance((context = getApplicationContext()));
        downLoader = DownLoaderFile.getInstance(getApplicationContext());
        dbHelper = DBHelper.getInstance(context);

        // Must follow getInstance above, because relaseHandler dereferences the static downLoader.
        relaseHandler();
        System.out.println("创建downloadservice");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Intents without extras carry no command and go straight to the base class.
        if (null == intent || null == intent.getExtras()) {
            return super.onStartCommand(intent, flags, startId);
        }
        // A missing EXTRA_TYPE reads as 0, which matches no branch.
        int n = intent.getExtras().getInt("EXTRA_TYPE");
        ArrayList<DownloadInfo> sel = (ArrayList<DownloadInfo>) intent.getExtras()
                .getSerializable("EXTRA_DOWNINFO");
        // Type 1 queues the whole list in one call, types 2 and 3 act on each item in turn, and
        // type 4 ignores the list.
        if (n == 1) {
            long start = System.currentTimeMillis();
            downLoader.addDownload(sel);
            long end = System.currentTimeMillis();
            System.out.println("service耗时时长:" + (end - start));
        } else if (n == 2) {
            for (DownloadInfo info : sel) {
                downLoader.removeDownload(info);
            }
        } else if (n == 3) {
            for (DownloadInfo info : sel) {
                downLoader.stopDownload(info);
            }
        } else if (n == 4) {
            downLoader.stopAll();
        }

        return super.onStartCommand(intent, flags, startId);
    }

    public static void relaseHandler() {
        downLoader.setHandler(uiHandler);
    }

    /**
     * Inner class, so getService can hand a bound client this running service, whose getDownLoader
     * returns the shared downloader.
     */
    class DownLoadBind extends Binder {
        public DownloaderFileService getService() {
            return DownloaderFileService.this;
        }
    }

    public DownLoaderFile getDownLoader() {
        return downLoader;
    }

}

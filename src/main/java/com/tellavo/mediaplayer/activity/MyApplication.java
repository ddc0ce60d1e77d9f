/*
 * Application subclass that stores itself in a static context and, in the static initSDK, starts
 * the third-party SDKs, the download service and the media data in one pass. initSDK reads that
 * static context, so it works only after onCreate has run, and onCreate does not call it. Helpers
 * read the process name from /proc to decide which process uploads crash reports, and pick a
 * writable directory for the nick file.
 */
package com.tellavo.mediaplayer.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.os.StrictMode;
import android.text.TextUtils;

import com.baidu.cloud.media.player.BDCloudMediaPlayer;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.commonsdk.UMConfigure;
import com.tellavo.mediaplayer.data.IData;
import com.tellavo.mediaplayer.data.MediaData;
import com.tellavo.mediaplayer.download.DownloaderFileService;
import com.tellavo.mediaplayer.pay.UtilInitial;
import com.tellavo.mediaplayer.pay.constants.Constant;
import com.tellavo.mediaplayer.reawrd.util.PublicUtil;
import com.tellavo.wififtp.WifiApp;
import com.yingyongduoduo.ad.AdLibraryModuleInit;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class MyApplication extends WifiApp implements IData{
    private final static String ak = "YOUR_BAIDU_CLOUD_AK";
    private final String sk = "YOUR_BAIDU_CLOUD_SK";
    /**
     * Set in onCreate; getContext and initSDK see null before that.
     */
    private static Context context;
    private static String model = "";
    private static String name="";

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
    }

    public static void initSDK() {
        UtilInitial.init(context);
        AdLibraryModuleInit.onCreate(context);

        //友盟统计
        String chanal= PublicUtil.metadata("UMENG_CHANNEL");
        // The channel value "360" is replaced with "q360" before it reaches both the analytics
        // preInit and the crash reporter.
        if ("360".equals(chanal)) {
            chanal="q360";
        }
        UMConfigure.preInit(context, PublicUtil.metadata("UMENG_APPKEY"), chanal);

        //Bugly
        initBugly(context,chanal);

        BDCloudMediaPlayer.setAK(ak);
        context.startService(new Intent().setClass(context, DownloaderFileService.class));
        
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            builder.detectFileUriExposure();
        }
        // nick.txt goes in the directory chosen by getDiskCacheFile, and the path is stored in a
        // shared constant.
        Constant.PAY_NICK_FILE_LOCAL_PATH =getDirectory(context)+"/nick.txt";//nick 文件路径

        MediaData.initAll(context);
    }

    private static void initBugly(Context context,String chanal) {
        String packageName = context.getPackageName();
        String processName = getProcessName(android.os.Process.myPid());
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
        strategy.setAppChannel(chanal);  //设置渠道
        strategy.setAppPackageName(context.getPackageName());  //设置包名
        // Crash reports upload only from the process whose name equals the package name, which is
        // the main process; if the name can't be read, null also allows upload.
        strategy.setUploadProcess(processName == null || processName.equals(packageName));
        CrashReport.initCrashReport(context,"YOUR_BUGLY_APP_ID", false,strategy);
    }

    /**
     * 读取指定进程的进程名.
     */
    private static String getProcessName(int pid) {
        BufferedReader reader = null;
        try {
            // cmdline holds the process name padded with NUL characters; String.trim removes them
            // because it strips every char up to U+0020.
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            String processName = reader.readLine();
            if (!TextUtils.isEmpty(processName)) {
                processName = processName.trim();
            }
            return processName;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }
        // Reached only when reading fails; initBugly treats the null as allowing upload.
        return null;
    }

    /**
     * 获取缓存文件地址.
     *
     * @param context  上下文.
     * @return  缓存文件地址.
     */
    private static String getDirectory(final Context context) {
        File dir = getDiskCacheFile(context);
        if (dir == null) {
            return "";
        }
        return dir.getPath();
    }

    /**
     * 获取缓存文件.
     *
     * @param context  上下文.
     * @return  缓存文件.
     */
    private static File getDiskCacheFile(final Context context) {
        // Candidates are tried in this order: the external documents dir (Q and later) or the
        // external files root, then external cache, internal files, internal cache. Each call may
        // return null, and the first non-null one wins.
        File videoCacheFile = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            videoCacheFile = context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
        } else {
            videoCacheFile = context.getExternalFilesDir("");
        }
        if (videoCacheFile == null) {
            videoCacheFile = context.getExternalCacheDir();
        }
        if (videoCacheFile == null) {
            videoCacheFile = context.getFilesDir();
        }
        if (videoCacheFile == null) {
            videoCacheFile = context.getCacheDir();
        }
        return videoCacheFile;
    }

    public static String getName() {
        // Computed once: the trimmed Build.BRAND is cached in the static field and reused.
        if (TextUtils.isEmpty(name)) {
            name = Build.BRAND.trim();
        }
        return name;
    }
}

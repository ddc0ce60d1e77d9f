/*
 * Launches other screens and apps from a Context: the store page of this package, WebActivity with
 * a url extra, a browser, the system installer for an APK, a viewer chosen by MIME type, or
 * another app's launch intent. It also checks whether a package is installed. Each launcher builds
 * an Intent and calls startActivity, and the store, web and browser helpers catch
 * ActivityNotFoundException and show a short toast instead. The file-based helpers first require
 * that the path names an existing, non-empty regular file.
 */
package com.tellavo.mediaplayer.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.widget.Toast;

import com.tellavo.mediaplayer.activity.WebActivity;

import java.io.File;

public class PackageUtil {

    /**
     * 赠送好评
     */
    public static void giveHaoping(Activity activity) {
        // The market-scheme URI names this app's own package, so a store app opens its details
        // page; if no app handles the scheme, the catch shows a toast.
        Uri uri = Uri.parse("market://details?id=" + activity.getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            activity.startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "异常", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 在应用内网页打开链接
     */
    public static void openInWebActivity(Context context, String url) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            // Only the url string is passed on, under the extra key "url".
            context.startActivity(new Intent(context, WebActivity.class).putExtra("url", url));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "异常", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 启动浏览器
     */
    public static void qidongLiulanqi(Context context, String url) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "异常", Toast.LENGTH_SHORT).show();
        }
    }


    //=======================================安装APP======================================================

    /**
     * 安装APK，7.0及以上通过FileProvider提供文件
     */
    public static boolean installNormal(Context context, String fileUrl) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        File apkFile = new File(fileUrl);
        // A missing path, a directory or an empty file returns false without starting anything.
        if (apkFile.exists() && apkFile.isFile()
                && apkFile.length() > 0) {
            // NEW_TASK lets a non-Activity Context start the installer.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // From Android N on, a FileProvider content URI replaces the file URI. The
                // authority is the package name plus ".fileprovider" and must match a provider
                // declared for this app, and the read-grant flag above lets the installer open it.
                Uri contentUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apkFile);
                intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
            } else
                intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
            context.startActivity(intent);
            return true;
        } else
            return false;
    }


    /**
     * 打开(文档、视频、音乐、图片、apk)
     */
    public static void openView(Context context, String strPath) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            File apkFile = new File(strPath);
            if (!apkFile.exists() || !apkFile.isFile()
                    || !(apkFile.length() > 0))
                return;
            // The type comes from FileUtils.getMimeType; a null or empty result skips the viewer
            // and shows the toast.
            String type = FileUtils.getMimeType(strPath);
            if (TextUtils.isEmpty(type)) {
                Toast.makeText(context, "对不起,不支持这种格式的文件.", Toast.LENGTH_SHORT).show();
                return;
            }
            intent.setDataAndType(Uri.parse("file://" + strPath), type);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            // Any exception while starting the viewer, such as no app handling the type, is logged
            // through Logger and ends in the same toast.
            Logger.error(e);
            Toast.makeText(context, "对不起,不支持这种格式的文件.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 启动一个App。
     */
    public static void startApp(Context mContext, String appPackageName){
        mContext.startActivity(mContext.getPackageManager().getLaunchIntentForPackage(appPackageName));
    }

    /**
     * 判断app是否安装
     *
     * @param packageName 应用包名
     */
    public static boolean isInstallApp(Activity activity, String packageName) {
        // Null or empty names count as not installed, without asking PackageManager.
        if (packageName == null || "".equals(packageName)) {
            return false;
        }
        try {
            // The returned info is discarded; only whether NameNotFoundException is thrown decides
            // the answer.
            activity.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 判断app是否安装
     *
     * @param packageName 应用包名
     */
    public static boolean isInstallApp(Context context, String packageName) {
        if (packageName == null || "".equals(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}

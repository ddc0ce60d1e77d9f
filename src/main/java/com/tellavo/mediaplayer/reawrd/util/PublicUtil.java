/*
 * Looks up package and manifest data through MyApplication's context. It also switches TextView
 * boldness and trims decimal strings.
 */
package com.tellavo.mediaplayer.reawrd.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.widget.TextView;

import com.tellavo.mediaplayer.activity.MyApplication;

import java.math.BigDecimal;

/**
 * 应用信息工具类。Context 取自 MyApplication.getContext()，启动时在 initSDK 之前就会用到。
 */
public class PublicUtil {

    public static PackageInfo getAppInfo() {
        Context context = MyApplication.getContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // Callers must handle null; getVersionCode turns it into 0.
            return null;
        }
    }

    public static String getAppName() {
        Context context = MyApplication.getContext();
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static String getAppPackage() {
        return MyApplication.getContext().getPackageName();
    }

    public static int getVersionCode() {
        PackageInfo info = getAppInfo();
        // Falls back to 0 when package info is missing.
        return info == null ? 0 : info.versionCode;
    }

    /**
     * 读取 AndroidManifest.xml 中 application 的 meta-data，没有时返回 ""。
     */
    public static String metadata(String key) {
        Context context = MyApplication.getContext();
        try {
            // Without GET_META_DATA, metaData would be null even when the manifest declares
            // entries.
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get(key) != null) {
                // String.valueOf is used because numeric meta-data values come back as Integer or
                // Float, not String.
                return String.valueOf(info.metaData.get(key));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static void setTextViewBold(TextView textView) {
        textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
    }

    public static void setTextViewNotBold(TextView textView) {
        textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
    }

    /**
     * 去掉小数末尾的 0 和小数点："6.00" -> "6"，"6.50" -> "6.5"。
     */
    public static String subZeroAndDot(String s) {
        // Only strings with a dot after the first character are trimmed. "600" keeps its zeros;
        // without this check the regex would turn it into "6".
        if (s.indexOf(".") > 0) {
            // Example: "10.0" becomes "10." here and "10" after the next line, so zeros before the
            // dot survive.
            s = s.replaceAll("0+$", "");
            s = s.replaceAll("[.]$", "");
        }
        return s;
    }
}

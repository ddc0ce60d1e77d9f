/*
 * Checks and requests runtime permissions for a feature and reports the outcome through
 * OnGrantedListener. The two requestPermission overloads, one for a FragmentActivity and one for a
 * Fragment, run the same flow. Below Android M, or when isAllAccredit finds every permission held,
 * onConsent runs at once. Otherwise an explanation dialog naming msg is built, and only its
 * confirm button starts the RxPermissions request, whose single combined result leads to
 * onConsent, to a toast and onReject, or, after a permanent denial, to a second dialog offering
 * the settings page plus onReject.
 */
package com.tellavo.mediaplayer.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tellavo.mediaplayer.dialog.DialogTextViewBuilder;

public class PermissionUtils {

    /*
     * 相关的权限列表，因为项目功能需求不同，权限都是由程序员自己权限需求具体书写
     * */
    public static String writeReadPermissionDescribe = "文件读写权限";
    /**
     * A ready-made array for the storage read and write pair, with writeReadPermissionDescribe as
     * matching text.
     */
    public static String [] writeReadPermission = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};


    /**
     * 判断是否已經授权了
     * @param context 上下文
     * @param permission 需要判断的权限
     */
    public static boolean isAccredit(Context context, String permission) {
        // The application context is used so the check does not depend on the passed component.
        return ContextCompat.checkSelfPermission(context.getApplicationContext(), permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 判断一系列权限是否都申请了
     */
    public static boolean isAllAccredit(Context context, String[] permissions) {
        // Stops at the first permission not held; an empty array gives true.
        for (String s : permissions) {
            if (!isAccredit(context, s)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 当进入某一功能时使用,判断该功能需要的权限有没有申请
     * 自定义申请流程
     * @param context 上下文
     * @param onGrantedListener 回调
     * @param permissions 相应的权限
     */
    public static void requestPermission(FragmentActivity context, OnGrantedListener onGrantedListener, String msg, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //全部权限申请成功
            if (isAllAccredit(context, permissions)) {
                // Called synchronously, before this method returns, when there is nothing to ask
                // for.
                onGrantedListener.onConsent();
            } else {
                // Only oneClick is overridden here, so the request starts only from the confirm
                // button of this dialog.
                new DialogTextViewBuilder.Builder(context, "权限请求", "当前功能需要用到" + msg +
                        "，请打开该权限，否则无法正常使用。", "授权")
                        .twoButton("取消")
                        .listener(new DialogTextViewBuilder.ListenerRealize() {
                            @Override
                            public void oneClick() {
                                //该弹窗确认后, 申请权限
                                RxPermissions rxPermissions = new RxPermissions(context);
                                rxPermissions
                                        .requestEachCombined(permissions)
                                        .subscribe(permission -> {
                                            if (permission.granted) {
                                                // Unlike the shortcut above, consent here arrives
                                                // asynchronously from the RxPermissions stream.
                                                onGrantedListener.onConsent();
                                            } else if (permission.shouldShowRequestPermissionRationale) {
                                                //点击拒绝了,但是没有点击"不再提示"
                                                Toast.makeText(context, "授权失败", Toast.LENGTH_SHORT).show();
                                                onGrantedListener.onReject();
                                            } else {
                                                //已经点击 "不再提示"
                                                new DialogTextViewBuilder.Builder(context, "权限请求", "请在权限设置中授予" + msg + "，否则该功能无法使用", "去设置")
                                                        .twoButton("取消")
                                                        .listener(new DialogTextViewBuilder.ListenerRealize() {
                                                            @Override
                                                            public void oneClick() {
                                                                //跳转到权限设置界面
                                                                new PermissionOpenRequestPageUtils().jumpPermissionPage(context);
                                                            }
                                                        })
                                                        .build(false);
                                                // onReject does not wait for the user's choice in
                                                // the settings dialog; it follows build(false)
                                                // directly, so the listener cannot tell whether
                                                // settings were opened.
                                                onGrantedListener.onReject();
                                            }
                                        });
                            }
                        })
                        .build(false);
            }
        }
        else {
            // Below Android M, permissions are granted at install, so consent is reported directly
            // without a dialog.
            onGrantedListener.onConsent();
        }
    }

    /**
     * 当进入某一功能时使用,判断该功能需要的权限有没有申请
     * 自定义申请流程
     * @param context 上下文
     * @param onGrantedListener 回调
     * @param permissions 相应的权限
     */
    public static void requestPermission(Fragment context, OnGrantedListener onGrantedListener, String msg, String... permissions) {
        // Same flow as the FragmentActivity overload, with context.getContext() supplying the
        // Context for checks, dialogs and toasts, and the Fragment itself passed to RxPermissions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //全部权限申请成功
            if (isAllAccredit(context.getContext(), permissions)) {
                onGrantedListener.onConsent();
            } else {
                new DialogTextViewBuilder.Builder(context.getContext(), "权限请求", "当前功能需要用到" + msg +
                        "，请打开该权限，否则无法正常使用。", "授权")
                        .twoButton("取消")
                        .listener(new DialogTextViewBuilder.ListenerRealize() {
                            @Override
                            public void oneClick() {
                                //该弹窗确认后, 申请权限
                                RxPermissions rxPermissions = new RxPermissions(context);
                                rxPermissions
                                        .requestEachCombined(permissions)
                                        .subscribe(permission -> {
                                            if (permission.granted) {
                                                onGrantedListener.onConsent();
                                            } else if (permission.shouldShowRequestPermissionRationale) {
                                                //点击拒绝了,但是没有点击"不再提示"
                                                Toast.makeText(context.getContext(), "授权失败", Toast.LENGTH_SHORT).show();
                                                onGrantedListener.onReject();
                                            } else {
                                                //已经点击 "不再提示"
                                                new DialogTextViewBuilder.Builder(context.getContext(), "权限请求", "请在权限设置中授予" + msg + "，否则该功能无法使用", "去设置")
                                                        .twoButton("取消")
                                                        .listener(new DialogTextViewBuilder.ListenerRealize() {
                                                            @Override
                                                            public void oneClick() {
                                                                //跳转到权限设置界面
                                                                new PermissionOpenRequestPageUtils().jumpPermissionPage(context.getContext());
                                                            }
                                                        })
                                                        .build(false);
                                                onGrantedListener.onReject();
                                            }
                                        });
                            }
                        })
                        .build(false);
            }
        }
        else {
            onGrantedListener.onConsent();
        }
    }

    /**
     * 权限申请回调
     */
    public interface OnGrantedListener {
        /**
         * onConsent means all requested permissions are held; onReject means the combined request
         * was denied, whether or not asking again is still possible.
         */
        void onConsent();
        void onReject();
    }

    /**
     * 权限申请按钮回调简单实现
     */
    public static class OnGrantedListenerRealize implements OnGrantedListener {
        @Override
        public void onConsent() {
        }

        @Override
        public void onReject() {
        }
    }
}

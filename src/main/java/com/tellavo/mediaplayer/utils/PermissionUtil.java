/*
 * Requests runtime permissions through RxPermissions and reports once whether every one was
 * granted. Static fields carry state between calls: grantCount counts grants still missing, and
 * alertDialog with isPermissonDialogShowing tracks the settings prompt shown after a permanent
 * denial, which blocks new requests while it is up. Below Android M, or when all permissions are
 * already held, nothing is requested and the listener gets true at once.
 */
package com.tellavo.mediaplayer.utils;

import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.FragmentActivity;

import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class PermissionUtil {

    /**
     * Reset to the number of requested permissions at each request and decremented once per grant;
     * zero at completion means all were granted.
     */
    private static int grantCount = -1;
    private static boolean isHasDenied = false;//是否因为拒绝没有授权
    public static CompositeDisposable compositeDisposable = new CompositeDisposable();
    private static boolean isPermissonDialogShowing = false;//权限申请提示弹窗是否显示
    private static AlertDialog alertDialog;//权限申请提示弹窗

    public interface OnGrantedListener {
        void onComplete(boolean isAllGranted);
    }

    public static void requestPermissons(final FragmentActivity activity, final OnGrantedListener onGrantedListener, String... permissons) {
        // A null array counts as nothing to ask for, so the listener gets true.
        if (permissons == null) {
            if (onGrantedListener != null) {
                onGrantedListener.onComplete(true);
            }
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //判断所有权限是否已经获取
            boolean isPermissionAllGranted = true;
            for (String permission : permissons) {
                int result = activity.checkSelfPermission(permission);
                if (result != PackageManager.PERMISSION_GRANTED) {
                    isPermissionAllGranted = false;
                    break;
                }
            }
            if (!isPermissionAllGranted) {
                // A dialog left by a destroyed activity no longer counts as showing.
                if (alertDialog != null && alertDialog.getOwnerActivity().isDestroyed()) {
                    isPermissonDialogShowing = false;
                    alertDialog = null;
                }
                //判断弹窗是否正在显示，没有显示时才进行请求
                if (!isPermissonDialogShowing) {
                    isHasDenied = false;
                    grantCount = permissons.length;
                    RxPermissions rxPermissions = new RxPermissions(activity);
                    // requestEach emits once per permission; the listener runs once, after the
                    // last result. Example: two permissions, both granted, give onComplete(true).
                    Disposable disposable = rxPermissions.requestEach(permissons)
                            .doOnComplete(() -> {
                                // doOnComplete runs when the stream completes, after every
                                // emission has already passed through subscribe, so grantCount
                                // holds its final value here.
                                if (onGrantedListener != null) {
                                    onGrantedListener.onComplete(grantCount == 0);
                                }
                            })
                            .subscribe(permission -> {
                                if (permission.granted) {
                                    grantCount--;
                                } else if (permission.shouldShowRequestPermissionRationale) {
                                    isHasDenied = true;
                                } else {
                                    // Denied with "don't ask again": the flag blocks further
                                    // requests until the prompt's button resets it, and any prompt
                                    // still on screen is dismissed first so that only one is
                                    // shown.
                                    isPermissonDialogShowing = true;
                                    if (alertDialog != null && alertDialog.isShowing()) {
                                        alertDialog.dismiss();
                                    }
                                    alertDialog = PermissionRequestDialog.showPermissonDialog(activity, "请授予手机存储权限、读取应用列表权限，否则软件无法正常使用！",
                                            () -> {
                                                isPermissonDialogShowing = false;
                                                alertDialog = null;
                                            });
                                    // This branch runs only on Android M or later, which is above
                                    // the API 17 bound of showPermissonDialog, so the returned
                                    // dialog is not null here. The destroyed check above reads the
                                    // owner stored on it.
                                    alertDialog.setOwnerActivity(activity);
                                }
                            });
                    compositeDisposable.add(disposable);
                }
            } else {
                if (onGrantedListener != null) {
                    onGrantedListener.onComplete(true);
                }
            }
        } else {
            //SDK小于23默认请求成功
            if (onGrantedListener != null) {
                onGrantedListener.onComplete(true);
            }
        }
    }
}

/*
 * Shows a non-cancelable alert whose single button opens the permission settings page through
 * PermissionOpenRequestPageUtils and then notifies an optional listener. The dialog is returned so
 * the caller can keep, check or dismiss it.
 */
package com.tellavo.mediaplayer.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;

public class PermissionRequestDialog {

    /**
     * 点击"去设置"后的回调
     */
    public interface OnPermissonCancelListener {
        void onPositive();
    }

    /**
     * 显示权限申请弹窗
     *
     * @param content 提示文字内容
     */
    public static AlertDialog showPermissonDialog(final Context context, String content, OnPermissonCancelListener onPermissonCancelListener) {
        // Below API 17 nothing is shown and null is returned, so callers on those versions must
        // handle null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            AlertDialog permissonDialog = new AlertDialog.Builder(context)
                    .setTitle("提示")
                    .setMessage(content)
                    .setCancelable(false)
                    .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The dialog cannot be cancelled, so this button is its only way out.
                            // It always opens the settings page before calling the listener, if
                            // there is one.
                            PermissionOpenRequestPageUtils.jumpPermissionPage(context);
                            if (onPermissonCancelListener != null) {
                                onPermissonCancelListener.onPositive();
                            }
                        }
                    })
                    .create();
            permissonDialog.show();
            return permissonDialog;
        }
        return null;
    }
}

/*
 * Base fragment that keeps a Context from onCreate and owns one lazily created ProgressDialog for
 * subclasses. showProgress builds the dialog on first use and shows it only if it is hidden, and
 * hideProgress dismisses it. onDestroyView drops the dialog, so the next view gets a fresh one.
 */
package com.tellavo.mediaplayer.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

public abstract class BaseFragment extends Fragment {

    public Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = getContext();
    }

    private ProgressDialog mProgressDialog;

    public void showProgress() {
        showProgress(true);
    }

    public void showProgress(boolean cancelable) {
        showProgress("请稍候...", cancelable, false);
    }

    public void showProgress(String msg, boolean cancelable, boolean canceledOnTouchOutside) {
        // Message and cancel flags are applied only when the dialog is created; later calls with
        // other values keep the first settings until destroyProgress clears the field.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(getContext());
            mProgressDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            mProgressDialog.setCancelable(cancelable);
            mProgressDialog.setMessage(msg);
        }
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    public void hideProgress() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    protected void destroyProgress() {
        hideProgress();
        mProgressDialog = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        destroyProgress();
    }
}

/*
 * Gives every screen the same setup sequence: onCreate stores the context, creates an ADControl,
 * inflates layoutId(), binds the shared title bar and only then calls initView(), so subclasses
 * can call setTitle and setTitleRight from initView. Title-bar views are optional and each is
 * null-checked, because a layout may omit them. A single lazily created ProgressDialog is shared
 * by showProgress and hideProgress and is dismissed in onDestroy.
 */
package com.tellavo.mediaplayer.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.tellavo.mediaplayer.R;
import com.yingyongduoduo.ad.ADControl;
import com.yingyongduoduo.ad.config.AppConfig;

/**
 * Base of the app's screens: sets the content view from layoutId(), binds the common title bar
 * (as BaseFragmentView does for fragments) and then calls initView().
 */
public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {

    protected Context context;
    protected ADControl adControl;

    private ProgressDialog loadingDialog;
    private TextView tvTitle, tvRight, tvGiveReward;
    private ImageView ivRight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        adControl = new ADControl();
        // Order matters: the views exist only after setContentView, and initView may rely on the
        // title views bound by initTitle.
        setContentView(layoutId());
        initTitle();
        initView();
    }

    private void initTitle() {
        View llReturn = findViewById(R.id.llReturn);
        tvTitle = findViewById(R.id.tvTitle);
        tvRight = findViewById(R.id.tvRight);
        ivRight = findViewById(R.id.ivRight);
        tvGiveReward = findViewById(R.id.tvGiveReward);
        // A missing back area or reward label is simply skipped; the reward label is shown only
        // when AppConfig.isShowDs() is true.
        if (llReturn != null) {
            llReturn.setOnClickListener(v -> onBackPressed());
        }
        if (tvGiveReward != null) {
            tvGiveReward.setVisibility(AppConfig.isShowDs() ? View.VISIBLE : View.GONE);
        }
    }

    protected abstract int layoutId();

    protected abstract void initView();

    /**
     * Empty default, so subclasses that pass this as a click listener handle only the ids they
     * care about.
     */
    @Override
    public void onClick(View v) {
    }

    /**
     * Also mirrors the text into the title bar; before initTitle has run, or in layouts without
     * tvTitle, only the window title changes.
     */
    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        if (tvTitle != null) {
            tvTitle.setText(title);
        }
    }

    /**
     * Switches the right-hand slot to text: the icon is hidden so the two never show together.
     */
    public void setTitleRight(CharSequence s) {
        if (tvRight != null) {
            tvRight.setVisibility(View.VISIBLE);
            if (ivRight != null) {
                ivRight.setVisibility(View.GONE);
            }
            tvRight.setText(s);
        }
    }

    protected void showProgress() {
        showProgress("", "加载中...", true);
    }

    /**
     * Reuses one dialog; calling again while it is showing only updates title, message and
     * cancelability instead of stacking a second dialog.
     */
    protected void showProgress(String title, String message, boolean cancelable) {
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
        }
        loadingDialog.setTitle(title);
        loadingDialog.setMessage(message);
        loadingDialog.setCancelable(cancelable);
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    protected void hideProgress() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        View focus = getCurrentFocus();
        // Nothing to hide when no view has focus or the focused view is not attached to a window.
        if (imm != null && focus != null && focus.getWindowToken() != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissed before the activity is torn down so the dialog's window does not outlive it.
        hideProgress();
        super.onDestroy();
    }
}

/*
 * Base fragment for screens with a shared title bar. onCreateView stores the context and activity,
 * inflates the layout given by layoutId, binds the optional title-bar views, then lets the
 * subclass's initView set up the rest. The title helpers change the text and visibility of those
 * views and do nothing when the layout lacks them. A single loading dialog, held in a static
 * field, is shown and hidden through showProgress and hideProgress and cleared in onDestroy.
 */
package com.tellavo.mediaplayer.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.tellavo.mediaplayer.R;
import com.tellavo.mediaplayer.reawrd.util.PublicUtil;
import com.yingyongduoduo.ad.config.AppConfig;

public abstract class BaseFragmentView extends Fragment implements View.OnClickListener {

    protected Context context;
    /**
     * 显示加载对话框
     */
    private static ProgressDialog loadingDialog;

    /**
     * 导航条信息
     */
    private TextView tvTitle, tvRight, tvGiveReward;
    private ImageView ivRight;
    private View llReturn, llRight;

    protected Activity mActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getContext();
        mActivity = getActivity();
        View view = inflater.inflate(layoutId(), container ,false);
        initTitle(view);
        // initView runs after initTitle, so subclass setup can already call setTitle and the other
        // title helpers.
        initView(view);
        return view;
    }

    private void initTitle(View view) {
        llReturn = view.findViewById(R.id.llReturn);
        llRight = view.findViewById(R.id.llRight);
        tvTitle = view.findViewById(R.id.tvTitle);
        tvRight = view.findViewById(R.id.tvRight);
        ivRight = view.findViewById(R.id.ivRight);
        tvGiveReward = view.findViewById(R.id.tvGiveReward);


        if (llReturn != null) {
            llReturn.setOnClickListener(v -> mActivity.onBackPressed());
        }

        if(tvGiveReward!=null) {
            tvGiveReward.setVisibility(AppConfig.isShowDs()?View.VISIBLE:View.GONE);
        }
    }

    protected abstract void initView(View view);

    protected abstract int layoutId();

    /**
     * Empty default, so subclasses override it only when they register this fragment as a click
     * listener.
     */
    @Override
    public void onClick(View view) {

    }

    protected void showProgress() {
        showProgress("","加载中...", true);
    }
    protected void showProgress(String title, String message, boolean cancelable) {
        // Unlike the creation-only setup in BaseFragment, title, message and cancel flag are
        // applied again on each call, so the last caller's text wins.
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(context);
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

    protected void destroyProgress() {
        hideProgress();
        loadingDialog = null;
    }

    public void setRightShow(boolean show) {
        if (llRight != null) {
            llRight.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * true shows the icon and hides the text; false does the reverse.
     */
    public void setRightShowImageView(boolean show) {
        if (tvRight != null && ivRight != null) {
            tvRight.setVisibility(show ? View.GONE : View.VISIBLE);
            ivRight.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    public void setTitle(CharSequence title) {
        if (tvTitle != null) {
            tvTitle.setText(title);
        }
    }

    public void setTitleRight(CharSequence s) {
        if (tvRight != null) {
            tvRight.setVisibility(View.VISIBLE);
            if (ivRight != null) {
                ivRight.setVisibility(View.GONE);
            }
            tvRight.setText(s);
        }
    }

    public void setTitleRightImageView(int resid) {
        if (ivRight != null) {
            if (tvRight != null) {
                tvRight.setVisibility(View.GONE);
            }
            ivRight.setVisibility(View.VISIBLE);
            ivRight.setImageResource(resid);
        }
    }

    protected void setTitleBold() {
        if (tvTitle != null) {
            PublicUtil.setTextViewBold(tvTitle);
        }
    }

    public void hideKeyboard() {
        try {
            InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            // Hides the keyboard only when a focused view with a window token exists. Any
            // exception, including one from a null mActivity before onCreateView, is caught and
            // printed.
            if (imm.isActive() && mActivity.getCurrentFocus() != null && mActivity.getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(mActivity.getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        // destroyProgress runs before super.onDestroy; because the dialog is static, this also
        // dismisses a dialog that another fragment is showing.
        destroyProgress();
        super.onDestroy();
    }
}

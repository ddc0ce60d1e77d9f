/*
 * Shows a panel that slides in from the right, three quarters of the screen wide, with the account
 * state and links to feedback, agreements, rating, updates and other screens. initLoginInfo fills
 * the name row and shows or hides the exit and delete-account rows. It runs at build time, after
 * logout and whenever a LoginEvent arrives. Account deletion is asynchronous: requestApi keeps the
 * password dialog and starts the request, and deleteAccountBus gets the DeleteAccountResponse on
 * the main thread. The EventBus registration made in init is removed in onStop.
 */
package com.tellavo.mediaplayer.dialog;

import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.tellavo.mediaplayer.R;
import com.tellavo.mediaplayer.activity.AboutActivity;
import com.tellavo.mediaplayer.activity.FeedbackActivity;
import com.tellavo.mediaplayer.activity.LoginActivity;
import com.tellavo.mediaplayer.activity.ProtocolActivity;
import com.tellavo.mediaplayer.activity.ProtocolPrivacyActivity;
import com.tellavo.mediaplayer.activity.RecommendationActivity;
import com.tellavo.mediaplayer.eventbus.LoginEvent;
import com.tellavo.mediaplayer.pay.AppExecutors;
import com.tellavo.mediaplayer.pay.CacheUtils;
import com.tellavo.mediaplayer.pay.DataResponse;
import com.tellavo.mediaplayer.pay.DeleteAccountResponse;
import com.tellavo.mediaplayer.pay.HttpUtils;
import com.tellavo.mediaplayer.pay.common.CommonApiService;
import com.tellavo.mediaplayer.pay.common.dto.DeleteUserBySelfDto;
import com.tellavo.mediaplayer.pay.common.dto.MergeFeatureFromOrderDto;
import com.tellavo.mediaplayer.pay.common.vo.LoginVO;
import com.tellavo.mediaplayer.pay.interfaces.LoginInterfaces;
import com.tellavo.mediaplayer.reawrd.GiveRewardActivity;
import com.tellavo.mediaplayer.reawrd.RewardGiveRankingActivity;
import com.tellavo.mediaplayer.reawrd.util.PublicUtil;
import com.tellavo.mediaplayer.utils.ScreenUtils;
import com.tellavo.mediaplayer.utils.ToastUtil;
import com.tellavo.mediaplayer.utils.Tools;
import com.yingyongduoduo.ad.ADControl;
import com.yingyongduoduo.ad.config.AppConfig;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.List;

public class SettingDialog extends Dialog implements View.OnClickListener {

    /**
     * Remembers the password dialog from the latest deletion request so the response handler can
     * close it on success.
     */
    private DialogInputPassword dialogInputPassword;
    /**
     * Created on first use by showProgress and reused afterward.
     */
    private ProgressDialog loadingDialog;
    private TextView tvUsername;
    private View llRegainVip, llDeleteAccount, llExit;

    Context context;

    public SettingDialog setCancelables(boolean cancelable) {
        setCancelable(cancelable);
        return this;
    }

    public SettingDialog(@NonNull Context context) {
        super(context, R.style.mBottomDialog);
        this.context = context;
        init();
    }

    private void init() {
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.dialog_setting);
        Window window = getWindow();
        WindowManager.LayoutParams params = null;
        if (window != null) {
            window.setWindowAnimations(R.style.RightDialogAnimation);// 添加动画
            window.setGravity(Gravity.RIGHT);
            params = window.getAttributes();
        }

        if (params != null) {
            int screenWidth = ScreenUtils.getScreenWidth(context);
            // Takes three quarters of the width by subtracting a quarter. On a 1080 px screen that
            // is 1080 - 270 = 810 px; integer division drops any fraction.
            params.width = screenWidth - screenWidth / 4;// 宽度为屏幕的 3/4 显示
            params.height = WRAP_CONTENT;
            window.setAttributes(params);
        }
        ((ImageView)findViewById(R.id.ivIcon)).setImageResource(PublicUtil.getAppInfo().applicationInfo.icon);
        tvUsername = findViewById(R.id.tvUsername);
        llRegainVip = findViewById(R.id.llRegainVip);
        llDeleteAccount = findViewById(R.id.llDeleteAccount);
        llExit = findViewById(R.id.llExit);

        // Opens login only when logged out. Tapping the name while logged in does nothing.
        tvUsername.setOnClickListener(v -> {
            if (!CacheUtils.isLogin()) {
                context.startActivity(new Intent(context, LoginActivity.class));
            }
        });
        // The network call runs on the network executor, and the result is handled on the UI
        // thread. On success, the response data replaces the user features in the cached login
        // data, which is saved again before the restore dialog closes. On failure, the server
        // message is shown and that dialog stays open.
        llRegainVip.setOnClickListener(v -> {
            new DialogRegainVip(context)
                    .setListener((orderId, vip) -> AppExecutors.runNetworkIO(() -> {
                        DataResponse response2 = HttpUtils.getService(CommonApiService.class).mergeFeatureFromOrder(new MergeFeatureFromOrderDto(orderId));
                        AppExecutors.runOnUi(() -> {
                            if (response2.success()) {
                                LoginVO loginVO = CacheUtils.getLoginData();
                                loginVO.setUserFeatures((List<LoginVO.UserFeatureDto>) response2.getData());
                                CacheUtils.setLoginData(loginVO);
                                ToastUtil.show(context, "恢复成功");
                                if (vip != null) {
                                    vip.dismiss();
                                }
                            } else {
                                ToastUtil.show(context, response2.getMessage());
                            }
                        });
                    }))
                    .show();
        });
        // Logout needs confirmation; the first-button callback clears the login and refreshes the
        // rows through exitApp.
        llExit.setOnClickListener(v -> {
            new DialogTextViewBuilder.Builder(context, "退出提示", "是否退出账号？", "是")
                    .twoButton("否")
                    .listener(new DialogTextViewBuilder.ListenerRealize() {
                        @Override
                        public void oneClick() {
                            super.oneClick();
                            exitApp();
                            ToastUtil.show(context, "退出成功！");
                        }
                    }).build(false);
        });
        // Deletion takes two steps: a warning confirmation, then a password dialog whose input
        // goes to requestApi.
        llDeleteAccount.setOnClickListener(v -> {
            new DialogTextViewBuilder.Builder(context, "注销账号提示", "注销账号后，该账号的所有信息将被永久删除，所有数据不再保存且不能恢复，请您谨慎操作！", "确定注销")
                    .twoButton("取消注销")
                    .listener(new DialogTextViewBuilder.ListenerRealize() {
                        @Override
                        public void oneClick() {
                            super.oneClick();
                            new DialogInputPassword(context)
                                    .setListener((password, inputDialog) -> {
                                        requestApi(password, inputDialog);
                                    }).show();
                        }
                    }).build(false);
        });

        findViewById(R.id.llReturn).setOnClickListener(this);
        findViewById(R.id.llFeedback).setOnClickListener(this);
        View llReward = findViewById(R.id.llReward);
        View llRewardRanking = findViewById(R.id.llRewardRanking);
        // The reward rows appear only when AppConfig.isShowDs() is true; they are hidden
        // otherwise.
        llReward.setVisibility(AppConfig.isShowDs() ? View.VISIBLE : View.GONE);
        llRewardRanking.setVisibility(AppConfig.isShowDs() ? View.VISIBLE : View.GONE);
        llReward.setOnClickListener(this);
        llRewardRanking.setOnClickListener(this);
        findViewById(R.id.llProtocol).setOnClickListener(this);
        findViewById(R.id.llPrivacyProtocol).setOnClickListener(this);
        findViewById(R.id.llGood).setOnClickListener(this);
        findViewById(R.id.llAbout).setOnClickListener(this);
        View llRecommend = findViewById(R.id.llRecommend);
        llRecommend.setOnClickListener(this);
        findViewById(R.id.llUpdate).setOnClickListener(this);
        // The recommendation row appears only when AppConfig.isShowSelfAD() is true.
        llRecommend.setVisibility(AppConfig.isShowSelfAD() ? View.VISIBLE : View.GONE);

        // Must run after the view fields above are assigned, because initLoginInfo writes to
        // tvUsername, llExit and llDeleteAccount.
        initLoginInfo();
        EventBus.getDefault().register(this);
    }

    /**
     * Clears the cached login, then redraws the rows so the name shows the register/login text and
     * the account rows hide.
     */
    final void exitApp() {
        CacheUtils.exitLogin();
        initLoginInfo();
    }

    /**
     * Returns nothing; the outcome arrives later as a DeleteAccountResponse event handled by
     * deleteAccountBus.
     */
    final void requestApi(String password, DialogInputPassword dialog) {
        dialogInputPassword = dialog;
        LoginInterfaces.deleteAccount(new DeleteUserBySelfDto(password));
    }

    /**
     * On success, closes the stored password dialog, shows a toast and logs out locally. On
     * failure, shows the server message and leaves the password dialog open so the user can try
     * again.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void deleteAccountBus(DeleteAccountResponse response) {
        if (response.success()) {
            if (dialogInputPassword != null) {
                dialogInputPassword.dismiss();
            }
            ToastUtil.show(context, "注销账号成功！");
            exitApp();
        } else {
            ToastUtil.show(context, response.getMessage());
        }
    }

    /**
     * Any LoginEvent triggers a full refresh of the account rows.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void loginBus(LoginEvent event) {
        initLoginInfo();
    }

    /**
     * Exit and delete-account are shown only while logged in; when logged out, the name row
     * invites the user to register or log in.
     */
    private void initLoginInfo() {
        boolean isLogin = CacheUtils.isLogin();
        tvUsername.setText(isLogin ? CacheUtils.getLoginData().getUserName() : "注册/登录");
        llExit.setVisibility(isLogin ? View.VISIBLE : View.GONE);
        llDeleteAccount.setVisibility(isLogin ? View.VISIBLE : View.GONE);
    }

    /**
     * Most rows open an activity. llReturn closes the panel, and llUpdate shows a "latest version"
     * toast only when ADControl.update returns false.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llGood:
                Tools.startMarket(context, context.getPackageName());
                break;
            case R.id.llRecommend:
                context.startActivity(new Intent(context, RecommendationActivity.class));
                break;
            case R.id.llFeedback:
                context.startActivity(new Intent(context, FeedbackActivity.class));
                break;
            case R.id.llReturn:
                dismiss();
                break;
            case R.id.llUpdate:
                if (!ADControl.update(context)) {
                    ToastUtil.show(context, "已是最新版本");
                }
                break;
            case R.id.llAbout:
                context.startActivity(new Intent(context, AboutActivity.class));
                break;
            case R.id.llProtocol:
                context.startActivity(new Intent(context, ProtocolActivity.class));
                break;
            case R.id.llPrivacyProtocol:
                context.startActivity(new Intent(context, ProtocolPrivacyActivity.class));
                break;
            case R.id.llReward:
                context.startActivity(new Intent(context, GiveRewardActivity.class));
                break;
            case R.id.llRewardRanking:
                context.startActivity(new Intent(context, RewardGiveRankingActivity.class));
                break;
        }
    }

    /**
     * Uses an empty title, a loading message and allows cancelling.
     */
    protected void showProgress() {
        showProgress("", "加载中...", true);
    }

    /**
     * Reuses one ProgressDialog and calls show only when it is not already showing, so repeated
     * calls update the text without stacking windows.
     */
    protected void showProgress(String title, String message, boolean cancelable) {
        if (null == loadingDialog) {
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
        if (null != loadingDialog) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Removes the EventBus registration made in init and closes any loading dialog before the
     * dialog stops.
     */
    @Override
    protected void onStop() {
        EventBus.getDefault().unregister(this);
        hideProgress();
        super.onStop();
    }
}

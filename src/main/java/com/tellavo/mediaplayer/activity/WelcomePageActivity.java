/*
 * Runs the startup screen: it shows app name, version and icon, then a protocol dialog until the
 * user consents once, which is saved in preferences. After consent it initialises local helpers
 * and the analytics SDK. On one background thread it fetches remote configs and sets up AppConfig,
 * then returns to the UI thread. When AppConfig.isShowKP() is true, it shows a splash ad whose
 * listener later calls login; otherwise it calls login directly. login signs in only when cached
 * credentials exist, and every path ends in jump, which opens MainActivity and finishes.
 */
package com.tellavo.mediaplayer.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.tellavo.mediaplayer.R;
import com.tellavo.mediaplayer.data.DataHelper;
import com.tellavo.mediaplayer.data.IData;
import com.tellavo.mediaplayer.dialog.FirstProtocolDialog;
import com.tellavo.mediaplayer.download.DownLoaderFile;
import com.tellavo.mediaplayer.download.DownloaderFileService;
import com.tellavo.mediaplayer.pay.BaseDto;
import com.tellavo.mediaplayer.pay.CacheUtils;
import com.tellavo.mediaplayer.pay.DataResponse;
import com.tellavo.mediaplayer.pay.HttpUtils;
import com.tellavo.mediaplayer.pay.common.CommonApiService;
import com.tellavo.mediaplayer.pay.common.dto.RegisterUserDto;
import com.tellavo.mediaplayer.pay.common.vo.LoginVO;
import com.tellavo.mediaplayer.reawrd.util.PreferenceUtils;
import com.tellavo.mediaplayer.reawrd.util.PublicUtil;
import com.tellavo.mediaplayer.utils.TimeUtil;
import com.tellavo.mediaplayer.utils.ToastUtil;
import com.yingyongduoduo.ad.config.AppConfig;
import com.yingyongduoduo.ad.interfaceimpl.ADListener;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class WelcomePageActivity extends BaseActivity implements IData {
    /**
     * A single worker runs the config fetch and the login request one after another, off the UI
     * thread.
     */
    private final ExecutorService executorService = Executors.newSingleThreadExecutor();
    /**
     * The %d slot receives whole seconds left, rounded in onAdTick.
     */
    private final static String SKIP_TEXT = "点击跳过 %d";

    private TextView skip_view, tvAppname, tvVersion;

    private void jump() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_page_welcome;
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void initView() {
        skip_view = findViewById(R.id.skip_view);
        tvAppname = findViewById(R.id.tvAppname);
        tvVersion = findViewById(R.id.tvVersion);
        // A failure while reading app info is only printed; initProtocol still runs.
        try {
            tvAppname.setText(PublicUtil.getAppName());
            tvVersion.setText("@ 2019 .版权所有. V" + PublicUtil.getAppInfo().versionName);
            ((ImageView) findViewById(R.id.ivIcon)).setImageResource(PublicUtil.getAppInfo().applicationInfo.icon);
        } catch (Exception e) {
            e.printStackTrace();
        }
        initProtocol();
    }

    private void initProtocol() {
        PreferenceUtils preferenceUtils = new PreferenceUtils(this);
        boolean isConfirmProtocol = preferenceUtils.getBooleanPreference("IS_CONFIRM_PROTOCOL", false);
        // Rejecting finishes without saving the flag, so the dialog appears again on the next
        // launch.
        if (!isConfirmProtocol) {
            FirstProtocolDialog dialog = new FirstProtocolDialog(context);
            dialog.setListener(new FirstProtocolDialog.ProtocolClickListener() {
                @Override
                public void onConsent() {
                    new PreferenceUtils(context).setBooleanPreference("IS_CONFIRM_PROTOCOL", true);
                    initData();
                }

                @Override
                public void onReject() {
                    finish();
                }
            });
            dialog.show();
        } else {
            initData();
        }
    }

    private void initData() {
        TimeUtil.init(context);
        DownLoaderFile.getInstance(context).stopAll();
        MyApplication.initSDK();
        initUmeng(context);

        executorService.execute(() -> {
            DataResponse<Map<String, String>> response = HttpUtils.getService(CommonApiService.class).configs(new BaseDto());
            // On failure the cached configs stay unchanged, and AppConfig is initialised either
            // way.
            if (response.success()) {
                CacheUtils.setConfigs(response.getData());
            }
            AppConfig.Init(context);
            AppConfig.InitLocal(context);

            // The ad or login step is started back on the UI thread, only after AppConfig has been
            // initialised.
            runOnUiThread(() -> {
                DownloaderFileService.ReInitDataHelper(context);
                DataHelper.getInstance(context);
                if (AppConfig.isShowKP()) {
                    // The listener continues to login from onAdDismissed or onAdFailed; its other
                    // callbacks only log or update the countdown.
                    adControl.showKp(this, (RelativeLayout) findViewById(R.id.adsRl), skip_view, listener);
                } else {
                    login();
                }
            });
        });
    }

    private void initUmeng(Context context) {
        String channel = PublicUtil.metadata("UMENG_CHANNEL");
        // A channel of "360" is passed on as "q360"; any other value, null included, is passed
        // unchanged.
        String fixChannel = "360".equals(channel) ? "q360" : channel;
        UMConfigure.init(context, PublicUtil.metadata("UMENG_APPKEY"), fixChannel, UMConfigure.DEVICE_TYPE_PHONE, null);
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
        UMConfigure.setLogEnabled(false);
    }

    private void login() {
        String userName = CacheUtils.getUserPassword().getUserName();
        String password = CacheUtils.getUserPassword().getPassword();
        // Without both a stored user name and password, no request is sent and MainActivity opens
        // at once.
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) {
            jump();
            return;
        }

        executorService.execute(() -> {
            DataResponse<LoginVO> response = HttpUtils.getService(CommonApiService.class).login(new RegisterUserDto(userName, password));
            runOnUiThread(() -> {
                // On success the credentials and login data are cached; on failure the server
                // message is shown; jump runs in both cases.
                if (response.success()) {
                    CacheUtils.setUserNamePassword(userName, password);
                    CacheUtils.setLoginData(response.getData());
                } else {
                    ToastUtil.show(context, response.getMessage());
                }
                jump();
            });
        });
    }

    ADListener listener = new ADListener() {
        @Override
        public void onAdDismissed() {
            Log.i("RSplashActivity", "onAdDismissed");
            login();
        }

        @Override
        public void onAdFailed(String err) {
            Log.i("RSplashActivity", err);
            // The ad area is made INVISIBLE, so it keeps its space, before continuing to login.
            findViewById(R.id.adsRl).setVisibility(View.INVISIBLE);
            login();
        }

        @Override
        public void onAdPresent() {
            Log.i("RSplashActivity", "onAdPresent");
        }

        @Override
        public void onAdClick() {
            Log.i("RSplashActivity", "onAdClick");
        }

        @SuppressLint("DefaultLocale")
        @Override
        public void onAdTick(long millisLeft) {
            // millisLeft is divided by 1000 as a float and rounded, so 2400 ms shows 2 and 2600 ms
            // shows 3.
            skip_view.setText(String.format(SKIP_TEXT, Math.round(millisLeft / 1000f)));
        }
    };
}

package com.tellavo.mediaplayer.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tellavo.mediaplayer.R;
import com.tellavo.mediaplayer.dialog.SettingDialog;
import com.tellavo.mediaplayer.reawrd.GiveRewardActivity;
import com.tellavo.mediaplayer.reawrd.util.PublicUtil;
import com.tellavo.mediaplayer.utils.PermissionUtils;
import com.tellavo.mediaplayer.utils.ToastUtil;
import com.tellavo.wififtp.WifiRequestStartAndStopReceiver;
import com.tellavo.wififtp.WifiService;
import com.tellavo.wififtp.WifiSettings;

import java.net.InetAddress;
import java.util.List;

/**
 * WIFI传输页面
 */
public class WifiTransferActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvSignalOrigin;
    private Button btnConnectWifi;
    private ImageView ivWifiStatus;
    private TextView tvAddress;

    /**
     * Fetched once from the application context in connectWifi and then reused;
     * getConnectionWifiName relies on connectWifi having set it first.
     */
    private WifiManager wifiManager;

    /**
     * Set true by showRun, and false by showStop (only when on Wi-Fi) or when Wi-Fi is lost;
     * startFtp reads it to decide whether a tap stops or starts the server.
     */
    private boolean isFtpStart = false;

    @Override
    protected int layoutId() {
        return R.layout.activity_wifi_transfer;
    }

    @Override
    protected void initView() {
        ((ImageView) findViewById(R.id.ivIcon)).setImageResource(PublicUtil.getAppInfo().applicationInfo.icon);
        tvSignalOrigin = (TextView) findViewById(R.id.tvSignalOrigin);
        tvAddress = (TextView) findViewById(R.id.tvAddress);
        btnConnectWifi = (Button) findViewById(R.id.btnConnectWifi);
        ivWifiStatus = (ImageView) findViewById(R.id.ivWifiStatus);

        findViewById(R.id.tvGiveReward).setOnClickListener(this);
        findViewById(R.id.ivSetting).setOnClickListener(this);
        btnConnectWifi.setOnClickListener(this);

        // Sets only the Wi-Fi half of the screen from the current network; the server half is set
        // from the service state by updateRunningState in onResume.
        if (isWifi(context)) {
            connectWifi();
        } else {
            noConnectWifi();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvGiveReward:
                startActivity(new Intent(context, GiveRewardActivity.class));
                break;
            case R.id.ivSetting:
                new SettingDialog(context).show();
                break;
            case R.id.btnConnectWifi:
                // Storage read/write permission is requested before any server action; a refusal
                // leaves everything as it is.
                PermissionUtils.requestPermission(this, new PermissionUtils.OnGrantedListener() {
                    @Override
                    public void onConsent() {
                        startFtp();
                    }

                    @Override
                    public void onReject() {

                    }
                }, PermissionUtils.writeReadPermissionDescribe, PermissionUtils.writeReadPermission);
                break;
        }
    }

    /**
     * Runs after permission is granted: stops the server when isFtpStart is true, otherwise starts
     * it on Wi-Fi, or opens the system Wi-Fi settings so the user can connect first. The stop path
     * shows its toast at once, without waiting for the FTPSERVER_STOPPED broadcast.
     */
    private void startFtp() {
        if (isFtpStart) {//停止服务
            stopServer();
            ToastUtil.show(context, "服务已停止");
        } else {
            if (isWifi(context)) {
                startServer();
            } else {
                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));//跳转到wifi界面
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        adControl.addAdNew((LinearLayout) findViewById(R.id.ad_layout), this);

        // Redraws from WifiService.isRunning() directly, because any server broadcasts sent while
        // the screen was paused were not received.
        updateRunningState(false);

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.tellavo.wififtp.FTPSERVER_STARTED");
        filter.addAction("com.tellavo.wififtp.FTPSERVER_STOPPED");
        filter.addAction("com.tellavo.wififtp.FTPSERVER_FAILEDTOSTART");
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);//wifi连接广播对应的action为android.net.conn.CONNECTIVITY_CHANGE
        // Both receivers share one filter, so each gets all four actions and must check the action
        // itself.
        context.registerReceiver(mFsActionsReceiver, filter);
        context.registerReceiver(wifiReceiver, filter);

        // A new request receiver is made on every resume and unregistered in onPause, so one is
        // registered at a time.
        initRequestReceiver();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Each unregister must match a registration made in onResume; unregistering a receiver
        // that is not registered throws IllegalArgumentException.
        context.unregisterReceiver(mFsActionsReceiver);
        context.unregisterReceiver(wifiReceiver);
        if (receiver != null)
            context.unregisterReceiver(receiver);
    }

    private void initRequestReceiver() {
        receiver = new WifiRequestStartAndStopReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.tellavo.wififtp.ACTION_START_FTPSERVER");
        intentFilter.addAction("com.tellavo.wififtp.ACTION_STOP_FTPSERVER");
        // From API 33 a flag is required. NOT_EXPORTED keeps other apps from sending these actions
        // to it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, intentFilter);
        }
    }

    /**
     * Handles the server result broadcasts: it closes the progress dialog opened by startServer
     * and redraws from the service state. On failure it also shows a toast and resets the button
     * to its start look.
     */
    BroadcastReceiver mFsActionsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The shared filter also brings connectivity changes, which say nothing of the server.
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) return;
            hideProgress();
            updateRunningState();
            if (intent.getAction().equals("com.tellavo.wififtp.FTPSERVER_FAILEDTOSTART")) {
                ToastUtil.show(context, "服务启动失败");
                showStop();
            }
        }
    };

    /**
     * 手机的网络连接状态
     */
    public BroadcastReceiver wifiReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }

            // Reads the Wi-Fi network's own state rather than the active network. On loss it also
            // asks the server to stop and clears isFtpStart, so the next tap starts the server
            // instead of stopping it.
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                ConnectivityManager cm = (ConnectivityManager)
                        context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if (true == info.isConnected()) {
                    connectWifi();
                } else {
                    noConnectWifi();
                    stopServer();
                    isFtpStart = false;
                }
            }
        }
    };

    /**
     * Created in initRequestReceiver; it stays null until the first onResume, which is why onPause
     * checks it.
     */
    private WifiRequestStartAndStopReceiver receiver;

    /**
     * 启动界面
     */
    private void showRun(boolean isToast) {
        // Switches the button to its red stop look and marks the server as started.
        if (btnConnectWifi != null) {
            btnConnectWifi.setText("停止服务");

            btnConnectWifi.setTextColor(context.getResources().getColor(R.color.ftp_red_text));
            btnConnectWifi.setBackgroundResource(R.drawable.oval_white_frame_gray_conversion);

            isFtpStart = true;//启动FTP服务
        }
    }

    private void showStop() {
        if (btnConnectWifi == null) {
            return;
        }

        // Resets only when on Wi-Fi. Without Wi-Fi, the connect-Wi-Fi state set by noConnectWifi
        // stays, and isFtpStart keeps its value.
        if (isWifi(context) == true) {
            tvAddress.setText("启动服务后，可以从电脑访问手机文件");
            btnConnectWifi.setText("启动服务");

            btnConnectWifi.setTextColor(context.getResources().getColor(R.color.white_color));
            btnConnectWifi.setBackgroundResource(R.drawable.oval_theme_conversion);

            isFtpStart = false;//停止FTP服务
        }
    }

    /**
     * 启动服务
     */
    private void startServer() {
        // The dialog stays open until one of the three server broadcasts reaches
        // mFsActionsReceiver, which calls hideProgress.
        showProgress("", "正在开启服务...", true);
        Intent intent = new Intent("com.tellavo.wififtp.ACTION_START_FTPSERVER");
        context.sendBroadcast(intent);
    }

    /**
     * 停止服务
     */
    private void stopServer() {
        // No progress is shown; the button changes when FTPSERVER_STOPPED arrives and
        // updateRunningState sees the service stopped.
        Intent intent = new Intent("com.tellavo.wififtp.ACTION_STOP_FTPSERVER");
        context.sendBroadcast(intent);
    }

    /**
     * 连上WIFI的情况
     */
    private void connectWifi() {
        // Shows the connected network's name and icon. The button is reset to its start look only
        // when the service is not running, so a running server keeps its stop button and address.
        if (wifiManager == null) {
            wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        }
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if (tvSignalOrigin != null && wifiInfo != null) {
            String wifiName = getConnectionWifiName();

            tvSignalOrigin.setText(wifiName);
            ivWifiStatus.setImageResource(R.drawable.ic_have_a_wifi);

            if (!WifiService.isRunning()) {
                tvAddress.setText("启动服务后，可以从电脑访问手机文件");
                btnConnectWifi.setText("启动服务");

                btnConnectWifi.setTextColor(context.getResources().getColor(R.color.white_color));
                btnConnectWifi.setBackgroundResource(R.drawable.oval_theme_conversion);
            }
        }
    }

    /**
     * 获取当前连接的Wifi名称
     */
    private String getConnectionWifiName() {
        // Finds the SSID by matching the current network id against the saved configurations, and
        // returns an empty string when none match.
        int currentwifiId = wifiManager.getConnectionInfo().getNetworkId();
        List<WifiConfiguration> wifiConfigurations = wifiManager.getConfiguredNetworks();
        for (WifiConfiguration config : wifiConfigurations) {
            if (config.networkId == currentwifiId) {
                return config.SSID;
            }
        }
        return "";
    }


    /**
     * 未连接WIFI的情况
     */
    private void noConnectWifi() {
        // The null check on tvSignalOrigin stands for all four views, which initView finds
        // together.
        if (tvSignalOrigin != null) {
            tvSignalOrigin.setText("未连接");
            ivWifiStatus.setImageResource(R.drawable.ic_not_wifi);
            tvAddress.setText("连接你电脑的WIFI");
            btnConnectWifi.setText("连接WIFI");
            btnConnectWifi.setTextColor(context.getResources().getColor(R.color.white_color));
            btnConnectWifi.setBackgroundResource(R.drawable.oval_theme_conversion);
        }

    }

    /**
     * 是否是WIFI
     */
    private static boolean isWifi(Context context) {
        // Returns false when there is no active network; mobile data or any other network type
        // also counts as not Wi-Fi.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * Called from mFsActionsReceiver after a server broadcast.
     */
    private void updateRunningState() {
        updateRunningState(true);
    }

    private void updateRunningState(boolean isToast) {
        if (WifiService.isRunning()) {
            InetAddress address = WifiService.getLocalInetAddress();
            if (address == null) {
                ToastUtil.show(context, "启动失败无法检索URL");
                return;
            }
            String url = "ftp://" + address.getHostAddress() + ":" + WifiSettings.getPortNumber() + "/";

            if (tvAddress != null) {
                SpannableString spannableString = new SpannableString("请在电脑的浏览器地址，或者我的电脑地址输入：" + url);
                // The prompt before the URL is 22 characters long, so the span from 22 to the end
                // colors only the URL; a change to the prompt text needs this offset changed too.
                spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.colorTheme)), 22, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvAddress.setText(spannableString);
            }

            showRun(isToast);
        } else {
            showStop();
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so the default back handling does not run here;
        // whether the screen closes depends on adControl.showTPAD.
        adControl.showTPAD(this);
    }
}

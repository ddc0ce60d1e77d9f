/*
 * Shows the phone's Wi-Fi state and a button that starts or stops an FTP server so a computer can
 * reach the phone's files. The fragment never runs the server itself. It sends start and stop
 * broadcasts, then redraws when the server reports that it has started, stopped or failed.
 * Connectivity broadcasts switch the screen between the connected and disconnected layouts. The
 * flag isFtpStart decides whether a button press starts or stops the server. Every receiver is
 * registered in onResume and unregistered in onPause, so the two calls must stay paired.
 */
package com.tellavo.mediaplayer.fragment;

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
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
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

public class WifiTransferFragment extends BaseFragmentView implements View.OnClickListener {

    /**
     * Decides whether startFtp starts or stops the server. Only showRun sets it to true. showStop
     * clears it, but only while on Wi-Fi, and wifiReceiver clears it when Wi-Fi drops.
     */
    private boolean isFtpStart = false;

    private TextView tvSignalOrigin;
    private TextView tvAddress;
    private Button btnConnectWifi;
    private ImageView ivWifiStatus;


    @Override
    protected int layoutId() {
        return R.layout.fragment_wifi_transfer;
    }

    @Override
    protected void initView(View view) {
        ImageView ivIcon = view.findViewById(R.id.ivIcon);
        ivIcon.setImageResource(PublicUtil.getAppInfo().applicationInfo.icon);
        tvSignalOrigin = view.findViewById(R.id.tvSignalOrigin);
        tvAddress = view.findViewById(R.id.tvAddress);
        btnConnectWifi = view.findViewById(R.id.btnConnectWifi);
        ivWifiStatus = view.findViewById(R.id.ivWifiStatus);
        view.findViewById(R.id.tvGiveReward).setOnClickListener(this);
        view.findViewById(R.id.ivSetting).setOnClickListener(this);
        btnConnectWifi.setOnClickListener(this);

        // Draws the first screen from the current network only; the server's address and button
        // state are filled in later by updateRunningState in onResume.
        if (isWifi(context)) {
            connectWifi();
        } else {
            noConnectWifi();
        }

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
                // The toggle runs only after storage read/write permission is granted; on
                // rejection nothing happens and the button keeps its state.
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

    private void startFtp() {
        if (!isFtpStart) {
            if (isWifi(context)) {
                startServer();
            } else {
                // Without Wi-Fi the button only opens the system Wi-Fi settings and starts
                // nothing; the connectivity broadcast redraws the screen once a network is joined.
                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
            }

        } else {
            // This only requests a stop; isFtpStart and the button are reset later, when
            // FTPSERVER_STOPPED reaches mFsActionsReceiver.
            stopServer();
            ToastUtil.show(context, "服务已停止");

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Syncs the address text and button with WifiService, whose state may have changed while
        // the fragment was paused.
        updateRunningState(false);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.tellavo.wififtp.FTPSERVER_STARTED");
        intentFilter.addAction("com.tellavo.wififtp.FTPSERVER_STOPPED");
        intentFilter.addAction("com.tellavo.wififtp.FTPSERVER_FAILEDTOSTART");
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Both receivers share one filter. So mFsActionsReceiver also runs on connectivity
        // changes, and wifiReceiver also gets the server actions, which it ignores.
        context.registerReceiver(mFsActionsReceiver, intentFilter);
        context.registerReceiver(wifiReceiver, intentFilter);
        initRequestReceiver();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Each call undoes one registration from onResume; Android throws IllegalArgumentException
        // when unregistering a receiver that is not registered.
        context.unregisterReceiver(mFsActionsReceiver);
        context.unregisterReceiver(wifiReceiver);
        if (receiver != null) {
            context.unregisterReceiver(receiver);
        }
    }


    private WifiManager wifiManager;
    private WifiRequestStartAndStopReceiver receiver;

    private void initRequestReceiver() {
        // A new instance is made on each resume; the previous one was unregistered in onPause.
        receiver = new WifiRequestStartAndStopReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.tellavo.wififtp.ACTION_START_FTPSERVER");
        filter.addAction("com.tellavo.wififtp.ACTION_STOP_FTPSERVER");
        // On API 33 and later the receiver is registered as not exported, so broadcasts from other
        // apps are not delivered to it; startServer and stopServer send these actions from this
        // app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    private void showRun(boolean isToast) {
        if (null == btnConnectWifi) {
            return;
        }
        btnConnectWifi.setText("停止服务");
        btnConnectWifi.setTextColor(context.getResources().getColor(R.color.ftp_red_text));
        btnConnectWifi.setBackgroundResource(R.drawable.oval_white_frame_gray_conversion);
        isFtpStart = true;
    }

    private void showStop() {
        if (null == btnConnectWifi) {
            return;
        }
        // Off Wi-Fi this leaves the disconnected layout from noConnectWifi in place and leaves
        // isFtpStart unchanged.
        if (isWifi(context)) {
            tvAddress.setText("启动服务后，可以从电脑访问手机文件");
            btnConnectWifi.setText("启动服务");
            btnConnectWifi.setTextColor(context.getResources().getColor(R.color.white_color));
            btnConnectWifi.setBackgroundResource(R.drawable.oval_theme_conversion);
            isFtpStart = false;
        }
    }

    /**
     * 启动服务
     */
    private void startServer() {
        // The progress stays up until any broadcast reaches mFsActionsReceiver, which hides it.
        showProgress("", "正在开启服务...", true);

        Intent intent = new Intent("com.tellavo.wififtp.ACTION_START_FTPSERVER");
        // The receiver from initRequestReceiver picks up this request; the result comes back as
        // FTPSERVER_STARTED or FTPSERVER_FAILEDTOSTART.
        context.sendBroadcast(intent);
    }

    /**
     * 关闭服务
     */
    private void stopServer() {
        Intent intent = new Intent("com.tellavo.wififtp.ACTION_STOP_FTPSERVER");
        context.sendBroadcast(intent);
    }

    BroadcastReceiver mFsActionsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Runs for every action in the shared filter, connectivity changes included, so it
            // always re-reads the WifiService state instead of trusting the action.
            hideProgress();
            updateRunningState();
            if (intent.getAction().equals("com.tellavo.wififtp.FTPSERVER_FAILEDTOSTART")) {
                ToastUtil.show(context, "服务启动失败");
                showStop();
            }
        }
    };

    public BroadcastReceiver wifiReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (null == intent) {
                return;
            }
            String action = intent.getAction();
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                // Checks the Wi-Fi network itself rather than the active network that isWifi uses;
                // any state other than CONNECTED, such as CONNECTING, counts as disconnected.
                NetworkInfo.State wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
                if (wifi == NetworkInfo.State.CONNECTED) {
                    connectWifi();
                } else {
                    noConnectWifi();
                    // On losing Wi-Fi it requests a stop and clears the flag at once, so the next
                    // press starts the server rather than stopping it.
                    stopServer();
                    isFtpStart = false;
                }
            }
        }
    };


    private void connectWifi() {
        if (wifiManager == null) {
            // Fetched once from the application context, and getConnectionWifiName reuses it.
            wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        }
        WifiInfo wifiinfo = wifiManager.getConnectionInfo();
        // Returns early when the views are not bound yet or when no connection info is available.
        if (tvSignalOrigin == null || wifiinfo == null) {
            return;
        }
        String ssid = getConnectionWifiName();
        tvSignalOrigin.setText(ssid);
        ivWifiStatus.setImageResource(R.drawable.ic_have_a_wifi);
        // Only the idle state is drawn here; the running address and the stop button come from
        // updateRunningState.
        if (!WifiService.isRunning()) {
            tvAddress.setText("启动服务后，可以从电脑访问手机文件");
            btnConnectWifi.setText("启动服务");
            btnConnectWifi.setTextColor(context.getResources().getColor(R.color.white_color));
            btnConnectWifi.setBackgroundResource(R.drawable.oval_theme_conversion);
        }
    }

    /**
     * Finds the saved configuration whose id matches the current network and returns the
     * connection's own SSID if none matches (newer systems list none). A UTF-8 SSID keeps its
     * surrounding double quotes.
     */
    private String getConnectionWifiName() {
        //得到连接的wifi网络
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        int networkId = wifiInfo.getNetworkId();
        String ssid = wifiInfo.getSSID();
        List<WifiConfiguration> configuredNetworks = wifiManager.getConfiguredNetworks();
        if (configuredNetworks != null) for (WifiConfiguration configuration : configuredNetworks) {
            int netId = configuration.networkId;
            if (netId == networkId) {
                ssid = configuration.SSID;
                break;
            }
        }
        return ssid;
    }

    private void noConnectWifi() {
        if (tvSignalOrigin != null) {
            tvSignalOrigin.setText("未连接");
            ivWifiStatus.setImageResource(R.drawable.ic_not_wifi);
            tvAddress.setText("连接你电脑的WIFI");
            btnConnectWifi.setText("连接WIFI");
            btnConnectWifi.setTextColor(context.getResources().getColor(R.color.white_color));
            btnConnectWifi.setBackgroundResource(R.drawable.oval_theme_conversion);
        }
    }

    private static boolean isWifi(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager
                .getActiveNetworkInfo();
        // A null active network gives false, and so do mobile data and every other type that is
        // not Wi-Fi.
        return networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private void updateRunningState() {
        updateRunningState(true);
    }

    private void updateRunningState(boolean isToast) {
        if (WifiService.isRunning()) {
            InetAddress address = WifiService.getLocalInetAddress();
            // With no address only a toast is shown; the text and the button keep their previous
            // state.
            if (address == null) {
                ToastUtil.show(context, "启动失败无法检索URL");
            } else {
                String url = "ftp://" + address.getHostAddress() + ":" + WifiSettings.getPortNumber() + "/";

                if (tvAddress != null) {
                    // Highlight the address after the 22-character prompt
                    SpannableString spanText = new SpannableString("请在电脑的浏览器地址，或者我的电脑地址输入：" + url);
                    // The span start of 22 must be updated if the prompt text before the URL
                    // changes length.
                    spanText.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.colorTheme)), 22, spanText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tvAddress.setText(spanText);
                }
                showRun(isToast);
            }
        } else {
            showStop();
        }
    }
}

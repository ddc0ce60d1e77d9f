/*
 * Tests WifiTransferFragment, which shows the current Wi-Fi name and a button. On Wi-Fi the button
 * starts or stops WifiService, an FTP server over external storage; off Wi-Fi it opens the Wi-Fi
 * settings. open fakes a connected Wi-Fi network through the ConnectivityManager and WifiManager
 * shadows. Because the shadow application only records service starts, tapStart builds WifiService
 * from the recorded intent through Robolectric's service controller. The reply, data and read
 * helpers speak FTP over real local sockets. tearDown destroys a service that is still running, so
 * the port is free for the next test.
 */
package com.tellavo.mediaplayer.fragment;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.tellavo.mediaplayer.R;
import com.tellavo.wififtp.WifiService;
import com.tellavo.wififtp.WifiSettings;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WifiTransferFragmentTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private FragmentActivity activity;
    private WifiTransferFragment screen;
    private ServiceController<WifiService> service;
    private BufferedReader in;
    private OutputStream out;

    @After
    public void tearDown() {
        // Checked first because service is set only when tapStart ran and the service started.
        if (WifiService.isRunning()) {
            service.destroy();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Shows the screen with storage permission granted, on Wi-Fi "home" or on the default mobile network. */
    private void open(boolean wifi) {
        // Both storage permissions are granted so the screen opens with access to external storage
        // already held.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        if (wifi) {
            // A connected, available network of TYPE_WIFI with subtype 0.
            shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
            WifiManager wifiManager = app.getSystemService(WifiManager.class);
            WifiConfiguration home = new WifiConfiguration();
            // The SSID is stored with quotes, the way Android keeps configured network names, and
            // the screen is expected to show it in that form.
            home.SSID = "\"home\"";
            WifiInfo info = ShadowWifiInfo.newInstance();
            // addNetwork returns the saved network's id, and the connection info points at it, so
            // the name can come from the saved configuration.
            shadowOf(info).setNetworkId(wifiManager.addNetwork(home));
            shadowOf(wifiManager).setConnectionInfo(info);
        }
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        screen = new WifiTransferFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, screen).commitNow();
    }

    private String text(int id) {
        return ((TextView) screen.getView().findViewById(id)).getText().toString();
    }

    private void tap() {
        screen.getView().findViewById(R.id.btnConnectWifi).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the button and runs the service that the screen's start request started. */
    private void tapStart() {
        tap();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(WifiService.class.getName(), started.getComponent().getClassName());
        // The recorded intent is replayed through create and startCommand with flags 0 and start
        // id 1, as the system would start the service.
        service = Robolectric.buildService(WifiService.class, started).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String reply(String command) throws IOException {
        // A null command only reads, which is used for the greeting and for the reply that ends a
        // transfer.
        if (command != null) {
            // FTP commands end with CRLF.
            out.write((command + "\r\n").getBytes("UTF-8"));
        }
        String line;
        // Lines are skipped until one starts with three digits and a space, which passes over the
        // dash-marked continuation lines of multi-line replies.
        do {
            line = in.readLine();
        } while (!line.matches("\\d{3} .*"));
        return line;
    }

    /** Opens a passive data connection and sends the command on the control one. */
    private Socket data(String command) throws IOException {
        String r = reply("PASV");
        // The PASV reply holds h1,h2,h3,h4,p1,p2 inside parentheses; only the port parts are used.
        String[] n = r.substring(r.indexOf('(') + 1, r.indexOf(')')).split(",");
        // The data port is p1 * 256 + p2; for example (127,0,0,1,4,1) gives 4 * 256 + 1 = 1025.
        Socket socket = new Socket("127.0.0.1", Integer.parseInt(n[4]) * 256 + Integer.parseInt(n[5]));
        // The data socket is opened before the command is sent, and a 150 reply confirms the
        // transfer is starting.
        assertTrue(reply(command).startsWith("150"));
        return socket;
    }

    private String read(Socket socket) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        InputStream stream = socket.getInputStream();
        // Reads byte by byte until the server closes the data connection, then expects 226 on the
        // control connection.
        for (int b; (b = stream.read()) != -1; ) {
            bytes.write(b);
        }
        socket.close();
        assertTrue(reply(null).startsWith("226"));
        return bytes.toString("UTF-8");
    }

    @Test
    public void onWifiTheButtonServesStorageOverFtpUntilTappedAgain() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        Files.write(new File(root, "hello.txt").toPath(), "from phone".getBytes("UTF-8"));
        open(true);
        assertEquals("\"home\"", text(R.id.tvSignalOrigin));
        tapStart();
        // The port and the address shown come from WifiSettings and WifiService, so the expected
        // text follows their values.
        int port = WifiSettings.getPortNumber();
        assertEquals("请在电脑的浏览器地址，或者我的电脑地址输入：ftp://"
                + WifiService.getLocalInetAddress().getHostAddress() + ":" + port + "/", text(R.id.tvAddress));
        assertEquals("停止服务", text(R.id.btnConnectWifi));

        try (Socket control = new Socket("127.0.0.1", port)) {
            in = new BufferedReader(new InputStreamReader(control.getInputStream(), "UTF-8"));
            out = control.getOutputStream();
            // 220 is the greeting, 331 asks for the password, and 230 confirms the login.
            assertTrue(reply(null).startsWith("220"));
            assertTrue(reply("USER " + WifiSettings.getUserName()).startsWith("331"));
            assertTrue(reply("PASS " + WifiSettings.getPassWord()).startsWith("230"));
            assertTrue(read(data("LIST")).contains("hello.txt"));

            Socket upload = data("STOR up.txt");
            upload.getOutputStream().write("from pc".getBytes("UTF-8"));
            // Closing the upload socket marks the end of the file, after which the server sends
            // 226.
            upload.close();
            assertTrue(reply(null).startsWith("226"));
            assertEquals("from pc", new String(Files.readAllBytes(new File(root, "up.txt").toPath()), "UTF-8"));

            assertEquals("from phone", read(data("RETR hello.txt")));
            reply("QUIT");
        }

        // Tapping a running service records a stop request that the shadow does not carry out, so
        // the test destroys the service itself.
        tap();
        assertEquals(WifiService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        service.destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(WifiService.isRunning());
        assertEquals("启动服务", text(R.id.btnConnectWifi));
        // Binding the port throws if the server still holds it, which checks that the socket was
        // released.
        new ServerSocket(port).close();
    }

    @Test
    public void onWifiTheNameShowsWhenTheSystemListsNoSavedNetwork() {
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WifiInfo info = ShadowWifiInfo.newInstance();
        // The SSID is set on the connection info without any saved network; open(false) leaves
        // this setup in place.
        shadowOf(info).setSSID("home");
        shadowOf(app.getSystemService(WifiManager.class)).setConnectionInfo(info);
        open(false);
        // The plain name is expected to be shown wrapped in quotes.
        assertEquals("\"home\"", text(R.id.tvSignalOrigin));
    }

    @Test
    public void offWifiTheButtonOpensWifiSettings() {
        open(false);
        // The default network is not Wi-Fi, so the button offers to connect to Wi-Fi instead of
        // starting the service.
        assertEquals("连接WIFI", text(R.id.btnConnectWifi));
        tap();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void aTakenPortShowsTheFailedStart() throws Exception {
        open(true);
        // The port is held for the duration of tapStart, so the service cannot bind it; the socket
        // closes before the checks run.
        try (ServerSocket taken = new ServerSocket(WifiSettings.getPortNumber())) {
            tapStart();
        }
        assertFalse(WifiService.isRunning());
        assertEquals("服务启动失败", ShadowToast.getTextOfLatestToast());
        // The progress dialog shown during the start is expected to be dismissed, and the button
        // label to reset.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("启动服务", text(R.id.btnConnectWifi));
    }
}

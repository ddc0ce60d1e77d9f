/*
 * Runs an Apache FtpServer for one user whose name, password, port and home folder come from
 * WifiSettings. onStartCommand builds and starts the server, then takes a partial wake lock and a
 * full Wi-Fi lock and goes foreground with a notification carrying the ftp address; onDestroy
 * undoes all of that. The static server field is the state they share and the one isRunning reads,
 * so a second start leaves a running server alone. Each outcome goes out as a broadcast with one
 * of the three actions below.
 */
package com.tellavo.wififtp;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

/**
 * Serves the phone's storage over FTP through Apache FtpServer, and tells the screen by broadcast
 * when the server is listening, failed to start or has stopped.
 */
public class WifiService extends Service {
    private static final String ACTION_STARTED = "com.tellavo.wififtp.FTPSERVER_STARTED";
    private static final String ACTION_FAILEDTOSTART = "com.tellavo.wififtp.FTPSERVER_FAILEDTOSTART";
    private static final String ACTION_STOPPED = "com.tellavo.wififtp.FTPSERVER_STOPPED";

    /**
     * The listening server; null while none is.
     */
    private static FtpServer server;
    /**
     * Taken only after a successful start and released only in onDestroy while server is non-null,
     * so each acquire has one release.
     */
    private PowerManager.WakeLock wakeLock;
    private WifiManager.WifiLock wifiLock;

    public static boolean isRunning() {
        return server != null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (!isRunning()) {
            try {
                // server is set before start(), so when start() throws, the catch must clear it or
                // isRunning would report a server that never listened; a non-numeric port setting
                // also throws here, from Integer.parseInt.
                server = createServer();
                server.start();
            } catch (Exception e) {
                // e.g. the port is taken by another program
                server = null;
                sendBroadcast(new Intent(ACTION_FAILEDTOSTART));
                // onDestroy then finds server null, so it sends no stopped broadcast and touches
                // no lock; START_NOT_STICKY keeps the system from restarting the failed service.
                stopSelf();
                return START_NOT_STICKY;
            }
            wakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE))
                    .newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "wififtp:server");
            wakeLock.acquire();
            wifiLock = ((WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE))
                    .createWifiLock(WifiManager.WIFI_MODE_FULL, "wififtp:server");
            wifiLock.acquire();
            startForeground(1, createNotification());
        }
        // Also sent on repeated starts, so a screen that asks again still gets an answer.
        sendBroadcast(new Intent(ACTION_STARTED));
        // If the process is killed, the static server starts out null again, so a restart builds a
        // new server.
        return START_STICKY;
    }

    private static FtpServer createServer() throws Exception {
        FtpServerFactory serverFactory = new FtpServerFactory();
        ListenerFactory listenerFactory = new ListenerFactory();
        listenerFactory.setPort(WifiSettings.getPortNumber());
        serverFactory.addListener("default", listenerFactory.createListener());
        BaseUser user = new BaseUser();
        user.setName(WifiSettings.getUserName());
        user.setPassword(WifiSettings.getPassWord());
        user.setHomeDirectory(WifiSettings.getChrootDir().getAbsolutePath());
        // The user's single authority is WritePermission, which allows uploads and changes under
        // the home folder.
        user.setAuthorities(Collections.<Authority>singletonList(new WritePermission()));
        serverFactory.getUserManager().save(user);
        return serverFactory.createServer();
    }

    private Notification createNotification() {
        String channelId = "wififtp";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(
                    new NotificationChannel(channelId, getString(R.string.wifi_notification_title), NotificationManager.IMPORTANCE_LOW));
        }
        InetAddress address = getLocalInetAddress();
        return new NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.drawable.wifi_notification_icon)
                .setContentTitle(getString(R.string.wifi_notification_title))
                .setContentText(address == null ? "" : "ftp://" + address.getHostAddress() + ":" + WifiSettings.getPortNumber() + "/")
                .setOngoing(true)
                .build();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Also reached after a failed start, where server is already null and the locks were never
        // taken.
        if (server != null) {
            server.stop();
            server = null;
            wakeLock.release();
            wifiLock.release();
            sendBroadcast(new Intent(ACTION_STOPPED));
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * This device's first IPv4 address that is not the loopback, or null when there is none.
     */
    public static InetAddress getLocalInetAddress() {
        // Interfaces and their addresses are walked in the order the system lists them; a
        // SocketException is printed and gives null.
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address;
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return null;
    }
}

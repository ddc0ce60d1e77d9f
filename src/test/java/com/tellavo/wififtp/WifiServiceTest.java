package com.tellavo.wififtp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = WifiApp.class)
public class WifiServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> events = new ArrayList<>();
    private ServiceController<WifiService> service;
    private BufferedReader in;
    private OutputStream out;

    @After
    public void tearDown() {
        if (WifiService.isRunning()) {
            service.destroy();
        }
    }

    private void listen() {
        IntentFilter events = new IntentFilter(WifiService.ACTION_STARTED);
        events.addAction(WifiService.ACTION_FAILEDTOSTART);
        events.addAction(WifiService.ACTION_STOPPED);
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                WifiServiceTest.this.events.add(intent.getAction());
            }
        }, events);
        IntentFilter requests = new IntentFilter("com.tellavo.wififtp.ACTION_START_FTPSERVER");
        requests.addAction("com.tellavo.wififtp.ACTION_STOP_FTPSERVER");
        app.registerReceiver(new WifiRequestStartAndStopReceiver(), requests);
    }

    /** Sends a request as the screen does and runs the service the receiver started. */
    private void start() {
        app.sendBroadcast(new Intent("com.tellavo.wififtp.ACTION_START_FTPSERVER"));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(WifiService.class.getName(), started.getComponent().getClassName());
        service = Robolectric.buildService(WifiService.class, started).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String reply(String command) throws IOException {
        if (command != null) {
            out.write((command + "\r\n").getBytes("UTF-8"));
        }
        String line;
        do {
            line = in.readLine();
        } while (!line.matches("\\d{3} .*"));
        return line;
    }

    /** Opens a passive data connection and sends the command on the control one. */
    private Socket data(String command) throws IOException {
        String r = reply("PASV");
        String[] n = r.substring(r.indexOf('(') + 1, r.indexOf(')')).split(",");
        Socket socket = new Socket("127.0.0.1", Integer.parseInt(n[4]) * 256 + Integer.parseInt(n[5]));
        assertTrue(reply(command).startsWith("150"));
        return socket;
    }

    private String read(Socket socket) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        InputStream stream = socket.getInputStream();
        for (int b; (b = stream.read()) != -1; ) {
            bytes.write(b);
        }
        socket.close();
        assertTrue(reply(null).startsWith("226"));
        return bytes.toString("UTF-8");
    }

    @Test
    public void servesStorageOverFtpUntilStopped() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        try (FileOutputStream file = new FileOutputStream(new File(root, "hello.txt"))) {
            file.write("from phone".getBytes("UTF-8"));
        }
        listen();
        start();
        assertEquals(WifiService.ACTION_STARTED, events.get(0));
        assertTrue(WifiService.isRunning());

        int port = WifiSettings.getPortNumber();
        try (Socket control = new Socket("127.0.0.1", port)) {
            in = new BufferedReader(new InputStreamReader(control.getInputStream(), "UTF-8"));
            out = control.getOutputStream();
            assertTrue(reply(null).startsWith("220"));
            assertTrue(reply("USER " + WifiSettings.getUserName()).startsWith("331"));
            assertTrue(reply("PASS " + WifiSettings.getPassWord()).startsWith("230"));
            assertTrue(read(data("LIST")).contains("hello.txt"));

            Socket upload = data("STOR up.txt");
            upload.getOutputStream().write("from pc".getBytes("UTF-8"));
            upload.close();
            assertTrue(reply(null).startsWith("226"));
            assertEquals("from pc", new String(Files.readAllBytes(new File(root, "up.txt").toPath()), "UTF-8"));

            assertEquals("from phone", read(data("RETR hello.txt")));
            reply("QUIT");
        }

        app.sendBroadcast(new Intent("com.tellavo.wififtp.ACTION_STOP_FTPSERVER"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(WifiService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        service.destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(WifiService.ACTION_STOPPED, events.get(1));
        assertFalse(WifiService.isRunning());
        new ServerSocket(port).close();
    }

    @Test
    public void takenPortFailsToStart() throws Exception {
        listen();
        try (ServerSocket taken = new ServerSocket(WifiSettings.getPortNumber())) {
            start();
        }
        assertEquals(WifiService.ACTION_FAILEDTOSTART, events.get(0));
        assertFalse(WifiService.isRunning());
    }
}

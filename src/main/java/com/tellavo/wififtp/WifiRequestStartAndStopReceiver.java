/*
 * Starts WifiService on the start action and stops it on the stop action; intents with any other
 * action do nothing.
 */
package com.tellavo.wififtp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Turns the screen's start and stop requests into starting and stopping WifiService.
 */
public class WifiRequestStartAndStopReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent service = new Intent(context, WifiService.class);
        // A start while the server runs only makes the service broadcast its started action again.
        if ("com.tellavo.wififtp.ACTION_START_FTPSERVER".equals(intent.getAction())) {
            context.startService(service);
        } else if ("com.tellavo.wififtp.ACTION_STOP_FTPSERVER".equals(intent.getAction())) {
            context.stopService(service);
        }
    }
}

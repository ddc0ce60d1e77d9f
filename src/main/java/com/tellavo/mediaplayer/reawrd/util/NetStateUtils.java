/*
 * Wraps Tools.isNetworkAvailable, turning its boolean into the 0/1 code below.
 */
package com.tellavo.mediaplayer.reawrd.util;

import android.content.Context;

import com.tellavo.mediaplayer.utils.Tools;

/**
 * 网络状态：0 无网络，1 有网络（调用方只区分有无网络）。
 */
public class NetStateUtils {

    public static int getNetworkState(Context context) {
        return Tools.isNetworkAvailable(context) ? 1 : 0;
    }
}

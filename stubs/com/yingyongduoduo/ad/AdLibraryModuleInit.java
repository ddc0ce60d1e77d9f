/*
 * Stand-in for the ad SDK's AdLibraryModuleInit (com.yingyongduoduo.ad), which no registry serves:
 * there is no ad library to set up, so it does nothing.
 */
package com.yingyongduoduo.ad;

import android.content.Context;

public class AdLibraryModuleInit {

    public static void onCreate(Context context) {
    }
}

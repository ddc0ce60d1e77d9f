/*
 * Stand-in for Umeng's analytics events (com.umeng.analytics.MobclickAgent), which no registry
 * serves: there is no analytics here, so it does nothing.
 */
package com.umeng.analytics;

import android.content.Context;

import java.util.Map;

public class MobclickAgent {

    public enum PageMode {
        AUTO
    }

    public static void setPageCollectionMode(PageMode mode) {
    }

    public static void onEvent(Context context, String eventId, Map<String, String> map) {
    }
}

/*
 * Stand-in for the ad SDK's ADControl (com.yingyongduoduo.ad), which no registry serves.
 * It shows no ads: a banner adds nothing, the splash ad reports that no ad came, the exit ad
 * finishes the activity, and there is never an update.
 */
package com.yingyongduoduo.ad;

import android.app.Activity;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yingyongduoduo.ad.interfaceimpl.ADListener;

public class ADControl {

    public static void InitGDTMuBanTP(Activity activity) {
    }

    /** Returns whether an update was offered: never. */
    public static boolean update(Context context) {
        return false;
    }

    public void addAdNew(LinearLayout container, Activity activity) {
    }

    public void showKp(Activity activity, RelativeLayout adsRl, TextView skipView, ADListener listener) {
        listener.onAdFailed("没有广告");
    }

    /** The exit ad, called in place of super.onBackPressed(): with no ad, the activity just closes. */
    public void showTPAD(Activity activity) {
        activity.finish();
    }
}

package com.tellavo.mediaplayer.pay.common;

import android.app.Activity;

/**
 * Holds the screen that a payment was started from; null clears it.
 */
public class PayDao {
    private static final PayDao instance = new PayDao();
    private Activity activity;

    public static PayDao getInstance() {
        return instance;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }
}

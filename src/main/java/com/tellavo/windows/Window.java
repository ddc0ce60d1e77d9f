/*
 * Inflates the system_floating layout into itself and keeps its RelativeLayout with id body, which
 * StandOutWindow fills through createAndAttachView.
 */
package com.tellavo.windows;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

/**
 * 一个悬浮窗：外框 system_floating，内容放在 body 里。
 */
public class Window extends FrameLayout {

    final RelativeLayout body;

    public Window(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.system_floating, this, true);
        body = (RelativeLayout) findViewById(R.id.body);
    }
}

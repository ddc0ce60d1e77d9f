package com.tellavo.mediaplayer.pay;

import android.content.Context;

import com.facebook.drawee.backends.pipeline.Fresco;

/**
 * 同意协议后的初始化（MyApplication.initSDK 调用）。
 */
public class UtilInitial {

    public static void init(Context context) {
        // 列表里的 SimpleDraweeView 都需要 Fresco 先初始化
        Fresco.initialize(context);
    }
}

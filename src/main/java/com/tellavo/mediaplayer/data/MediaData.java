/*
 * Startup hook: initAll asks DataHelper for the download directory and passes it to
 * LocalMediaFileUtil to be created.
 */
package com.tellavo.mediaplayer.data;

import android.content.Context;

import com.tellavo.mediaplayer.utils.LocalMediaFileUtil;

/**
 * 应用启动时准备数据。
 */
public class MediaData {

    /**
     * 建好下载目录（DataHelper.getDownloadDir）。
     */
    public static void initAll(Context context) {
        LocalMediaFileUtil.creatFolder(DataHelper.getInstance(context).getDownloadDir(context));
    }
}

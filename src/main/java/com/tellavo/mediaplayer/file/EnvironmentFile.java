/*
 * Returns the absolute path of external storage, which ExtPathUtil uses as the base of every
 * search directory.
 */
package com.tellavo.mediaplayer.file;

import android.os.Environment;

/**
 * 手机存储（外部存储）的根目录。
 */
public class EnvironmentFile {

    /**
     * 如 "/storage/emulated/0"，末尾不带 "/"。
     */
    public static String getSDPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }
}

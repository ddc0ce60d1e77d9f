/*
 * Deletes one file through File.delete and returns false if the file was not deleted.
 */
package com.tellavo.mediaplayer.file;

import java.io.File;

/**
 * 本地文件操作。
 */
public class ExtFileUtil {

    public static boolean deleteFile(File file) {
        return file.delete();
    }
}

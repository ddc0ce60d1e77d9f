/*
 * Builds a suffix-to-MIME table once in the static block. Paths are looked up by the lowercase,
 * dotted suffix from the reawrd FileUtils.
 */
package com.tellavo.mediaplayer.utils;

import java.util.HashMap;

/**
 * 按后缀取文件的 MIME 类型，用于打开文件。
 */
public class FileUtils {

    private static final HashMap<String, String> MIME = new HashMap<>();

    static {
        String[][] types = {
                {"mp4", "video/mp4"}, {"3gp", "video/3gpp"}, {"avi", "video/x-msvideo"}, {"mkv", "video/x-matroska"},
                {"mov", "video/quicktime"}, {"wmv", "video/x-ms-wmv"}, {"flv", "video/x-flv"}, {"rmvb", "video/vnd.rn-realvideo"},
                {"m4v", "video/x-m4v"}, {"mpg", "video/mpeg"}, {"mpeg", "video/mpeg"}, {"ts", "video/mp2t"}, {"webm", "video/webm"},
                {"mp3", "audio/mpeg"}, {"wav", "audio/x-wav"}, {"aac", "audio/aac"}, {"m4a", "audio/mp4"}, {"ogg", "audio/ogg"},
                {"flac", "audio/flac"}, {"wma", "audio/x-ms-wma"}, {"amr", "audio/amr"},
                {"jpg", "image/jpeg"}, {"jpeg", "image/jpeg"}, {"png", "image/png"}, {"gif", "image/gif"}, {"bmp", "image/bmp"},
                {"webp", "image/webp"}, {"txt", "text/plain"}, {"htm", "text/html"}, {"html", "text/html"},
                {"pdf", "application/pdf"}, {"apk", "application/vnd.android.package-archive"},
                {"doc", "application/msword"}, {"xls", "application/vnd.ms-excel"}, {"ppt", "application/vnd.ms-powerpoint"},
                {"zip", "application/zip"}};
        for (String[] t : types) {
            // The dot is added so keys match getFileSuffix output such as ".mp4".
            MIME.put("." + t[0], t[1]);
        }
    }

    /**
     * 如 "/sdcard/a.MP4" -> "video/mp4"；不认识的后缀返回 ""。
     */
    public static String getMimeType(String path) {
        // A path without a suffix gives "", which has no key, so the map returns null.
        String type = MIME.get(com.tellavo.mediaplayer.reawrd.util.FileUtils.getFileSuffix(path));
        // Never null, so callers such as getFileType can call startsWith on it directly.
        return type == null ? "" : type;
    }
}

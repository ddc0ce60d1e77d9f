/*
 * Helpers that take a path's suffix, read or write a whole file as UTF-8 text, and delete a path.
 */
package com.tellavo.mediaplayer.reawrd.util;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

public class FileUtils {

    /**
     * 文件后缀，带点且小写，如 "/a/B.MP4" -> ".mp4"；没有后缀时返回 ""。
     */
    public static String getFileSuffix(String path) {
        // Only the last path segment is searched, so "/a.b/c" gives "".
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        // A leading dot counts: ".nomedia" gives ".nomedia".
        return dot < 0 ? "" : name.substring(dot).toLowerCase(Locale.ROOT);
    }

    /**
     * 读出整个文件的文本；文件不存在时返回 ""。
     */
    public static String readFileFromSDCard(File file) throws IOException {
        if (!file.exists()) {
            return "";
        }
        // The buffer is sized from the file length at this moment. readFully throws EOFException
        // if fewer bytes remain.
        byte[] data = new byte[(int) file.length()];
        DataInputStream in = new DataInputStream(new FileInputStream(file));
        try {
            in.readFully(data);
        } finally {
            in.close();
        }
        return new String(data, StandardCharsets.UTF_8);
    }

    public static void writeFileToSDCard(File file, String content) {
        try {
            // Missing parent folders are created first; the result of mkdirs is not checked.
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            // Any existing content is replaced.
            OutputStream out = new FileOutputStream(file);
            try {
                out.write(content.getBytes(StandardCharsets.UTF_8));
            } finally {
                out.close();
            }
        } catch (IOException e) {
            // Errors are only printed, and callers get no result.
            e.printStackTrace();
        }
    }

    public static void deleteFile(String path) {
        // The boolean result is dropped, so a missing file or a non-empty folder is left as it is.
        new File(path).delete();
    }
}

package com.tellavo.mediaplayer.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.util.HashMap;

/**
 * 分享工具类
 */
public class ShareUtils {

    private static HashMap<String, String> fileType = new HashMap<>();

    static {
        fileType.put(".3gp", "video/3gpp");
        fileType.put(".apk", "application/vnd.android.package-archive");
        fileType.put(".asf", "video/x-ms-asf");
        fileType.put(".avi", "video/x-msvideo");
        fileType.put(".bin", "application/octet-stream");
        fileType.put(".bmp", "image/bmp");
        fileType.put(".c", "text/plain");
        fileType.put(".class", "application/octet-stream");
        fileType.put(".conf", "text/plain");
        fileType.put(".cpp", "text/plain");
        fileType.put(".doc", "application/msword");
        fileType.put(".docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document");
        fileType.put(".xls", "application/vnd.ms-excel");
        fileType.put(".xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
        fileType.put(".exe", "application/octet-stream");
        fileType.put(".gif", "image/gif");
        fileType.put(".gtar", "application/x-gtar");
        fileType.put(".gz", "application/x-gzip");
        fileType.put(".h", "text/plain");
        fileType.put(".htm", "text/html");
        fileType.put(".html", "text/html");
        fileType.put(".jar", "application/java-archive");
        fileType.put(".java", "text/plain");
        fileType.put(".jpeg", "image/jpeg");
        fileType.put(".jpg", "image/jpeg");
        fileType.put(".js", "application/x-javascript");
        fileType.put(".log", "text/plain");
        fileType.put(".m3u", "audio/x-mpegurl");
        fileType.put(".m4a", "audio/mp4a-latm");
        fileType.put(".m4b", "audio/mp4a-latm");
        fileType.put(".m4p", "audio/mp4a-latm");
        fileType.put(".m4u", "video/vnd.mpegurl");
        fileType.put(".m4v", "video/x-m4v");
        fileType.put(".mov", "video/quicktime");
        fileType.put(".mp2", "audio/x-mpeg");
        fileType.put(".mp3", "audio/x-mpeg");
        fileType.put(".mp4", "video/mp4");
        fileType.put(".mpc", "application/vnd.mpohun.certificate");
        fileType.put(".mpe", "video/mpeg");
        fileType.put(".mpeg", "video/mpeg");
        fileType.put(".mpg", "video/mpeg");
        fileType.put(".mpg4", "video/mp4");
        fileType.put(".mpga", "audio/mpeg");
        fileType.put(".msg", "application/vnd.ms-outlook");
        fileType.put(".ogg", "audio/ogg");
        fileType.put(".pdf", "application/pdf");
        fileType.put(".png", "image/png");
        fileType.put(".pps", "application/vnd.ms-powerpoint");
        fileType.put(".ppt", "application/vnd.ms-powerpoint");
        fileType.put(".pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation");
        fileType.put(".prop", "text/plain");
        fileType.put(".rc", "text/plain");
        fileType.put(".rmvb", "audio/x-pn-realaudio");
        fileType.put(".rtf", "application/rtf");
        fileType.put(".sh", "text/plain");
        fileType.put(".tar", "application/x-tar");
        fileType.put(".tgz", "application/x-compressed");
        fileType.put(".txt", "text/plain");
        fileType.put(".wav", "audio/x-wav");
        fileType.put(".wma", "audio/x-ms-wma");
        fileType.put(".wmv", "audio/x-ms-wmv");
        fileType.put(".wps", "application/vnd.ms-works");
        fileType.put(".xml", "text/plain");
        fileType.put(".z", "application/x-compress");
        fileType.put(".zip", "application/x-zip-compressed");
        // An empty suffix, as for a name with no extension, maps to the wildcard type instead of
        // returning null.
        fileType.put("", "*/*");
    }

    public static void shareFileImg(Context context, File file) {
        if (!file.exists())
            return;
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("image/*");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //android 7.0及以上通过FileProvider授权读取
            shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The authority must match a FileProvider declared in the manifest, and the file must
            // lie under one of its configured paths; otherwise getUriForFile throws
            // IllegalArgumentException and nothing is shared.
            Uri contnetUri = FileProvider.getUriForFile(context, "com.chaokuai.bofangqi.fileprovider", file);
            shareIntent.putExtra(Intent.EXTRA_STREAM, contnetUri);
        } else {
            //以下是分享文件
            Uri uri = Uri.fromFile(file);
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        }
        // Wrapping the intent in a chooser shows the app picker each time, even when the user has
        // a default handler for this type.
        context.startActivity(Intent.createChooser(shareIntent, "分享应用"));
    }

    /**
     * Each call inserts the bitmap into the shared media store as a new image, which stays there
     * after sharing. The returned content Uri is what gets shared; if the insert fails, nothing
     * is shared.
     */
    public static void shareImg(Context context, String title, Bitmap bitmap) {
        // Null title and description are stored with the image. The returned string is a content
        // Uri, and it is null when the insert fails.
        String path = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, null, null);
        if (path == null) {
            return;
        }
        Uri uri = Uri.parse(path);

        Intent share_intent = new Intent();
        share_intent.setAction(Intent.ACTION_SEND);
        share_intent.setType("image/*");
        share_intent.putExtra(Intent.EXTRA_STREAM, uri);

        // The chooser replaces the plain intent, so title is the heading of the picker rather than
        // part of the shared content.
        share_intent = Intent.createChooser(share_intent, title);
        context.startActivity(share_intent);
    }

    /**
     * Returns without sharing when the path is missing or names a directory, since only a single
     * regular file can be attached as the stream.
     */
    public static void shareFile(Context context, File file, String title) {
        if (!file.exists() || file.isDirectory())
            return;
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        // Concatenating with "" uses File.toString, so the suffix is taken from the path exactly
        // as the File was built.
        String fileSuffix = com.tellavo.mediaplayer.reawrd.util.FileUtils.getFileSuffix("" + file);
        String type = fileType.get(fileSuffix);
        // The fallback covers both suffixes absent from the table and blank values, so the intent
        // always carries a MIME type.
        if (type == null || type.trim().equals("")) {
            type = "*/*";
        }
        intent.setType(type);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //android 7.0及以上通过FileProvider授权读取
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri contnetUri = FileProvider.getUriForFile(context, "com.chaokuai.bofangqi.fileprovider", file);
            intent.putExtra(Intent.EXTRA_STREAM, contnetUri);
        } else {
            //以下是分享文件
            Uri uri = Uri.fromFile(file);
            intent.putExtra(Intent.EXTRA_STREAM, uri);
        }
        context.startActivity(Intent.createChooser(intent, title));
    }


}

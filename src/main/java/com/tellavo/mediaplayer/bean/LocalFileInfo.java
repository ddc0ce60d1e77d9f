/*
 * Wraps a single File for the file browser and computes every shown value from the file on each
 * call instead of caching it. Size and modification time are formatted through TextContentUtil and
 * TimeUtil, the URL comes from Uri.fromFile, and getMimeType sorts the MIME type derived from the
 * path into one of four buckets.
 */
package com.tellavo.mediaplayer.bean;

import android.net.Uri;

import com.tellavo.mediaplayer.utils.FileUtils;
import com.tellavo.mediaplayer.utils.TextContentUtil;
import com.tellavo.mediaplayer.utils.TimeUtil;

import java.io.File;

/**
 * 文件浏览里的一项：文件夹或文件。
 */
public class LocalFileInfo {

    /**
     * 按后缀得出的文件类别：图片和视频显示缩略图，其他显示 LocalFileManager 给的图标。
     */
    public enum MimeType {
        IMAGE, VIDEO, AUDIO, OTHER
    }

    private File file;

    public LocalFileInfo(File file) {
        this.file = file;
    }

    public boolean isDir() {
        return file.isDirectory();
    }

    public String getFileName() {
        return file.getName();
    }

    public String getFilePath() {
        return file.getAbsolutePath();
    }

    public String getFileSizeStr() {
        return TextContentUtil.getFileSize(file.length());
    }

    public String getLastModifyTimeStr() {
        return TimeUtil.getTime(file.lastModified());
    }

    public String getFileUrl() {
        return Uri.fromFile(file).toString();
    }

    public MimeType getMimeType() {
        // Checks the MIME prefix in the order image, video, audio. For example "audio/mpeg" gives
        // AUDIO, while anything without one of those three prefixes, such as "application/pdf",
        // falls through to OTHER.
        String mimeType = FileUtils.getMimeType(file.getPath());
        return mimeType.startsWith("image/") ? MimeType.IMAGE : mimeType.startsWith("video/") ? MimeType.VIDEO
                : mimeType.startsWith("audio/") ? MimeType.AUDIO : MimeType.OTHER;
    }
}

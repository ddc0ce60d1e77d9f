/*
 * Classifies paths by MIME prefix. It builds DownloadInfo records either from a file on disk,
 * reading its duration with MediaMetadataRetriever, or from a HistoryBean. It also renames a file
 * and then updates its database row. getFileType gates getLocalData, so non-media paths produce no
 * record.
 */
package com.tellavo.mediaplayer.utils;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import com.tellavo.mediaplayer.bean.DownloadInfo;
import com.tellavo.mediaplayer.bean.HistoryBean;
import com.tellavo.mediaplayer.cache.name.Md5FileName;
import com.tellavo.mediaplayer.db.DBHelper;

import java.io.File;
import java.io.IOException;

/**
 * 本地媒体文件的数据：扫描时由文件生成 DownloadInfo，播放历史转 DownloadInfo，改名并更新数据库。
 */
public class LocalMediaDataUtil {

    /**
     * 按后缀判断：0 视频，1 音频，-1 其他文件。
     */
    public static int getFileType(String path) {
        String mimeType = FileUtils.getMimeType(path);
        // An unknown suffix gives "", which matches neither prefix and yields -1. "x.jpg" maps to
        // image/jpeg and also yields -1.
        return mimeType.startsWith("video/") ? 0 : mimeType.startsWith("audio/") ? 1 : -1;
    }

    /**
     * 视频或音频文件的信息，其他文件返回 null。vid 由路径算出；本地文件没有节目名，name_cid 为空串；
     * 缩略图用文件自己的 URI（Fresco 取本地视频的缩略图）。
     */
    public static DownloadInfo getLocalData(String path) throws IOException {
        int fileType = getFileType(path);
        if (fileType < 0) {
            return null;
        }
        File file = new File(path);
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(path);
        // The duration comes back as a millisecond string, or null when the file does not report
        // one.
        String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        retriever.release();
        String uri = Uri.fromFile(file).toString();
        // Milliseconds are divided down to whole seconds before formatting: "125400" becomes 125,
        // and a null duration becomes 0.
        DownloadInfo info = new DownloadInfo(new Md5FileName().getName(path), file.getName(), path, file.length(),
                "", "", TimeUtil.getTime(file.lastModified()), "", 0, "", "", "", "", "", "", uri, uri, fileType,
                TextContentUtil.getTime(duration == null ? 0 : (int) (Long.parseLong(duration) / 1000)));
        // The creation time is the file's last-modified time, the same value behind the formatted
        // date string.
        info.setCreateTime(file.lastModified());
        return info;
    }

    public static DownloadInfo historyToDownloadBean(HistoryBean bean) {
        // Copies the history fields positionally; download-only slots are "" or 0, as in
        // getLocalData.
        return new DownloadInfo(bean.getVid(), bean.getName(), bean.getFilePath(), bean.getFileSize(), "", "", "",
                bean.getName_cid(), 0, bean.getCid_scal_small(), bean.getCid_scal_big(), bean.getCid_thumbnail(),
                bean.getCid_bigThumbnail(), "", "", bean.getVid_thumbnail(), bean.getVid_bigThumbnail(),
                bean.getFileType(), bean.getAllTime());
    }

    /**
     * 改名（保留扩展名，newName 不带扩展名），成功后更新本地文件和播放历史里的名称与路径。
     * 同名文件已存在时不改，返回 false。
     */
    public static boolean renameAndUpdateData(Context context, String filePath, String newName, String vid) {
        File file = new File(filePath);
        String name = file.getName();
        int dotIndex = name.lastIndexOf(".");
        // The extension is taken from the last dot of the old name, so "clip.v2.mp4" renamed to
        // "a" becomes "a.mp4". A name with no dot gets no extension.
        File newFile = new File(file.getParentFile(), newName + (dotIndex >= 0 ? name.substring(dotIndex) : ""));
        // The exists check keeps the rename from replacing another file. A failed rename also
        // returns false before the database is touched.
        if (newFile.exists() || !file.renameTo(newFile)) {
            return false;
        }
        // The database row, found by vid, is updated only after the rename on disk has succeeded.
        DBHelper.getInstance(context).updateLocalFileName(vid, newFile.getName(), newFile.getAbsolutePath());
        return true;
    }
}

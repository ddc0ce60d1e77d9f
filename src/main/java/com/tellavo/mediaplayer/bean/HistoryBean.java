/*
 * Stores everything needed to list a played file again and resume it.
 * MediaPlayerActivity.saveHistory fills one from the current DownloadInfo plus the player position
 * and hands it to DBHelper; in history mode the player reads the rows back, sorts them and turns
 * each into a playlist item, using progress as the resume point.
 */
package com.tellavo.mediaplayer.bean;

import java.io.Serializable;

/**
 * 播放历史的一条记录。
 */
public class HistoryBean implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Copied from DownloadInfo.getVid; the player identifies the current item by this value.
     */
    private String vid;
    private String cid;
    private String name;
    private String name_cid;
    /*本地文件路径*/
    private String filePath;
    /**
     * Size sort (2) orders by this value, largest first.
     */
    private long fileSize;
    /*0 视频，1 音频*/
    private int fileType;
    /*最后播放的时间（毫秒）*/
    private long time;
    /**
     * Copied unchanged from DownloadInfo.getAllTime as a string, not a parsed duration.
     */
    private String allTime;
    /*播放进度（毫秒）*/
    private long progress;
    /*播放类型，如 "TYPE_LOCAL"*/
    private String type;
    private String platform;
    private String cid_scal_small;
    private String cid_scal_big;
    private String cid_thumbnail;
    private String cid_bigThumbnail;
    private String vid_thumbnail;
    private String vid_bigThumbnail;

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    /**
     * Name sort (1) compares this field with a Chinese-locale collator, not name_cid.
     */
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName_cid() {
        return name_cid;
    }

    public void setName_cid(String name_cid) {
        this.name_cid = name_cid;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    /**
     * Type sort (3) puts smaller values first, so videos (0) come before audio files (1).
     */
    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    /**
     * Drives the default sort, newest first, and breaks ties in the type sort; saveHistory stamps
     * it with the current time on each save.
     */
    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getAllTime() {
        return allTime;
    }

    public void setAllTime(String allTime) {
        this.allTime = allTime;
    }

    /**
     * Read back in onSelectPlay and passed as the start position; a value of 0 starts from the
     * beginning.
     */
    public long getProgress() {
        return progress;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }

    /**
     * Set from the intent's EXTRA_TYPE; null when the player was started without it.
     */
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getCid_scal_small() {
        return cid_scal_small;
    }

    public void setCid_scal_small(String cid_scal_small) {
        this.cid_scal_small = cid_scal_small;
    }

    public String getCid_scal_big() {
        return cid_scal_big;
    }

    public void setCid_scal_big(String cid_scal_big) {
        this.cid_scal_big = cid_scal_big;
    }

    public String getCid_thumbnail() {
        return cid_thumbnail;
    }

    public void setCid_thumbnail(String cid_thumbnail) {
        this.cid_thumbnail = cid_thumbnail;
    }

    public String getCid_bigThumbnail() {
        return cid_bigThumbnail;
    }

    public void setCid_bigThumbnail(String cid_bigThumbnail) {
        this.cid_bigThumbnail = cid_bigThumbnail;
    }

    public String getVid_thumbnail() {
        return vid_thumbnail;
    }

    public void setVid_thumbnail(String vid_thumbnail) {
        this.vid_thumbnail = vid_thumbnail;
    }

    public String getVid_bigThumbnail() {
        return vid_bigThumbnail;
    }

    public void setVid_bigThumbnail(String vid_bigThumbnail) {
        this.vid_bigThumbnail = vid_bigThumbnail;
    }
}

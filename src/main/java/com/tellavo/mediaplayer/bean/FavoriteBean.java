/*
 * Carries only what the playlist dialog needs about one entry; MediaPlayerActivity builds one per
 * playlist item in the same order, so dialog positions map back to its own list.
 */
package com.tellavo.mediaplayer.bean;

import java.io.Serializable;

/**
 * 播放器播放列表里的一项。
 */
public class FavoriteBean implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Holds the display name the player chose, which is name_cid or, when that is empty, the plain
     * name.
     */
    private String name_cid;
    private long fileSize;
    /*0 视频，1 音频*/
    private int fileType;
    private String allTime;
    private String vid_thumbnail;
    private String vid_bigThumbnail;

    public String getName_cid() {
        return name_cid;
    }

    public void setName_cid(String name_cid) {
        this.name_cid = name_cid;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public String getAllTime() {
        return allTime;
    }

    public void setAllTime(String allTime) {
        this.allTime = allTime;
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

/*
 * Describes one playable segment of a video: its remote address, a local file path, its length in
 * seconds kept as text, its byte size, and a start offset within the segment. PlayerMediaBean
 * keeps a list of these, sums their sizes and durations, and builds new ones to carry a seek
 * target.
 */
package com.tellavo.mediaplayer.bean;

import android.text.TextUtils;

import com.tellavo.mediaplayer.data.IData;

import java.io.Serializable;

public class MediaAddressListBean implements Serializable, IData {

    private static final long serialVersionUID = 121546846L;

    /* 视频地址 */
    private String url = "";
    /* 视频长度（秒）*/
    private String second = "";
    /*文件大小*/
    private long fileSize = 0;

    /*起始进度*/
    private int position = 0;
    /*文件路径*/
    private String localVideoPath = "";

    public MediaAddressListBean() {
    }

    /**
     * PlayerMediaBean.getVideoUrl uses this to pair a segment address with the offset to start
     * from inside that segment.
     */
    public MediaAddressListBean(String url, int position) {
        this.url = url;
        this.position = position;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSecond() {
        if (TextUtils.isEmpty(second)) {
            return "";
        }
        // A full-width '。' becomes '.' and surrounding whitespace is trimmed, so " 12。5" comes
        // back as "12.5".
        return second.replace("。", ".").trim();
    }

    public void setSecond(String second) {
        // Null is stored as "", so the field never holds null.
        this.second = TextUtils.isEmpty(second) ? "" : second;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getLocalVideoPath() {
        return localVideoPath;
    }

    public void setLocalVideoPath(String localVideoPath) {
        this.localVideoPath = localVideoPath;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}

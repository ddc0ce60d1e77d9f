/*
 * Holds one media file's identity, location, display names, thumbnail keys and download state in
 * plain fields. It is Serializable so a whole instance can travel in an Intent extra;
 * MediaPlayerActivity reads it as EXTRA_DATA and turns its fields into HistoryBean and
 * FavoriteBean rows. The constructor fills the descriptive fields; groupName, createTime,
 * dateType, status and the progress counter are changed later through setters.
 */
package com.tellavo.mediaplayer.bean;

import java.io.Serializable;

/**
 * 一个视频/音频文件：在线下载的任务，或本地扫描到的文件（本地文件存入数据库时带上所属分组 groupName）。
 * 下载状态 status：2 排队，4 下载中，8 停止，16 完成，32 出错，64 删除。
 */
public class DownloadInfo implements Serializable {

    /**
     * Fixed so that instances serialized into extras or storage still deserialize after fields are
     * added; changing it makes older serialized data unreadable.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Identity of the file: the player matches the current item in its playlist by vid and stores
     * history under it.
     */
    private String vid;
    private String cid;
    private String name;
    /**
     * Preferred display name; where it is null or empty the player shows name instead.
     */
    private String name_cid;
    /*文件（下载时为文件夹）路径*/
    private String dir;
    private long fileSize;
    private String td;
    private String times;
    private String creatTimeStr;
    private int index;
    private String cid_scal_small;
    private String cid_scal_big;
    private String cid_thumbnail;
    private String cid_bigThumbnail;
    private String vid_scal_small;
    private String vid_scal_big;
    private String vid_thumbnail;
    private String vid_bigThumbnail;
    /*0 视频，1 音频*/
    private int fileType;
    private String allTime;
    private long createTime;
    /*列表里的日期分段标题，空串表示不显示*/
    private String dateType = "";
    /*所属分组，如“全部视频”“相册视频”*/
    private String groupName;
    private String platform;
    private String qingxidu;
    private int status;
    private int currenLoad;
    private boolean ourDown;

    /**
     * Argument order differs from field order: name_cid comes eighth, after creatTimeStr, and
     * fileType and allTime come last, so positional calls must follow this signature. Fields it
     * does not take start as null, 0 or false, except dateType, which starts as an empty string.
     */
    public DownloadInfo(String vid, String name, String dir, long fileSize, String td, String times,
                        String creatTimeStr, String name_cid, int index, String cid_scal_small, String cid_scal_big,
                        String cid_thumbnail, String cid_bigThumbnail, String vid_scal_small, String vid_scal_big,
                        String vid_thumbnail, String vid_bigThumbnail, int fileType, String allTime) {
        this.vid = vid;
        this.name = name;
        this.dir = dir;
        this.fileSize = fileSize;
        this.td = td;
        this.times = times;
        this.creatTimeStr = creatTimeStr;
        this.name_cid = name_cid;
        this.index = index;
        this.cid_scal_small = cid_scal_small;
        this.cid_scal_big = cid_scal_big;
        this.cid_thumbnail = cid_thumbnail;
        this.cid_bigThumbnail = cid_bigThumbnail;
        this.vid_scal_small = vid_scal_small;
        this.vid_scal_big = vid_scal_big;
        this.vid_thumbnail = vid_thumbnail;
        this.vid_bigThumbnail = vid_bigThumbnail;
        this.fileType = fileType;
        this.allTime = allTime;
    }

    public String getVid() {
        return vid;
    }

    public String getCid() {
        return cid;
    }

    public String getName() {
        return name;
    }

    public String getName_cid() {
        return name_cid;
    }

    /**
     * The player passes this value straight to setDataSource and stores it as the history file
     * path.
     */
    public String getDir() {
        return dir;
    }

    public void setDir(String dir) {
        this.dir = dir;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getTd() {
        return td;
    }

    public void setTd(String td) {
        this.td = td;
    }

    public String getTimes() {
        return times;
    }

    public void setTimes(String times) {
        this.times = times;
    }

    public String getCreatTimeStr() {
        return creatTimeStr;
    }

    public void setCreatTimeStr(String creatTimeStr) {
        this.creatTimeStr = creatTimeStr;
    }

    public int getIndex() {
        return index;
    }

    public String getCid_scal_small() {
        return cid_scal_small;
    }

    public String getCid_scal_big() {
        return cid_scal_big;
    }

    public String getCid_thumbnail() {
        return cid_thumbnail;
    }

    public String getCid_bigThumbnail() {
        return cid_bigThumbnail;
    }

    public String getVid_scal_small() {
        return vid_scal_small;
    }

    public String getVid_scal_big() {
        return vid_scal_big;
    }

    public String getVid_thumbnail() {
        return vid_thumbnail;
    }

    public String getVid_bigThumbnail() {
        return vid_bigThumbnail;
    }

    /**
     * Checked against 0 by the player to decide whether the audio view is shown.
     */
    public int getFileType() {
        return fileType;
    }

    public String getAllTime() {
        return allTime;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getDateType() {
        return dateType;
    }

    public void setDateType(String dateType) {
        this.dateType = dateType;
    }

    public String getGroupName() {
        return groupName;
    }

    /**
     * The player loads group playlists by this name.
     */
    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getPlatform() {
        return platform;
    }

    public String getQingxidu() {
        return qingxidu;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Takes one of the status codes listed on the class; other values are stored as given.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public int getCurrenLoad() {
        return currenLoad;
    }

    public void setCurrenLoad(int currenLoad) {
        this.currenLoad = currenLoad;
    }

    public void setOurDown(boolean ourDown) {
        this.ourDown = ourDown;
    }
}

/*
 * Specialises ExtFileFinder for one media type. filterFile keeps only paths whose
 * LocalMediaDataUtil type equals fileType, and each bucket hook writes a group name, a fixed
 * bucket prefix plus kind, before delegating to the parent. The public constructor uses type 0
 * with the video kind, and the protected one lets ExtVoiceFinder reuse all of this with type 1.
 */
package com.tellavo.mediaplayer.file;

import com.tellavo.mediaplayer.bean.DownloadInfo;
import com.tellavo.mediaplayer.utils.LocalMediaDataUtil;

/**
 * 本地视频查找器：在整个手机存储里找视频文件，并给每个结果记下它的分组名
 * （与 LocalMediaVideoFragment 存入的分组名相同），存库后按分组名读回。
 * ExtVoiceFinder 以音频的类型和名称沿用它。
 */
public class ExtVideoFinder extends ExtFileFinder {
    private final int fileType;
    private final String kind;

    public ExtVideoFinder() {
        this(0, "视频");
    }

    protected ExtVideoFinder(int fileType, String kind) {
        this.fileType = fileType;
        this.kind = kind;
    }

    /**
     * 用带参数的 startFind，每次查找前清空上次的结果，重新扫描时不会重复。
     */
    public void startFind() {
        // Passes the album directory, the two comma-separated directory lists and the root list,
        // all taken from ExtPathUtil.
        startFind(ExtPathUtil.getAlbumDirs(), ExtPathUtil.getQQDirs(), ExtPathUtil.getWxDirs(), ExtPathUtil.getRootDirs());
    }

    @Override
    public boolean filterFile(ExtLocalFileInfo localFileInfo) {
        // Keeps a file only when its type code equals fileType exactly: 0 for this class and 1 for
        // ExtVoiceFinder.
        return LocalMediaDataUtil.getFileType(localFileInfo.getPath()) == fileType;
    }

    @Override
    protected DownloadInfo getAllTypeData(DownloadInfo downloadInfo) {
        // Sets the group name before calling super, so the parent already sees it. For example,
        // ExtVoiceFinder's kind turns this one into 全部音频.
        downloadInfo.setGroupName("全部" + kind);
        return super.getAllTypeData(downloadInfo);
    }

    @Override
    protected DownloadInfo getAlbumTypeData(DownloadInfo downloadInfo) {
        downloadInfo.setGroupName("相册" + kind);
        return super.getAlbumTypeData(downloadInfo);
    }

    @Override
    protected DownloadInfo getWxTypeData(DownloadInfo downloadInfo) {
        downloadInfo.setGroupName("微信" + kind);
        return super.getWxTypeData(downloadInfo);
    }

    @Override
    protected DownloadInfo getQQTypeData(DownloadInfo downloadInfo) {
        downloadInfo.setGroupName("QQ" + kind);
        return super.getQQTypeData(downloadInfo);
    }

    @Override
    protected DownloadInfo getElseTypeData(DownloadInfo downloadInfo) {
        downloadInfo.setGroupName("其他" + kind);
        // The catch-all bucket follows the same pattern with its own prefix.
        return super.getElseTypeData(downloadInfo);
    }
}

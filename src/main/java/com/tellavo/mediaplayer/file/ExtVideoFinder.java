package com.tellavo.mediaplayer.file;

import com.tellavo.mediaplayer.bean.DownloadInfo;
import com.tellavo.mediaplayer.utils.LocalMediaDataUtil;

/**
 * 本地视频查找器：在整个手机存储里找视频文件，并给每个结果记下它的分组名
 * （与 LocalMediaVideoFragment 存入的分组名相同），存库后按分组名读回。
 */
public class ExtVideoFinder extends ExtFileFinder {

    /**
     * 用带参数的 startFind，每次查找前清空上次的结果，重新扫描时不会重复。
     */
    public void startFind() {
        startFind(ExtPathUtil.getAlbumDirs(), ExtPathUtil.getQQDirs(), ExtPathUtil.getWxDirs(), ExtPathUtil.getRootDirs());
    }

    @Override
    public boolean filterFile(ExtLocalFileInfo localFileInfo) {
        return LocalMediaDataUtil.getFileType(localFileInfo.getPath()) == 0;
    }

    @Override
    protected DownloadInfo getAllTypeData(DownloadInfo downloadInfo) {
        downloadInfo.setGroupName("全部视频");
        return super.getAllTypeData(downloadInfo);
    }

    @Override
    protected DownloadInfo getAlbumTypeData(DownloadInfo downloadInfo) {
        downloadInfo.setGroupName("相册视频");
        return super.getAlbumTypeData(downloadInfo);
    }

    @Override
    protected DownloadInfo getWxTypeData(DownloadInfo downloadInfo) {
        downloadInfo.setGroupName("微信视频");
        return super.getWxTypeData(downloadInfo);
    }

    @Override
    protected DownloadInfo getQQTypeData(DownloadInfo downloadInfo) {
        downloadInfo.setGroupName("QQ视频");
        return super.getQQTypeData(downloadInfo);
    }

    @Override
    protected DownloadInfo getElseTypeData(DownloadInfo downloadInfo) {
        downloadInfo.setGroupName("其他视频");
        return super.getElseTypeData(downloadInfo);
    }
}

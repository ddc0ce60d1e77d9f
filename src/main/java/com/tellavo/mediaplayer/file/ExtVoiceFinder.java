package com.tellavo.mediaplayer.file;

import com.tellavo.mediaplayer.bean.DownloadInfo;
import com.tellavo.mediaplayer.utils.LocalMediaDataUtil;

/**
 * 本地音频查找器：在整个手机存储里找音频文件，并给每个结果记下它的分组名
 * （与 LocalMediaVoiceFragment 存入的分组名相同），存库后按分组名读回。
 */
public class ExtVoiceFinder extends ExtFileFinder {

    /**
     * 用带参数的 startFind，每次查找前清空上次的结果，重新扫描时不会重复。
     */
    public void startFind() {
        startFind(ExtPathUtil.getAlbumDirs(), ExtPathUtil.getQQDirs(), ExtPathUtil.getWxDirs(), ExtPathUtil.getRootDirs());
    }

    @Override
    public boolean filterFile(ExtLocalFileInfo localFileInfo) {
        return LocalMediaDataUtil.getFileType(localFileInfo.getPath()) == 1;
    }

    @Override
    protected DownloadInfo getAllTypeData(DownloadInfo downloadInfo) {
        downloadInfo.setGroupName("全部音频");
        return super.getAllTypeData(downloadInfo);
    }

    @Override
    protected DownloadInfo getAlbumTypeData(DownloadInfo downloadInfo) {
        downloadInfo.setGroupName("相册音频");
        return super.getAlbumTypeData(downloadInfo);
    }

    @Override
    protected DownloadInfo getWxTypeData(DownloadInfo downloadInfo) {
        downloadInfo.setGroupName("微信音频");
        return super.getWxTypeData(downloadInfo);
    }

    @Override
    protected DownloadInfo getQQTypeData(DownloadInfo downloadInfo) {
        downloadInfo.setGroupName("QQ音频");
        return super.getQQTypeData(downloadInfo);
    }

    @Override
    protected DownloadInfo getElseTypeData(DownloadInfo downloadInfo) {
        downloadInfo.setGroupName("其他音频");
        return super.getElseTypeData(downloadInfo);
    }
}

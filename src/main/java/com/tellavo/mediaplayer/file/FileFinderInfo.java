/*
 * Pairs one group's list of DownloadInfo with a size total supplied by the caller; the class
 * stores the list it is given and does not compute the size itself.
 */
package com.tellavo.mediaplayer.file;

import com.tellavo.mediaplayer.bean.DownloadInfo;

import java.util.List;

/**
 * 一个分组的查找结果：文件和它们的总大小。
 */
public class FileFinderInfo {

    private List<DownloadInfo> infos;
    private long size;

    public FileFinderInfo(List<DownloadInfo> infos, long size) {
        this.infos = infos;
        this.size = size;
    }

    public List<DownloadInfo> getInfos() {
        return infos;
    }

    public long getSize() {
        return size;
    }
}

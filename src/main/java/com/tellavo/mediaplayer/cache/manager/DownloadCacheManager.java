/*
 * Hands out two static disk caches, for video list data and for download records, created once at
 * class load.
 */
package com.tellavo.mediaplayer.cache.manager;

import com.tellavo.mediaplayer.bean.DownloadInfo;
import com.tellavo.mediaplayer.cache.FileDiskCache;
import com.tellavo.mediaplayer.cache.IDiskCache;
import com.yingyongduoduo.ad.info.VideoDataListBean;

public class DownloadCacheManager {
    /**
     * FileDiskCache keeps no fields; the file passed on each call is the only thing that separates
     * one entry from another.
     */
    private static final IDiskCache<VideoDataListBean> VIDEO_DATA_DISK_CACHE = new FileDiskCache<>();

    private static final IDiskCache<DownloadInfo> DOWNLOADINFO_DISK_CACHE = new FileDiskCache<>();


    public static IDiskCache<VideoDataListBean> getVideoDataDiskCache() {
        return VIDEO_DATA_DISK_CACHE;
    }

    public static IDiskCache<DownloadInfo> getDownloadInfoDiskCache() {
        return DOWNLOADINFO_DISK_CACHE;
    }
}

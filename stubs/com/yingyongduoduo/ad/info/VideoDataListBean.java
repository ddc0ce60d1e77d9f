/*
 * Stand-in for the ad SDK's video entry (com.yingyongduoduo.ad), which no registry serves. Gson fills
 * it from the JSON of the video plug-in (com.yiyivideo.onlinevideoparsing.OnlineDataHelper); field
 * names are those of the getters. Entries with ad_platform "ad" are ads, which this stand-in never adds.
 */
package com.yingyongduoduo.ad.info;

import java.io.Serializable;

/**
 * Holds one video list entry behind getters alone, with no setters or constructor, so a field the
 * parsed JSON leaves out stays null, 0 or 0.0, and nothing in this class can change an entry once
 * it is built.
 */
public class VideoDataListBean implements Serializable {
    private String name;
    private String platform;
    private String cid;
    private String vid;
    private String playUrl;
    private String thumbnail;
    private String bigThumbnail;
    private String category;
    private String compere;
    private String releaseDate;
    private String completed;
    private String episode_count;
    private String episode_updated;
    private int index;
    private long view_count;
    private double scal_big;
    private double scal_small;
    private String ad_platform;
    private String ad_name;
    private String ad_description;
    private String ad_thumbnail;
    private double ad_thumbnailscal;

    public String getName() {
        return name;
    }

    public String getPlatform() {
        return platform;
    }

    public String getCid() {
        return cid;
    }

    public String getVid() {
        return vid;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getBigThumbnail() {
        return bigThumbnail;
    }

    public String getCategory() {
        return category;
    }

    public String getCompere() {
        return compere;
    }

    public String getReleaseDate() {
        return releaseDate;
    }

    public String getCompleted() {
        return completed;
    }

    public String getEpisode_count() {
        return episode_count;
    }

    public String getEpisode_updated() {
        return episode_updated;
    }

    public int getIndex() {
        return index;
    }

    public long getView_count() {
        return view_count;
    }

    public double getScal_big() {
        return scal_big;
    }

    public double getScal_small() {
        return scal_small;
    }

    public String getAd_platform() {
        return ad_platform;
    }

    public String getAd_name() {
        return ad_name;
    }

    public String getAd_description() {
        return ad_description;
    }

    public String getAd_thumbnail() {
        return ad_thumbnail;
    }

    public double getAd_thumbnailscal() {
        return ad_thumbnailscal;
    }
}

/*
 * Stand-in for the ad SDK's list entry that wraps a video (com.yingyongduoduo.ad), which no
 * registry serves.
 */
package com.yingyongduoduo.ad.info;

public class ADVideoContentBean {
    private VideoDataListBean videoDataListBean;

    public VideoDataListBean getVideoDataListBean() {
        return videoDataListBean;
    }

    public void setVideoDataListBean(VideoDataListBean videoDataListBean) {
        this.videoDataListBean = videoDataListBean;
    }
}

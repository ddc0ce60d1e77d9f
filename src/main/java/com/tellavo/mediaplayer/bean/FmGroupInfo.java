/*
 * Describes one radio channel by id and name, with an optional replay programme title and URL and
 * a checked flag; the live URL is not stored but built from the channel id.
 */
package com.tellavo.mediaplayer.bean;

import com.tellavo.mediaplayer.reawrd.util.PublicUtil;

import java.io.Serializable;

/**
 * 电台（频道）。直播地址由频道 id 拼在服务器地址上；回听节目另带节目名和回听地址。
 */
public class FmGroupInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String channelId;
    private String name;
    /*回听节目名*/
    private String title;
    /*回听地址*/
    private String replayUrl;
    private boolean checked;

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Built on every call from the API_SERVER metadata value, the path fm/live/ and the channel
     * id, so it follows any later change to channelId.
     */
    public String getLiveUrl() {
        return PublicUtil.metadata("API_SERVER") + "fm/live/" + channelId;
    }

    public String getReplayUrl() {
        return replayUrl;
    }

    public void setReplayUrl(String replayUrl) {
        this.replayUrl = replayUrl;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}

/*
 * Immutable entry for one platform tile on the discovery page. The constructor fixes the display
 * name, the platform string and the two int values drawable and background, and getters expose
 * them unchanged.
 */
package com.tellavo.mediaplayer.bean;

/**
 * 发现页里的一个在线视频平台入口：名称、平台、图标和背景。
 */
public class OnlineVideoMenuInfo {

    private String name;
    private String platform;
    private int drawable;
    private int background;

    public OnlineVideoMenuInfo(String name, String platform, int drawable, int background) {
        this.name = name;
        this.platform = platform;
        this.drawable = drawable;
        this.background = background;
    }

    public String getName() {
        return name;
    }

    public String getPlatform() {
        return platform;
    }

    public int getDrawable() {
        return drawable;
    }

    public int getBackground() {
        return background;
    }
}

/*
 * Stand-in for the ad SDK's hot-news channel entry (com.yingyongduoduo.ad), which no registry
 * serves: a channel id (for the news page address) and its name. Read from AppConfig's data file.
 */
package com.yingyongduoduo.ad.bean;

public class ChannelBean {
    public String id;
    public String name;
}

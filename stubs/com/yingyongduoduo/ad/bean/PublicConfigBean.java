/*
 * Stand-in for the ad SDK's public config bean (com.yingyongduoduo.ad), which no registry serves:
 * fenxiangInfo is the text put before a shared link. Read from AppConfig's data file.
 */
package com.yingyongduoduo.ad.bean;

public class PublicConfigBean {
    public String fenxiangInfo;
}

/*
 * Stand-in for the ad SDK's config bean of an online video platform (com.yingyongduoduo.ad),
 * which no registry serves. Read from AppConfig's data file.
 */
package com.yingyongduoduo.ad.bean;

public class VideoBean {
    public String platform;
    public String name;
}

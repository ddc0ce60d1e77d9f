/*
 * Stand-in for the ad SDK's remote config bean (com.yingyongduoduo.ad), which no registry serves:
 * cpuidorurl is the hot-news page address (%s takes the channel id). Read from AppConfig's data file.
 */
package com.yingyongduoduo.ad.bean;

public class ConfigBean {
    public String cpuidorurl;
}

/*
 * Stand-in for the ad SDK's app-wall entry (com.yingyongduoduo.ad), which no registry serves.
 * ad_type: 1 an app to download, 2 a page to open, 3 something to add. Read from AppConfig's data file.
 */
package com.yingyongduoduo.ad.bean;

public class ADBean {
    private String ad_name;
    private String ad_description;
    private String ad_iconurl;
    private String ad_packagename;
    private String ad_apkurl;
    private int ad_type;
    private boolean ad_have;

    public String getAd_name() {
        return ad_name;
    }

    public String getAd_description() {
        return ad_description;
    }

    public String getAd_iconurl() {
        return ad_iconurl;
    }

    public void setAd_iconurl(String ad_iconurl) {
        this.ad_iconurl = ad_iconurl;
    }

    public String getAd_packagename() {
        return ad_packagename;
    }

    /** The download (type 1) or page (type 2, 3) address. */
    public String getAd_apkurl() {
        return ad_apkurl;
    }

    public void setAd_apkurl(String ad_apkurl) {
        this.ad_apkurl = ad_apkurl;
    }

    public int getAd_type() {
        return ad_type;
    }

    public boolean isAd_have() {
        return ad_have;
    }

    public void setAd_have(boolean ad_have) {
        this.ad_have = ad_have;
    }
}

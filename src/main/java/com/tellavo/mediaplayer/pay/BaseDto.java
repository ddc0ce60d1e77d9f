/*
 * Holds the app and device fields sent with each request: channel values from manifest metadata,
 * package, name and version from PublicUtil, and model, brand and manufacturer from Build, all
 * read when an instance is constructed.
 */
package com.tellavo.mediaplayer.pay;

import android.os.Build;

import com.tellavo.mediaplayer.reawrd.util.PublicUtil;

public class BaseDto {
    public String agencyChannel = PublicUtil.metadata("AGENCY_CHANNEL");
    public String appMarket = PublicUtil.metadata("UMENG_CHANNEL");
    public String appPackage = PublicUtil.getAppPackage();
    public String appName = PublicUtil.getAppName();
    public String appVersion = PublicUtil.getAppInfo().versionName;
    public int appVersionCode = PublicUtil.getVersionCode();
    public String deviceName = Build.MODEL;
    public String deviceBrand = Build.BRAND;
    public String deviceManufacturer = Build.MANUFACTURER;
    public String devicePlatform = "ANDROID";
    public String application = "XIGUASHIPIN";
}

/*
 * Stand-in for the ad SDK's remote config (com.yingyongduoduo.ad.config.AppConfig), which no registry
 * serves. It answers from the data file appconfig.json beside this class (a class-path resource):
 * the feature switches, the video platforms, the hot-news channels and page address, and the app-wall
 * entries. Addresses in the file are relative and resolve against the manifest meta-data API_SERVER,
 * the stand-in server on this machine. It mixes no ads into video lists.
 */
package com.yingyongduoduo.ad.config;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.gson.Gson;
import com.tellavo.mediaplayer.reawrd.util.PublicUtil;
import com.yingyongduoduo.ad.bean.ADBean;
import com.yingyongduoduo.ad.bean.ChannelBean;
import com.yingyongduoduo.ad.bean.ConfigBean;
import com.yingyongduoduo.ad.bean.PublicConfigBean;
import com.yingyongduoduo.ad.bean.VideoBean;
import com.yingyongduoduo.ad.info.VideoDataListBean;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class AppConfig {
    public static String Channel;
    public static String APPKEY;
    public static boolean isshowHDPicture;
    public static ConfigBean configBean;
    public static PublicConfigBean publicConfigBean;
    public static List<VideoBean> onlineMenuInfos = new ArrayList<>();
    public static List<ADBean> selfadBeans = new ArrayList<>();
    /** The hot-news channels, each a page of the hot news tab. */
    public static List<ChannelBean> hotChannels = new ArrayList<>();

    private static Local local = new Local();

    /** The layout of appconfig.json. */
    private static class Local {
        boolean showKP;
        boolean showCpuWeb;
        boolean showOnlineVideo;
        boolean showDs;
        boolean showSelfAD;
        boolean fengxiang;
        boolean showHDPicture;
        ConfigBean configBean;
        PublicConfigBean publicConfigBean;
        List<VideoBean> onlineMenuInfos = new ArrayList<>();
        List<ChannelBean> hotChannels = new ArrayList<>();
        List<ADBean> selfadBeans = new ArrayList<>();
    }

    /** Stands for the remote config: read from the data file. */
    public static void Init(Context context) {
        try (Reader reader = new InputStreamReader(AppConfig.class.getResourceAsStream("appconfig.json"), StandardCharsets.UTF_8)) {
            Local l = new Gson().fromJson(reader, Local.class);
            String server = PublicUtil.metadata("API_SERVER");
            l.configBean.cpuidorurl = resolve(server, l.configBean.cpuidorurl);
            for (ADBean bean : l.selfadBeans) {
                bean.setAd_iconurl(resolve(server, bean.getAd_iconurl()));
                bean.setAd_apkurl(resolve(server, bean.getAd_apkurl()));
            }
            Channel = PublicUtil.metadata("UMENG_CHANNEL");
            APPKEY = PublicUtil.metadata("UMENG_APPKEY");
            isshowHDPicture = l.showHDPicture;
            configBean = l.configBean;
            publicConfigBean = l.publicConfigBean;
            onlineMenuInfos = l.onlineMenuInfos;
            hotChannels = l.hotChannels;
            selfadBeans = l.selfadBeans;
            local = l;
        } catch (Exception e) {
            throw new RuntimeException("appconfig.json", e);
        }
    }

    /** The local config is the same data file, which Init has read. */
    public static void InitLocal(Context context) {
    }

    private static String resolve(String server, String address) throws Exception {
        return new URL(new URL(server), address).toString();
    }

    public static boolean isShowKP() {
        return local.showKP;
    }

    public static boolean isShowCpuWeb() {
        return local.showCpuWeb;
    }

    public static boolean isShowOnlineVideo() {
        return local.showOnlineVideo;
    }

    public static boolean isShowDs() {
        return local.showDs;
    }

    public static boolean isShowSelfAD() {
        return local.showSelfAD;
    }

    public static boolean isFengxiang() {
        return local.fengxiang;
    }

    /** Every platform plays in the web player. */
    public static boolean isPlayOnweb(String platform) {
        return true;
    }

    /** The play address as it is: there is no ad-free parsing page. */
    public static String getnoadVideowebBaseUrl(String platform, String playUrl) {
        return playUrl;
    }

    /** The list without ads; null gives an empty list. */
    public static List<VideoDataListBean> getMIXVideoDataListBeans(Context context, List<VideoDataListBean> beans) {
        return beans == null ? new ArrayList<>() : beans;
    }

    /** Opens an installed app, otherwise its address. */
    public static void openAD(Context context, ADBean bean, String key) {
        Intent intent = bean.isAd_have()
                ? context.getPackageManager().getLaunchIntentForPackage(bean.getAd_packagename())
                : new Intent(Intent.ACTION_VIEW, Uri.parse(bean.getAd_apkurl()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Opens the address of an ad entry of a video list. */
    public static void openAD(Context context, VideoDataListBean bean, String key) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(bean.getPlayUrl())).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}

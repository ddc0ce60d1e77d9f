/*
 * Fetches a version record from a fixed server path and returns a BaseDataResponseBean that either
 * wraps the parsed JarVersion or carries a failure code. getJarVersion returns only once
 * HttpUtil.get has produced the body. An empty body becomes code -1. Any exception, including a
 * JSON parse failure, becomes code -2. addCommonParams fills a map with device and app identity
 * fields.
 */
package com.tellavo.mediaplayer.fm.data;

import android.os.Build;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.xly.gson.GsonUtil;
import com.xly.net.HttpUtil;
import com.xly.sdk.response.BaseDataResponseBean;
import com.tellavo.mediaplayer.reawrd.util.PublicUtil;
import com.yingyongduoduo.ad.config.AppConfig;

import java.util.HashMap;
import java.util.Map;

public class HttpManager {

    private static final String TAG = "HttpUtil";

    private static final String BASE_URL = "http://203.0.113.1";

    private static final String URL_JAR_VERSION = "/aq/file/fm_jarversion";

    public static BaseDataResponseBean<JarVersion> getJarVersion() {
        Map<String, String> params = new HashMap<String, String>();
        addCommonParams(params);

        BaseDataResponseBean<JarVersion> responseHttp = new BaseDataResponseBean<>();

        try {
            String resultJson = HttpUtil.get(BASE_URL + URL_JAR_VERSION);
            if (TextUtils.isEmpty(resultJson)) {
                return responseHttp.fail("-1","请求失败");
            } else {
                // The anonymous TypeToken subclass keeps the generic argument JarVersion at
                // runtime, so Gson knows which type to build for the wrapped data.
                return GsonUtil.gson().fromJson(resultJson, new TypeToken<BaseDataResponseBean<JarVersion>>() {}.getType());
            }
        } catch (Exception e) {
            e.printStackTrace();
            return responseHttp.fail("-2","网络错误");
        }
    }

    static void addCommonParams(Map<String, String> mapParams) {
        // devicename joins model, SDK level and release with commas, e.g. model X on SDK 28,
        // release 9 gives X,28,9.
        mapParams.put("devicename", Build.MODEL + "," + Build.VERSION.SDK + "," + Build.VERSION.RELEASE);
        mapParams.put("devicechannel", AppConfig.Channel);
        mapParams.put("deviceplatformno", "2000");
        mapParams.put("apppackage", PublicUtil.getAppPackage());
        mapParams.put("appname", PublicUtil.getAppName());
        // Both version fields fall back to an empty string when getAppInfo returns null.
        mapParams.put("appversioncode", PublicUtil.getAppInfo() == null ? "" : PublicUtil.getAppInfo().versionCode + "");
        mapParams.put("appversionname", PublicUtil.getAppInfo() != null ? PublicUtil.getAppInfo().versionName : "");
        mapParams.put("appmarket", AppConfig.APPKEY);
    }


}

/*
 * Keeps account state in the private "pay_cache" preferences: the LoginVO session as JSON written
 * by HttpUtils.GSON, the last user name and password, and the server's configs map. Each call
 * opens the preferences through MyApplication.getContext, so the application context must exist
 * first. Login and VIP status are worked out on each call by parsing the stored session again.
 * Writes use apply, so they reach disk in the background while later reads in this process see
 * them at once.
 */
package com.tellavo.mediaplayer.pay;

import android.content.Context;
import android.content.SharedPreferences;

import com.tellavo.mediaplayer.activity.MyApplication;
import com.tellavo.mediaplayer.pay.common.vo.LoginVO;

import java.util.Date;
import java.util.Map;

/**
 * The login session, the saved user name and password, and the server's configs, kept in the
 * "pay_cache" preferences.
 */
public class CacheUtils {
    private static final String LOGIN_DATA = "loginData";
    private static final String USER_NAME = "userName";
    private static final String PASSWORD = "password";
    private static final String CONFIGS = "configs";

    private static SharedPreferences preferences() {
        return MyApplication.getContext().getSharedPreferences("pay_cache", Context.MODE_PRIVATE);
    }

    public static LoginVO getLoginData() {
        String json = preferences().getString(LOGIN_DATA, null);
        // Null when no session is stored. Each call parses a new object, so changes to the result
        // are kept only after setLoginData.
        return json == null ? null : HttpUtils.GSON.fromJson(json, LoginVO.class);
    }

    public static void setLoginData(LoginVO loginVO) {
        preferences().edit().putString(LOGIN_DATA, HttpUtils.GSON.toJson(loginVO)).apply();
    }

    public static boolean isLogin() {
        return getLoginData() != null;
    }

    /**
     * True while the user holds a VIP feature that has not ended (no end time: for ever).
     */
    public static boolean isVIP() {
        LoginVO loginVO = getLoginData();
        if (loginVO == null || loginVO.getUserFeatures() == null) {
            return false;
        }
        for (LoginVO.UserFeatureDto feature : loginVO.getUserFeatures()) {
            // One matching feature is enough; for example, a VIP feature that ended yesterday
            // fails after(new Date()) and is skipped, but a second VIP entry with no end time
            // still gives true.
            if ("VIP".equals(feature.feature) && (feature.validEndTime == null || feature.validEndTime.after(new Date()))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Logs out: the session and the saved password go, so no automatic login follows.
     */
    public static void exitLogin() {
        // The user name is left stored.
        preferences().edit().remove(LOGIN_DATA).remove(PASSWORD).apply();
    }

    public static void setUserNamePassword(String userName, String password) {
        preferences().edit().putString(USER_NAME, userName).putString(PASSWORD, password).apply();
    }

    public static UserPassword getUserPassword() {
        SharedPreferences preferences = preferences();
        // Missing values come back as empty strings, never null.
        return new UserPassword(preferences.getString(USER_NAME, ""), preferences.getString(PASSWORD, ""));
    }

    public static void setConfigs(Map<String, String> configs) {
        preferences().edit().putString(CONFIGS, HttpUtils.GSON.toJson(configs)).apply();
    }

    public static class UserPassword {
        private final String userName;
        private final String password;

        UserPassword(String userName, String password) {
            this.userName = userName;
            this.password = password;
        }

        public String getUserName() {
            return userName;
        }

        public String getPassword() {
            return password;
        }
    }
}

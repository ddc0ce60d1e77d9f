/*
 * Session data from login, stored as JSON by CacheUtils: user name, the token that HttpUtils sends
 * as a header, server configs and the user's features. getConfig returns def both when the configs
 * map is missing and when the key is absent.
 */
package com.tellavo.mediaplayer.pay.common.vo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class LoginVO {
    private String userName;
    private String token;
    private Map<String, String> configs;
    private List<UserFeatureDto> userFeatures;

    public String getUserName() {
        return userName;
    }

    public String getToken() {
        return token;
    }

    public String getConfig(String key, String def) {
        String value = configs == null ? null : configs.get(key);
        return value == null ? def : value;
    }

    public List<UserFeatureDto> getUserFeatures() {
        return userFeatures;
    }

    /**
     * Takes UserFeatureVO lists (MemberSearchPayActivity) as well as UserFeatureDto lists
     * (SettingDialog).
     */
    public void setUserFeatures(List<? extends UserFeatureDto> userFeatures) {
        // Copies into a new list, so later changes to the caller's list do not alter the session.
        this.userFeatures = new ArrayList<>(userFeatures);
    }

    public static class UserFeatureDto {
        /** "VIP" */
        public String feature;
        /** null: never ends */
        public Date validEndTime;
    }
}

package com.tellavo.mediaplayer.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 按格式输出时间（与 TimeUtil 不同的一组写法）。
 */
public class TimeUtils {

    /**
     * 当前时间，如 getSystemTime("yyyyMMdd") -> "20240315"
     */
    public static String getSystemTime(String pattern) {
        return convertTime(System.currentTimeMillis(), pattern);
    }

    public static String convertTime(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }
}

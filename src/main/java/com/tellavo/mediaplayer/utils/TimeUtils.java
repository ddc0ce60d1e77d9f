/*
 * Formats times by delegating to TimeUtil.getTime with its arguments swapped.
 */
package com.tellavo.mediaplayer.utils;

/**
 * 按格式输出时间：TimeUtil.getTime(pattern, 毫秒) 的另一种参数顺序。
 */
public class TimeUtils {

    /**
     * 当前时间，如 getSystemTime("yyyyMMdd") -> "20240315"
     */
    public static String getSystemTime(String pattern) {
        // The pattern is applied to the clock reading taken at call time.
        return convertTime(System.currentTimeMillis(), pattern);
    }

    public static String convertTime(long millis, String pattern) {
        return TimeUtil.getTime(pattern, millis);
    }
}

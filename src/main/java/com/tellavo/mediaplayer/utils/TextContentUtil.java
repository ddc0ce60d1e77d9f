/*
 * Turns numbers and strings into display text: rounded integers, seconds to and from hh:mm:ss,
 * view counts, clamped percentages, byte sizes, download status labels and a short id cut from a
 * play address. Each method is static and stands alone; getTimes chains get4s5r into getTime(int)
 * to total a comma-separated list of durations.
 */
package com.tellavo.mediaplayer.utils;

import android.text.TextUtils;

import com.tellavo.mediaplayer.cache.name.Md5FileName;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.Locale;

/**
 * 提供文本,数字之类的转换
 */

public class TextContentUtil {
    private final static String WORDS = "0123456789abcdefghijklmnopqrstuvwxyz";
    private final static String NUMBERS = "01234567890123456789";

    private static final char[] C_WORDS = WORDS.toCharArray();
    private static final char[] C_NUMBERS = NUMBERS.toCharArray();
    /**
     * 3600, the number of seconds in an hour; FEN is the number of seconds in a minute.
     */
    private final static int XIAOSHI = 60 * 60;
    private final static int FEN = 60;
    /**
     * Binary units: each size step is 1024 times the previous one.
     */
    private final static double KB = 1024;
    private final static double MB = KB * KB;
    private final static double GB = MB * KB;

    /**
     * 四舍五入string成int
     */
    public static int get4s5r(String str) {
        // Null or empty input gives 0; any other text must be a decimal number, or BigDecimal
        // throws NumberFormatException. Halves round away from zero: "2.5" gives 3, "-2.5" gives
        // -3 and "1.49" gives 1.
        if (TextUtils.isEmpty(str))
            return 0;
        return (new BigDecimal(str)).setScale(0,
                BigDecimal.ROUND_HALF_UP).intValue();
    }

    /**
     * 00:01:05 -> 65 s
     */
    public static int getTime(String str) {
        // Only exactly three colon-separated parts are converted: "1:30:00" gives 5400, while
        // "01:05" gives 0. A part that is not an integer throws NumberFormatException.
        String[] strings = str.split(":");
        if (strings.length == 3) {
            return Integer.parseInt(strings[0]) * XIAOSHI
                    + Integer.parseInt(strings[1]) * FEN
                    + Integer.parseInt(strings[2]);
        }
        return 0;
    }

    /**
     * 65 -> 00:01:05
     */
    public static String getTime(int s) {
        StringBuffer buffer = new StringBuffer();
        // Hours are not wrapped at 24, so 90000 gives "25:00:00". For 3725, the hour step takes 1
        // hour and leaves 125, the minute step takes 2 minutes and leaves 5, and the result is
        // "01:02:05".
        if (s >= XIAOSHI) {
            int i = s / XIAOSHI;
            buffer.append(i < 10 ? "0" + i : i);
            buffer.append(":");
            s -= i * XIAOSHI;
        } else {
            buffer.append("00");
            buffer.append(":");
        }
        if (s >= FEN) {
            int i = s / FEN;
            buffer.append(i < 10 ? "0" + i : i);
            buffer.append(":");
            s -= i * FEN;
        } else {
            buffer.append("00");
            buffer.append(":");
        }

        buffer.append(s < 10 ? "0" + s : s);
        return buffer.toString();
    }

    public static String getDianji(long count) {
        // At 10000 and above the count is shown in units of 10000 using integer division, so 25999
        // gives "2 万次".
        if (count < 10000)
            return count + " 次";
        return (count / 10000) + " 万次";
    }

    public static double getBaifenbi(double a, double b) {
        // A non-positive divisor becomes 1, and a is clamped to [0, b], so the result always lies
        // between 0.0 and 100.0. For a = 1 and b = 3 the text is "33.3", returned as 33.3.
        if (b <= 0) {
            b = 1;
        }
        double v = a < 0 ? 0 : a >= b ? b : a;
        // A point as decimal separator in any locale, so Double.valueOf can read the text back.
        DecimalFormat decimalFormat = new DecimalFormat("#0.0", DecimalFormatSymbols.getInstance(Locale.US));
        String format = decimalFormat.format(v / b * 100);
        return Double.valueOf(format);
    }

    public static String getFileSize(double fileLength) {
        // Below 1024 the raw double is printed, so 512 gives "512.0 B"; 1536 gives "1.5 KB", and
        // larger values move to MB or GB.
        return fileLength < KB ? fileLength + " B" : fileLength < MB ? getDouble(fileLength / KB) + " KB" : fileLength < GB ? getDouble(fileLength / MB) + " MB" : getDouble(fileLength / GB) + " GB";
    }

    public static String getDouble(double d) {
        // One decimal place, with the decimal separator taken from the device's default locale.
        DecimalFormat decimalFormat = new DecimalFormat("#0.0");
        return decimalFormat.format(d);
    }

    /**
     * 计算逗号分隔的各段时长之和
     */
    public static String getTimes(String s) {
        // Each segment is rounded on its own before summing: "12.4,30.6" gives 12 + 31 = 43,
        // formatted as "00:00:43". An empty string splits to one empty segment, which counts as 0
        // and gives "00:00:00".
        String[] split = s.split(",");
        if (split == null)
            return "00:00";
        int t = 0;
        for (int i = 0; i < split.length; i++) {
            t += get4s5r(split[i]);
        }
        return getTime(t);
    }

    /**
     * 从播放地址中, 返回vid
     */
    public static String getVidFromUrl(String playUrl) {
        String name = new Md5FileName().getName(playUrl);
        // A null or empty name gives null; a name of 11 characters or fewer is returned whole, and
        // a longer one is cut down to its last 11 characters.
        if (name == null || name.length() == 0)
            return null;
        if (name.length() <= 11)
            return name;
        return name.substring(name.length() - 11);
    }

    public static String getStatus(int status) {
        String status_text;
        // Each known code is a single bit: 8 paused, 2 waiting, 4 downloading, 16 finished, 32
        // error. Any other value, 0 included, falls to the general waiting label.
        switch (status) {
            case 8:
                status_text = "下载暂停";
                break;
            case 2:
                status_text = "等待下载";
                break;
            case 4:
                status_text = "下载中";
                break;
            case 16:
                status_text = "下载完成";
                break;
            case 32:
                status_text = "下载出错";
                break;
            default:
                status_text = "等待中";
                break;
        }
        return status_text;
    }

    /**
     * Keyed by the Chinese display name of each platform, with a lowercase short key as the value.
     */
    static HashMap<String, String> platformMap = new HashMap<>();

    static {
        platformMap.put("乐视", "letv");
        platformMap.put("优酷", "youku");
        platformMap.put("土豆", "tudou");
        platformMap.put("酷6", "ku6");
        platformMap.put("搜狐", "sohu");
        platformMap.put("爱奇艺", "iqiyi");
        platformMap.put("pps", "pps");
        platformMap.put("pptv", "pptv");
        platformMap.put("qq", "qq");
        platformMap.put("新浪", "sina");

    }
}

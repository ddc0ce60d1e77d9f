/*
 * Formats and parses times with SimpleDateFormat in the device's time zone, and works out whether
 * a broadcast slot is past, live or upcoming. A new formatter is built on every call, so no
 * formatter is shared between threads. init must run once, for example at startup, to load or
 * store the first-run timestamp; until it does, getInstallTime reports the current time. The
 * schedule helpers chain together: getTimeFix and getPlayTime build a yyyyMMdd day with
 * getDayTime, append an HH:mm:ss time and parse the result back to milliseconds.
 */
package com.tellavo.mediaplayer.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.tellavo.mediaplayer.fm.FmInterface;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtil {

    public static final String FORMAT_TIME = "yyyyMMdd";
    public static final String FORMAT_WEEK = "E";
    /**
     * Return codes of getLiveType: 0 means live, 1 means upcoming (booking) and -1 means replay.
     */
    public static final int ZHIBO = 0;
    public static final int YUYUE = 1;
    public static final int HUIKAN = -1;
    /**
     * 0 means init has not run yet. Once set, the value stays fixed for the life of the process.
     */
    private static long installTime = 0;

    public static long getInstallTime() {
        // Before init, a fresh current time is returned on each call and not stored.
        if (installTime == 0)
            return System.currentTimeMillis();
        return installTime;
    }

    public static void init(Context context) {
        SharedPreferences playerInfo = context.getSharedPreferences("PlayerInfo", Context.MODE_PRIVATE);
        // On first run the stored value is missing, so the default 0 leads to recording the
        // current time. apply writes to disk in the background, so the value is already readable
        // in memory right after this call.
        installTime = playerInfo.getLong("Install_time", 0);
        if (installTime == 0) {
            installTime = System.currentTimeMillis();
            playerInfo.edit().putLong("Install_time", installTime).apply();
        }
    }

    public static String getCurrentTime() {
        return getTime(System.currentTimeMillis());
    }

    public static String getTime(long time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(new Date(time));
    }

    public static String getBackTime(long timestamp) {
        // A timestamp with fewer than 13 digits is taken as seconds and scaled to milliseconds, so
        // a 10-digit value like 1500000000 becomes 1500000000000.
        if (("" + timestamp).length() < 13)
            timestamp *= 1000;
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmm");
        return format.format(new Date(timestamp));
    }

    public static long getTime(String pattern, String time) throws Exception {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
        // Throws ParseException when the text does not match the pattern; the caller handles it.
        Date date = simpleDateFormat.parse(time);
        return date.getTime();
    }

    public static String getTime(String pattern, long milliseconds) {
        return new SimpleDateFormat(pattern).format(new Date(milliseconds));
    }

    /**
     * 返回 yyyyMMdd格式的 日期
     */
    public static String getDayTime(int i) {
        Calendar calendar = Calendar.getInstance();
        // Only offsets from -3 to 3 days are applied; any other value gives today's date.
        switch (i) {
            case -3:
            case -2:
            case -1:
            case 0:
            case 1:
            case 2:
            case 3:
                calendar.add(Calendar.DATE, i);
                break;
            default:
                calendar.add(Calendar.DATE, 0);
        }
        Date time = calendar.getTime();
        SimpleDateFormat format = new SimpleDateFormat(FORMAT_TIME);
        String s = format.format(time);
        System.out.println("time:" + s);
        return s;
    }

    /**
     * 返回 0 直播 ; 1 预约 ;-1 回看
     *
     * @param starttime 开始时间
     * @param endtime   结束时间
     */
    public static int getLiveType(long starttime, long endtime) {
        // starttime and endtime are in seconds, so the clock is converted to seconds before
        // comparing.
        long currentSeconds = System.currentTimeMillis() / 1000;
        if (currentSeconds > endtime) {
            return TimeUtil.HUIKAN;
        } else {
            if (currentSeconds < endtime && currentSeconds > starttime) {
                return TimeUtil.ZHIBO;
            } else if (currentSeconds < starttime) {
                return TimeUtil.YUYUE;
            } else {
                // Reached when the current second equals starttime or endtime, so both boundaries
                // count as live.
                return TimeUtil.ZHIBO;
            }
        }
    }

    /**
     * 判断当前系统时间和传入的时间是否相差一天
     *
     * @param time 传入的时间
     * @return true 相差一天
     */
    public static boolean isOneDay(long time) {
        long elapsed = System.currentTimeMillis() - time;
        // True only when strictly more than 86,400,000 ms have passed; a time in the future gives
        // a negative gap and false.
        return elapsed > 24 * 3600 * 1000;
    }

    /**
     * 获取前后n天的日期
     *
     * @param position 第几个,1为当天
     */
    public static String getDateByPosition(int position) {
        Calendar calendar = Calendar.getInstance();
        // position 1 is today, 0 is yesterday and 2 is tomorrow.
        calendar.add(Calendar.DATE, position - 1);
        return new SimpleDateFormat(FORMAT_TIME).format(calendar.getTime());
    }


    public static String getWeekDay(int position) {
        String weekday = getDateByPosition(position);
        return getWeekDay(weekday);
    }

    /**
     * 根据日期返回星期
     *
     * @param date fortmat to yyyyMMdd
     */
    public static String getWeekDay(String date) {
        SimpleDateFormat format = new SimpleDateFormat(FORMAT_TIME);
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(format.parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday. If parsing fails, the calendar
        // keeps the current time, so today's weekday is returned.
        return calendar.get(Calendar.DAY_OF_WEEK) + "";
    }

    /**
     * 合并时间
     *
     * @param time "23:25:50"
     * @param i    "300"
     */
    public static String hebingTime(String time, String i) {
        // Either input empty gives "". time needs three colon-separated integers; fewer parts
        // throw ArrayIndexOutOfBoundsException, and a non-number throws NumberFormatException.
        if (TextUtils.isEmpty(time) || TextUtils.isEmpty(i))
            return "";
        String[] split = time.split(":");
        int h = 0;
        int m = 0;
        int s = 0;
        int seconds = Integer.valueOf(i);
        if (split != null) {
            h = Integer.valueOf(split[0]);
            m = Integer.valueOf(split[1]);
            s = Integer.valueOf(split[2]);

        }
        // Carries run from seconds to minutes to hours: "23:25:50" plus "300" gives 350 seconds,
        // which is 5 minutes and 50, so the result is "23:30:50".
        s = s + seconds;
        if (s >= 60) {
            int minutes = s / 60;
            s = s % 60;
            m += minutes;
        }
        if (m >= 60) {
            int hours = m / 60;
            m = m % 60;
            h += hours;
        }
        // Wraps past midnight: "23:59:50" plus "20" gives "00:00:10".
        if (h >= 24)
            h -= 24;

        return time(h) + ":" + time(m) + ":" + time(s);
    }

    private static String time(int time) {
        return time < 10 ? "0" + time : time + "";
    }


    /**
     * 整理定时任务时间
     *
     * @param time      00:00:00
     */
    public static String getTimeFix(String dayofweek, String time) {
        Logger.debug("getWeekDay(0):" + TimeUtil.getWeekDay(0) + " dayofweek:" + dayofweek);
        String val = "";
        // getWeekDay(0) is yesterday's weekday, since position 0 in getDateByPosition means
        // yesterday. A matching dayofweek takes yesterday's date; any other value takes today's.
        if (TimeUtil.getWeekDay(0).equals(dayofweek)) {
            val = getDayTime(-1) + time;
        } else {
            val = getDayTime(0) + time;
        }
        try {
            Logger.debug("use time :" + val);
            // The date text and the HH:mm:ss time are joined with no separator, which this pattern
            // expects.
            long millis = getTime("yyyyMMddHH:mm:ss", val);
            val = TimeUtil.getTime("yy%MM%dd%HH%mm%ss", millis);
            // Each % becomes a %s slot, and String.format fills the slots in order with M, D, h, m
            // and s. For example, "10%02%03%04%05%06" becomes "10M02D03h04m05s06".
            val = val.replace("%", "%s");
            val = String.format(val, "M", "D", "h", "m", "s");
        } catch (Exception e) {
            // If parsing fails, val still holds the joined date and time text, and that is what
            // gets returned.
            Logger.error(e);
        }
        return val;
    }

    /**
     * 根据开始和结束时间,判断播放类型: 回看 直播 预约
     *
     * @param dayofweek   星期几
     * @param time        00:00:00
     * @param durationstr 单集长度
     */
    public static FmInterface.FM getPlayTime(String dayofweek, String time, String durationstr) {
        // "4" and "6" return at once; only "5" goes on to compare against the clock.
        if (dayofweek.equals("4"))//回看
            return FmInterface.FM.back;
        String val = "";
        if (dayofweek.equals("5")) {
            //直播
            val = TimeUtil.getDayTime(0) + time;
        } else if (dayofweek.equals("6")) {
            //预约
            return FmInterface.FM.yuyue;
        }
        try {
            // For any dayofweek other than "5", val is still empty, so parsing throws and the
            // method falls through to yuyue.
            long starttime = getTime("yyyyMMddHH:mm:ss", val);
            int duration = Integer.valueOf(durationstr) * 1000;
            long currentTimeMillis = System.currentTimeMillis();
            // durationstr is in seconds and is scaled to milliseconds before being added to the
            // start time.
            long endtime = starttime + duration;
            if (currentTimeMillis > endtime) {
                return FmInterface.FM.back;
            } else if (currentTimeMillis > starttime && currentTimeMillis < endtime) {
                return FmInterface.FM.live;
            } else if (currentTimeMillis < starttime) {
                return FmInterface.FM.yuyue;
            }
        } catch (Exception e) {
            Logger.error(e);
        }


        // Also reached when the current time equals starttime or endtime exactly, because every
        // comparison above is strict.
        return FmInterface.FM.yuyue;
    }

    /**
     * 将秒转换成时分秒类型
     */
    public static String sToHMS(int seconds) {
        // Hours are not capped, so 360000 gives "100:00:00". For 3725: 1 hour, 125 % 3600 / 60 = 2
        // minutes, 3725 % 60 = 5 seconds, giving "01:02:05".
        int H = seconds / 3600;

        int secondsOfHour = seconds % 3600;

        int M = secondsOfHour / 60;

        int S = seconds % 60;

        String str = String.valueOf(H);
        if (H < 10) {
            str = "0" + str;
        }
        str = str + ":";
        String mStr = String.valueOf(M);
        if (M < 10) {
            mStr = "0" + mStr;
        }
        mStr = mStr + ":";

        String sStr = String.valueOf(S);
        if (S < 10) {
            sStr = "0" + sStr;
        }

        str = str + mStr + sStr;

        return str;
    }

    /**
     * 时分秒转秒数
     */
    public static int hMSToS(String HMS ) {
        try {
            // Null or blank input gives 0. Fewer than three parts or a non-numeric part throws,
            // and the catch turns that into 0 as well; parts after the third are ignored.
            if (HMS == null || HMS.trim().equals(""))
                return 0;
            int s = 0;
            String[] split = HMS.split(":");
            // "01:02:05" gives 3600 + 120 + 5 = 3725.
            s = Integer.parseInt(split[0]) * 60 * 60 + Integer.parseInt(split[1]) * 60 + Integer.parseInt(split[2]);
            return s;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

}

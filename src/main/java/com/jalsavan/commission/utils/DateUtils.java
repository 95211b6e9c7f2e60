/*
 * Formats and parses dates and times, and turns millisecond durations into display text. Every
 * fixed-pattern method builds a new SimpleDateFormat for each call, so no formatter instance is
 * shared between threads. The overloads that take a SimpleDateFormat use the caller's instance
 * instead. All times are millisecond epoch values read in the default time zone.
 */
package com.jalsavan.commission.utils;

import com.jalsavan.commission.entity.TimeDiff;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具类
 */
public class DateUtils {

    /**
     * Shared by format(Date) and parse(String), so the text written and the text read back use the
     * same layout.
     */
    private static final String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

    /**
     * 格式化为 yyyy-MM-dd HH:mm:ss
     */
    public static String format(Date date) {
        return new SimpleDateFormat(DATE_TIME_PATTERN, Locale.CHINA).format(date);
    }

    /**
     * 毫秒时间格式化为 yyyy-MM-dd HH:mm:ss
     */
    public static String format(long time) {
        return format(new Date(time));
    }

    /**
     * 毫秒时间按给定格式格式化
     */
    public static String format(long time, SimpleDateFormat format) {
        return format.format(new Date(time));
    }

    /**
     * 毫秒时间格式化为 yyyy-MM-dd
     */
    public static String formatDate(long time) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(time));
    }

    /**
     * 格式化为 HH:mm
     */
    public static String formatTimeOfDay(long time) {
        return new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date(time));
    }

    /**
     * 格式化为 MM-dd HH:mm
     */
    public static String formatWithoutYear(long time) {
        return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(time));
    }

    /**
     * 格式化为 yyyy-MM-dd HH:mm
     */
    public static String formatFullDate(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(time));
    }

    /**
     * 按 yyyy-MM-dd HH:mm:ss 解析，失败返回null
     */
    public static Date parse(String str) {
        return parse(new SimpleDateFormat(DATE_TIME_PATTERN, Locale.CHINA), str);
    }

    /**
     * 按给定格式解析，失败返回null
     */
    public static Date parse(SimpleDateFormat format, String str) {
        // SimpleDateFormat is lenient by default, so a value like month 13 rolls into the next
        // year instead of failing. Parsing also stops after the pattern, so trailing text is
        // ignored. Any exception gives null.
        try {
            return format.parse(str);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 某月的天数，month为1-12
     */
    public static int getDaysOfMonth(int year, int month) {
        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        // Clears every field first so the current time of day can't leak in. The month is reduced
        // by one because Calendar counts months from 0. For example, (2024, 2) sets February 1 and
        // returns 29.
        calendar.clear();
        calendar.set(year, month - 1, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * 两个日期相差的天数（end - start）
     */
    public static int daysBetween(Date start, Date end) {
        // Divides in double and rounds, so a 23- or 25-hour day around a clock change still counts
        // as one day. For example, 36 hours gives 1.5, which rounds to 2. The result is negative
        // when end comes before start.
        return (int) Math.round((end.getTime() - start.getTime()) / (24 * 3600 * 1000d));
    }

    /**
     * 毫秒时长转为两位数的时、分、秒，小时为总小时数（可超过24）
     */
    public static TimeDiff getTimeDiff(long millis) {
        // Any part of a second is dropped. For example, 3,725,000 ms is 3725 s, which gives hour
        // 1, minute 2, second 5, shown as "01", "02", "05". 90,000,000 ms gives hour "25".
        long totalSeconds = millis / 1000;
        long hour = totalSeconds / 3600;
        long min = totalSeconds % 3600 / 60;
        long sec = totalSeconds % 60;
        return new TimeDiff(twoDigits(hour), twoDigits(min), twoDigits(sec));
    }

    private static String twoDigits(long value) {
        // Pads only single digits with a leading "0". Values of 10 or more are returned unchanged
        // at their full length.
        return value < 10 ? "0" + value : String.valueOf(value);
    }

    /**
     * 剩余时长，如 "2天3小时"；不足一天为 "3小时"，不足一小时为 "25分钟"
     */
    public static String formatRemainTime(long millis) {
        // Whole days first, then the hours left within the last day. For 2 days, 3 hours and 40
        // minutes this gives "2天3小时", and the minutes are dropped.
        long days = millis / (24 * 3600 * 1000L);
        long hours = millis % (24 * 3600 * 1000L) / (3600 * 1000L);
        if (days > 0) {
            return days + "天" + hours + "小时";
        }
        if (hours > 0) {
            return hours + "小时";
        }
        // Reached only when under an hour remains. For example, 25 minutes gives "25分钟", and
        // anything under a minute gives "0分钟".
        return millis / (60 * 1000L) + "分钟";
    }

    /**
     * Matches both the year and the day of year, so the same date in another year does not count
     * as today.
     */
    public static boolean isToday(long time) {
        Calendar now = Calendar.getInstance(Locale.CHINA);
        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        calendar.setTimeInMillis(time);
        return now.get(Calendar.YEAR) == calendar.get(Calendar.YEAR)
                && now.get(Calendar.DAY_OF_YEAR) == calendar.get(Calendar.DAY_OF_YEAR);
    }

    public static boolean isThisYear(long time) {
        Calendar now = Calendar.getInstance(Locale.CHINA);
        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        calendar.setTimeInMillis(time);
        return now.get(Calendar.YEAR) == calendar.get(Calendar.YEAR);
    }
}

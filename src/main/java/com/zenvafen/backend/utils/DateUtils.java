/*
 * Formats second-based timestamp strings with one of three fixed patterns in the device's default
 * time zone. A string that does not parse as a whole number, or null, is handed back unchanged, so
 * values already formatted pass through.
 */
package com.zenvafen.backend.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 把服务器返回的时间戳（秒）格式化成日期文字。
 * 时间戳不是数字时（如服务器已给出日期文字）原样返回。
 */
public class DateUtils {

    /**
     * 时间戳转 "yyyy-MM-dd HH:mm:ss"
     */
    public static String timedate(String time) {
        return format(time, "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * 时间戳转 "yyyy/MM/dd HH:mm"
     */
    public static String timeslash(String time) {
        return format(time, "yyyy/MM/dd HH:mm");
    }

    /**
     * 时间戳转 "yyyy/MM/dd"
     */
    public static String timeslashData(String time) {
        return format(time, "yyyy/MM/dd");
    }

    private static String format(String time, String pattern) {
        long seconds;
        try {
            // Surrounding spaces are allowed; a null time throws NullPointerException here, which
            // is caught, so null comes back as null.
            seconds = Long.parseLong(time.trim());
        } catch (NumberFormatException | NullPointerException e) {
            return time;
        }
        // Seconds are turned into milliseconds. A new formatter is built on each call because
        // SimpleDateFormat is not thread safe.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(seconds * 1000L));
    }
}

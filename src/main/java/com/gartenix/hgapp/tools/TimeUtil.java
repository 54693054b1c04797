package com.gartenix.hgapp.tools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Time strings: getTime() is the current time as "yyyy-MM-dd HH:mm:ss" (shown as refresh time),
 * getTime(String) turns such a string into a Unix timestamp in seconds (sent as "timestamp").
 */
public class TimeUtil {

    private static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

    public static String getTime() {
        return new SimpleDateFormat(PATTERN, Locale.getDefault()).format(new Date());
    }

    public static String getTime(String time) {
        try {
            Date date = new SimpleDateFormat(PATTERN, Locale.getDefault()).parse(time);
            return String.valueOf(date.getTime() / 1000);
        } catch (ParseException | NullPointerException e) {
            return String.valueOf(System.currentTimeMillis() / 1000);
        }
    }
}

package com.gartenix.openapi.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    private static final String FULL = "yyyy-MM-dd HH:mm:ss";

    public static String date2Str(Date date, String format) {
        if (date == null) {
            return "";
        }
        return new SimpleDateFormat(format, Locale.getDefault()).format(date);
    }

    /**
     * A time value as a date string: a Unix timestamp (seconds, or milliseconds when it has more
     * than ten digits) becomes "yyyy-MM-dd HH:mm:ss"; any other text is returned as it is, and
     * null as "".
     */
    public static String getCurDateStr(String time) {
        if (time == null) {
            return "";
        }
        String value = time.trim();
        if (value.length() > 0 && value.matches("\\d+")) {
            long stamp = Long.parseLong(value);
            if (value.length() <= 10) {
                stamp *= 1000L;
            }
            return date2Str(new Date(stamp), FULL);
        }
        return value;
    }

    /**
     * Re-formats {@code time} from {@code fromFormat} to {@code toFormat}; text that does not
     * parse is returned as it is (null as "").
     */
    public static String formatStr(String time, String fromFormat, String toFormat) {
        if (time == null) {
            return "";
        }
        try {
            Date date = new SimpleDateFormat(fromFormat, Locale.getDefault()).parse(time);
            return date2Str(date, toFormat);
        } catch (ParseException e) {
            return time;
        }
    }
}

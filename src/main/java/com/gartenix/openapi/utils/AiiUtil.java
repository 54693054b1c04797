/*
 * Every settings accessor reopens the aii_config preferences through prefs(context). Writes use
 * apply(), so they return before the value reaches disk, while reads in the same process already
 * see it.
 */
package com.gartenix.openapi.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import java.io.File;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Stored settings (one SharedPreferences file), external storage and number formatting.
 */
public class AiiUtil {

    /**
     * All keys share this one file, so a key used in two places (such as "sessonId", which
     * AIIResponse clears) is the same setting.
     */
    private static final String PREFS = "aii_config";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key) {
        // A missing key reads as the empty string, not null.
        return getString(context, key, "");
    }

    public static String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    /** The stored int, or 0 when there is none. */
    public static int getInt(Context context, String key) {
        return prefs(context).getInt(key, 0);
    }

    /**
     * True only when storage is mounted read-write; a read-only mount counts as not enabled.
     */
    public static boolean isSDCardEnable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** The external storage root, ending in a separator. */
    public static String getSDCardPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
    }

    /** At most two decimals, no trailing zeros: 4.5 gives "4.5", 3.0 gives "3". */
    public static String formatString(double value) {
        return format("0.##", value);
    }

    /** Exactly two decimals: 4.5 gives "4.50". */
    public static String formatDouble(double value) {
        return format("0.00", value);
    }

    private static String format(String pattern, double value) {
        // Locale.US symbols keep the decimal point a dot on any device locale, so 4.5 never
        // becomes "4,5".
        DecimalFormat format = new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(Locale.US));
        // HALF_UP rounds a tie away from zero: 0.125 under "0.00" gives "0.13", where the default
        // HALF_EVEN would give "0.12".
        format.setRoundingMode(RoundingMode.HALF_UP);
        return format.format(value);
    }
}

package com.gartenix.letar.utils;

import java.util.List;

public class FormatUtil {

    /** Joins the ids with commas, e.g. [3, 5, 8] gives "3,5,8"; null entries are skipped. */
    public static String formatLongId(List<Long> ids) {
        StringBuilder sb = new StringBuilder();
        if (ids == null) {
            return "";
        }
        for (Long id : ids) {
            if (id == null) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(id);
        }
        return sb.toString();
    }
}

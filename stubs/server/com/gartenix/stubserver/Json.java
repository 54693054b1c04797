/*
 * Gson-based helpers for the stub handlers: they build objects from alternating key/value
 * arguments, read fields leniently as strings with null or zero defaults, format money and times
 * with the default time zone, and cut row lists into pages from the request's limit, page and
 * offset, either as a Laravel-style paginator or as a string-valued page-info object.
 */
package com.gartenix.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** Small JSON helpers shared by the handlers. */
final class Json {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

    private Json() {}

    static JsonObject object(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) o.add((String) kv[i], element(kv[i + 1]));
        return o;
    }

    static JsonElement element(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        if (v instanceof List) {
            JsonArray a = new JsonArray();
            for (Object x : (List<?>) v) a.add(element(x));
            return a;
        }
        return new JsonPrimitive(v.toString());
    }

    static JsonArray array(Object... items) {
        JsonArray a = new JsonArray();
        for (Object x : items) a.add(element(x));
        return a;
    }

    static String getString(JsonObject o, String k) {
        if (o == null) return null;
        JsonElement e = o.get(k);
        if (e == null || e.isJsonNull()) return null;
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static String getString(JsonObject o, String k, String def) {
        String v = getString(o, k);
        return v == null ? def : v;
    }

    static long getLong(JsonObject o, String k) {
        return toLong(getString(o, k), 0);
    }

    static int getInt(JsonObject o, String k) {
        return (int) toLong(getString(o, k), 0);
    }

    static double getDouble(JsonObject o, String k) {
        String v = getString(o, k);
        if (v == null) return 0;
        try {
            return Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static boolean getFlag(JsonObject o, String k) {
        String v = getString(o, k);
        return v != null && (v.equals("1") || v.equalsIgnoreCase("true"));
    }

    static long toLong(String s, long def) {
        if (s == null) return def;
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            try {
                return (long) Double.parseDouble(s.trim());
            } catch (NumberFormatException e2) {
                return def;
            }
        }
    }

    static JsonObject copy(JsonObject o) {
        return o == null ? null : o.deepCopy();
    }

    static JsonObject pick(JsonObject o, String... keys) {
        JsonObject out = new JsonObject();
        for (String k : keys) if (o.has(k)) out.add(k, o.get(k));
        return out;
    }

    static String money(double v) {
        return String.format(Locale.ROOT, "%.2f", Math.round(v * 100) / 100.0);
    }

    static String now() {
        return time(System.currentTimeMillis());
    }

    static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date(millis));
    }

    static String day(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date(millis));
    }

    static long parseTime(String s) {
        if (s == null) return 0;
        for (String f : new String[] {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"}) {
            try {
                return new SimpleDateFormat(f, Locale.ROOT).parse(s).getTime();
            } catch (java.text.ParseException ignored) {
            }
        }
        return 0;
    }

    /** The requested page of rows (limit <= 0 = all). */
    static <T> List<T> page(List<T> rows, Req r) {
        if (r.limit <= 0) return rows;
        int from = Math.min(rows.size(), r.offset());
        return new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + r.limit)));
    }

    static JsonArray arr(List<? extends JsonElement> rows) {
        return Store.arr(rows);
    }

    /** A Laravel-style paginator object: data, total, current_page, per_page, last_page. */
    static JsonObject paginator(List<JsonObject> all, Req r) {
        List<JsonObject> pg = page(all, r);
        int per = r.limit <= 0 ? Math.max(1, all.size()) : r.limit;
        return object("data", arr(pg), "total", all.size(), "current_page", r.page, "per_page", per,
                "last_page", Math.max(1, (all.size() + per - 1) / per));
    }

    static JsonObject pageInfo(int total, Req r) {
        boolean next = r.limit > 0 && r.offset() + r.limit < total;
        return object("total", String.valueOf(total), "has_next", next ? "1" : "0", "page", String.valueOf(r.page));
    }
}

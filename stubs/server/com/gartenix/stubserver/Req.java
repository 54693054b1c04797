package com.gartenix.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

/** One request: the merged parameters (query string, top level, "data", "q"), paging, session and user. */
final class Req {
    final String method;
    final String path;
    final JsonObject params;
    final JsonObject raw;
    final Map<String, byte[]> files = new LinkedHashMap<>();
    final Map<String, String> fileNames = new LinkedHashMap<>();
    final Store db;
    String sid;
    JsonObject session;
    JsonObject user;
    int action = 1;
    int page = 1;
    int limit = 10;
    String searchKey;

    Req(Store db, String method, String path, JsonObject raw, JsonObject merged) {
        this.db = db;
        this.method = method;
        this.path = path;
        this.raw = raw;
        this.params = merged;
    }

    boolean has(String k) {
        return str(k) != null;
    }

    String str(String k) {
        JsonElement e = params.get(k);
        if (e == null || e.isJsonNull()) return null;
        String s = e.isJsonPrimitive() ? e.getAsString() : e.toString();
        return s.isEmpty() ? null : s;
    }

    String str(String k, String def) {
        String s = str(k);
        return s == null ? def : s;
    }

    /** The first of several alternative names that is present. */
    String any(String... keys) {
        for (String k : keys) {
            String s = str(k);
            if (s != null) return s;
        }
        return null;
    }

    long lng(String k, long def) {
        return Json.toLong(str(k), def);
    }

    long lngAny(long def, String... keys) {
        return Json.toLong(any(keys), def);
    }

    double num(String k, double def) {
        String s = str(k);
        if (s == null) return def;
        try {
            return Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    JsonElement el(String k) {
        return params.get(k);
    }

    long uid() {
        return user == null ? 0 : user.get("id").getAsLong();
    }

    JsonObject needUser() {
        if (user == null) throw Fail.login();
        return user;
    }

    int offset() {
        return Math.max(0, (page - 1) * Math.max(limit, 0));
    }
}

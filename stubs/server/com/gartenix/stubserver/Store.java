package com.gartenix.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Predicate;

/**
 * The in-memory table store of the stand-in server. Every table is a list of JSON rows with a numeric
 * "id"; the seed file fills the tables (and the "config" object), and every change lives as long as the
 * server. Callers synchronise on the store (the server runs each request under its lock).
 */
final class Store {
    final Map<String, List<JsonObject>> tables = new LinkedHashMap<>();
    private final Map<String, Long> seq = new LinkedHashMap<>();
    JsonObject config = new JsonObject();

    static Store fromSeed(String resource) {
        Store s = new Store();
        InputStream in = Store.class.getClassLoader().getResourceAsStream(resource);
        if (in == null) throw new IllegalStateException("seed resource not found: " + resource);
        try (InputStreamReader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            JsonObject seed = JsonParser.parseReader(r).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
                if (e.getKey().equals("config")) {
                    s.config = e.getValue().getAsJsonObject();
                } else if (e.getValue().isJsonArray()) {
                    for (JsonElement row : e.getValue().getAsJsonArray()) s.insert(e.getKey(), row.getAsJsonObject());
                }
            }
        } catch (java.io.IOException ex) {
            throw new IllegalStateException(ex);
        }
        return s;
    }

    /** Makes every seeded "/uploadfiles/..." and "/media/..." path an absolute URL on this server. */
    void absolutize(String base) {
        config.addProperty("baseUrl", base);
        absolutize(config, base);
        for (List<JsonObject> rows : tables.values()) for (JsonObject row : rows) absolutize(row, base);
    }

    private static JsonElement absolutize(JsonElement e, String base) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> f : e.getAsJsonObject().entrySet()) f.setValue(absolutize(f.getValue(), base));
        } else if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) a.set(i, absolutize(a.get(i), base));
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            String v = e.getAsString();
            if (v.startsWith("/uploadfiles/") || v.startsWith("/media/")) return new com.google.gson.JsonPrimitive(base + v);
            if (v.contains("='/uploadfiles/") || v.contains("=\"/uploadfiles/")) {
                return new com.google.gson.JsonPrimitive(v.replace("='/uploadfiles/", "='" + base + "/uploadfiles/")
                        .replace("=\"/uploadfiles/", "=\"" + base + "/uploadfiles/"));
            }
        }
        return e;
    }

    List<JsonObject> all(String table) {
        return tables.computeIfAbsent(table, k -> new ArrayList<>());
    }

    /** Rows whose fields equal the given key/value pairs (values compared as strings). */
    List<JsonObject> find(String table, Object... kv) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject row : all(table)) if (matches(row, kv)) out.add(row);
        return out;
    }

    List<JsonObject> filter(String table, Predicate<JsonObject> p) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject row : all(table)) if (p.test(row)) out.add(row);
        return out;
    }

    JsonObject first(String table, Object... kv) {
        for (JsonObject row : all(table)) if (matches(row, kv)) return row;
        return null;
    }

    JsonObject get(String table, long id) {
        return first(table, "id", id);
    }

    int count(String table, Object... kv) {
        return find(table, kv).size();
    }

    JsonObject insert(String table, JsonObject row) {
        long next = seq.getOrDefault(table, 0L);
        if (row.has("id") && row.get("id").isJsonPrimitive() && row.get("id").getAsJsonPrimitive().isNumber()) {
            next = Math.max(next, row.get("id").getAsLong());
        } else {
            next = next + 1;
            row.addProperty("id", next);
        }
        seq.put(table, next);
        all(table).add(row);
        return row;
    }

    boolean remove(String table, Object... kv) {
        return all(table).removeIf(r -> matches(r, kv));
    }

    static boolean matches(JsonObject row, Object... kv) {
        for (int i = 0; i + 1 < kv.length; i += 2) {
            JsonElement v = row.get((String) kv[i]);
            String have = v == null || v.isJsonNull() ? null : v.isJsonPrimitive() ? v.getAsString() : v.toString();
            Object want = kv[i + 1];
            if (want == null ? have != null : !Objects.equals(have, norm(want))) return false;
        }
        return true;
    }

    private static String norm(Object o) {
        if (o instanceof Double || o instanceof Float) {
            double d = ((Number) o).doubleValue();
            if (d == Math.rint(d)) return Long.toString((long) d);
        }
        return o.toString();
    }

    static JsonArray arr(List<? extends JsonElement> rows) {
        JsonArray a = new JsonArray();
        for (JsonElement r : rows) a.add(r);
        return a;
    }
}

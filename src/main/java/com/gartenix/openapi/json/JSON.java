package com.gartenix.openapi.json;

import com.gartenix.openapi.json.annotation.JSONField;
import com.gartenix.openapi.json.enums.CombinationType;
import com.google.gson.FieldNamingStrategy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;

import java.lang.reflect.Field;
import java.lang.reflect.Type;

/**
 * The JSON mapping of the packet protocol: Gson on fields, with {@link JSONField} renames. Nulls
 * are left out when writing.
 */
public class JSON {

    /** How queries are combined into packets; App sets NORMAL. */
    public static CombinationType combinationType = CombinationType.NORMAL;

    private static final Gson GSON = new GsonBuilder()
            .setFieldNamingStrategy(new FieldNamingStrategy() {
                @Override
                public String translateName(Field f) {
                    JSONField field = f.getAnnotation(JSONField.class);
                    return field != null ? field.name() : f.getName();
                }
            })
            .create();

    public static JsonElement toJsonTree(Object value) {
        return GSON.toJsonTree(value);
    }

    public static String toJson(Object value) {
        return GSON.toJson(value);
    }

    public static <T> T parse(JsonElement json, Type type) {
        return GSON.fromJson(json, type);
    }
}

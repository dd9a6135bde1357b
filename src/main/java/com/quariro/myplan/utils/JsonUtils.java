package com.quariro.myplan.utils;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * Parses response bodies with Gson, which maps JSON keys to field names.
 */
public class JsonUtils {
    /**
     * One shared instance is used. Gson is thread-safe, so parses may run concurrently.
     */
    private static final Gson gson = new Gson();

    public static <T> T fromJson(String json, Type type) {
        return gson.fromJson(json, type);
    }
}

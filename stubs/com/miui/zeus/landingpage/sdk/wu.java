package com.miui.zeus.landingpage.sdk;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * Stand-in for the JSON class bundled in an ad SDK: it hands on to Gson.
 */
public class wu {
    private final Gson gson = new Gson();

    public <T> T j(String json, Type type) {
        return gson.fromJson(json, type);
    }

    public String s(Object object, Type type) {
        return gson.toJson(object, type);
    }
}

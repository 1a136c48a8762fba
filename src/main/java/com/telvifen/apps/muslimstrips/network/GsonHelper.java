package com.telvifen.apps.muslimstrips.network;

import com.google.gson.Gson;

/**
 * One shared Gson for the API answers.
 */
public class GsonHelper {
    private static final Gson gson = new Gson();

    public static Gson getGson() {
        return gson;
    }
}

/*
 * Static wrappers for the API calls. Each reads the saved "token" from AppController's shared
 * preferences, using "" when none is stored, builds the call on the shared Retrofit service, and
 * enqueues it. Requests therefore run in the background, and results or failures arrive only
 * through the given callback. Paged calls always ask for 20 items.
 */
package com.telvifen.apps.muslimstrips.network;

import com.telvifen.apps.muslimstrips.AppController;
import com.google.gson.JsonObject;

import retrofit2.Callback;

public class ApiCall {
    public static void getScenes(String page, Callback<JsonObject> callback) {
        String token = AppController.getSharedPreferences().getString("token", "");
        // Sends code "fr" and empty strings for tendances, news, category_id and termsearch.
        AppController.getAPIService().getScenes(token, "fr", "", "", "", "", page, "20").enqueue(callback);
    }

    public static void getSceneDetail(String id, Callback<JsonObject> callback) {
        String token = AppController.getSharedPreferences().getString("token", "");
        AppController.getAPIService().getScene(id, token).enqueue(callback);
    }

    public static void getExpression(String personId, String categoryId, String page, Callback<JsonObject> callback) {
        String token = AppController.getSharedPreferences().getString("token", "");
        // The category id goes into the URL path; the person id and page go into the query.
        AppController.getAPIService().getExpressions(categoryId, token, personId, page, "20").enqueue(callback);
    }

    public static void getEmoticons(String query, String category, String page, Callback<JsonObject> callback) {
        String token = AppController.getSharedPreferences().getString("token", "");
        // The service takes arguments in a different order from this method (token, page,
        // category, count, query), so they are mapped by position here.
        AppController.getAPIService().getEmoticons(token, page, category, "20", query).enqueue(callback);
    }
}

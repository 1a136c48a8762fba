/*
 * Declares the Retrofit endpoints. Each method returns an unstarted Call<JsonObject> that the
 * caller must enqueue or execute. All arguments are strings: ids fill the {id} path segment and
 * everything else becomes a query parameter.
 */
package com.telvifen.apps.muslimstrips.network;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ApiInterface {
    @GET("scenes")
    Call<JsonObject> getScenes(@Query("token") String token, @Query("code") String code, @Query("tendances") String tendances, @Query("news") String news, @Query("category_id") String category_id, @Query("termsearch") String searchTerm, @Query("page") String page, @Query("count") String count);

    @GET("scene/{id}")
    Call<JsonObject> getScene(@Path("id") String scene_id, @Query("token") String token);

    /**
     * Here {id} is a category id, unlike getScene, where it is a scene id.
     */
    @GET("expressions/{id}")
    Call<JsonObject> getExpressions(@Path("id") String category_id, @Query("token") String token, @Query("person_id") String person_id, @Query("page") String page, @Query("count") String count);

    /**
     * The search parameter is named term_search here, while scenes uses termsearch.
     */
    @GET("emoticones")
    Call<JsonObject> getEmoticons(@Query("token") String token, @Query("page") String page, @Query("category") String category, @Query("count") String count, @Query("term_search") String term_search);
}

/*
 * Sends each ApiCall request through a blocking helper and checks the JSON the server returns for
 * scenes, scene detail, expressions and emoticons. The checks cover paging, an unknown id and a
 * name search. The expected counts come from the data the tests are served.
 */
package com.telvifen.apps.muslimstrips;

import com.google.gson.JsonObject;
import com.telvifen.apps.muslimstrips.network.ApiCall;

import org.junit.Test;

import java.util.function.Consumer;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import static org.junit.Assert.*;

/** The public network calls reach the API and hand its JSON on. */
public class ApiCallTest extends EditorTestSupport {

    /**
     * Turns the callback API into a return value. The one-slot array lets the anonymous callback
     * store the response, waitFor polls until the slot is filled, and a transport failure fails
     * the test. An HTTP error status still arrives through onResponse.
     */
    static Response<JsonObject> call(Consumer<Callback<JsonObject>> request) {
        final Response<?>[] answer = new Response<?>[1];
        request.accept(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                answer[0] = response;
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                fail(t.toString());
            }
        });
        waitFor(() -> answer[0] != null);
        @SuppressWarnings("unchecked")
        Response<JsonObject> response = (Response<JsonObject>) answer[0];
        return response;
    }

    @Test
    public void callsReachTheServerAndHandOnItsJson() {
        JsonObject scenes = call(callback -> ApiCall.getScenes("1", callback)).body().getAsJsonObject("scenes");
        assertEquals(3, scenes.getAsJsonArray("data").size());
        // Page 1 holds three scenes; page 2 is empty, and last_page reports a single page.
        scenes = call(callback -> ApiCall.getScenes("2", callback)).body().getAsJsonObject("scenes");
        assertEquals(0, scenes.getAsJsonArray("data").size());
        assertEquals(1, scenes.get("last_page").getAsInt());

        JsonObject scene = call(callback -> ApiCall.getSceneDetail("2", callback)).body().getAsJsonObject("scene");
        assertEquals(3, scene.getAsJsonArray("homme").size());
        // Retrofit reports an unknown scene as a response that isn't successful rather than
        // through onFailure, so the helper returns it.
        assertFalse(call(callback -> ApiCall.getSceneDetail("99", callback)).isSuccessful());

        JsonObject expressions = call(callback -> ApiCall.getExpression("31", "2", "1", callback)).body()
                .getAsJsonObject("expressions");
        // The first id, 3101, divided by 100 gives 31, which is the rule expressionsOf in
        // CharactersTest relies on.
        assertEquals(3101, expressions.getAsJsonArray("data").get(0).getAsJsonObject().get("id").getAsInt());

        // An empty search in category Face, page 2, returns four emoticons, and last_page reports
        // two pages.
        JsonObject faces = call(callback -> ApiCall.getEmoticons("", "Face", "2", callback)).body()
                .getAsJsonObject("emoticones");
        assertEquals(4, faces.getAsJsonArray("data").size());
        assertEquals(2, faces.get("last_page").getAsInt());
        // A name search with no category returns exactly the one match.
        JsonObject found = call(callback -> ApiCall.getEmoticons("laugh", "", "1", callback)).body()
                .getAsJsonObject("emoticones");
        assertEquals("laugh", found.getAsJsonArray("data").get(0).getAsJsonObject().get("name").getAsString());
        assertEquals(1, found.getAsJsonArray("data").size());
    }
}

package com.telvifen.apps.muslimstrips;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.telvifen.apps.muslimstrips.network.ApiInterface;
import com.telvifen.apps.muslimstrips.network.GsonHelper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The application: holds the app's preferences (where the token is read) and builds the API
 * service once, on the base URL set in res/values.
 */
public class AppController extends Application {

    private static AppController instance;
    private static ApiInterface apiService;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static SharedPreferences getSharedPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(instance);
    }

    public static ApiInterface getAPIService() {
        if (apiService == null) {
            apiService = new Retrofit.Builder()
                    .baseUrl(instance.getString(R.string.api_base_url))
                    .addConverterFactory(GsonConverterFactory.create(GsonHelper.getGson()))
                    // Answers are handed on the main thread, as the screens expect, on any host.
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .build()
                    .create(ApiInterface.class);
        }
        return apiService;
    }
}

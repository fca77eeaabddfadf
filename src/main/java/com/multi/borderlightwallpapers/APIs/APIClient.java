package com.multi.borderlightwallpapers.APIs;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit client. The server's address is a setting: the system property
 * "wallpaper.api.url", read on each call, by default this machine's port 8080.
 */
public class APIClient {

    public static final String BASE_URL_PROPERTY = "wallpaper.api.url";

    public static Retrofit getClient() {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        return new Retrofit.Builder()
                .baseUrl(System.getProperty(BASE_URL_PROPERTY, "http://localhost:8080/"))
                .addConverterFactory(GsonConverterFactory.create())
                // Callbacks reach the activities on the main thread, as Retrofit does on a device.
                .callbackExecutor(mainHandler::post)
                .build();
    }
}

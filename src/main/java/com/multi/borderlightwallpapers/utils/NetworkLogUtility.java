/*
 * Writes a failed Retrofit call's request URL and the throwable, with its stack trace, to the
 * Android error log under the tag Network.
 */
package com.multi.borderlightwallpapers.utils;

import android.util.Log;

import retrofit2.Call;

public class NetworkLogUtility {

    private static final String TAG = "Network";

    /**
     * Logs which request failed and why.
     */
    public static void logFailure(Call<?> call, Throwable throwable) {
        Log.e(TAG, "Request failed: " + call.request().url(), throwable);
    }
}

/*
 * Static helpers for activities: a short toast, and the Play Store details link built from the
 * running app's package name.
 */
package com.multi.borderlightwallpapers.utils;

import android.app.Activity;
import android.widget.Toast;

public class Utility {

    public static void toast(Activity activity, String message) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * The app's store page, shared with each wallpaper.
     */
    public static String getAppUrl(Activity activity) {
        return "https://play.google.com/store/apps/details?id=" + activity.getPackageName();
    }
}

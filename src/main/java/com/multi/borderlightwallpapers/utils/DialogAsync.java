package com.multi.borderlightwallpapers.utils;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * One progress dialog per activity: getInstance returns the same one until another activity asks,
 * so a later dismiss() closes what show() opened.
 */
public class DialogAsync {

    private static DialogAsync instance;

    private final Activity activity;
    private final ProgressDialog dialog;

    private DialogAsync(Activity activity) {
        this.activity = activity;
        dialog = new ProgressDialog(activity);
        dialog.setMessage("Loading...");
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
    }

    public static DialogAsync getInstance(Activity activity) {
        if (instance == null || instance.activity != activity) {
            instance = new DialogAsync(activity);
        }
        return instance;
    }

    public void show() {
        if (!dialog.isShowing() && !activity.isFinishing()) {
            dialog.show();
        }
    }

    public void dismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}

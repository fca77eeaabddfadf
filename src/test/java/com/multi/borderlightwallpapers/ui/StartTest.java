package com.multi.borderlightwallpapers.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.content.pm.PackageManager;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void bothScreensStart() {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        Intent launch = pm.getLaunchIntentForPackage("com.multi.borderlightwallpapers");
        assertEquals(WallpaperListActivity.class.getName(), launch.getComponent().getClassName());
        assertNotNull(Robolectric.buildActivity(WallpaperListActivity.class, launch).setup().get());

        Intent intent = new Intent().putExtra("data", "{\"status\":[{\"status\":\"http://localhost:1/a.png\"},{\"status\":\"http://localhost:1/b.png\"}]}");
        assertNotNull(Robolectric.buildActivity(WallpaperActivity.class, intent).setup().get());
    }
}

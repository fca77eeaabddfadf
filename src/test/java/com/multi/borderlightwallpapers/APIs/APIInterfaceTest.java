package com.multi.borderlightwallpapers.APIs;

import static org.junit.Assert.assertEquals;

import com.multi.borderlightwallpapers.TestSupport;
import com.multi.borderlightwallpapers.models.AppsModel;
import com.multi.borderlightwallpapers.models.WallpaperModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import server.WallpaperServer;

@RunWith(RobolectricTestRunner.class)
public class APIInterfaceTest {

    @Test
    public void statusAndAppsReturnTheServersLists() throws Exception {
        WallpaperServer server = TestSupport.standInServer(new File("stubs/wallpapers"));
        APIInterface api = APIClient.getClient().create(APIInterface.class);
        WallpaperModel wallpapers = api.doGetStatus().execute().body();
        assertEquals(6, wallpapers.getStatus().size());
        assertEquals(server.url() + "wallpaper_06.png", wallpapers.getStatus().get(5).getStatus());
        AppsModel apps = api.doGetApps().execute().body();
        assertEquals(2, apps.getApps().size());
        assertEquals("Neon Frames", apps.getApps().get(1).getName());
        // The space in the app name arrives percent-encoded as %20 in the thumb URL.
        assertEquals(server.url() + "apps/Neon%20Frames.png", apps.getApps().get(1).getThumb());
    }

    @After
    public void stopServers() {
        TestSupport.stopServers();
    }
}

package com.multi.borderlightwallpapers;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.multi.borderlightwallpapers.adapters.WallpaperListAdapter;
import com.multi.borderlightwallpapers.models.WallpaperModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app in its host: the stand-in server on stubs/wallpapers, then the manifest's launcher
 * activity against it. Prints what the grid holds and saves target/screenshot.png.
 * Run: mvn -B test -Dtest=AppLauncher (the normal test run skips it).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        TestSupport.standInServer(new File("stubs/wallpapers"));
        try {
            Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            Activity activity = Robolectric.buildActivity(
                    (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName()), launch)
                    .setup().get();
            RecyclerView grid = activity.findViewById(R.id.rv);
            // Lets the main looper run until the first page and its images are in the grid.
            TestSupport.idleUntil(() -> grid.getChildCount() > 0 && TestSupport.imagesShown(grid) == grid.getChildCount());
            WallpaperListAdapter adapter = (WallpaperListAdapter) grid.getAdapter();
            System.out.println("Grid items: " + adapter.getItemCount());
            for (WallpaperModel.StatusBean item : adapter.getAllItems()) {
                System.out.println("  " + item.getStatus());
            }
            View window = activity.getWindow().getDecorView();
            Bitmap screenshot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
            window.draw(new android.graphics.Canvas(screenshot));
            try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
                screenshot.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: target/screenshot.png");
        } finally {
            TestSupport.stopServers();
        }
    }
}

// Stand-in for a host class of Android 16 (SDK 36) that Robolectric 4.18.1's WallpaperManager
// shadow names; at SDK 35 it is missing, and WallpaperManager.getInstance fails without it.
package android.app.wallpaper;

import android.graphics.Rect;
import android.util.SparseArray;

public class WallpaperDescription {
    public SparseArray<Rect> getCropHints() {
        return new SparseArray<>();
    }
}

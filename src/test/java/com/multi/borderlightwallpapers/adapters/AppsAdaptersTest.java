package com.multi.borderlightwallpapers.adapters;

import static com.multi.borderlightwallpapers.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.multi.borderlightwallpapers.APIs.APIClient;
import com.multi.borderlightwallpapers.APIs.APIInterface;
import com.multi.borderlightwallpapers.R;
import com.multi.borderlightwallpapers.TestSupport;
import com.multi.borderlightwallpapers.models.AppsModel;
import com.multi.borderlightwallpapers.models.WallpaperModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import server.WallpaperServer;

@RunWith(RobolectricTestRunner.class)
public class AppsAdaptersTest {

    private final WallpaperServer server;
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Without the layout manager set in the constructor, the list lays out no rows.
     */
    private final RecyclerView list = new RecyclerView(activity);
    /**
     * Positions passed to the click listener, in the order of the clicks.
     */
    private final List<Integer> taps = new ArrayList<>();

    public AppsAdaptersTest() throws Exception {
        server = TestSupport.standInServer(new File("stubs/wallpapers"));
        list.setLayoutManager(new LinearLayoutManager(activity));
        activity.setContentView(list);
    }

    @After
    public void stopServers() {
        TestSupport.stopServers();
    }

    /**
     * Runs the main looper until the row at position is laid out and its app icon has a drawable,
     * which means the thumb has loaded; idleUntil gives up with an AssertionError after 20
     * seconds.
     */
    private View row(int position) throws InterruptedException {
        idleUntil(() -> list.getChildCount() > position
                && ((ImageView) list.getChildAt(position).findViewById(R.id.appIcon)).getDrawable() != null);
        return list.getChildAt(position);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void appsAdapterBindsNameDownloadsIconAndTaps() throws Exception {
        // Gson fills HomeAppsBean's private fields straight from the JSON; the second app has an
        // empty downloads string.
        ArrayList<WallpaperModel.HomeAppsBean> apps = new Gson().fromJson(
                "[{\"name\":\"Blue Lights\",\"downloads\":\"500\",\"thumb\":\"" + server.url() + "apps/Blue%20Lights.png\"},"
                        + "{\"name\":\"Neon Frames\",\"downloads\":\"\",\"thumb\":\"" + server.url() + "apps/Neon%20Frames.png\"}]",
                new TypeToken<ArrayList<WallpaperModel.HomeAppsBean>>() {}.getType());
        AppsAdapter adapter = new AppsAdapter(activity, apps);
        adapter.setOnItemClickListener((position, v) -> taps.add(position));
        list.setAdapter(adapter);

        assertEquals("Blue Lights", text(row(0), R.id.tvAppName));
        // The downloads value 500 is shown as "500+ downloads", while the empty value on the
        // second row gives an empty label.
        assertEquals("500+ downloads", text(row(0), R.id.tvAppDownloads));
        assertEquals("", text(row(1), R.id.tvAppDownloads));
        assertEquals(Typeface.createFromAsset(activity.getAssets(), "fonts/font3.ttf"),
                ((TextView) row(0).findViewById(R.id.tvAppName)).getTypeface());
        // Clicking the row's llMoreAppsParent view reaches the listener with that row's adapter
        // position, 1.
        row(1).findViewById(R.id.llMoreAppsParent).performClick();
        assertEquals(List.of(1), taps);
        assertEquals("Neon Frames", adapter.getItem(1).getName());
    }

    @Test
    public void moreAppsAdapterListsTheServersApps() throws Exception {
        ArrayList<AppsModel.AppsBean> apps = APIClient.getClient().create(APIInterface.class)
                .doGetApps().execute().body().getApps();
        MoreAppsAdapter adapter = new MoreAppsAdapter(activity, apps);
        adapter.setOnItemClickListener((position, v) -> taps.add(position));
        list.setAdapter(adapter);

        assertEquals("Blue Lights", text(row(0), R.id.tvAppName));
        assertEquals("Neon Frames", text(row(1), R.id.tvAppName));
        row(0).findViewById(R.id.llMoreAppsParent).performClick();
        assertEquals(List.of(0), taps);
        assertEquals("Blue Lights", adapter.getItem(0).getName());
    }
}

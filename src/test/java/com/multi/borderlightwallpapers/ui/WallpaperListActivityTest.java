/*
 * Robolectric tests that launch the wallpaper grid from the package's launcher intent against
 * local HTTP servers from TestSupport. They then check how it pages, handles errors and opens the
 * viewer. Each TestSupport.Api takes a lambda from the requested item offset to the number of
 * items that page holds, or a negative value for a failing reply, and records every offset asked
 * for in api.offsets. Tests poll with idleUntil between actions because the pages arrive
 * asynchronously. The @After hook stops the servers after each test.
 */
package com.multi.borderlightwallpapers.ui;

import static com.multi.borderlightwallpapers.TestSupport.idleAWhile;
import static com.multi.borderlightwallpapers.TestSupport.idleUntil;
import static com.multi.borderlightwallpapers.TestSupport.imagesShown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.multi.borderlightwallpapers.R;
import com.multi.borderlightwallpapers.TestSupport;
import com.multi.borderlightwallpapers.adapters.WallpaperListAdapter;
import com.multi.borderlightwallpapers.models.WallpaperModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class WallpaperListActivityTest {

    /**
     * Set by most tests and read inside some Api lambdas, which is why it is a field rather than a
     * local.
     */
    private TestSupport.Api api;

    @After
    public void stopServers() {
        TestSupport.stopServers();
    }

    private static WallpaperListActivity start() {
        // Going through the launcher intent, rather than naming the class, also checks that the
        // manifest makes this activity the entry point.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.multi.borderlightwallpapers");
        assertEquals(WallpaperListActivity.class.getName(), launch.getComponent().getClassName());
        // setup() drives the activity through create, start and resume, so the first page request
        // is already under way when this returns.
        return Robolectric.buildActivity(WallpaperListActivity.class, launch).setup().get();
    }

    private static RecyclerView grid(WallpaperListActivity activity) {
        return activity.findViewById(R.id.rv);
    }

    private static int items(WallpaperListActivity activity) {
        RecyclerView.Adapter<?> adapter = grid(activity).getAdapter();
        // Gives 0 before an adapter is attached, so idleUntil can poll from the first instant.
        return adapter == null ? 0 : adapter.getItemCount();
    }

    private static void scrollToEnd(WallpaperListActivity activity) {
        // Showing the last position is what makes the grid request the next page.
        grid(activity).scrollToPosition(items(activity) - 1);
    }

    @Test
    public void firstPageShowsOneImagePerItemAndHidesTheSpinner() throws Exception {
        TestSupport.standInServer(5);
        WallpaperListActivity activity = start();
        RecyclerView grid = grid(activity);
        idleUntil(() -> imagesShown(grid) == 5);
        assertEquals(5, items(activity));
        // Five child views means every item is laid out, not just counted by the adapter.
        assertEquals(5, grid.getChildCount());
        assertEquals(View.GONE, activity.findViewById(R.id.pw_fragment_nurse_home_avi_doctors).getVisibility());
    }

    @Test
    public void pagingAppendsNextOffsetsUntilAShortPage() throws Exception {
        // Pages of 15, 15 and 4 give 15, 30 and 34 items; the short page of 4 ends paging.
        api = new TestSupport.Api(offset -> offset < 30 ? 15 : 4);
        WallpaperListActivity activity = start();
        idleUntil(() -> items(activity) == 15);
        scrollToEnd(activity);
        idleUntil(() -> items(activity) == 30);
        scrollToEnd(activity);
        idleUntil(() -> items(activity) == 34);
        WallpaperListAdapter adapter = (WallpaperListAdapter) grid(activity).getAdapter();
        // The server names images by their index, so item 15 being 15.png shows the second page
        // was appended in order.
        assertEquals(api.url() + "15.png", adapter.getItem(15).getStatus());
        assertEquals(api.url() + "33.png", adapter.getItem(33).getStatus());
        scrollToEnd(activity);
        idleAWhile();
        // The scroll after the short page adds no fourth offset.
        assertEquals(Arrays.asList(0, 15, 30), api.offsets);
    }

    @Test
    public void a400OnALaterPageEndsPaging() throws Exception {
        // Only offset 0 succeeds, so the second request, for offset 15, is the one that fails.
        api = new TestSupport.Api(offset -> offset == 0 ? 15 : -400);
        WallpaperListActivity activity = start();
        idleUntil(() -> items(activity) == 15);
        scrollToEnd(activity);
        idleUntil(() -> api.offsets.size() == 2);
        idleAWhile();
        // Scrolling away and back would trigger another load if paging were still active, which
        // the assertions below rule out.
        grid(activity).scrollToPosition(0);
        idleAWhile();
        scrollToEnd(activity);
        idleAWhile();
        assertEquals(Arrays.asList(0, 15), api.offsets);
        // Still 15, so this failure adds no footer row, unlike a refused connection.
        assertEquals(15, items(activity));
    }

    @Test
    public void a504ShowsTheErrorPanelAndReloadFetchesAgain() throws Exception {
        // api.offsets already holds the current request when the lambda runs, so the first request
        // fails and the reload gets 3 items.
        api = new TestSupport.Api(offset -> api.offsets.size() == 1 ? -504 : 3);
        WallpaperListActivity activity = start();
        View panel = activity.findViewById(R.id.error_ll);
        idleUntil(() -> panel.getVisibility() == View.VISIBLE);
        assertEquals("Can't load data.\nCheck your network connection.",
                ((TextView) activity.findViewById(R.id.error_tv)).getText().toString());
        activity.findViewById(R.id.reload_btn).performClick();
        // Both visibility changes happen synchronously on the click, before any idling.
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pw_fragment_nurse_home_avi_doctors).getVisibility());
        idleUntil(() -> items(activity) == 3);
        assertEquals(View.GONE, activity.findViewById(R.id.pw_fragment_nurse_home_avi_doctors).getVisibility());
    }

    @Test
    public void onlyKnownFailuresShowTheErrorPanel() throws Exception {
        // Every request gets a -500 reply, unlike the 400 and 504 cases above.
        api = new TestSupport.Api(offset -> -500);
        WallpaperListActivity served = start();
        idleUntil(() -> served.findViewById(R.id.pw_fragment_nurse_home_avi_doctors).getVisibility() == View.GONE);
        // The spinner goes, but the panel stays hidden for this reply.
        assertEquals(View.GONE, served.findViewById(R.id.error_ll).getVisibility());

        api.stop();
        WallpaperListActivity refused = start();
        // With the server stopped, the connection is refused and the panel does appear.
        idleUntil(() -> refused.findViewById(R.id.error_ll).getVisibility() == View.VISIBLE);
    }

    @Test
    public void aFailedLaterPageShowsTheErrorFooterAndIsFetchedAgainOnTheNextScroll() throws Exception {
        api = new TestSupport.Api(offset -> 15);
        WallpaperListActivity activity = start();
        idleUntil(() -> items(activity) == 15);
        api.stop();
        scrollToEnd(activity);
        RecyclerView grid = grid(activity);
        // 16 is the 15 items plus one footer row at position 15.
        idleUntil(() -> items(activity) == 16);
        scrollToEnd(activity);
        idleUntil(() -> grid.findViewHolderForAdapterPosition(15) != null);
        View footer = grid.findViewHolderForAdapterPosition(15).itemView;
        assertEquals(View.VISIBLE, footer.findViewById(R.id.error_rl).getVisibility());
        assertEquals(View.GONE, footer.findViewById(R.id.loading_fl).getVisibility());
        footer.findViewById(R.id.reload_btn).performClick();
        // The footer's reload button only shows a toast and does not fetch.
        assertEquals("Reload clicked", ShadowToast.getTextOfLatestToast());

        // Back online, the next scroll asks for the same page, and it goes in before the footer.
        TestSupport.Api back = new TestSupport.Api(offset -> offset == 15 ? 15 : 0, api.port());
        grid.scrollToPosition(0);
        idleAWhile();
        scrollToEnd(activity);
        // 31 is 15 old items, 15 new ones and the footer, now at 30.
        idleUntil(() -> items(activity) == 31);
        // The retry asks for offset 15 again, not the next one.
        assertEquals(15, (int) back.offsets.get(0));
        WallpaperListAdapter adapter = (WallpaperListAdapter) grid.getAdapter();
        assertEquals(back.url() + "15.png", adapter.getItem(15).getStatus());
        assertEquals(back.url() + "29.png", adapter.getItem(29).getStatus());
    }

    @Test
    public void tappingACellOpensTheViewerWithTheLoadedItems() throws Exception {
        api = new TestSupport.Api(offset -> 15);
        WallpaperListActivity activity = start();
        idleUntil(() -> items(activity) == 15);
        scrollToEnd(activity);
        idleUntil(() -> items(activity) == 30);
        grid(activity).scrollToPosition(20);
        idleUntil(() -> grid(activity).findViewHolderForAdapterPosition(20) != null);
        grid(activity).findViewHolderForAdapterPosition(20).itemView.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(WallpaperActivity.class.getName(), started.getComponent().getClassName());
        WallpaperModel data = new Gson().fromJson(started.getStringExtra("data"), WallpaperModel.class);
        // The whole loaded list, 30 items from two pages, is sent as JSON, not just the tapped
        // one.
        assertEquals(30, data.getStatus().size());
        assertEquals(api.url() + "20.png", data.getStatus().get(20).getStatus());
        assertEquals(20, started.getIntExtra("position", -1));
        // current_page carries the offset of the last page fetched, 15, not a page count.
        assertEquals(15, started.getIntExtra("current_page", -1));
    }

    @Test
    public void theBarActsAsBack() throws Exception {
        api = new TestSupport.Api(offset -> 0);
        // Each id gets a fresh activity because the previous one is already finishing.
        for (int id : new int[]{R.id.ivActionBack, R.id.tvActionTitle, R.id.llActionBar}) {
            WallpaperListActivity activity = start();
            activity.findViewById(id).performClick();
            assertTrue(activity.isFinishing());
        }
    }
}

/*
 * Drives WallpaperActivity under Robolectric with native graphics against local HTTP servers from
 * TestSupport: a WallpaperServer on copied sample images, or an Api whose answer to each page
 * offset the test scripts. start builds the intent the activity reads, and each test then runs the
 * main looper until pages, images, dialogs, toasts or started activities appear. The tests cover
 * paging, lock and home wallpapers, failed fetches, saving through the document picker and
 * sharing.
 */
package com.multi.borderlightwallpapers.ui;

import static com.multi.borderlightwallpapers.TestSupport.idleAWhile;
import static com.multi.borderlightwallpapers.TestSupport.idleUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.multi.borderlightwallpapers.R;
import com.multi.borderlightwallpapers.TestSupport;
import com.multi.borderlightwallpapers.utils.Utility;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import server.WallpaperServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperActivityTest {

    /**
     * Kept in a field so the answer lambda can read api.offsets; it is set when the constructor
     * returns, before any request arrives.
     */
    private TestSupport.Api api;

    @After
    public void stopServers() {
        TestSupport.stopServers();
    }

    /** Starts the viewer as the grid does, with the stand-in's first count wallpapers. */
    private WallpaperActivity start(String base, int count, int position) {
        // Builds the same JSON shape the server sends, naming the entries w00.png, w01.png and so
        // on, the names standInServer(int) gives its copies.
        StringBuilder json = new StringBuilder("{\"status\":[");
        for (int i = 0; i < count; i++) {
            json.append(i == 0 ? "" : ",").append(String.format("{\"status\":\"%sw%02d.png\"}", base, i));
        }
        // The activity gets the list as a JSON string in data, the page to open in position, and
        // current_page 0.
        Intent intent = new Intent().putExtra("data", json.append("]}").toString())
                .putExtra("position", position).putExtra("current_page", 0);
        return Robolectric.buildActivity(WallpaperActivity.class, intent).setup().get();
    }

    private static ViewPager2 pager(Activity activity) {
        return activity.findViewById(R.id.viewpager2);
    }

    private static ImageView pageImage(Activity activity, int position) {
        // ViewPager2's first child is its internal RecyclerView; a page that is not laid out yet
        // has no holder, so this returns null until it is.
        RecyclerView.ViewHolder page = ((RecyclerView) pager(activity).getChildAt(0)).findViewHolderForAdapterPosition(position);
        return page == null ? null : page.itemView.findViewById(R.id.inf_status_iv_status);
    }

    private static int pages(Activity activity) {
        return pager(activity).getAdapter().getItemCount();
    }

    @Test
    public void showsTheListAtPositionAndAppendsTheNextOffsetOnTheLastPage() throws Exception {
        // Twenty files are served but fifteen are passed in, so starting on the last page, 14,
        // should fetch the next offset and grow the pager to 20.
        WallpaperServer standIn = TestSupport.standInServer(20);
        WallpaperActivity activity = start(standIn.url(), 15, 14);
        idleUntil(() -> pages(activity) == 20);
        assertEquals(14, pager(activity).getCurrentItem());
        idleUntil(() -> pageImage(activity, 14) != null && pageImage(activity, 14).getDrawable() != null);
        // Page 19 comes only from the fetched entries, so its image shows the appended URLs load.
        pager(activity).setCurrentItem(19, false);
        idleUntil(() -> pageImage(activity, 19) != null && pageImage(activity, 19).getDrawable() != null);
    }

    @Test
    public void aShortPageOrA400EndsPaging() throws Exception {
        // offsets records each offset before the answer runs, so the first request sees size 1 and
        // gets 3 items, and each later one sees a larger size and gets -400: status 400 with an
        // empty list.
        api = new TestSupport.Api(offset -> api.offsets.size() == 1 ? 3 : -400);
        WallpaperActivity shortPage = start(api.url(), 15, 14);
        // 15 passed in plus 3 fetched makes 18 pages.
        idleUntil(() -> pages(shortPage) == 18);
        pager(shortPage).setCurrentItem(17, true);
        idleAWhile();
        // After the short reply, reaching the new last page, 17, sent no further request.
        assertEquals(Arrays.asList(15), api.offsets);

        WallpaperActivity refused = start(api.url(), 3, 2);
        // The second activity starts on its last page, and its request, also at offset 15, gets
        // the 400.
        idleUntil(() -> api.offsets.size() == 2);
        pager(refused).setCurrentItem(0, true);
        idleAWhile();
        pager(refused).setCurrentItem(2, true);
        idleAWhile();
        // Leaving the last page and coming back after the 400 sends nothing more, and the pager
        // keeps its three pages.
        assertEquals(Arrays.asList(15, 15), api.offsets);
        assertEquals(3, pages(refused));
    }

    @Test
    public void setWallpaperSetsTheChosenTargets() throws Exception {
        WallpaperServer standIn = TestSupport.standInServer(3);
        WallpaperActivity activity = start(standIn.url(), 3, 0);
        WallpaperManager manager = WallpaperManager.getInstance(activity);
        // Rounds 0 and 2 open the chooser from llSetWallpaper, round 1 from ivSetWallpaper.
        int[] ids = {R.id.llSetWallpaper, R.id.ivSetWallpaper, R.id.llSetWallpaper};
        for (int option = 0; option < 3; option++) {
            // Page option shows the copy of sample wallpaper option + 1, so each round sets a
            // different image.
            pager(activity).setCurrentItem(option, false);
            idleAWhile();
            Dialog before = ShadowDialog.getLatestDialog();
            activity.findViewById(ids[option]).performClick();
            // A dialog other than the one seen before the click is required, so the previous
            // round's dialog is not taken for the new one.
            idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog() != before);
            ListView options = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
            assertEquals(new String[]{"Set Lock Screen", "Set Home Screen", "Both Lock Screen & Home Screen"}[option],
                    options.getAdapter().getItem(option).toString());
            // Choosing the entry at index option picks lock, home, then both in turn.
            options.performItemClick(null, option, 0);
            assertEquals("Wallpaper set successfully", ShadowToast.getTextOfLatestToast());
            // The sample images are red, green and blue: lock gets red, home green, then both blue.
            assertEquals(new Integer[]{RED, RED, BLUE}[option], colour(manager, WallpaperManager.FLAG_LOCK));
            // Home has no bitmap until round 1, and lock keeps round 0's image until round 2 sets
            // both.
            assertEquals(new Integer[]{null, GREEN, BLUE}[option], colour(manager, WallpaperManager.FLAG_SYSTEM));
        }
    }

    private static final Integer RED = 0xFFE53935, GREEN = 0xFF43A047, BLUE = 0xFF1E88E5;

    /**
     * The colour of the top-left pixel of the bitmap set for the given flag, or null when nothing
     * has been set there.
     */
    private static Integer colour(WallpaperManager manager, int which) {
        Bitmap set = shadowOf(manager).getBitmap(which);
        return set == null ? null : set.getPixel(0, 0);
    }

    @Test
    public void aFailedFetchSetsOrSavesNothing() throws Exception {
        // The folder is empty, so the one entry, w00.png, has no file behind it and its fetch
        // fails.
        WallpaperServer standIn = TestSupport.standInServer(0);
        WallpaperActivity activity = start(standIn.url(), 1, 0);
        activity.findViewById(R.id.ivSetWallpaper).performClick();
        idleUntil(() -> "Unable to set wallpaper, please try after some time".equals(ShadowToast.getTextOfLatestToast()));
        WallpaperManager manager = WallpaperManager.getInstance(activity);
        assertNull(shadowOf(manager).getBitmap(WallpaperManager.FLAG_SYSTEM));
        assertNull(shadowOf(manager).getBitmap(WallpaperManager.FLAG_LOCK));

        activity.findViewById(R.id.llDownload).performClick();
        // The progress dialog is already showing when the click returns, before the fetch ends.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        idleUntil(() -> activity.getString(R.string.image_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The failed image starts no document picker.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void downloadCopiesTheJpegIntoThePickedDocument() throws Exception {
        WallpaperServer standIn = TestSupport.standInServer(1);
        WallpaperActivity activity = start(standIn.url(), 1, 0);
        ShadowActivity shadow = shadowOf(activity);
        activity.findViewById(R.id.llDownload).performClick();
        // Once the picker has started, the test expects one JPEG in files/share, the bytes later
        // copied out.
        idleUntil(() -> shadow.peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult picker = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, picker.intent.getAction());
        assertEquals("image/*", picker.intent.getType());
        assertEquals(3, picker.requestCode);
        File[] saved = new File(activity.getFilesDir(), "share").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".jpeg"));

        File cancelled = File.createTempFile("cancelled", ".jpeg");
        // A cancelled result leaves the returned document empty.
        shadow.receiveResult(picker.intent, Activity.RESULT_CANCELED, new Intent().setData(Uri.fromFile(cancelled)));
        assertEquals(0, cancelled.length());

        File document = File.createTempFile("document", ".jpeg");
        shadow.receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(document)));
        // An OK result copies the saved JPEG byte for byte into the returned document.
        assertArrayEquals(Files.readAllBytes(saved[0].toPath()), Files.readAllBytes(document.toPath()));
        assertEquals(activity.getString(R.string.successfully_saved), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareSendsTheJpegThroughTheFileProvider() throws Exception {
        WallpaperServer standIn = TestSupport.standInServer(1);
        WallpaperActivity activity = start(standIn.url(), 1, 0);
        activity.findViewById(R.id.ivShare).performClick();
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        // The URI's authority is the package name, and its last segment names the shared file in
        // files/share.
        assertEquals(activity.getPackageName(), stream.getAuthority());
        assertTrue(new File(new File(activity.getFilesDir(), "share"), stream.getLastPathSegment()).isFile());
        assertEquals(activity.getString(R.string.share_message) + "\n" + Utility.getAppUrl(activity),
                send.getStringExtra(Intent.EXTRA_TEXT));

        // The interstitial after a later set-wallpaper shares nothing again.
        activity.findViewById(R.id.llSetWallpaper).performClick();
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void theBarActsAsBack() throws Exception {
        // Every page request is answered with an empty list.
        api = new TestSupport.Api(offset -> 0);
        for (int id : new int[]{R.id.ivActionBack, R.id.llActionBar}) {
            // A fresh activity for each view, because the first click finishes the activity it is
            // on.
            WallpaperActivity activity = start(api.url(), 2, 0);
            assertFalse(activity.isFinishing());
            activity.findViewById(id).performClick();
            assertTrue(activity.isFinishing());
        }
    }
}

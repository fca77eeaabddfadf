/*
 * Shows a three-column grid of wallpapers fetched page by page from a REST endpoint, with a banner
 * ad and an interstitial ad, and opens a detail screen for a tapped item. onCreate calls init,
 * which sets up ads, views and the API client, then waits for the grid's first layout to build the
 * adapter with the measured width and request the first page. Scrolling near the end calls
 * loadMoreItems, which advances an item offset by PAGE_SIZE and uses a separate callback; failed
 * next-page requests move the offset back so the same page is asked for again. A tap stores the
 * position and item list in fields, which either the immediate launch or the interstitial's close
 * handler then reads to start the detail screen.
 */
package com.multi.borderlightwallpapers.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.NavUtils;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.gson.Gson;
import com.multi.borderlightwallpapers.APIs.APIClient;
import com.multi.borderlightwallpapers.APIs.APIInterface;
import com.multi.borderlightwallpapers.R;
import com.multi.borderlightwallpapers.adapters.BaseAdapter;
import com.multi.borderlightwallpapers.adapters.WallpaperListAdapter;
import com.multi.borderlightwallpapers.models.WallpaperModel;
import com.multi.borderlightwallpapers.utils.DialogAsync;
import com.multi.borderlightwallpapers.utils.NetworkLogUtility;
import com.multi.borderlightwallpapers.utils.NetworkUtility;
import com.multi.borderlightwallpapers.utils.Utility;

import io.github.yuweiguocn.lib.squareloading.SquareLoading;

import java.util.ArrayList;

import jp.wasabeef.recyclerview.animators.FlipInLeftYAnimator;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WallpaperListActivity extends Activity implements View.OnClickListener {

    String TAG = WallpaperListActivity.class.getSimpleName();

    private static final int EXTERNAL_STORAGE_PERMISSION_CONSTANT = 100;
    private static final int REQUEST_PERMISSION_SETTING = 101;
    private SharedPreferences permissionStatus;
    private boolean sentToSettings = false;

    private SquareLoading loadingImageView;
    LinearLayout errorLinearLayout;
    TextView errorTextView;
    Button reloadButton;

    ArrayList<WallpaperModel.StatusBean> icons = new ArrayList<>();


    Activity activity;
    APIInterface apiInterface;

    LinearLayout llActionBar;
    ImageView ivActionBack;
    TextView tvActionTitle;


    RecyclerView rvWallpapers;
    WallpaperListAdapter wallpaperListAdapter;

    /**
     * Measured size of the grid, filled in only once the first global layout has run; the width is
     * handed to the adapter.
     */
    int width;
    int height;


    //Pagination
    public static final int PAGE_SIZE = 15;
    /**
     * True while a next-page request is in flight, so repeated onScrolled calls during that
     * request start no second one.
     */
    private boolean isLoading = false;
    /**
     * Set once a page comes back with fewer than PAGE_SIZE items or a next-page request gets
     * status 400; after that scrolling requests nothing more.
     */
    private boolean isLastPage = false;
    /**
     * An item offset rather than a page number: it goes 0, 15, 30, … and is sent as is to
     * doGetWallpapers.
     */
    private int currentPage = 0;
    private GridLayoutManager layoutManager;

    /**
     * Holds only the list from the first-page response; later pages go straight into the adapter.
     */
    ArrayList<WallpaperModel.StatusBean> allWallpapers;

    private AdView adView;
    private InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_landing);

        init();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                NavUtils.navigateUpFromSameTask(this);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    void init() {

        activity = this;

        MobileAds.initialize(activity, getString(R.string.app_id));


        adView = findViewById(R.id.adViewCategory);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_wallpaper_list));
        // requesting for interstitial ad
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        // When the interstitial closes, a fresh ad is requested for the next tap and the detail
        // screen opens, using mPosition and allItems that onItemClick set before calling show().
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Building for new interstitial ad
                mInterstitialAd.loadAd(new AdRequest.Builder().build());

                // The detail screen gets the adapter's full list as JSON under "data", the tapped
                // index under "position" and the current offset under "current_page", the same
                // extras as the no-ad path below.
                WallpaperModel wallpaperModel = new WallpaperModel();
                wallpaperModel.setStatus(allItems);
                Gson gson = new Gson();
                String json = gson.toJson(wallpaperModel);

                Intent intent = new Intent(WallpaperListActivity.this, WallpaperActivity.class);
                intent.putExtra("data", json);
                intent.putExtra("position", mPosition);
                intent.putExtra("current_page", currentPage);
                startActivity(intent);
            }
        });

        loadingImageView = findViewById(R.id.pw_fragment_nurse_home_avi_doctors);
        errorLinearLayout = findViewById(R.id.error_ll);
        errorTextView = findViewById(R.id.error_tv);
        reloadButton = findViewById(R.id.reload_btn);
        reloadButton.setOnClickListener(this);


        permissionStatus = getSharedPreferences("permissionStatus", MODE_PRIVATE);

        apiInterface = APIClient.getClient().create(APIInterface.class);


        llActionBar = findViewById(R.id.llActionBar);
        ivActionBack = findViewById(R.id.ivActionBack);
        tvActionTitle = findViewById(R.id.tvActionTitle);
        llActionBar.setOnClickListener(this);
        ivActionBack.setOnClickListener(this);
        tvActionTitle.setOnClickListener(this);

        rvWallpapers = findViewById(R.id.rv);
        layoutManager = new GridLayoutManager(this, 3);
        rvWallpapers.setLayoutManager(layoutManager);
        // The adapter and the first fetch wait for the first layout so the grid's measured width
        // is known rather than zero; the listener removes itself first so later layout passes
        // don't rebuild the adapter or fetch again.
        rvWallpapers.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Before Jelly Bean only the older removeGlobalOnLayoutListener name exists; newer
                // versions use removeOnGlobalLayoutListener.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    rvWallpapers.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    rvWallpapers.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                width = rvWallpapers.getMeasuredWidth();
                height = rvWallpapers.getMeasuredHeight();

                wallpaperListAdapter = new WallpaperListAdapter(activity, width);
                wallpaperListAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(int mPosition, View view) {
                        // Copied into fields because, when an ad is shown, the launch happens
                        // later in onAdClosed and needs this tap's position and list.
                        WallpaperListActivity.this.mPosition = mPosition;
                        allItems = (ArrayList<WallpaperModel.StatusBean>) wallpaperListAdapter.getAllItems();
                        WallpaperModel wallpaperModel = new WallpaperModel();
                        wallpaperModel.setStatus(allItems);

                        // With a loaded interstitial the detail screen is opened only from
                        // onAdClosed; without one it opens at once with the same extras.
                        if (mInterstitialAd.isLoaded()) {
                            mInterstitialAd.show();
                        } else {
                            Gson gson = new Gson();
                            String json = gson.toJson(wallpaperModel);

                            Intent intent = new Intent(WallpaperListActivity.this, WallpaperActivity.class);
                            intent.putExtra("data", json);
                            intent.putExtra("position", mPosition);
                            intent.putExtra("current_page", currentPage);
                            startActivity(intent);
                        }
                    }
                });
                wallpaperListAdapter.setOnReloadClickListener(new BaseAdapter.OnReloadClickListener() {
                    @Override
                    public void onReloadClick() {
                        Utility.toast(activity, "Reload clicked");
                    }
                });
                rvWallpapers.setItemAnimator(new FlipInLeftYAnimator());
                rvWallpapers.setAdapter(wallpaperListAdapter);
                // The scroll listener is added only after the adapter is set, so paging can't
                // start before the first page is requested.
                rvWallpapers.addOnScrollListener(recyclerViewOnScrollListener);
                loadFirstData();
            }
        });
    }

    /**
     * mPosition and allItems carry the last tap from onItemClick to the interstitial's close
     * handler.
     */
    int position, mPosition;
    ArrayList<WallpaperModel.StatusBean> allItems;

    private RecyclerView.OnScrollListener recyclerViewOnScrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Paging starts when the last visible row reaches the end: with 15 items loaded, 9
            // visible and the first visible at 6, 9 + 6 = 15 ≥ 15 triggers a load.
            // firstVisibleItemPosition ≥ 0 rules out the -1 returned when no child is laid out,
            // and totalItemCount ≥ PAGE_SIZE keeps a short first list from paging.
            int visibleItemCount = layoutManager.getChildCount();
            int totalItemCount = layoutManager.getItemCount();
            int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
            if (!isLoading && !isLastPage) {
                if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount
                        && firstVisibleItemPosition >= 0
                        && totalItemCount >= PAGE_SIZE) {
                    loadMoreItems();
                }
            }
        }
    };

    private void loadMoreItems() {
        // The flag is set and the offset advanced before the request goes out, e.g. from 0 to 15
        // for the second page; the callbacks clear the flag and, on failure, take the 15 back off.
        isLoading = true;
        currentPage += PAGE_SIZE;
        DialogAsync.getInstance(activity).show();
        apiInterface.doGetWallpapers(currentPage).enqueue(findWallpapersNextFetchCallback);
    }

    private void loadFirstData() {
        // Uses currentPage as it stands, which is 0 on the first call.
        apiInterface.doGetWallpapers(currentPage).enqueue(findWallpapersFirstFetchCallback);
    }

    private Callback<WallpaperModel> findWallpapersFirstFetchCallback = new Callback<WallpaperModel>() {

        @Override
        public void onResponse(Call<WallpaperModel> call, Response<WallpaperModel> response) {
            // The spinner and dialog are hidden whatever the outcome, so a failed first load never
            // leaves the spinner running.
            loadingImageView.setVisibility(View.GONE);
            DialogAsync.getInstance(activity).dismiss();
            isLoading = false;
            if (response.isSuccessful()) {
                WallpaperModel body = response.body();
                if (body != null) {
                    allWallpapers = body.getStatus();
                    ArrayList<WallpaperModel.StatusBean> result = body.getStatus();
                    if (result != null) {
                        // A full page of 15 is added and paging stays open; 9 items are added and
                        // mark the last page; an empty list adds nothing and also marks the last
                        // page.
                        if (result.size() > 0) {
                            wallpaperListAdapter.addAll(result);
                        }
                        if (result.size() < PAGE_SIZE) {
                            isLastPage = true;
                        }
                    }
                }
            } else {
                // Only a 504 shows the error panel with the reload button; other failing statuses
                // leave the grid empty with no message.
                if (response.code() == 504) {
                    // handle timeout here
                    errorTextView.setText("Can't load data.\nCheck your network connection.");
                    errorLinearLayout.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void onFailure(Call<WallpaperModel> call, Throwable t) {
            NetworkLogUtility.logFailure(call, t);
            // A cancelled call leaves the loading state and views as they are; only a real failure
            // resets them and, for a known network exception, shows the error panel.
            if (!call.isCanceled()) {
                isLoading = false;
                loadingImageView.setVisibility(View.GONE);
                DialogAsync.getInstance(activity).dismiss();
                if (NetworkUtility.isKnownException(t)) {
                    errorTextView.setText("Can't load data.\nCheck your network connection.");
                    errorLinearLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    private Callback<WallpaperModel> findWallpapersNextFetchCallback = new Callback<WallpaperModel>() {

        @Override
        public void onResponse(Call<WallpaperModel> call, Response<WallpaperModel> response) {
            // Next-page loads show only the dialog, not the full-screen spinner, so only the
            // dialog is dismissed here.
            DialogAsync.getInstance(activity).dismiss();
            isLoading = false;
            if (response.isSuccessful()) {
                WallpaperModel body = response.body();
                if (body != null) {

                    ArrayList<WallpaperModel.StatusBean> result = body.getStatus();
                    if (result != null) {
                        if (result.size() > 0) {
                            wallpaperListAdapter.addAll(result);

                        }
                        if (result.size() < PAGE_SIZE) {
                            isLastPage = true;
                        }
                    }
                }
            } else {
                // The offset goes back, so the next scroll asks for the same page again.
                currentPage -= PAGE_SIZE;
                // A 400 is taken as running past the end: the offset has already gone back, e.g.
                // 45 to 30, and paging stops for good.
                if (response.code() == 400) {
                    isLastPage = true;
                }
            }
        }

        @Override
        public void onFailure(Call<WallpaperModel> call, Throwable t) {
            NetworkLogUtility.logFailure(call, t);
            // The dialog is dismissed even for a cancelled call, unlike the first-page failure
            // path.
            DialogAsync.getInstance(activity).dismiss();
            if (!call.isCanceled()) {
                // As for a failing status, the next scroll asks for the same page again.
                isLoading = false;
                currentPage -= PAGE_SIZE;
                if (NetworkUtility.isKnownException(t)) {
                    // A known network error switches the adapter's footer to its error state,
                    // while the items already loaded stay shown.
                    wallpaperListAdapter.updateFooter(BaseAdapter.FooterType.ERROR);
                }
            }
        }
    };


    @Override
    public void onClick(View view) {
        // The reload button hides the error panel, shows the spinner again and repeats the
        // first-page request at the current offset; the back arrow, the title and the bar around
        // them all act as the back button.
        switch (view.getId()) {
            case R.id.reload_btn:
                errorLinearLayout.setVisibility(View.GONE);
                loadingImageView.setVisibility(View.VISIBLE);
                loadFirstData();
                break;
            case R.id.ivActionBack:
            case R.id.llActionBar:
            case R.id.tvActionTitle:
                onBackPressed();
                break;
        }
    }
}

/*
 * Shows a swipeable pager of wallpapers that arrive as JSON in the launching intent, and lets the
 * user share, save or set the image on screen. Reaching the last item fetches the next page over
 * Retrofit and appends it to the same list handed to the adapter. The flags isLoading and
 * isLastPage, together with the offset currentPage, keep these fetches from repeating. Share and
 * download load the bitmap with Glide and write it as a JPEG under the app's private "share"
 * folder, then either open a share chooser through FileProvider or ask for a document to copy into
 * from onActivityResult. AD_CODE records which action started, so the interstitial listener and
 * writeToFile know whether to share or show an ad once the work is done.
 */
package com.multi.borderlightwallpapers.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.viewpager2.widget.CompositePageTransformer;
import androidx.viewpager2.widget.MarginPageTransformer;
import androidx.viewpager2.widget.ViewPager2;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.gson.Gson;
import com.multi.borderlightwallpapers.APIs.APIClient;
import com.multi.borderlightwallpapers.APIs.APIInterface;
import com.multi.borderlightwallpapers.R;
import com.multi.borderlightwallpapers.adapters.WallpaperAdapter;
import com.multi.borderlightwallpapers.models.WallpaperModel;
import com.multi.borderlightwallpapers.utils.DialogAsync;
import com.multi.borderlightwallpapers.utils.NetworkLogUtility;
import com.multi.borderlightwallpapers.utils.NetworkUtility;
import com.multi.borderlightwallpapers.utils.Utility;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.UUID;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Handles clicks for the back, share, download and set-wallpaper controls itself. Each action has
 * an image view and an enclosing layout that lead to the same switch case.
 */
public class WallpaperActivity extends Activity implements View.OnClickListener {

    String TAG = WallpaperActivity.class.getSimpleName();
    Activity activity;

    LinearLayout llActionBar;
    ImageView ivActionBack;

    Intent intent;
    /**
     * Index in wallpapersBean that share and download act on. It starts from the "position" extra
     * and is overwritten by every onPageScrolled callback.
     */
    int pos;
    /**
     * Offset sent to doGetWallpapers. It starts from the "current_page" extra and grows by
     * PAGE_SIZE before each fetch, and it is stepped back when a fetch fails. For example, it goes
     * from 0 to 15 for the first fetch, and if that fails it returns to 0, so the next try asks
     * for 15 again.
     */
    int currentPage = 0;

    APIInterface apiInterface;

    /**
     * The three action codes are compared against AD_CODE. AD_CODE starts at 0, which equals the
     * set-wallpaper code until a click changes it.
     */
    int AD_CODE_SET_WALLPAPER = 0;
    int AD_CODE_DOWNLOAD = 1;
    int AD_CODE_SHARE = 2;
    int AD_CODE = 0;
    /**
     * Path of the last JPEG written for sharing. It is kept in a field because the chooser may
     * only open later, from the interstitial close callback.
     */
    String savedImagePath;
    /**
     * Last JPEG written by a save. writeToFile copies from whatever this points to when the
     * document pick returns.
     */
    File file;

    /**
     * isLoading blocks a second page fetch while one is in flight, and isLastPage stops fetching
     * for good once the server signals the end.
     */
    private boolean isLoading = false;
    private boolean isLastPage = false;
    /**
     * Serves both as the offset step and as the end test: a page with fewer than 15 items marks
     * the last page.
     */
    public static final int PAGE_SIZE = 15;

    ArrayList<WallpaperModel.StatusBean> statusBean;
    /**
     * Handed to WallpaperAdapter in loadData. The fetch callback appends to this list and then
     * notifies the pager's adapter.
     */
    private ArrayList<WallpaperModel.StatusBean> wallpapersBean;
    private WallpaperModel wallpaperModel;
    private AdView adView;
    private InterstitialAd mInterstitialAd;

    ViewPager2 viewPager2;

    ProgressDialog mProgressDialog;

    private ImageView ivShare,ivDownload,ivSetWallpaper;
    ImageView ivBlurBg;
    private LinearLayout llShare,llDownload,llSetWallpaper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallpaper);
        init();
    }

    void init(){
        activity=this;
        // The ads SDK is initialised before the banner and the interstitial are requested below.
        MobileAds.initialize(activity, getString(R.string.app_id));
        adView=findViewById(R.id.adViewWallpaper);
        AdRequest adRequestBanner = new AdRequest.Builder().build();
        adView.loadAd(adRequestBanner);
        apiInterface= APIClient.getClient().create(APIInterface.class);

        // The interstitial is loaded once here and reloaded after every close, so the isLoaded
        // checks elsewhere find a fresh ad for the next action.
        mInterstitialAd=new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_wallpaper));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        mInterstitialAd.setAdListener(new AdListener(){
            @Override
            public void onAdClosed() {
                // For a share, the interstitial is shown first and the chooser opens only after it
                // closes, using the path stored in savedImagePath. Other actions do nothing here.
                if(AD_CODE==AD_CODE_SHARE){
                    shareImage(savedImagePath);
                }
                // Reloads the ad after it closes, whatever action showed it.
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });

        mProgressDialog = new ProgressDialog(activity);
        mProgressDialog.setMessage("Downloading...");
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setCancelable(true);
        Typeface.createFromAsset(getAssets(), "fonts/font3.ttf");

        viewPager2=findViewById(R.id.viewpager2);
        llActionBar=findViewById(R.id.llActionBar);
        ivActionBack=findViewById(R.id.ivActionBack);

        llActionBar.setOnClickListener(this);
        ivActionBack.setOnClickListener(this);

        ivShare=findViewById(R.id.ivShare);
        ivDownload=findViewById(R.id.ivDownload);
        ivSetWallpaper=findViewById(R.id.ivSetWallpaper);

        ivBlurBg=findViewById(R.id.ivBLurBg);

        llShare=findViewById(R.id.llShare);
        llDownload=findViewById(R.id.llDownload);
        llSetWallpaper=findViewById(R.id.llSetWallpaper);

        ivShare.setOnClickListener(this);
        ivDownload.setOnClickListener(this);
        ivSetWallpaper.setOnClickListener(this);

        llShare.setOnClickListener(this);
        llDownload.setOnClickListener(this);
        llSetWallpaper.setOnClickListener(this);

        // Requires a "data" extra that holds a WallpaperModel in JSON. The parsed model is
        // dereferenced at once, so its status list becomes the pager's data.
        intent=getIntent();
        pos=intent.getIntExtra("position",0);
        currentPage=intent.getIntExtra("current_page",0);
        String data=intent.getStringExtra("data");
        wallpaperModel =new Gson().fromJson(data, WallpaperModel.class);
        wallpapersBean= wallpaperModel.getStatus();
        loadData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

            case R.id.llActionBar:onBackPressed();break;
            case R.id.ivActionBack:onBackPressed();break;
            case R.id.llShare:
            case R.id.ivShare:
                // AD_CODE is set before the load starts, because the Glide callback reads it to
                // choose between sharing and saving.
                AD_CODE=AD_CODE_SHARE;
                // Share and download read the tracked pos, while set wallpaper below asks the
                // pager for its current item.
                imageDownload(wallpapersBean.get(pos).getStatus(),true);break;

            case R.id.llDownload:
            case R.id.ivDownload:
                AD_CODE=AD_CODE_DOWNLOAD;
                imageDownload(wallpapersBean.get(pos).getStatus(),false);break;

            case R.id.llSetWallpaper:
            case R.id.ivSetWallpaper:
                AD_CODE=AD_CODE_SET_WALLPAPER;
                int currentItem = viewPager2.getCurrentItem();
                String url=wallpapersBean.get(currentItem).getStatus();
                // The bitmap is fetched on a background thread by the task, and the wallpaper is
                // applied once it finishes.
                new SetWallpaperTask().execute(url);break;
        }
    }

    /**
     * Shows the progress dialog and loads the URL as a Bitmap. All the work happens in the
     * listener: share goes to startSharing, and any other code goes to saveDownloadedImage with
     * the passed flag, which is false from the download click and so opens the document picker.
     * The listener returns false, so Glide still delivers to the empty target.
     */
    public void imageDownload(String url,boolean share) {
        DialogAsync.getInstance(activity).show();
        // The default request options set a 30000 ms timeout for this load.
        Glide.with(this)
                .setDefaultRequestOptions(
                        new RequestOptions()
                                .timeout(30000))
                .asBitmap()
                .load(url)
                .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        // The dialog is dismissed on failure too, so it is not left on screen.
                        DialogAsync.getInstance(activity).dismiss();
                        Toast.makeText(activity, getString(R.string.image_failed), Toast.LENGTH_SHORT).show();
                        return false;
                    }
                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        DialogAsync.getInstance(activity).dismiss();
                        if(AD_CODE==AD_CODE_SHARE){
                            startSharing(resource);
                        }else{
                            saveDownloadedImage(resource,share);
                        }
                        return false;
                    }
                }).into(new CustomTarget<Bitmap>() {
            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
            }

            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {

            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {

            }
        });
    }

    /**
     * Sets isLoading first, so further scroll callbacks at the last item start no duplicate fetch.
     * The offset is moved forward before the call, and the callback undoes the step if the call
     * fails.
     */
    private void loadMoreItems() {
        isLoading = true;
        currentPage += PAGE_SIZE;
        DialogAsync.getInstance(activity).show();
        apiInterface.doGetWallpapers(currentPage).enqueue(findWallpapersNextFetchCallback);
    }

    /**
     * onPreExecute shows the dialog, doInBackground downloads with Picasso off the main thread,
     * and onPostExecute hides the dialog and either applies the bitmap or shows a toast.
     */
    public class SetWallpaperTask extends AsyncTask<String,Void,Bitmap>{

        @Override
        protected Bitmap doInBackground(String... strings) {
            Bitmap resp = null;
            try {
                String fileLoc = strings[0];
                // get() blocks until the image is downloaded. Any exception leaves resp null, and
                // onPostExecute turns that into the failure toast.
                resp = Picasso.with(getApplicationContext()).load(fileLoc).get();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return resp;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            DialogAsync.getInstance(activity).dismiss();
            if(result != null) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        WallpaperManager manager = WallpaperManager.getInstance(getBaseContext());
                        try {
                            // On API 24 and above, the user picks lock, home or both from a
                            // dialog. Below that, setBitmap sets the single wallpaper right away.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                showWallpaperOptionsDialog(manager,result);
                            } else {
                                manager.setBitmap(result);
                            }
                            // The ad is shown as soon as the dialog opens, before the user picks
                            // an option. On older versions it is shown right after the wallpaper
                            // is set.
                            if(mInterstitialAd.isLoaded()){
                                mInterstitialAd.show();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }else{
                Utility.toast(activity,"Unable to set wallpaper, please try after some time");
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            DialogAsync.getInstance(activity).show();
        }
    }

    /**
     * Options are matched by their label text, so a changed label in options needs the same change
     * in the equals checks below. Each success shows a toast, while an IOException is only
     * printed.
     */
    private void showWallpaperOptionsDialog(WallpaperManager wallpaperManager,Bitmap result) {
        final CharSequence[] options = {"Set Lock Screen", "Set Home Screen","Both Lock Screen & Home Screen"};

        AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.MyDialogTheme);
        builder.setTitle("");

        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    if (options[which].equals("Set Lock Screen")) {
                        // This dialog is only opened from the API 24 branch of SetWallpaperTask,
                        // so these inner version checks pass on every call from this activity.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            wallpaperManager.setBitmap(result, null, true, WallpaperManager.FLAG_LOCK);
                            Toast.makeText(getApplicationContext(), "Wallpaper set successfully", Toast.LENGTH_SHORT).show();
                        }
                    } else if (options[which].equals("Set Home Screen")) {
                        // setBitmap(result) alone sets the lock screen too, so the home screen is named.
                        wallpaperManager.setBitmap(result, null, true, WallpaperManager.FLAG_SYSTEM);
                        Toast.makeText(getApplicationContext(), "Wallpaper set successfully", Toast.LENGTH_SHORT).show();
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            // Sets the wallpaper first, then sets the same bitmap again with
                            // FLAG_LOCK.
                            wallpaperManager.setBitmap(result);
                            wallpaperManager.setBitmap(result, null, true, WallpaperManager.FLAG_LOCK);
                            Toast.makeText(getApplicationContext(), "Wallpaper set successfully", Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
        builder.show();
    }

    /**
     * Does nothing if the status list is null. Otherwise it sets the adapter before jumping to
     * pos, because the pager needs its items before setCurrentItem can land on one.
     */
    private void loadData() {
        if(wallpapersBean != null) {
            viewPager2.setAdapter(new WallpaperAdapter(activity,wallpapersBean));
            viewPager2.setCurrentItem(pos);
            // Turning off clipping and keeping 3 pages off screen lets the neighbouring pages show
            // at the sides during the transform.
            viewPager2.setClipToPadding(false);
            viewPager2.setClipChildren(false);
            viewPager2.setOffscreenPageLimit(3);
            // ViewPager2's first child is its internal RecyclerView, so turning off over-scroll
            // there removes the edge glow.
            viewPager2.getChildAt(0).setOverScrollMode(View.OVER_SCROLL_NEVER);
            CompositePageTransformer compositePageTransformer = new CompositePageTransformer();
            // Adds a 40 pixel gap between pages before the scale transform runs.
            compositePageTransformer.addTransformer(new MarginPageTransformer(40));
            compositePageTransformer.addTransformer(new ViewPager2.PageTransformer() {
                @Override
                public void transformPage(@NonNull View page, float position) {
                    // Scales each page's height by its distance from centre. The centred page
                    // (position 0) gets 1.0, a page one slot away gets 0.85, and a page half way
                    // (0.5) gets 0.85 + 0.5 * 0.15 = 0.925.
                    float r = 1 - Math.abs(position);
                    page.setScaleY(0.85f + r * 0.15f);
                }
            });
            viewPager2.setPageTransformer(compositePageTransformer);
            viewPager2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    super.onPageScrolled(position, positionOffset, positionOffsetPixels);
                    // Position here is the first visible page during a scroll, so pos follows the
                    // swipe as it moves.
                    pos=position;
                    // With 15 items loaded, reaching index 14 starts the next fetch, unless one is
                    // already running or the end was reached.
                    if (pos  == wallpapersBean.size() - 1 && !isLastPage && !isLoading) {
                        loadMoreItems();
                    }
                }

                @Override
                public void onPageSelected(int position) {
                    super.onPageSelected(position);
                }
            });
        }
    }

    /**
     * Writes the bitmap to private storage. If an ad is ready, the chooser opens from onAdClosed;
     * otherwise it opens now. A null path means the write failed, and then nothing follows.
     */
    public void startSharing(Bitmap bitmap) {
        savedImagePath= saveDownloadedImage(bitmap,true);
        if(savedImagePath!=null){
            if(mInterstitialAd.isLoaded()){
                mInterstitialAd.show();
            }else{
                shareImage(savedImagePath);
            }

        }
    }

    /**
     * FileProvider needs a provider declared with the package name as its authority, and its paths
     * must cover files/share. Otherwise getUriForFile throws.
     */
    public void shareImage(String path) {
        Intent share = new Intent(Intent.ACTION_SEND);
        File shareFile=new File(path);
        Uri photoURI = FileProvider.getUriForFile(this, getPackageName(), shareFile);
        share.setType("image/*");
        // Grants the receiving app read access to the content Uri for this one share.
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        share.putExtra(Intent.EXTRA_STREAM, photoURI);
        share.putExtra(Intent.EXTRA_TEXT,getString(R.string.share_message)+"\n"+ Utility.getAppUrl(activity));
        try {
            startActivity(Intent.createChooser(share, "Select One"));
        } catch (ActivityNotFoundException ex) {
            ex.printStackTrace();
        }
    }

    @Nullable
    private String saveImage(boolean share) {
        String fileName= UUID.randomUUID().toString();
        File shareDir=new File(getFilesDir(),"share");
        if (!shareDir.exists()) {
            shareDir.mkdir();
        }
        View v = findViewById(R.id.viewpager2);
        v.setDrawingCacheEnabled(false);
        v.setDrawingCacheEnabled(true);
        Bitmap bitmap = v.getDrawingCache();
        Canvas canvas = new Canvas(bitmap);
        Paint paint=new Paint();
        paint.setColor(getResources().getColor(R.color.white));
        paint.setTextSize(30);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawBitmap(bitmap, 0, 0, paint);
        if (bitmap == null) {
            Toast.makeText(this, getString(R.string.image_failed), Toast.LENGTH_SHORT).show();
            return null;
        }
        file = new File(shareDir, fileName + ".jpeg");
        try {
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
            try {
                FileOutputStream fileOutputStream = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                if(!share) {
                    Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    intent.setType("image/*");
                    intent.putExtra(Intent.EXTRA_TITLE, file.getName());
                    try {
                        startActivityForResult(intent, 3);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(this, "No activity found to handle the file type!", Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Nullable
    private String saveDownloadedImage(Bitmap bitmap, boolean share) {
        String fileName= UUID.randomUUID().toString();
        File shareDir=new File(getFilesDir(),"share");
        if (!shareDir.exists()) {
            shareDir.mkdir();
        }
        // Copies into a mutable ARGB_8888 bitmap, because a Canvas can only wrap a mutable one and
        // the Glide resource may not be.
        bitmap=bitmap.copy(Bitmap.Config.ARGB_8888,true);
        Canvas canvas = new Canvas(bitmap);
        Paint paint=new Paint();
        paint.setColor(getResources().getColor(R.color.white));
        paint.setTextSize(30);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawBitmap(bitmap, 0, 0, paint);

        if (bitmap == null) {
            Toast.makeText(this, getString(R.string.image_failed), Toast.LENGTH_SHORT).show();
            return null;
        }
        // The file field is updated here, and writeToFile later reads from it.
        file = new File(shareDir, fileName + ".jpeg");
        try {
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
            try {
                FileOutputStream fileOutputStream = new FileOutputStream(file);
                // JPEG at quality 100, the highest this format takes.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                fileOutputStream.close();
                if(!share) {
                    Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    intent.setType("image/*");
                    intent.putExtra(Intent.EXTRA_TITLE, file.getName());
                    try {
                        // Request code 3 is what onActivityResult checks to start the copy.
                        startActivityForResult(intent, 3);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(this, "No activity found to handle the file type!", Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (requestCode == 203) {
            if (resultCode != RESULT_OK) {
                Toast.makeText(this, "You haven't picked Image", Toast.LENGTH_LONG).show();
            }
        }
        if(requestCode==3){
            if(resultCode==Activity.RESULT_OK){
                if(data!=null){
                    try {
                        // getData() holds the Uri of the document the user just created.
                        writeToFile(data.getData());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Copies the last saved private JPEG into the document the user chose, opened for writing. If
     * no file was saved, nothing is copied and no toast or ad follows. The descriptor and the
     * streams are closed on every path, also when a read or write fails.
     */
    public void writeToFile(Uri data) throws IOException {
        // The file is copied in 500-byte reads. For example, a 1200-byte file is written as 500,
        // 500 and 200 bytes, and then read returns -1.
        final int chunkSize = 500;
        try (ParcelFileDescriptor pfd = getContentResolver().openFileDescriptor(data, "w");
             FileOutputStream fileOutputStream = new FileOutputStream(pfd.getFileDescriptor())) {
            if (file!=null && file.exists()) {
                try (FileInputStream fileInputStream = new FileInputStream(file)) {
                    byte[] buffer = new byte[chunkSize];
                    int count = fileInputStream.read(buffer, 0, chunkSize);
                    // For an empty file, the first read returns -1, so nothing is written, but the
                    // success toast still follows.
                    if (count > 0) {
                        do {
                            fileOutputStream.write(buffer, 0, count);
                            count = fileInputStream.read(buffer, 0, chunkSize);
                        } while (count > 0);
                    }
                }
                // Closed before the toast. The try-with-resources closes it again, and
                // FileOutputStream allows that.
                fileOutputStream.close();
                Toast.makeText(this, R.string.successfully_saved, Toast.LENGTH_SHORT).show();
                // The ad is shown only in the download flow. The share flow shows its ad in
                // startSharing instead.
                if(AD_CODE==AD_CODE_DOWNLOAD) {
                    if(mInterstitialAd.isLoaded()){
                    mInterstitialAd.show();
                    }
                }
            }
        }
    }

    /**
     * Both outcomes clear isLoading and dismiss the dialog first, so a later scroll to the end can
     * fetch again.
     */
    private Callback<WallpaperModel> findWallpapersNextFetchCallback = new Callback<WallpaperModel>() {

        @Override
        public void onResponse(Call<WallpaperModel> call, Response<WallpaperModel> response) {
            isLoading = false;
            DialogAsync.getInstance(activity).dismiss();
            if (!response.isSuccessful()) {
                // An unsuccessful response steps the offset back. Only status 400 is taken as the
                // end of the data, which stops all further fetches.
                currentPage -= PAGE_SIZE;
                if (response.code() == 400) {
                    isLastPage = true;
                }
            } else {
                WallpaperModel wallpaperModel = response.body();
                if (wallpaperModel != null) {
                    ArrayList<WallpaperModel.StatusBean> data = wallpaperModel.getStatus();
                    if (data != null) {
                        // Notifies the adapter even when the page is empty. A page of 9 items is
                        // appended and then marks the last page, because 9 < 15. A page of 0 items
                        // adds nothing and also ends paging.
                        if (data.size() > 0) {
                            wallpapersBean.addAll(data);
                        }
                        viewPager2.getAdapter().notifyDataSetChanged();
                        if (data.size() < PAGE_SIZE) {
                            isLastPage = true;
                        }
                    }
                }
            }
        }

        @Override
        public void onFailure(Call<WallpaperModel> call, Throwable t) {
            isLoading = false;
            // A network failure steps the offset back but leaves isLastPage unset, so scrolling at
            // the last item again retries the same offset.
            currentPage -= PAGE_SIZE;
            DialogAsync.getInstance(activity).dismiss();
            NetworkLogUtility.logFailure(call, t);
            // Cancelled calls are only logged, while other failures go to
            // NetworkUtility.isKnownException.
            if (!call.isCanceled()) {
                NetworkUtility.isKnownException(t);
            }
        }
    };

}

/*
 * Declares the Retrofit GET endpoints the app calls: one page of wallpapers and a status listing,
 * both parsed into WallpaperModel, and an app list parsed into AppsModel.
 */
package com.multi.borderlightwallpapers.APIs;

import com.multi.borderlightwallpapers.models.AppsModel;
import com.multi.borderlightwallpapers.models.WallpaperModel;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface APIInterface {

    @GET("/apis/amulti_apps/border_light_wallpapers/getWallpapers.php")
    Call<WallpaperModel> doGetWallpapers(@Query("page") int page);

    @GET("/apis/amulti_apps/border_light_wallpapers/getStatus.php")
    Call<WallpaperModel> doGetStatus();

    @GET("/apps/api/apps.php")
    Call<AppsModel> doGetApps();
}

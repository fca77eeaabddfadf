package com.multi.borderlightwallpapers.models;

import java.util.ArrayList;

/**
 * The wallpaper list the server answers with, read by Gson: {"status":[{"status":"url"}, ...]}.
 */
public class WallpaperModel {

    private ArrayList<StatusBean> status;

    public ArrayList<StatusBean> getStatus() {
        return status;
    }

    public void setStatus(ArrayList<StatusBean> status) {
        this.status = status;
    }

    /**
     * One wallpaper; its status is the image URL.
     */
    public static class StatusBean {
        private String status;

        public String getStatus() {
            return status;
        }
    }

    /**
     * One app row of AppsAdapter.
     */
    public static class HomeAppsBean {
        private String name;
        private String downloads;
        private String thumb;

        public String getName() {
            return name;
        }

        public String getDownloads() {
            return downloads;
        }

        public String getThumb() {
            return thumb;
        }
    }
}

package com.multi.borderlightwallpapers.models;

import java.util.ArrayList;

/**
 * The app list that doGetApps answers with, read by Gson: {"apps":[{"name", "desc", "thumb"}]}.
 */
public class AppsModel {

    private ArrayList<AppsBean> apps;

    public ArrayList<AppsBean> getApps() {
        return apps;
    }

    public static class AppsBean {
        private String name;
        private String desc;
        private String thumb;

        public String getName() {
            return name;
        }

        public String getDesc() {
            return desc;
        }

        public String getThumb() {
            return thumb;
        }
    }
}

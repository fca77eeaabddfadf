/*
 * Shows AppsModel.AppsBean entries as rows inflated from inf_more_apps, each with the app name in
 * an asset font and an icon that Glide loads from the thumb URL. The row's llMoreAppsParent view
 * forwards taps, with the current adapter position, to the listener registered through
 * setOnItemClickListener, and getItem maps that position back to the entry. The constructor keeps
 * the caller's list itself, so getItemCount and each bind see whatever that list holds when they
 * run.
 */
package com.multi.borderlightwallpapers.adapters;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.multi.borderlightwallpapers.R;
import com.multi.borderlightwallpapers.models.AppsModel;

import java.util.ArrayList;

public class MoreAppsAdapter extends RecyclerView.Adapter<MoreAppsAdapter.MyViewHolder> {
    private Activity activity;
    private ArrayList<AppsModel.AppsBean> appsList;
    private MyClickListener myClickListener;

    public MoreAppsAdapter(Activity activity,ArrayList<AppsModel.AppsBean> appsList) {
        this.appsList = appsList;
        this.activity = activity;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inf = LayoutInflater.from(parent.getContext()).inflate(R.layout.inf_more_apps, parent, false);
        return new MyViewHolder(inf);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        AppsModel.AppsBean appsBean = appsList.get(position);
        String appName = appsBean.getName();
        appsBean.getDesc();
        holder.tvAppName.setText(appName);
        // Every bind reads the same font asset, so all names render in font3.ttf.
        Typeface textViewTypeFace = Typeface.createFromAsset(activity.getAssets(), "fonts/font3.ttf");
        holder.tvAppName.setTypeface(textViewTypeFace);
        Glide.with(activity).load(appsBean.getThumb()).into(holder.ivAppIcon);
    }

    @Override
    public int getItemCount() {

        return appsList.size();
    }


    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        LinearLayout parent;
        TextView tvAppName;
        /**
         * Looked up from btnInstall, but nothing in this adapter sets its text or a listener on
         * it.
         */
        TextView bInstall;
        ImageView ivAppIcon;
        View view;
        public MyViewHolder(View itemView) {
            super(itemView);
            parent = itemView.findViewById(R.id.llMoreAppsParent);
            tvAppName = itemView.findViewById(R.id.tvAppName);
            ivAppIcon = itemView.findViewById(R.id.appIcon);
            bInstall = itemView.findViewById(R.id.btnInstall);
            parent.setOnClickListener(this);
        }
        @Override
        public void onClick(View v) {
            // A listener must be registered before rows are tapped; the position passed is the
            // row's current one, or RecyclerView.NO_POSITION once its item has been removed.
            myClickListener.onItemClick(getAdapterPosition(), v);
        }
    }


    public void setOnItemClickListener(MyClickListener myClickListener) {
        this.myClickListener = myClickListener;
    }

    public AppsModel.AppsBean getItem(int position) {
        return appsList.get(position);
    }

    public interface MyClickListener {
        void onItemClick(int position, View v);
    }

}

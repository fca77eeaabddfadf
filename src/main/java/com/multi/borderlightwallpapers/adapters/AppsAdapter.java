/*
 * Shows WallpaperModel.HomeAppsBean entries as rows inflated from inf_apps. Each row has a name in
 * an asset font, an optional downloads line and an icon that Glide loads from the thumb URL. Taps
 * on a row's llMoreAppsParent view go through the view holder to the listener set by
 * setOnItemClickListener, which receives the adapter position and can look the entry up with
 * getItem. The adapter keeps the constructor's list itself rather than a copy, so changes to it
 * appear once the adapter is notified.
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
import com.multi.borderlightwallpapers.models.WallpaperModel;

import java.util.ArrayList;

public class AppsAdapter extends RecyclerView.Adapter<AppsAdapter.MyViewHolder> {
    private Activity activity;
    private ArrayList<WallpaperModel.HomeAppsBean> appsList;
    /**
     * Set by setOnItemClickListener, and every row click calls it, so it must be registered before
     * any row can be tapped.
     */
    private MyClickListener myClickListener;

    public AppsAdapter(Activity activity, ArrayList<WallpaperModel.HomeAppsBean> appsList) {
        this.appsList = appsList;
        this.activity = activity;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inf = LayoutInflater.from(parent.getContext()).inflate(R.layout.inf_apps, parent, false);
        return new MyViewHolder(inf);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        WallpaperModel.HomeAppsBean appsBean = appsList.get(position);
        String appName = appsBean.getName();
        String appsDownloads = appsBean.getDownloads();
        // The downloads line is filled only for a non-empty value, and emptied otherwise so that a
        // recycled row shows no earlier count. For example, "500" is shown as "500+ downloads".
        if (appsDownloads != null && !appsDownloads.isEmpty()) {
            holder.tvDownloads.setText(appsDownloads + "+ downloads");
        } else {
            holder.tvDownloads.setText("");
        }
        holder.tvAppName.setText(appName);
        Typeface textViewTypeFace = Typeface.createFromAsset(activity.getAssets(), "fonts/font3.ttf");
        holder.tvAppName.setTypeface(textViewTypeFace);
        // Glide ties the load to the activity's lifecycle and replaces any earlier request on the
        // same ImageView, so a recycled row does not end up with a previous item's icon.
        Glide.with(activity).load(appsBean.getThumb()).into(holder.ivAppIcon);
    }

    @Override
    public int getItemCount() {

        return appsList.size();
    }


    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        LinearLayout parent;
        TextView tvAppName , tvDownloads;
        ImageView ivAppIcon;
        View view;

        public MyViewHolder(View itemView) {
            super(itemView);
            parent = itemView.findViewById(R.id.llMoreAppsParent);
            tvAppName = itemView.findViewById(R.id.tvAppName);
            tvDownloads = itemView.findViewById(R.id.tvAppDownloads);
            ivAppIcon = itemView.findViewById(R.id.appIcon);
            parent.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition gives the row's current position, which can differ from the one
            // it was bound at after items move; it is RecyclerView.NO_POSITION once the row's item
            // is gone.
            myClickListener.onItemClick(getAdapterPosition(), v);
        }
    }


    public void setOnItemClickListener(MyClickListener myClickListener) {
        this.myClickListener = myClickListener;
    }

    /**
     * Maps a clicked position back to its entry; a position outside the list, including
     * NO_POSITION (-1), makes ArrayList.get throw IndexOutOfBoundsException.
     */
    public WallpaperModel.HomeAppsBean getItem(int position) {
        return appsList.get(position);
    }

    public interface MyClickListener {
        void onItemClick(int position, View v);
    }

}

/*
 * Shows WallpaperModel.StatusBean items, each as an inf_wallpaper card whose image Glide loads
 * from the bean's status string. A tap on the card passes the current adapter position to an
 * optional listener set through setOnItemClickListener, and getItem or getItemData let that
 * listener reach the data. The adapter keeps the list from the constructor by reference.
 */
package com.multi.borderlightwallpapers.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.multi.borderlightwallpapers.R;
import com.multi.borderlightwallpapers.models.WallpaperModel;

import java.util.ArrayList;

public class WallpaperAdapter extends RecyclerView.Adapter<WallpaperAdapter.ViewHolder> {

    private ArrayList<WallpaperModel.StatusBean> mDataList;
    private MyClickListener myClickListener;

    private Activity activity;

    public WallpaperAdapter(Activity activity, ArrayList<WallpaperModel.StatusBean> list) {
        this.mDataList = list;
        this.activity = activity;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        View v = inflater.inflate(R.layout.inf_wallpaper, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        WallpaperModel.StatusBean statusBean = mDataList.get(position);

        Glide.with(activity).load(statusBean.getStatus()).into(holder.imageView);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be attached before any data arrives;
        // getItem still needs a non-null list.
        if (mDataList != null) {
            return mDataList.size();
        } else {
            return 0;
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public CardView llParentView;
        public ImageView imageView;

        public ViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.inf_status_iv_status);
            llParentView = itemView.findViewById(R.id.inf_category_ll_parent);
            llParentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener set, taps are dropped; the position can be NO_POSITION if
                    // the card's item was removed while the view is still on screen.
                    if (myClickListener != null) myClickListener.onItemClick(getAdapterPosition(), v);
                }
            });
        }
    }


    public void setOnItemClickListener(MyClickListener myClickListener) {
        this.myClickListener = myClickListener;
    }

    public interface MyClickListener {
        void onItemClick(int position, View v);
    }

    /**
     * Returns the adapter's whole backing list, the same object given to the constructor; the
     * position argument is not read.
     */
    public ArrayList<WallpaperModel.StatusBean> getItemData(int position) {
        return mDataList;
    }

    public WallpaperModel.StatusBean getItem(int position) {
        return mDataList.get(position);
    }


}

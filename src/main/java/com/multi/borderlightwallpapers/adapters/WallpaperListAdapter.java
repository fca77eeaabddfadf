/*
 * Supplies the item and footer views for BaseAdapter in a list that grows by loading more
 * wallpapers. Items are StatusBean entries shown as rounded images sized from the constructor's
 * width, and taps go to BaseAdapter's item click listener. addFooter appends a blank StatusBean
 * and sets the footer flag, so the last position becomes a footer that shows either a loading view
 * or an error panel with a reload button. The bound footer holder is stored so that
 * displayLoadMoreFooter and displayErrorFooter can switch its panels later.
 */
package com.multi.borderlightwallpapers.adapters;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.multi.borderlightwallpapers.R;
import com.multi.borderlightwallpapers.models.WallpaperModel;

public class WallpaperListAdapter extends BaseAdapter<WallpaperModel.StatusBean> {
    /**
     * Each adapter's own activity, which its PicsViewHolders give Glide.
     */
    private Activity activity;
    /**
     * Set only in bindFooterViewHolder, so it stays null until the footer row is first bound and
     * the display methods do nothing before then.
     */
    private FooterViewHolder footerViewHolder;
    /**
     * Width in pixels that sizes every item image; see createItemViewHolder.
     */
    private int width = 0;

    public WallpaperListAdapter(Activity activity, int width) {
        this.activity = activity;
        this.width = width;
    }
    @Override
    public int getItemViewType(int position) {
        // A position is FOOTER only when BaseAdapter's isLastPosition reports it and isFooterAdded
        // is set; every other position is ITEM.
        return (isLastPosition(position) && isFooterAdded) ? FOOTER : ITEM;
    }
    @Override
    protected RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent) {
        return null;
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.inf_wallpaper_list, parent, false);
        final PicsViewHolder holder = new PicsViewHolder(view);
        // The image is a third of the given width across and half of it high, in pixels: for width
        // 1080 that is 360 by 540, and integer division drops any remainder.
        holder.ivPic.setLayoutParams(new RelativeLayout.LayoutParams(width/3, width/2));
        // Click event implementation on items
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, not captured at creation, because the holder
                // is reused for other items; NO_POSITION means the item was removed, so the click
                // is dropped.
                final int currentPosition = holder.getAdapterPosition();
                if (currentPosition != RecyclerView.NO_POSITION && onItemClickListener != null)
                    onItemClickListener.onItemClick(currentPosition, holder.itemView);
            }
        });

        return holder;
    }

    @Override
    protected RecyclerView.ViewHolder createFooterViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_footer, parent, false);
        final FooterViewHolder holder = new FooterViewHolder(view);
        holder.reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onReloadClickListener != null) onReloadClickListener.onReloadClick();
            }
        });

        return holder;
    }

    @Override
    protected void bindHeaderViewHolder(RecyclerView.ViewHolder viewHolder) {

    }

    @Override
    protected void bindItemViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        PicsViewHolder holder = (PicsViewHolder) viewHolder;
        WallpaperModel.StatusBean statusBean = getItem(position);
        if (statusBean != null) {
            holder.bind(statusBean);
        }
    }

    @Override
    protected void bindFooterViewHolder(RecyclerView.ViewHolder viewHolder) {
        footerViewHolder = (FooterViewHolder) viewHolder;
    }

    @Override
    protected void displayLoadMoreFooter() {
        if (footerViewHolder != null) {
            // The error panel is hidden before the loading view is shown, so only one of the two
            // is visible at a time.
            footerViewHolder.errorRelativeLayout.setVisibility(View.GONE);
            footerViewHolder.loadingFrameLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void displayErrorFooter() {
        if (footerViewHolder != null) {
            footerViewHolder.loadingFrameLayout.setVisibility(View.GONE);
            footerViewHolder.errorRelativeLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void addFooter() {
        isFooterAdded = true;
        // The blank bean only fills the footer's position, so that the item count includes the
        // footer row.
        add(new WallpaperModel.StatusBean());
    }

    public class PicsViewHolder extends RecyclerView.ViewHolder {
        RoundedImageView ivPic;

        public PicsViewHolder(View view) {

            super(view);
            ivPic = view.findViewById(R.id.inf_status_iv_status);

        }

        private void bind(WallpaperModel.StatusBean statusBean ) {
            this.setUpPic(ivPic, statusBean);
        }

        private void setUpPic(ImageView imageIv, WallpaperModel.StatusBean statusBean ) {
            // TextUtils.isEmpty treats null and "" alike, so a bean with no status starts no load
            // and the view keeps whatever it showed before.
            if(!TextUtils.isEmpty(statusBean.getStatus())) {
                Glide.with(activity).load(statusBean.getStatus()).into(imageIv);
            }
        }
    }

    public static class FooterViewHolder extends RecyclerView.ViewHolder {

        FrameLayout loadingFrameLayout;
        Button reloadButton;
        RelativeLayout errorRelativeLayout;

        public FooterViewHolder(View itemView) {
            super(itemView);
            bindViews(itemView);
        }

        void bindViews(View itemView){

            loadingFrameLayout = itemView.findViewById(R.id.loading_fl);
            errorRelativeLayout=itemView.findViewById(R.id.error_rl);
            reloadButton=itemView.findViewById(R.id.reload_btn);
        }
    }

}

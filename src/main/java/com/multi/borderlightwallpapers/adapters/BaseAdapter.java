/*
 * Keeps a paged list's rows in one list, items, whose last slot becomes the footer once a subclass
 * adds it: getItemCount returns items.size(), and addAll and isLastPosition both treat the final
 * index as that slot. onCreateViewHolder and onBindViewHolder pass each row, by its view type, to
 * the subclass's create and bind hooks. updateFooter stores the wanted FooterType, and showFooter
 * applies it at once and again whenever the footer row is bound, so a rebound footer keeps its
 * state.
 */
package com.multi.borderlightwallpapers.adapters;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A paged list whose last row can be a footer. Subclasses make and bind the rows, decide which
 * position is the footer (getItemViewType: ITEM or FOOTER) and how the footer shows its two
 * states.
 */
public abstract class BaseAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected static final int HEADER = 0;
    protected static final int ITEM = 1;
    protected static final int FOOTER = 2;

    public enum FooterType {
        LOAD_MORE,
        ERROR
    }

    /**
     * Returned as is by getAllItems, so a caller's edits change the rows without any notify call.
     */
    protected List<T> items = new ArrayList<>();
    /**
     * Not changed in this class, so addFooter implementations have to set it; updateFooter relies
     * on it to add only one footer, and addAll relies on it to insert before that footer.
     */
    protected boolean isFooterAdded = false;
    protected OnItemClickListener onItemClickListener;
    protected OnReloadClickListener onReloadClickListener;
    /**
     * Starts as LOAD_MORE, so a footer bound before any updateFooter call shows the load-more
     * state.
     */
    private FooterType footerType = FooterType.LOAD_MORE;

    public interface OnItemClickListener {
        void onItemClick(int position, View view);
    }

    public interface OnReloadClickListener {
        void onReloadClick();
    }

    protected abstract RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent);

    protected abstract RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent);

    protected abstract RecyclerView.ViewHolder createFooterViewHolder(ViewGroup parent);

    protected abstract void bindHeaderViewHolder(RecyclerView.ViewHolder viewHolder);

    protected abstract void bindItemViewHolder(RecyclerView.ViewHolder viewHolder, int position);

    protected abstract void bindFooterViewHolder(RecyclerView.ViewHolder viewHolder);

    protected abstract void displayLoadMoreFooter();

    protected abstract void displayErrorFooter();

    public abstract void addFooter();

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than HEADER or FOOTER, ITEM included, gets an item holder.
        switch (viewType) {
            case HEADER:
                return createHeaderViewHolder(parent);
            case FOOTER:
                return createFooterViewHolder(parent);
            default:
                return createItemViewHolder(parent);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Subclasses have to override getItemViewType, because RecyclerView's default returns 0,
        // which here is HEADER.
        switch (getItemViewType(position)) {
            case HEADER:
                bindHeaderViewHolder(viewHolder);
                break;
            case FOOTER:
                bindFooterViewHolder(viewHolder);
                // Applies the stored footerType after binding, so the row shows error or load-more
                // as last set, even when it is bound after updateFooter ran.
                showFooter();
                break;
            default:
                bindItemViewHolder(viewHolder, position);
                break;
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public T getItem(int position) {
        return items.get(position);
    }

    public List<T> getAllItems() {
        return items;
    }

    public void add(T item) {
        items.add(item);
        notifyItemInserted(items.size() - 1);
    }

    /** Adds the items before the footer, when there is one, so that it stays the last row. */
    public void addAll(List<T> newItems) {
        // With a footer at index 9 of 10 entries, position is 9; adding 5 items fills indexes 9 to
        // 13 and pushes the footer to 14.
        int position = isFooterAdded ? items.size() - 1 : items.size();
        items.addAll(position, newItems);
        notifyItemRangeInserted(position, newItems.size());
    }

    public boolean isLastPosition(int position) {
        // Once a footer is added, this is true for the footer's position, not for the last data
        // row.
        return position == items.size() - 1;
    }

    /**
     * Shows the footer in the given state, adding it first when it is not there yet; it takes that
     * state when it is bound.
     */
    public void updateFooter(FooterType footerType) {
        this.footerType = footerType;
        if (!isFooterAdded) {
            addFooter();
        } else {
            showFooter();
        }
    }

    private void showFooter() {
        if (footerType == FooterType.ERROR) {
            displayErrorFooter();
        } else {
            displayLoadMoreFooter();
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnReloadClickListener(OnReloadClickListener onReloadClickListener) {
        this.onReloadClickListener = onReloadClickListener;
    }
}

package com.bratelio.sticker.feed;

import android.view.LayoutInflater;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import db.ListItem;

/**
 * A paged feed of ListItem rows with a load status: 0 nothing loaded, 1 more pages to load,
 * 2 loading, 3 no more pages, 5 the last load failed. Binding the last row while status is 1 asks
 * the load-more listener for the next page.
 */
public abstract class BaseFeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public interface LoadMoreListener {
        /** A retry set the status to loading (2). */
        void onLoadingStatusChanged(int loadingStatus);

        void onLoadMore();
    }

    protected final LayoutInflater layoutInflater;
    private final List<ListItem> items = new ArrayList<>();
    private LoadMoreListener loadMoreListener;
    private int loadStatus;

    protected BaseFeedAdapter(LayoutInflater layoutInflater) {
        this.layoutInflater = layoutInflater;
    }

    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public int getLoadStatus() {
        return loadStatus;
    }

    public void setLoadStatus(int loadStatus) {
        this.loadStatus = loadStatus;
    }

    /** Sets the status, redrawing the list when notify is set. */
    public void updateLoadStatus(int loadStatus, boolean notify) {
        this.loadStatus = loadStatus;
        if (notify) {
            notifyDataSetChanged();
        }
    }

    /** Sets loading (2) again after a failed load and tells the listener. */
    public void retry() {
        loadStatus = 2;
        if (loadMoreListener != null) {
            loadMoreListener.onLoadingStatusChanged(loadStatus);
        }
    }

    public List<ListItem> getItems() {
        return items;
    }

    public void addItems(List<? extends ListItem> list) {
        items.addAll(list);
    }

    public void clear() {
        items.clear();
    }

    public void removeItem(ListItem item) {
        int index = items.indexOf(item);
        if (index >= 0) {
            items.remove(index);
            notifyItemRemoved(index);
        }
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getType();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindItem(holder, items.get(position));
        if (position == items.size() - 1 && loadStatus == 1 && loadMoreListener != null) {
            loadStatus = 2;
            loadMoreListener.onLoadMore();
        }
    }

    protected abstract void onBindItem(RecyclerView.ViewHolder holder, ListItem item);
}

package com.bratelio.sticker.feed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import db.FeedItem;
import db.ListItem;

/**
 * A list adapter over ListItem rows: the view type of a row is its item's getType(). Subclasses
 * create their holders in onCreateViewHolder(inflater, parent, viewType), createItemViewHolder or
 * createViewHolder and bind them in onBindItem, bindItem, bind, bindViewHolder or bindPackItem
 * (each falls through to the next); rows of a type no subclass knows get an empty view.
 */
public class BaseRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final LayoutInflater layoutInflater;
    private final List<ListItem> items = new ArrayList<>();
    private Runnable loadMoreListener;
    private FeedEventDispatcher.FeedEventListener eventListener;
    private int mode;
    private int state;
    private FeedAdapter.FeedEventListener feedListener;
    private FeedEventListener feedEventListener;

    /** What a feed reports to its screen: the next page is wanted, or the footer's state changed. */
    public interface FeedEventListener {
        default void onLoadMore() {
        }

        default void onStateChanged(int state) {
        }
    }

    public BaseRecyclerAdapter(LayoutInflater layoutInflater) {
        this.layoutInflater = layoutInflater;
    }

    public Runnable getLoadMoreListener() {
        return loadMoreListener;
    }

    /** Called when the last row is bound; null means the list never asks for more. */
    public void setLoadMoreListener(Runnable loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void setEventListener(FeedEventDispatcher.FeedEventListener eventListener) {
        this.eventListener = eventListener;
    }

    public FeedEventDispatcher.FeedEventListener getEventListener() {
        return eventListener;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }

    public void setState(int state) {
        this.state = state;
    }

    /** The footer's state: 1 more to load, 2 loading, 5 no more, 0 and 3 failed. */
    public void setPage(int state) {
        setState(state);
    }

    /** Asked for the next page (onLoadMore) when the last row is bound while the state is 1. */
    public void setListener(FeedAdapter.FeedEventListener listener) {
        this.feedListener = listener;
    }

    public void setFeedEventListener(FeedEventListener listener) {
        this.feedEventListener = listener;
    }

    public void setFooterState(int state, boolean notify) {
        setState(state);
        if (notify) {
            notifyDataSetChanged();
        }
    }

    public void setDisplayState(int state) {
        setState(state);
    }

    public int getState() {
        return state;
    }

    /** The live list of rows; callers that change it call notifyItemsChanged. */
    public List<ListItem> getItems() {
        return items;
    }

    public List<ListItem> onItemsForCheck() {
        return items;
    }

    public void setItems(List<? extends ListItem> list) {
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    }

    public void addItems(List<? extends ListItem> list) {
        items.addAll(list);
    }

    public void addItem(int index, ListItem item) {
        items.add(index, item);
        notifyItemInserted(index);
    }

    public void insertItems(int index, List<? extends ListItem> list) {
        items.addAll(index, list);
    }

    public void removeItems(List<?> list) {
        items.removeAll(list);
    }

    public void removeItem(Object item) {
        int index = items.indexOf(item);
        if (index >= 0) {
            items.remove(index);
            notifyItemRemoved(index);
        }
    }

    /** Redraws the row of this item, if it is still in the list. */
    public void updateItem(ListItem item) {
        int index = items.indexOf(item);
        if (index >= 0) {
            notifyItemChanged(index);
        }
    }

    public void clearItems() {
        items.clear();
    }

    public void clear() {
        clearItems();
    }

    public void addAll(List<? extends ListItem> list) {
        addItems(list);
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    public void notifyDataChanged() {
        notifyItemsChanged();
    }

    public void notifyItemsChanged() {
        notifyDataSetChanged();
        if (items.isEmpty() && eventListener != null) {
            eventListener.onEmpty();
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getType();
    }

    @NonNull
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return onCreateViewHolder(layoutInflater, parent, viewType);
    }

    public RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        return createItemViewHolder(inflater, parent, viewType);
    }

    /** Rows of a type the subclass does not handle get an empty view. */
    protected RecyclerView.ViewHolder createItemViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        return createViewHolder(inflater, parent, viewType);
    }

    protected RecyclerView.ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(new View(parent.getContext())) { };
        onViewHolderCreated(holder);
        return holder;
    }

    public void onViewHolderCreated(RecyclerView.ViewHolder holder) {
    }

    /** Gives a holder that a subclass made the same set-up as the adapter's own. */
    protected void setupHolder(RecyclerView.ViewHolder holder) {
        onViewHolderCreated(holder);
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        onBindItem(holder, items.get(position));
        if (position == items.size() - 1 && loadMoreListener != null) {
            loadMoreListener.run();
        }
        if (position == items.size() - 1 && state == 1 && (feedListener != null || feedEventListener != null)) {
            state = 2;
            if (feedListener != null) {
                feedListener.onLoadMore();
            }
            if (feedEventListener != null) {
                feedEventListener.onLoadMore();
            }
        }
    }

    public void onBindItem(RecyclerView.ViewHolder holder, ListItem item) {
        bindItem(holder, item);
    }

    protected void bindItem(RecyclerView.ViewHolder holder, Object item) {
        bind(holder, item);
    }

    protected void bind(RecyclerView.ViewHolder holder, Object item) {
        bindViewHolder(holder, (ListItem) item);
    }

    protected void bindViewHolder(RecyclerView.ViewHolder holder, ListItem item) {
        bindPackItem(holder, item);
    }

    /** The binding of a typed row; a subclass that binds rows as FeedItem calls it. */
    protected void bindTalraRo(RecyclerView.ViewHolder holder, FeedItem<?> item) {
        bindViewHolder(holder, item);
    }

    protected void bindPackItem(RecyclerView.ViewHolder holder, ListItem item) {
    }
}

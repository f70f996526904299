package com.bratelio.sticker.feed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

import databinding.FooterLoadMoreBinding;
import db.FeedItem;
import db.ListItem;
import db.StatusItem;

/**
 * A list adapter over ListItem rows: the view type of a row is its item's getType(). Subclasses
 * create their holders in onCreateViewHolder(inflater, parent, viewType), createItemViewHolder or
 * createViewHolder and bind them in onBindItem, bindItem, bind, bindViewHolder or bindPackItem
 * (each falls through to the next); rows of a type no subclass knows get an empty view.
 * A header row (headerItem, its holder from createHeaderViewHolder) comes first; a footer row
 * follows the items while the footer state is not 0: 1 more to load (asks for the next page),
 * 2 loading, 3 failed (tap to retry), 4 no more (the store link), 5 nothing to show.
 */
public class BaseRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final LayoutInflater layoutInflater;
    private final List<ListItem> items = new ArrayList<>();
    private Runnable loadMoreListener;
    private FeedEventDispatcher.FeedEventListener eventListener;
    private int mode;
    private int state;

    /** A feed's events as some screens name them: the footer asking for the next page comes as onLoadMore. */
    public interface FeedEventListener extends FeedAdapter.FeedEventListener {
        @Override
        default void onEvent(int action) {
            if (action == 2) {
                onLoadMore();
            }
        }

        default void onStateChanged(int state) {
        }
    }

    protected ListItem headerItem;
    /** The footer row, its status the footer state; null: this list shows no footer row. */
    protected ListItem footer = new StatusItem(FeedItemsHolder.FOOTER);
    private int footerState;
    private boolean footerEnabled = true;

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

    public void setFeedEventListener(FeedEventDispatcher.FeedEventListener eventListener) {
        setEventListener(eventListener);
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

    public void setPage(int footerState) {
        setFooterState(footerState);
    }

    public void setListener(FeedAdapter.FeedEventListener listener) {
        setEventListener(listener);
    }

    public void setDisplayState(int footerState) {
        setFooterState(footerState);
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
        notifyItemInserted(headerCount() + index);
    }

    /** Tells the list that these items, already added at the end, were inserted. */
    public void appendItems(List<? extends ListItem> list, boolean notify) {
        if (notify) {
            notifyItemRangeInserted(headerCount() + items.size() - list.size(), list.size());
        }
    }

    public void insertItems(List<? extends ListItem> list, boolean notify) {
        appendItems(list, notify);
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
            notifyItemRemoved(headerCount() + index);
        }
    }

    /** Redraws the row of this item, if it is still in the list. */
    public void updateItem(ListItem item) {
        int index = items.indexOf(item);
        if (index >= 0) {
            notifyItemChanged(headerCount() + index);
        }
    }

    /** The rows of list were just added: shows them. */
    public void replaceAll(List<? extends ListItem> list) {
        notifyDataSetChanged();
    }

    public void updateCache(List<? extends ListItem> list) {
        replaceAll(list);
    }

    /** Takes the rows of list (rows that may no longer be shown) out of the list. */
    public void updateItems(List<?> list) {
        removeItems(list);
    }

    /** A page has finished loading: the rows are drawn again. */
    public void finishLoading() {
        notifyDataSetChanged();
    }

    public void clearItems() {
        items.clear();
    }

    public void addAll(List<? extends ListItem> list) {
        addItems(list);
    }

    public void clear() {
        clearItems();
    }

    public boolean hasItems() {
        return !items.isEmpty();
    }

    /** A list with nothing in it loads again when its screen comes back. */
    public boolean shouldRefresh() {
        return items.isEmpty();
    }

    /** A list without its footer row shows none, whatever its footer state. */
    public void setFooterEnabled(boolean enabled) {
        footerEnabled = enabled;
        notifyDataSetChanged();
    }

    public int getFooterState() {
        return footerState;
    }

    public void setFooterState(int footerState) {
        if (this.footerState != footerState) {
            this.footerState = footerState;
            notifyDataSetChanged();
        }
    }

    /** Shows the footer state (see the class comment) in the footer row. */
    public void updateFooter(int state) {
        if (footer instanceof StatusItem) {
            ((StatusItem) footer).setStatus(state);
        }
        setFooterState(state);
    }

    public void setLoadState(int state) {
        updateFooter(state);
    }

    /** Lets the holder's row take the whole width of a staggered grid. */
    protected static void setFullSpan(RecyclerView.ViewHolder holder) {
        ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
        if (params instanceof StaggeredGridLayoutManager.LayoutParams) {
            ((StaggeredGridLayoutManager.LayoutParams) params).setFullSpan(true);
        }
    }

    /** The adapter position of the item's row; -1 when it is not in the list. */
    public int getItemPosition(ListItem item) {
        int index = items.indexOf(item);
        return index < 0 ? -1 : headerCount() + index;
    }

    public void setFooterState(int footerState, boolean notify) {
        setFooterState(footerState);
    }

    public void selectPosition(int footerState, boolean notify) {
        setFooterState(footerState, notify);
    }

    public void focusItem(int footerState, boolean notify) {
        setFooterState(footerState, notify);
    }

    private int headerCount() {
        return headerItem != null ? 1 : 0;
    }

    private boolean isFooter(int position) {
        return footerEnabled && footerState != 0 && footer != null && position == headerCount() + items.size();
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
        return headerCount() + items.size() + (footerEnabled && footerState != 0 && footer != null ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headerCount()) {
            return headerItem.getType();
        }
        if (isFooter(position)) {
            return FeedItemsHolder.FOOTER;
        }
        // A subclass may report more rows than items (a fixed count): those rows stay blank.
        return position - headerCount() < items.size() ? getItemType(items.get(position - headerCount())) : 0;
    }

    /** The view type of an item's row: its getType(). */
    protected int getItemType(ListItem item) {
        return item.getType();
    }

    @NonNull
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (headerItem != null && viewType == headerItem.getType()) {
            return createHeaderViewHolder(layoutInflater, parent);
        }
        if (viewType == FeedItemsHolder.FOOTER) {
            return onCreateFooterView(layoutInflater, parent);
        }
        return onCreateViewHolder(layoutInflater, parent, viewType);
    }

    /** The footer row's holder: the load-more row. */
    protected RecyclerView.ViewHolder onCreateFooterView(LayoutInflater inflater, ViewGroup parent) {
        return new FeedAdapter(FooterLoadMoreBinding.inflate(inflater, parent, false).getRoot());
    }

    /** The header row's holder; subclasses that set headerItem give it their header view. */
    protected RecyclerView.ViewHolder createHeaderViewHolder(LayoutInflater inflater, ViewGroup parent) {
        RecyclerView.ViewHolder holder = new FeedItemsHolder(new View(parent.getContext()));
        setHeaderHolder(holder);
        return holder;
    }

    public void setHeaderHolder(RecyclerView.ViewHolder holder) {
        setupHolder(holder);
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
        if (position < headerCount() || isFooter(position)) {
            ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
            if (params instanceof StaggeredGridLayoutManager.LayoutParams) {
                ((StaggeredGridLayoutManager.LayoutParams) params).setFullSpan(true);
            }
            if (isFooter(position)) {
                bindFooter(FooterLoadMoreBinding.bind(holder.itemView));
            }
            return;
        }
        int index = position - headerCount();
        if (index >= items.size()) return;
        onBindItem(holder, items.get(index));
        if (index == items.size() - 1 && loadMoreListener != null) {
            loadMoreListener.run();
        }
    }

    /** Footer events go out after the bind, as the screen may change the list in answer. */
    private void bindFooter(FooterLoadMoreBinding binding) {
        int shown = footerState;
        binding.loading.setVisibility(shown == 1 || shown == 2 ? View.VISIBLE : View.GONE);
        binding.clickLoadMore.setVisibility(shown == 3 ? View.VISIBLE : View.GONE);
        binding.gpLoadMore.setVisibility(shown == 4 ? View.VISIBLE : View.GONE);
        binding.noMore.setVisibility(shown == 5 ? View.VISIBLE : View.GONE);
        binding.getRoot().setOnClickListener(v -> {
            if (shown == 3 && eventListener instanceof FeedAdapter.FeedEventListener) {
                ((FeedAdapter.FeedEventListener) eventListener).onMoreClick();
            } else if (shown == 4 && eventListener != null) {
                eventListener.onFooter(1);
            }
        });
        if (eventListener != null && (shown == 1 || shown == 4)) {
            binding.getRoot().post(() -> {
                if (eventListener != null && footerState == shown) {
                    eventListener.onFooter(shown == 1 ? 2 : 3);
                }
            });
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

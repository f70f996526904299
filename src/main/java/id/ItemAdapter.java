package id;

import android.view.LayoutInflater;

import androidx.recyclerview.widget.RecyclerView;

import com.bratelio.sticker.feed.BaseRecyclerAdapter;

import db.ListItem;

/**
 * The list adapter of the pack lists: BaseRecyclerAdapter's rows and load-more footer, with the row
 * type and the row binding asked of the item, and the listener its rows report clicks to.
 */
public class ItemAdapter extends BaseRecyclerAdapter {

    /**
     * What a row reports: a click on it, an action on it (by code), and its add button. Screens name
     * these in several ways; each default passes the call on to the next name, so whichever one a
     * screen overrides is the one that runs.
     */
    public interface OnItemClickListener<T> {
        default void onItemClick(T item) {
            onPackClicked(item);
        }

        default void onPackClicked(T item) {
        }

        default void onPositionAction(int action, T item) {
            onPackItemAction(action, item);
        }

        default void onPackItemAction(int action, T item) {
        }

        default void onWhitelistClick(T item) {
            addPack(item);
        }

        default void addPack(T item) {
            onAddClicked(item);
        }

        default void onAddClicked(T item) {
        }
    }

    public ItemAdapter(LayoutInflater layoutInflater) {
        super(layoutInflater);
    }

    @Override
    public int getItemViewType(int position) {
        int index = position - (headerItem == null ? 0 : 1);
        if (index < 0 || index >= getItems().size()) {
            return super.getItemViewType(position);
        }
        return getItemViewType(getItems().get(index));
    }

    /** The view type of an item row. */
    public int getItemViewType(ListItem item) {
        return item.getType();
    }

    @Override
    public void onBindItem(RecyclerView.ViewHolder holder, ListItem item) {
        onBindViewHolder(holder, item);
    }

    /** Binds an item row. */
    public void onBindViewHolder(RecyclerView.ViewHolder holder, ListItem item) {
        bindViewHolder(holder, (Object) item);
    }

    protected void bindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        bindItem(holder, (ListItem) item);
    }

    protected void bindItem(RecyclerView.ViewHolder holder, ListItem item) {
        super.bindItem(holder, (Object) item);
    }

    /** The position of the item among the rows, or -1. */
    public int indexOf(Object item) {
        return getItems().indexOf(item);
    }
}

package id;

import android.view.LayoutInflater;

import androidx.recyclerview.widget.RecyclerView;

import com.bratelio.sticker.feed.BaseRecyclerAdapter;

import db.ListItem;

/**
 * The list adapter of the pack lists: BaseRecyclerAdapter's rows and load-more footer, with the row
 * type asked of the item, and the listener its rows report clicks to. Subclasses bind a row in
 * onBindViewHolder, bindViewHolder(holder, Object) or bindItem(holder, ListItem).
 */
public class ItemAdapter extends BaseRecyclerAdapter {

    /**
     * What a row reports: a tap (onItemClick), an action of a row's button by its code (1 download,
     * 2 like, 3 report, 4 share, 5 author), the add button, a long press. Screens name these in
     * several ways; each default passes the call on to the next name.
     */
    public interface OnItemClickListener<T> {
        default void onItemClick(T item) {
            onPackClicked(item);
        }

        default void onPackClicked(T item) {
            onItemClicked(item);
        }

        default void onItemClicked(T item) {
        }

        default void onItemClick(int action, T item) {
            onActionClick(action, item);
        }

        default void onActionClick(int action, T item) {
            onItemActionClick(action, item);
        }

        default void onItemActionClick(int action, T item) {
            onItemOperate(action, item);
        }

        default void onItemOperate(int action, T item) {
            onItemAction(action, item);
        }

        default void onItemAction(int action, T item) {
        }

        /** A row with nothing to show was bound. */
        default void onItemEmpty(T item) {
        }

        default void onAddClick(T item) {
            onItemSecondaryClick(item);
        }

        default void onItemSecondaryClick(T item) {
        }

        default void onItemLongClick(T item) {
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

    public ItemAdapter(LayoutInflater inflater) {
        super(inflater);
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
        bindViewHolder(holder, item);
    }

    /** The position of the item among the rows, or -1. */
    public int indexOf(Object item) {
        return getItems().indexOf(item);
    }

    @Override
    protected void bindViewHolder(RecyclerView.ViewHolder holder, ListItem item) {
        bindViewHolder(holder, (Object) item);
    }

    protected void bindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        bindItem(holder, (ListItem) item);
    }

    protected void bindItem(RecyclerView.ViewHolder holder, ListItem item) {
        super.bindViewHolder(holder, item);
    }
}

package id;

import android.view.LayoutInflater;

import androidx.recyclerview.widget.RecyclerView;

import com.bratelio.sticker.feed.BaseRecyclerAdapter;

import db.ListItem;

/**
 * A list adapter over ListItem rows whose rows report taps to an {@link OnItemClickListener}.
 * Subclasses bind a row in bindViewHolder(holder, Object) or bindItem(holder, ListItem).
 */
public class ItemAdapter extends BaseRecyclerAdapter {

    /**
     * What a row reports: a tap (onItemClick), an action of a row's button by its code (1 download,
     * 2 like, 3 report, 4 share, 5 author), the add button, a long press. Screens name these in
     * several ways; each default passes the call on to the next name.
     */
    public interface OnItemClickListener<T> {
        void onItemClick(T item);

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
        }

        default void onAddClick(T item) {
            onItemSecondaryClick(item);
        }

        default void onItemSecondaryClick(T item) {
        }

        default void onWhitelistClick(T item) {
            onAddClick(item);
        }

        default void onItemLongClick(T item) {
        }
    }

    public ItemAdapter(LayoutInflater inflater) {
        super(inflater);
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

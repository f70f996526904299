/*
 * Adapter for the pack list that adds a caller-supplied header, a quiet footer and PackViewHolder
 * rows for StylePackEntry items, and leaves other view types to ItemAdapter. initHeader must run
 * before the header holder is created, because createHeaderViewHolder wraps whatever headerView
 * holds at that moment. The editable flag is passed to each row as its placeholder switch.
 */
package app.sticker.files;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.feed.StylePackEntry;

import com.bratelio.sticker.R;
import com.bratelio.sticker.feed.CommonFooterView;
import com.bratelio.sticker.feed.FeedAdapter;
import com.bratelio.sticker.feed.FeedItemsHolder;

import db.HeaderItem;
import db.ListItem;

import id.ItemAdapter;

public class StickerPackAdapter extends ItemAdapter {

    private View headerView;
    private final OnItemClickListener listener;
    private boolean editable;

    public StickerPackAdapter(LayoutInflater inflater, OnItemClickListener listener) {
        super(inflater);
        this.listener = listener;
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, Object item) {
        bindPackItem(holder, (ListItem) item);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateFooterView(LayoutInflater inflater, ViewGroup parent) {
        RecyclerView.ViewHolder viewHolder = super.onCreateFooterView(inflater, parent);
        View view = viewHolder.itemView;
        if (view instanceof CommonFooterView) {
            CommonFooterView footerView = (CommonFooterView) view;
            footerView.setLoading(false);
            footerView.setHintVisible(false);
        }
        return viewHolder;
    }

    @Override
    protected RecyclerView.ViewHolder createHeaderViewHolder(LayoutInflater inflater, ViewGroup parent) {
        // The stored header view is wrapped in a FeedAdapter holder, which is also recorded
        // through setHeaderHolder.
        FeedAdapter adapter = new FeedAdapter(headerView);
        setHeaderHolder(adapter);
        return adapter;
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        // Only StylePackEntry view types get the local pack layout; any other type falls through
        // to the base adapter.
        if (StylePackEntry.isViewType(viewType)) {
            return new PackViewHolder(inflater.inflate(R.layout.layout_local_sticker_pack, parent, false));
        }
        return super.createItemViewHolder(inflater,parent,viewType);
    }

    @Override
    protected void bindPackItem(RecyclerView.ViewHolder holder, ListItem item) {
        // The base binding runs first, and pack rows then receive the entry, the editable flag and
        // the click listener.
        super.bindPackItem(holder, item);
        if (holder instanceof PackViewHolder && item instanceof StylePackEntry) {
            ((PackViewHolder) holder).bind((StylePackEntry) item, editable, listener);
        }
    }

    public void initHeader(View view) {
        headerView = view;
        // Sets the inherited headerItem so the base adapter has a HEADER entry to show.
        headerItem = new HeaderItem(FeedItemsHolder.HEADER);
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }
}

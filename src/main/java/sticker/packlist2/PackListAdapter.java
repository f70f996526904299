/*
 * Extends ItemAdapter so that pack view types get an OnlinePackViewHolder bound with the
 * fragment's listener and the hasMore flag, while other rows keep the base behavior. One header
 * view is kept: addHeader stores it and sets the inherited headerItem, and createHeaderViewHolder
 * wraps that stored view.
 */
package sticker.packlist2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bratelio.sticker.R;

import app.bratevex.PackItem;

import db.ListItem;

import com.bratelio.sticker.feed.FeedAdapter;

import id.ItemAdapter;

public class PackListAdapter extends ItemAdapter {

    private boolean hasMore = false;
    private View headerView;
    private final ItemAdapter.OnItemClickListener listener;

    public PackListAdapter(LayoutInflater inflater, OnItemClickListener listener) {
        super(inflater);
        this.listener = listener;
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, Object item) {
        // Untyped entry from the base class; items must be ListItem, and the cast sends them to
        // the typed overload.
        bindItem(holder, (ListItem) item);
    }


    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        // Only pack view types get the online row layout; every other type falls through to the
        // base class.
        if (PackItem.isPackType(viewType)) {
            return new OnlinePackViewHolder(inflater.inflate(R.layout.online_pack_item, parent, false));
        }

        return super.createItemViewHolder(inflater, parent, viewType);
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, ListItem item) {
        // Base binding runs first, then pack rows get their own bind; a pack item in a non-pack
        // holder gets only the base binding.
        super.bindItem(holder, item);
        if (holder instanceof OnlinePackViewHolder && item instanceof PackItem) {
            ((OnlinePackViewHolder) holder).bind((PackItem) item, this.listener, hasMore);
        }
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public void notifyChanged() {
        notifyDataChanged();
    }

    public void setFeedListener(FeedAdapter.FeedEventListener listener) {
        setListener(listener);
    }

    /** Pack rows hold nothing that runs by itself, so there is nothing to pause or resume. */
    public void pause() {
    }

    public void resume() {
    }

    /** The view shown above the packs. */
    public void addHeader(View view) {
        headerView = view;
        // Replaces the inherited headerItem, and the full notify redraws every row.
        headerItem = new ListItem(view);
        notifyDataSetChanged();
    }

    @Override
    protected RecyclerView.ViewHolder createHeaderViewHolder(LayoutInflater inflater, ViewGroup parent) {
        // RecyclerView.ViewHolder is abstract, hence the empty subclass. It wraps the stored view,
        // so addHeader must run before the header row is created, and since a view has one parent,
        // only one holder can show it at a time.
        return new RecyclerView.ViewHolder(headerView) {
        };
    }
}

/*
 * RecyclerView adapter that extends ItemAdapter with style pack rows. createViewHolder inflates
 * the style pack layout for style pack view types and otherwise defers to the base class. Binding
 * casts each item to ListItem, runs the base bindItem, and then binds a StylePackEntry into its
 * StickerPackViewHolder along with the click listener.
 */
package app.ui;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bratelio.sticker.R;
import db.ListItem;
import app.feed.StylePackEntry;
import id.ItemAdapter;
import app.packlist.StickerPackViewHolder;

public class ContentAdapter extends ItemAdapter {

    /**
     * Handed to each bound style pack holder so its clicks reach the owner of the adapter.
     */
    private final OnItemClickListener callback;

    public ContentAdapter(LayoutInflater layoutInflater, OnItemClickListener callback) {
        super(layoutInflater);
        this.callback = callback;
    }

    @Override
    protected void bindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        // Every item is cast to ListItem, so an item of any other type throws ClassCastException
        // here.
        bindItem(holder, ((ListItem) item));
    }

    @Override
    protected RecyclerView.ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        if (StylePackEntry.isStylePackViewType(viewType)) {
            // layout resource id of the style pack item
            return new StickerPackViewHolder(inflater.inflate(R.layout.style_pack_item, parent, false));
        }
        return super.createViewHolder(inflater, parent, viewType);
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, ListItem item) {
        super.bindItem(holder, item);
        // Base binding runs first for every row; the extra bind happens only when both the holder
        // and the item are of the style pack kind.
        if (holder instanceof StickerPackViewHolder && item instanceof StylePackEntry) {
            ((StickerPackViewHolder) holder).bind(((StylePackEntry) item), callback);
        }
    }

}

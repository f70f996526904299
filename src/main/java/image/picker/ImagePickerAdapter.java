/*
 * Shows local picture files, online stickers, a divider and an empty-state row in one
 * RecyclerView, and tracks an ordered multi-selection of pictures. The selection lives in
 * selectedMap, keyed by adapter position with the 1-based pick order as value. toggleSelection
 * edits it and sends each order as a change payload, so onBindViewHolder can redraw just the
 * badge. setMultiSelect switches modes, clearing the selection, removing the footer and collapsing
 * sticker and divider rows. Items are read at position - 1, one below the adapter position.
 */
package image.picker;

import app.feed.OnlineStickerItem;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bratelio.sticker.R;
import com.bratelio.sticker.feed.BaseRecyclerAdapter;
import com.bratelio.sticker.feed.FeedAdapter;
import com.bratelio.sticker.feed.FeedItemsHolder;
import com.bratelio.sticker.pojo.OnlineSticker;
import com.bratelio.sticker.utils.BitmapUtils;
import com.bratelio.sticker.utils.CollectionUtils;
import com.bratelio.sticker.utils.ToastUtils;

import core.AppContext;

import db.ListItem;
import db.StatusItem;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public class ImagePickerAdapter extends BaseRecyclerAdapter {

    private final String tag = "ImagePickerAdapter";
    private PickListener pickListener;
    private View headerView;
    private boolean multiSelect = false;
    private boolean lastIsAnim = false;
    /**
     * Maps adapter position to 1-based selection order; the LinkedHashMap keeps insertion order,
     * which the renumbering in toggleSelection relies on.
     */
    private final Map<Integer, Integer> selectedMap = new LinkedHashMap<>();
    /**
     * Footer captured at construction and restored when multi-select is turned off; null when the
     * adapter was built with open true.
     */
    private StatusItem normalList;

    public ImagePickerAdapter(LayoutInflater inflater, boolean open) {
        super(inflater);
        // With open true the footer is dropped before it is captured, so it stays absent in both
        // modes.
        if (open) {
            footer = null;
        }
        normalList = (StatusItem) footer;
    }

    public void setHeaderView(View headerView) {
        this.headerView = headerView;
        headerItem = new StatusItem(FeedItemsHolder.HEADER);
    }

    protected void onBindData(@NonNull RecyclerView.ViewHolder holder, Object object) {
        onBindItem(holder, (ListItem) object);
    }

    @Override
    protected RecyclerView.ViewHolder createHeaderViewHolder(LayoutInflater inflater, ViewGroup parent) {
        FeedAdapter feedAdapter = new FeedAdapter(headerView);
        setFullSpan(feedAdapter);
        return feedAdapter;
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        if (PictureItem.isPicture(viewType)) {
            return new PictureViewHolder(inflater.inflate(R.layout.image_picker_picture_item, parent, false));
        } else if (OnlineStickerItem.isType(viewType)) {
            return new StickerViewHolder(inflater.inflate(R.layout.card_sticker, parent, false));
        } else if (RecommendDividerItem.isRecommendDivider(viewType)) {
            RecommendDividerViewHolder saveViewHolder = new RecommendDividerViewHolder(inflater.inflate(R.layout.item_fake_recommen_divider, parent, false));
            setFullSpan(saveViewHolder);
            return saveViewHolder;
        } else if (NoContentItem.isNoContent(viewType)) {
            SimpleViewHolder emptyViewHolder = new SimpleViewHolder(inflater.inflate(R.layout.state_goto_pinterest, parent, false));
            setFullSpan(emptyViewHolder);
            return emptyViewHolder;
        }

        return super.createItemViewHolder(inflater, parent, viewType);
    }

    @Override
    public void onBindItem(@NonNull RecyclerView.ViewHolder holder, ListItem feed) {
        if (holder instanceof PictureViewHolder && feed instanceof PictureItem) {
            ((PictureViewHolder) holder).bind((PictureItem) feed, multiSelect, selectedMap, this.getItemPosition(feed), pickListener);
        } else if (holder instanceof StickerViewHolder && feed instanceof OnlineStickerItem) {
            ((StickerViewHolder) holder).bind(((OnlineStickerItem) feed).getData(), multiSelect, pickListener);
        } else if (holder instanceof RecommendDividerViewHolder && feed instanceof RecommendDividerItem) {
            (holder).itemView.setVisibility(multiSelect ? View.GONE : View.VISIBLE);
        } else {
            super.onBindItem(holder, feed);
        }
    }

    @Override
    public void updateFooter(int resId) {
        // Skips the update when no footer is set or its status is 4, leaving that footer as it is.
        if (footer != null && ((StatusItem) footer).getStatus() != 4) {
            super.updateFooter(resId);
        }
    }

    /**
     * Any mode change drops the current selection, and the full refresh rebinds every row so check
     * areas, sticker rows and the divider follow the new mode.
     */
    public void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
        selectedMap.clear();
        footer = multiSelect ? null : normalList;
        notifyDataSetChanged();
    }

    /**
     * Counts only PictureItem entries, so stickers, the divider and other rows are left out.
     */
    public int getPictureCount() {
        int count = 0;
        List data = this.getItems();
        for (Object datum : data) {
            if (!(datum instanceof PictureItem)) {
                continue;
            }
            count++;
        }
        return count;
    }

    /**
     * Returns the live map itself, so a caller's changes alter what the badges show.
     */
    public Map<Integer, Integer> getSelectedMap() {
        return selectedMap;
    }

    public void setPickListener(PickListener pickListener) {
        this.pickListener = pickListener;
    }

    /**
     * Example: selecting positions 5, 9 and 12 gives {5=1, 9=2, 12=3}; deselecting 9 removes it
     * and renumbering gives {5=1, 12=2}, so badge numbers stay consecutive.
     */
    public void toggleSelection(int pos, boolean selected) {
        if (selected) {
            // Once 30 pictures are selected, further picks are ignored with no message;
            // deselecting still works.
            if (selectedMap.values().size() >= 30) {
                return;
            }
            // The item is read at pos - 1, so adapter position 5 maps to list index 4.
            File file = (File) ((PictureItem) getItems().get(pos - 1)).getData();
            boolean isAnim = BitmapUtils.isAnimated(file);
            // Only checked while something is selected, so the first pick sets lastIsAnim freely
            // even if a value is left from an earlier selection.
            if (!CollectionUtils.isEmpty(selectedMap.keySet()) && lastIsAnim != isAnim) {
                ToastUtils.show(AppContext.getContext(), "can not mix static and anim sticker");
                return;
            }
            lastIsAnim = isAnim;
            // A new pick gets the next number; if the position was already selected, the
            // renumbering below puts it back in order.
            selectedMap.put(pos, selectedMap.values().size() + 1);
        } else {
            selectedMap.remove(pos);
        }
        AtomicInteger soFar = new AtomicInteger(1);
        // put on an existing key keeps the LinkedHashMap's order and is not a structural change,
        // so updating values while iterating is allowed here.
        for (Map.Entry<Integer, Integer> entry: selectedMap.entrySet()) {
            selectedMap.put(entry.getKey(), soFar.getAndIncrement());
        }

        Set<Integer> keySet = selectedMap.keySet();
        for (Integer key: keySet) {
            notifyItemChanged(key, selectedMap.get(key));
        }
        // A deselected position is no longer a key, so it is notified here on its own, with a null
        // payload.
        notifyItemChanged(pos, selectedMap.get(pos));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List payloads) {
        // Takes the badge-only path for a picture row that has a payload, so the image is not
        // reloaded; every other case falls back to a full bind.
        if (holder instanceof PictureViewHolder && !CollectionUtils.isEmpty(payloads) && this.getItems().get(position - 1) instanceof PictureItem) {
            PictureItem item = (PictureItem) this.getItems().get(position - 1);
            ((PictureViewHolder)holder).updateSelection(item, multiSelect, selectedMap, position, pickListener);
        } else {
            super.onBindViewHolder(holder, position, payloads);
        }
    }

    /**
     * onSelectionChanged asks the owner to toggle a position in multi-select mode, onPicked passes
     * a single picture's absolute path, and onStickerClick passes a tapped online sticker.
     */
    public interface PickListener {
        void onSelectionChanged(int pos, boolean select);

        void onPicked(String path);

        void onStickerClick(OnlineSticker entry);
    }
}

/*
 * Adapter for a list of online sticker cards plus an add tile, with a select mode in which taps
 * toggle cards into an ordered selection instead of opening them. bindPackItem draws each card
 * from the current mode and selection. Each selection change redraws the whole list so the
 * numbered badges stay in order, and setSelectMode switches modes and clears the selection on
 * exit.
 */
package com.bratelio.sticker.moudle.main.style.bookmark;

import app.feed.OnlineStickerItem;
import app.feed.StickerItem;
import app.feed.EmptyFeedItem;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bratelio.sticker.R;
import com.bratelio.sticker.feed.BaseRecyclerAdapter;
import com.bratelio.sticker.utils.ImageLoader;
import com.bratelio.sticker.utils.ViewUtils;

import db.ListItem;

import holders.AddItemViewHolder;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.functions.Function0;

public class BookmarkAdapter extends BaseRecyclerAdapter {
    /**
     * Handed to each add tile as it is bound.
     */
    private Function0 addClickCallback;
    private OnPackClickListener clickListener;
    /**
     * Invoked after each toggle in select mode, before the list redraws.
     */
    public Function0 selectionChangedCallback;
    private boolean selectMode = false;
    /**
     * Kept in tap order; a card's badge shows its index in this list plus one.
     */
    private List<String> selectedIds = new ArrayList<>();

    public interface OnPackClickListener {
        void onItemClick(View view, OnlineStickerItem onlineStickerItem);
    }

    public BookmarkAdapter(LayoutInflater layoutInflater, OnPackClickListener onPackClickListener) {
        super(layoutInflater);
        this.clickListener = onPackClickListener;
    }

    // In select mode a click toggles the item's selection instead of opening it.
    private void handleItemClick(OnlineStickerItem onlineStickerItem, View view) {
        if (this.selectMode) {
            if (this.selectedIds.contains(onlineStickerItem.getId())) {
                this.selectedIds.remove(onlineStickerItem.getId());
            } else {
                this.selectedIds.add(onlineStickerItem.getId());
            }
            Function0 callback = this.selectionChangedCallback;
            if (callback != null) {
                callback.invoke();
            }
            // The whole list redraws because removing an id shifts the numbers of every card
            // picked after it; with A, B, C picked (1, 2, 3), dropping A renumbers B and C to 1
            // and 2.
            notifyDataSetChanged();
            return;
        }
        // Outside select mode a quick repeat tap, or a missing listener, is ignored; select-mode
        // toggles skip this check.
        if (ViewUtils.isFastClick(view) || this.clickListener == null) {
            return;
        }
        this.clickListener.onItemClick(view, onlineStickerItem);
    }

    @Override
    protected void bind(RecyclerView.ViewHolder holder, Object obj) {
        bindPackItem(holder, (ListItem) obj);
    }

    @Override
    protected RecyclerView.ViewHolder createViewHolder(LayoutInflater layoutInflater, ViewGroup viewGroup, int i) {
        // Picks the add-tile holder or the card holder by view type and leaves every other type to
        // the base adapter.
        return EmptyFeedItem.isType(i) ? new AddItemViewHolder(layoutInflater.inflate(R.layout.item_ad_card_add, viewGroup, false)) : StickerItem.isType(i) ? new PackViewHolder(layoutInflater.inflate(R.layout.ad_card, viewGroup, false)) : super.createViewHolder(layoutInflater, viewGroup, i);
    }

    @Override
    protected void bindPackItem(RecyclerView.ViewHolder holder, ListItem listItem) {
        if (holder instanceof AddItemViewHolder) {
            ((AddItemViewHolder) holder).setOnAddClick(this.addClickCallback);
        }
        // A card needs both a PackViewHolder and an OnlineStickerItem; any other pairing gets only
        // the base binding below.
        if ((holder instanceof PackViewHolder) && (listItem instanceof OnlineStickerItem)) {
            PackViewHolder packViewHolder = (PackViewHolder) holder;
            OnlineStickerItem onlineStickerItem = (OnlineStickerItem) listItem;
            ImageLoader.loadUrlAdaptive(packViewHolder.binding.adPhoto, onlineStickerItem.getImageUrl());
            // The frame shows only in select mode; a selected card swaps its cover image for the
            // icon and the numbered title.
            packViewHolder.binding.adFrame.setVisibility(this.selectMode ? View.VISIBLE : View.GONE);
            boolean contains = this.selectedIds.contains(onlineStickerItem.getId());
            packViewHolder.binding.adCoverImage.setVisibility(!contains ? View.VISIBLE : View.GONE);
            packViewHolder.binding.adIconImage.setVisibility(contains ? View.VISIBLE : View.GONE);
            packViewHolder.binding.adTitle.setVisibility(contains ? View.VISIBLE : View.GONE);
            if (contains) {
                packViewHolder.binding.adTitle.setText(String.valueOf(this.selectedIds.indexOf(onlineStickerItem.getId()) + 1));
            }
            // The listener is set again on every bind so a recycled view always acts on the item
            // it now shows.
            packViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    handleItemClick(onlineStickerItem, view);
                }
            });
        }
        super.bindPackItem(holder, listItem);
    }

    /**
     * Returns the live list, not a copy: callers see later toggles, and any change they make
     * alters the selection.
     */
    public List<String> getSelectedIds() {
        return this.selectedIds;
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
        // Leaving select mode drops the selection; entering it keeps whatever ids are held.
        if (!selectMode) {
            this.selectedIds.clear();
        }
        notifyDataSetChanged();
    }
}

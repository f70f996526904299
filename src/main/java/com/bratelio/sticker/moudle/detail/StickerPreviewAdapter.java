/*
 * Feeds the pack-detail RecyclerView with sticker thumbnails, ad slots and section rows such as
 * actions, the apply button, ratings and author info. createItemViewHolder picks a holder by view
 * type. bindViewHolder fills it, starting an ad load the first time an unloaded ad item is bound,
 * and passes the shared PreviewListener to section holders. setPreviewList replaces every sticker
 * row with rows built from a list of URIs, placed where the old stickers began. Sticker taps go to
 * onItemClick, or to onAddClick for the add cell.
 */
package com.bratelio.sticker.moudle.detail;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import ads.AdInfo;
import ads.AdWrapper;
import adlistener.AdListener2;
import ads.manager.AdManager;
import com.bratelio.sticker.R;
import sticker.feed.ad.StickerAdViewHolder;
import Y8.ExtrasBundle;
import com.calrolin.common.utils.ThreadUtils;
import com.bratelio.sticker.feed.BaseRecyclerAdapter;
import com.bratelio.sticker.pojo.OnlineSticker;
import com.bratelio.sticker.utils.ImageLoader;
import com.bratelio.sticker.utils.StringUtils;
import com.bratelio.sticker.utils.ViewUtils;
import app.config2.ConfigLoader;
import app.feed.FeedAdItem;
import app.feed.OnlineStickerItem;
import items.PackListItem;
import app.feed.StickerItem;
import db.ListItem;
import app.core.StickerConfig;
import logging.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class StickerPreviewAdapter extends BaseRecyclerAdapter {
    /**
     * Shared by all section holders and sticker taps; when it is null, those taps are ignored.
     */
    private PreviewListener previewListener;

    public StickerPreviewAdapter(LayoutInflater inflater, PreviewListener previewListener) {
        super(inflater);
        this.previewListener = previewListener;
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, Object item) {
        bindViewHolder(holder, (ListItem) item);
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        if (StickerItem.isType(viewType)) {
            // A pack-details switch of exactly 1 selects the large sticker cell layout; any other
            // value uses the regular one.
            View sticker = inflater.inflate(ConfigLoader.getInstance().getPackDetailsSwitch() == 1L ? R.layout.pack_detail_sticker_large : R.layout.pack_detail_sticker, parent, false);
            return new StickerViewHolder(sticker);
        } else if (FeedAdItem.isAdType(viewType)) {
            StickerAdViewHolder adViewHolder = new StickerAdViewHolder(inflater.inflate(R.layout.pack_detail_ad_item, parent, false));
            setupHolder(adViewHolder);
            return adViewHolder;
        } else if (viewType == PackListItem.TYPE_RATING2) {
            View itemView = inflater.inflate(R.layout.pack_detail_section, parent, false);
            UserRatingViewHolder holder = new UserRatingViewHolder(itemView);
            setupHolder(holder);
            return holder;
        } else if (viewType == PackListItem.TYPE_ACTIONS) {
            View itemView = inflater.inflate(R.layout.pack_detail_section, parent, false);
            ActionsViewHolder holder = new ActionsViewHolder(itemView);
            setupHolder(holder);
            return holder;
        } else if (viewType == PackListItem.TYPE_BUTTON) {
            View itemView = inflater.inflate(R.layout.pack_detail_section, parent, false);
            ButtonViewHolder buttonsViewHolder = new ButtonViewHolder(itemView);
            setupHolder(buttonsViewHolder);
            return buttonsViewHolder;
        } else if (viewType == PackListItem.TYPE_PACK_DETAIL) {
            View itemView = inflater.inflate(R.layout.pack_detail_section, parent, false);
            PackDetailViewHolder holder = new PackDetailViewHolder(itemView);
            setupHolder(holder);
            return holder;
        } else if (viewType == PackListItem.TYPE_RATING) {
            View itemView = inflater.inflate(R.layout.pack_detail_section, parent, false);
            RatingViewHolder holder = new RatingViewHolder(itemView);
            setupHolder(holder);
            return holder;
        } else if (viewType == PackListItem.TYPE_AUTHOR) {
            View itemView = inflater.inflate(R.layout.pack_detail_section, parent, false);
            AuthorViewHolder holder = new AuthorViewHolder(itemView);
            setupHolder(holder);
            return holder;
        }
        // View types not matched above fall through to the base adapter.
        return super.createItemViewHolder(inflater, parent, viewType);
    }

    @Override
    protected void bindViewHolder(RecyclerView.ViewHolder holder, ListItem item) {
        // Any exception while binding is logged rather than propagated, leaving that row as it
        // was.
        try {
            if (item instanceof FeedAdItem) {
                // An unloaded ad item starts loading on bind. The holder renders whatever wrapper
                // the item holds now, and the item goes to updateItem once the ad arrives.
                if (!((FeedAdItem) item).isLoaded()) {
                    loadSticker(((FeedAdItem) item));
                }
                if (holder instanceof StickerAdViewHolder) {
                    ((StickerAdViewHolder) holder).renderAd(((FeedAdItem) item).getAdWrapper());
                }
            } else if (holder instanceof StickerViewHolder && item instanceof StickerItem) {
                StickerViewHolder stickerViewHolder = (StickerViewHolder) holder;
                String url = ((StickerItem) item).getUrl();
                stickerViewHolder.trayBadge.setVisibility(View.GONE);
                // A res:/ URL marks the add cell: the image is hidden, the selection overlay is
                // shown, and a tap goes to onAddClick.
                boolean isAddItem = StringUtils.startsWith(url, "res:/");
                if (isAddItem) {
                    stickerViewHolder.image.setVisibility(View.INVISIBLE);
                    stickerViewHolder.selectedIndicator.setVisibility(View.VISIBLE);
                } else {
                    // The tray badge is reset to GONE on every bind, so a recycled holder shows it
                    // only for an item flagged tray_icon.
                    if (item.getBooleanExtra("tray_icon", false)) {
                        stickerViewHolder.trayBadge.setVisibility(View.VISIBLE);
                    }
                    stickerViewHolder.image.setVisibility(View.VISIBLE);
                    stickerViewHolder.selectedIndicator.setVisibility(View.INVISIBLE);
                    ImageLoader.loadUrlAdaptive(stickerViewHolder.image, url);
                }
                stickerViewHolder.itemView.setOnClickListener(v -> onStickerClicked(isAddItem, item, v));
            } else if (holder instanceof DetailViewHolder && item instanceof PackListItem) {
                ((DetailViewHolder) holder).bind((PackListItem) item, previewListener);
            } else {
                super.bindViewHolder(holder, item);
            }
        } catch (Exception e) {
            Logger.error("StickerPreviewAdapter", e);
        }
    }

    /**
     * Hands the replacement to the main thread through ThreadUtils.runOnMain, where the item
     * changes and notifyDataSetChanged run.
     */
    public void setPreviewList(final List previewList) {
        ThreadUtils.runOnMain(() -> applyStickers(previewList));
    }

    private void onStickerClicked(boolean isAddItem, ListItem item, View v) {
        if (!ViewUtils.isFastClick(v) && previewListener != null) {
            if (isAddItem) {
                previewListener.onAddClick();
                return;
            }
            previewListener.onItemClick(v, item);
        }
    }

    private void loadSticker(FeedAdItem item) {
        // isLoading and markLoading stop a second bind of the same item from starting another
        // request while one is in progress.
        if (item.isLoading()) {
            return;
        }
        item.markLoading();
        AdManager.getInstance().loadAdWithListener(item.getAdInfo(), new AdListener2() {
            @Override
            public void onAdLoaded(AdInfo adInfo, AdWrapper ad, boolean cached) {
                // The ad is stored on a background thread, and the item is then passed to
                // updateItem.
                ThreadUtils.runOnBackground(() -> bindAd(ad, item));
            }

            private void bindAd(AdWrapper adWrapper, FeedAdItem adFeedItem) {
                AdManager.getInstance().releaseAd(adWrapper);
                adFeedItem.setAdWrapper(adWrapper);
                updateItem(adFeedItem);
            }
        });
    }

    private void applyStickers(List stickers) {
        replaceStickers(stickers);
    }

    private void replaceStickers(List stickers) {
        // Records the index of the first sticker row. compareAndSet succeeds only while the value
        // is still -1, so later stickers don't move it, and a list without stickers falls back to
        // 0. For rows [section, section, sticker, sticker, ad], the start is 2, both stickers are
        // removed, and the new ones go in at 2.
        AtomicInteger startIndex = new AtomicInteger(-1);
        List oldItems = new ArrayList<ListItem>();
        for (int i = 0; i < getItems().size(); i++) {
            if (getItems().get(i) instanceof StickerItem) {
                startIndex.compareAndSet(-1, i);
                oldItems.add(getItems().get(i));
            }
        }
        startIndex.compareAndSet(-1, 0);

        List newItems = new ArrayList<ListItem>();
        boolean first = true;
        for (Uri uri : (List<Uri>) stickers) {
            OnlineSticker sticker = new OnlineSticker();
            sticker.setOriginal(uri.toString());
            ExtrasBundle packStickerItem = new OnlineStickerItem(sticker);
            // Only the first URI that is not res:/ gets the tray_icon extra, and only while the
            // theme style is enabled or forced.
            if ((StickerConfig.themeStyle.isEnabled() || StickerConfig.themeStyle.isForced()) && first && !StringUtils.startsWith(uri.toString(), "res:/")) {
                packStickerItem.putExtra("tray_icon", true);
                first = false;
            }
            newItems.add(packStickerItem);
        }
        // Old stickers sit at or after startIndex, so removing them first leaves startIndex
        // pointing at the slot they occupied.
        removeItems(oldItems);
        insertItems(startIndex.get(), newItems);
        notifyDataSetChanged();
    }

    /**
     * Callbacks from the detail list; onToolClick, onToolSelected and onHeaderClick default to
     * doing nothing, and the rest must be implemented.
     */
    public interface PreviewListener {
        void onItemClick(View view, ListItem item);

        void onAddClick();

        default void onToolClick(int id) {}

        default void onToolSelected(int position) {}

        default void onHeaderClick() {}

        void onApplyClick();

        void onReportClick();

        void onItemShown(int pos);

        void onShareClick(int pos);
    }
}

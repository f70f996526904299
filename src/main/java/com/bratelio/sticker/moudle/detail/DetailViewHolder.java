/*
 * Common base for the pack-detail section holders; the adapter calls bind with each section's
 * PackListItem and the shared preview listener.
 */
package com.bratelio.sticker.moudle.detail;

import android.view.View;

import app.feed.BaseViewHolder;
import items.PackListItem;

public abstract class DetailViewHolder extends BaseViewHolder {
    public DetailViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void bind(PackListItem packListItem, StickerPreviewAdapter.PreviewListener listener);
}

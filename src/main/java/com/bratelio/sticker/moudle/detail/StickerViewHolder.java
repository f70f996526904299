/*
 * Holds one sticker cell and looks up its image, selection overlay and tray badge once, so the
 * adapter can toggle them on each bind.
 */
package com.bratelio.sticker.moudle.detail;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.bratelio.sticker.R;

public class StickerViewHolder extends RecyclerView.ViewHolder {
    public SimpleDraweeView image;
    public View selectedIndicator;
    public View trayBadge;

    StickerViewHolder(View itemView) {
        super(itemView);
        image = itemView.findViewById(R.id.item_image);
        selectedIndicator = itemView.findViewById(R.id.item_selected_overlay);
        trayBadge = itemView.findViewById(R.id.tray_badge);
    }
}

package com.bratelio.sticker.moudle.detail;

import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.bratelio.sticker.R;
import com.bratelio.sticker.pojo.OnlineStickerPack;

import items.PackListItem;

/**
 * The pack detail row: the pack's name; a tap on it reaches the listener's onHeaderClick.
 */
public class PackDetailViewHolder extends DetailViewHolder {
    public PackDetailViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bind(PackListItem packListItem, StickerPreviewAdapter.PreviewListener listener) {
        OnlineStickerPack pack = packListItem.getPack();
        if (pack == null) {
            itemView.setVisibility(View.GONE);
            return;
        }
        itemView.setVisibility(View.VISIBLE);
        ViewStub viewStub = itemView.findViewById(R.id.stub_pack_detail);
        if (viewStub != null && viewStub.getParent() != null) {
            viewStub.inflate();
        }
        TextView name = itemView.findViewById(R.id.tx_pack_name);
        name.setText(pack.getName());
        name.setOnClickListener(v -> {
            if (listener != null) {
                listener.onHeaderClick();
            }
        });
    }
}

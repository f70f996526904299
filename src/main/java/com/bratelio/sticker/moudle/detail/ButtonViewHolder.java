/*
 * Shows the apply-button section, inflating its stub on first bind, and reports taps to the
 * preview listener's onApplyClick when a listener is set.
 */
package com.bratelio.sticker.moudle.detail;

import android.view.View;
import android.view.ViewStub;

import com.bratelio.sticker.R;
import items.PackListItem;

public class ButtonViewHolder extends DetailViewHolder {
    public ButtonViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bind(PackListItem packListItem, StickerPreviewAdapter.PreviewListener listener) {
        itemView.setVisibility(View.VISIBLE);
        // getParent() is null once the stub has been inflated, so a rebound holder reuses the
        // existing button.
        ViewStub viewStub = itemView.findViewById(R.id.stub_button);
        if (viewStub != null && viewStub.getParent() != null) {
            viewStub.inflate();
        }

        itemView.findViewById(R.id.btn_apply).setOnClickListener(v -> {
            if (listener == null) {
                return;
            }
            listener.onApplyClick();
        });
    }
}

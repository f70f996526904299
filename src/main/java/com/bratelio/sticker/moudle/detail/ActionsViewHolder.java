/*
 * Shows the row of tool buttons in a pack-detail section and passes each tap, keyed by the tapped
 * view's id, to the preview listener's onToolClick.
 */
package com.bratelio.sticker.moudle.detail;

import android.view.View;
import android.view.ViewStub;

import com.bratelio.sticker.R;
import items.PackListItem;

public class ActionsViewHolder extends DetailViewHolder {
    public ActionsViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bind(PackListItem packListItem, StickerPreviewAdapter.PreviewListener listener) {
        itemView.setVisibility(View.VISIBLE);
        // A ViewStub leaves its parent once inflated, so the parent check inflates the tool layout
        // only on the first bind of a recycled holder.
        ViewStub viewStub = itemView.findViewById(R.id.stub_tools);
        if (viewStub != null && viewStub.getParent() != null) {
            viewStub.inflate();
        }

        // One handler serves all five buttons, which the listener tells apart by v.getId(); with a
        // null listener taps do nothing.
        View.OnClickListener onClickListener = (v) -> {
            if (listener == null) {
                return;
            }
            listener.onToolClick(v.getId());
        };

        itemView.findViewById(R.id.tool_like_btn).setOnClickListener(onClickListener);
        itemView.findViewById(R.id.tool_share_btn).setOnClickListener(onClickListener);
        itemView.findViewById(R.id.tool_keyboard_btn).setOnClickListener(onClickListener);
        itemView.findViewById(R.id.tool_add_btn).setOnClickListener(onClickListener);
        itemView.findViewById(R.id.tool_msg_btn).setOnClickListener(onClickListener);
    }
}

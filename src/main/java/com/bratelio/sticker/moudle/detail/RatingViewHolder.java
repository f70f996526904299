/*
 * Fills the rating section with the average score, the rating count and two pack counters, each
 * formatted by DisplayUtils; the section is hidden when the item has no pack.
 */
package com.bratelio.sticker.moudle.detail;

import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.bratelio.sticker.R;
import com.bratelio.sticker.pojo.OnlineStickerPack;
import com.bratelio.sticker.pojo.Rating;
import com.bratelio.sticker.utils.DisplayUtils;
import com.bratelio.sticker.utils.ViewUtils;
import items.PackListItem;

public class RatingViewHolder extends DetailViewHolder {
    public RatingViewHolder(View itemView) {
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
        // The stub check inflates the rating layout only on the first bind; later binds find it
        // already in place.
        ViewStub viewStub = itemView.findViewById(R.id.stub_rating);

        if (viewStub != null && viewStub.getParent() != null) {
            viewStub.inflate();
        }

        TextView rate = itemView.findViewById(R.id.tx_rating_rate);
        TextView data = itemView.findViewById(R.id.tx_rating_data);
        TextView tools = itemView.findViewById(R.id.tx_collect_data);
        TextView ship = itemView.findViewById(R.id.tx_ship_data);

        Rating rating = pack.getRating();
        if (rating != null) {
            // Rounds to one decimal: 4.36 becomes 43.6, rounds to 44, and 44 / 10f gives 4.4.
            rate.setText(
                    String.valueOf(Math.round(rating.getAverageScore() * 10.0) / 10f)
            );
            data.setText(DisplayUtils.formatDownloadCount(rating.getNumRatings()) + " " + ViewUtils.getStringRes(R.string.pack_detail_ratings));
        } else {
            // Without rating data, the section shows a score of 5.0 and a count of one.
            rate.setText("5.0");
            data.setText(DisplayUtils.formatDownloadCount(1L) + " " + ViewUtils.getStringRes(R.string.pack_detail_ratings));
        }

        tools.setText(DisplayUtils.formatDownloadCount(pack.getdCount()));

        ship.setText(DisplayUtils.formatDownloadCount(pack.getsCount()));
    }
}

/*
 * Holds the views of a sticker ad card row: the constructor looks up the title, subtitle, image,
 * count, three tag text views and a flow layout for tags once, so binding can reuse them.
 */
package sticker.feed.ad;

import android.view.View;
import android.widget.TextView;

import app.feed.StickerAdCardItem;

import com.bratelio.sticker.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.internal.FlowLayout;

public class StickerAdCardViewHolder extends AdViewHolderBase {
    private TextView subtitleView;
    private SimpleDraweeView imageView;
    private TextView titleView;
    private TextView countView;
    private TextView tagView1;
    private TextView tagView2;
    private TextView tagView3;
    private FlowLayout tagFlowLayout;

    /**
     * Each lookup returns null if the inflated layout lacks that id; the adapter inflates
     * R.layout.sticker_ad_card_item for this holder.
     */
    public StickerAdCardViewHolder(View view) {
        super(view);
        this.titleView = view.findViewById(R.id.sd_author_name);
        this.subtitleView = view.findViewById(R.id.ad_subtitle);
        this.imageView = view.findViewById(R.id.ad_photo);
        this.countView = view.findViewById(R.id.preview_subtitle);
        this.tagView1 = view.findViewById(R.id.bottom_text_price_old);
        this.tagView2 = view.findViewById(R.id.btn_more);
        this.tagView3 = view.findViewById(R.id.ad_tag3);
        this.tagFlowLayout = view.findViewById(R.id.sd_tag_layout);
    }

    public void bind(StickerAdCardItem stickerAdCardItem, StickerFeedAdapter.StickerClickListener stickerClickListener) {
        throw null;
    }
}

package sticker.feed.ad;

import android.view.View;
import android.widget.TextView;

import app.feed.StickerAdCardItem;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.internal.FlowLayout;

/**
 * Holds the views of a sticker ad card: title, subtitle, image, count, three tag labels and a tag
 * flow layout.
 */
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
     * Each view is looked up once, when the holder is constructed.
     */
    public StickerAdCardViewHolder(View view) {
        super(view);
        this.titleView = view.findViewById(2131364129);
        this.subtitleView = view.findViewById(2131363203);
        this.imageView = view.findViewById(2131363792);
        this.countView = view.findViewById(2131363799);
        this.tagView1 = view.findViewById(2131362400);
        this.tagView2 = view.findViewById(2131363666);
        this.tagView3 = view.findViewById(2131362861);
        this.tagFlowLayout = view.findViewById(2131363865);
    }

    public void bind(StickerAdCardItem stickerAdCardItem, StickerFeedAdapter.StickerClickListener stickerClickListener) {
        throw null;
    }
}

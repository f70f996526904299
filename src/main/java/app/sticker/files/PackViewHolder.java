/*
 * Binds one local sticker pack row, filling in the publisher, the sticker count, the formatted
 * name, an animated badge and a strip of up to five preview images. Taps are forwarded to the
 * listener unless ViewUtils reports them as a fast repeat click. When the placeholder flag is set,
 * the first strip slot shows a fixed drawable, and later slots are shifted back by one to find
 * their sticker.
 */
package app.sticker.files;

import app.feed.StylePackEntry;

import core.AppContext;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.bratelio.sticker.R;
import com.bratelio.sticker.pack.StickerPackLoader;
import com.bratelio.sticker.pojo.StickerPack;
import com.bratelio.sticker.utils.ViewUtils;
import com.bratelio.sticker.utils.ImageLoader;
import com.bratelio.sticker.utils.StringUtils;

import id.ItemAdapter;

public class PackViewHolder extends app.packlist.PackViewHolder {

    public View rootView;
    private TextView titleText;
    private TextView publisherText;
    private TextView countText;
    private LinearLayout stickersContainer;
    private ImageView animatedBadge;


    public PackViewHolder(View itemView) {
        super(itemView);
        rootView=itemView;
        titleText = itemView.findViewById(R.id.title_text);
        publisherText = itemView.findViewById(R.id.sub_title);
        countText = itemView.findViewById(R.id.count_text);
        stickersContainer = itemView.findViewById(R.id.stickers_container);
        animatedBadge = itemView.findViewById(R.id.animated_badge);
    }

    /**
     * Returns null for a "brand_preset" sticker or when anything throws, such as an index outside
     * the sticker list, and the caller then skips that slot. Weight 1 makes the previews share the
     * strip width equally.
     */
    private SimpleDraweeView createPreviewImage(Context context, StickerPack pack, boolean hasAdd, int index) {
        try {
            SimpleDraweeView draweeView = (SimpleDraweeView) LayoutInflater.from(context).inflate(R.layout.item_sticker, stickersContainer, false);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) draweeView.getLayoutParams();
            params.weight = 1.0f;
            draweeView.setLayoutParams(params);
            // For example, with hasAdd set, slot 0 shows the bghol drawable through a "res" URI,
            // and slot 3 shows sticker 2.
            int offset = hasAdd ? index - 1 : index;
            Uri imageUri;
            if (hasAdd && index == 0) {
                imageUri = new Uri.Builder().scheme("res").path(String.valueOf(R.drawable.bghol)).build();
            } else {
                String imageFileName = pack.getStickers().get(offset).getImageFileName();
                if (StringUtils.isEqual(imageFileName, "brand_preset")) {
                    return null;
                }
                imageUri = StickerPackLoader.getAssetUri(pack.getIdentifier(), imageFileName);
            }
            // The image is requested at the layout params' width and height rather than at the
            // measured view size.
            ImageLoader.displayUriSized(draweeView, imageUri, params.width, params.height);
            return draweeView;
        } catch (Exception e) {
            return null;
        }
    }

    public void bind(StylePackEntry entry, boolean showPlaceholder, ItemAdapter.OnItemClickListener listener) {
        StickerPack pack = (StickerPack) entry.getData();
        // A row with no pack keeps whatever text and images it last showed.
        if (pack == null) {
            return;
        }
        Context context = this.publisherText.getContext();
        this.publisherText.setText(pack.obtainPublisher());
        this.countText.setText(AppContext.getContext().getResources().getString(R.string.res_0x7f120670_stickers, String.valueOf(pack.getStickers().size())));
        this.titleText.setText(StringUtils.formatName(pack.getName()));
        this.rootView.setOnClickListener(view -> {
            if (ViewUtils.isFastClick(view)) {
                return;
            }
            listener.onItemClick(entry);
        });
        // Holders are recycled, so old previews are removed before the new ones are added.
        this.stickersContainer.removeAllViews();
        // For example, 7 stickers with the placeholder give min(5, 8) = 5 slots, which are the
        // placeholder and stickers 0 to 3; 2 stickers without it give 2 slots.
        int imageCount = Math.min(5, pack.getStickers().size() + (showPlaceholder ? 1 : 0));
        for (int i = 0; i < imageCount; i++) {
            SimpleDraweeView imageView = createPreviewImage(context, pack, showPlaceholder, i);
            if (imageView != null) {
                this.stickersContainer.addView(imageView);
            }
        }
        animatedBadge.setVisibility(!pack.isAnimatedStickerPack() ? View.GONE : View.VISIBLE);
    }
}

/*
 * Holds the image view of a sticker feed image row, looked up once from R.id.icon_image_2.
 */
package sticker.feed.ad;

import android.view.View;

import com.bratelio.sticker.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class StickerImageViewHolder extends AdViewHolderBase {
    private final SimpleDraweeView imageView;

    public StickerImageViewHolder(View view) {
        super(view);
        this.imageView = view.findViewById(R.id.icon_image_2);
    }
}

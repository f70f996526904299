/*
 * Shows one online sticker thumbnail in the picker list and reports taps to the pick listener. In
 * multi-select mode the row is shrunk to zero size and hidden, and normal mode restores full width
 * with wrapped height.
 */
package image.picker;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.bratelio.sticker.R;
import com.bratelio.sticker.pojo.OnlineSticker;
import com.bratelio.sticker.utils.ViewUtils;
import com.bratelio.sticker.utils.ImageLoader;

public class StickerViewHolder extends RecyclerView.ViewHolder {
    private final SimpleDraweeView imageView;

    public StickerViewHolder(@NonNull View itemView) {
        super(itemView);
        imageView = itemView.findViewById(R.id.img_content);
    }

    public void bind(OnlineSticker sticker, boolean multiSelect, ImagePickerAdapter.PickListener pickListener) {
        // The same params object is edited in place and set back, so each bind resets the size for
        // the current mode even on a recycled row.
        ViewGroup.LayoutParams params = itemView.getLayoutParams();
        if (multiSelect) {
            params.height = 0;
            params.width = 0;
        } else {
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        itemView.setLayoutParams(params);
        itemView.setVisibility(multiSelect ? View.GONE : View.VISIBLE);
        ImageLoader.loadUrlAdaptive(imageView, sticker.getThumbWithSize(OnlineSticker.ThumbSize.LARGE));
        // The listener sits on the image, not the row; fast repeated taps and a null listener are
        // ignored.
        imageView.setOnClickListener(v -> {
            if (pickListener != null && !ViewUtils.isFastClick(v)) {
                pickListener.onStickerClick(sticker);
            }
        });
    }
}

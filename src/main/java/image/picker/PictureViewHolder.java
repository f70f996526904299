/*
 * Draws one picture cell: the image loaded from its file, a round badge showing its selection
 * order, and a check area shown only in multi-select mode. bind loads the image and then calls
 * updateSelection. The adapter also calls updateSelection alone for payload updates, so only the
 * badge and click handler are refreshed.
 */
package image.picker;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import textdrawable.NumberBadgeBuilder;
import com.bratelio.sticker.R;
import com.bratelio.sticker.utils.ViewUtils;
import com.bratelio.sticker.utils.ImageLoader;

import java.io.File;
import java.util.Map;

public class PictureViewHolder extends RecyclerView.ViewHolder {
    private final String TAG = "PictureViewHolder";
    private final SimpleDraweeView imageView;
    private final SimpleDraweeView badgeView;
    private final FrameLayout checkContainer;

    public PictureViewHolder(@NonNull View itemView) {
        super(itemView);
        imageView = itemView.findViewById(R.id.img_content);
        badgeView = itemView.findViewById(R.id.img_badge);
        checkContainer = itemView.findViewById(R.id.fl_check_container);
    }

    public void bind(PictureItem pictureItem, boolean multiSelect, Map<Integer, Integer> selectedMap, int pos, ImagePickerAdapter.PickListener listener) {
        checkContainer.setVisibility(multiSelect ? View.VISIBLE : View.GONE);
        File file = (File) pictureItem.getData();
        ImageLoader.loadUriAdaptive(imageView, Uri.fromFile(file));
        updateSelection(pictureItem, multiSelect, selectedMap, pos, listener);
    }

    public void updateSelection(PictureItem pictureItem, boolean multiSelect, Map<Integer, Integer> selectedMap, int pos, ImagePickerAdapter.PickListener listener) {
        // index is the 1-based pick order, or null when this position is not selected; it decides
        // both the badge text and its color.
        Integer index = selectedMap.get(pos);
        int size = ViewUtils.getDimensionPixelSizeOrZero(R.dimen.std_24);
        // Selected cells get their number with the white color, unselected ones an empty string
        // with black_20.
        Drawable builder = NumberBadgeBuilder.builder()
                .beginConfig()
                .bold()
                .endConfig()
                .buildRound(index != null ? index.toString() : "", ContextCompat.getColor(itemView.getContext(), index != null ? R.color.white : R.color.black_20), size);
        badgeView.setImageDrawable(builder);

        File file = (File) pictureItem.getData();
        // The handler captures index at bind time; it stays correct only because toggleSelection
        // notifies this position, which runs updateSelection again and replaces the handler.
        itemView.setOnClickListener(v -> {
            // Fast repeated taps and a missing listener are ignored.
            if (listener == null || ViewUtils.isFastClick(v)) {
                return;
            }
            if (multiSelect) {
                // Asks to select when the cell had no index, and to deselect when it had one.
                listener.onSelectionChanged(pos, index == null);
            } else {
                listener.onPicked(file.getAbsolutePath());
            }
        });
    }
}

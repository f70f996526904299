package preview;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import analytics.EventTracker;
import app.visibility.AdHideable;
import com.bratelio.sticker.pojo.OnlineSticker;
import com.bratelio.sticker.utils.ImageLoader;
import event.EventBuilder2;

/**
 * Long-pressing a sticker of a feed shows it large until the dialog is tapped, while the feed's
 * page is the one the user sees.
 */
public final class StickerPreviewHelper {

    private StickerPreviewHelper() {
    }

    public static void register(RecyclerView recyclerView, View imageView, OnlineSticker sticker, String pageTag,
                                int position, AdHideable pageSource) {
        imageView.setOnLongClickListener(v -> {
            if (sticker == null || !pageSource.isVisibleToUser()) {
                return false;
            }
            ImageView preview = new ImageView(recyclerView.getContext());
            Dialog dialog = new Dialog(recyclerView.getContext());
            dialog.setContentView(preview);
            preview.setOnClickListener(view -> dialog.dismiss());
            ImageLoader.loadFit(preview, sticker.getOriginal());
            dialog.show();
            EventTracker.sendMap("Sticker_Preview_Show", EventBuilder2.builder()
                    .put("portal", pageTag).put("position", position).build());
            return true;
        });
    }
}

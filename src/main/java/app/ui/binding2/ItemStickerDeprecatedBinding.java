package app.ui.binding2;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bratelio.sticker.R;

/** Binds item_sticker_deprecated: a sticker cell with its cover and download progress. */
public final class ItemStickerDeprecatedBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView thumbnail;

  @NonNull
  public final View blockCover;

  @NonNull
  public final FrameLayout progressContainer;

  private ItemStickerDeprecatedBinding(@NonNull FrameLayout rootView, @NonNull ImageView thumbnail,
      @NonNull View blockCover, @NonNull FrameLayout progressContainer) {
    this.rootView = rootView;
    this.thumbnail = thumbnail;
    this.blockCover = blockCover;
    this.progressContainer = progressContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemStickerDeprecatedBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.thumbnail;
      ImageView thumbnail = ViewBindings.findChildViewById(rootView, id);
      if (thumbnail == null) {
        break missingId;
      }
      id = R.id.block_cover;
      View blockCover = ViewBindings.findChildViewById(rootView, id);
      if (blockCover == null) {
        break missingId;
      }
      id = R.id.progress_container;
      FrameLayout progressContainer = ViewBindings.findChildViewById(rootView, id);
      if (progressContainer == null) {
        break missingId;
      }
      return new ItemStickerDeprecatedBinding((FrameLayout) rootView, thumbnail, blockCover, progressContainer);
    }
    throw new NullPointerException("Missing required view with ID: "
        .concat(rootView.getResources().getResourceName(id)));
  }
}

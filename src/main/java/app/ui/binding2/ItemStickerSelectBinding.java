package app.ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.bratelio.sticker.R;

/** Binding for R.layout.item_sticker_select: a selectable sticker cell (image, selection box, the mixed-kind lock and the downloading mark). */
public final class ItemStickerSelectBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView image;

  @NonNull
  public final ImageView multiBox;

  @NonNull
  public final View cantSelect;

  @NonNull
  public final View isDownloading;

  private ItemStickerSelectBinding(@NonNull FrameLayout rootView, @NonNull ImageView image, @NonNull ImageView multiBox, @NonNull View cantSelect, @NonNull View isDownloading) {
    this.rootView = rootView;
    this.image = image;
    this.multiBox = multiBox;
    this.cantSelect = cantSelect;
    this.isDownloading = isDownloading;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemStickerSelectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemStickerSelectBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_sticker_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemStickerSelectBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }
      id = R.id.multi_box;
      ImageView multiBox = ViewBindings.findChildViewById(rootView, id);
      if (multiBox == null) {
        break missingId;
      }
      id = R.id.cant_select;
      View cantSelect = ViewBindings.findChildViewById(rootView, id);
      if (cantSelect == null) {
        break missingId;
      }
      id = R.id.is_downloading;
      View isDownloading = ViewBindings.findChildViewById(rootView, id);
      if (isDownloading == null) {
        break missingId;
      }
      return new ItemStickerSelectBinding((FrameLayout) rootView, image, multiBox, cantSelect, isDownloading);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

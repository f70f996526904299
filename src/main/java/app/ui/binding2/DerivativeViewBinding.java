package app.ui.binding2;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bratelio.sticker.R;

/**
 * Binds the "see more" tile of the maker (layouts derivative_view and item_maker_extend).
 */
public final class DerivativeViewBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final ImageView image;

  @NonNull
  public final View extendButton;

  private DerivativeViewBinding(@NonNull View rootView, @NonNull ImageView icon,
      @NonNull ImageView image, @NonNull View extendButton) {
    this.rootView = rootView;
    this.icon = icon;
    this.image = image;
    this.extendButton = extendButton;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static DerivativeViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.extend_button;
      View extendButton = ViewBindings.findChildViewById(rootView, id);
      if (extendButton == null) {
        break missingId;
      }

      return new DerivativeViewBinding(rootView, icon, image, extendButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

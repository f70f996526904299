package app.ui.binding2;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/** Binds item_placeholder: an empty cell with no child views. */
public final class PlaceholderItemBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  private PlaceholderItemBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static PlaceholderItemBinding bind(@NonNull View rootView) {
    return new PlaceholderItemBinding(rootView);
  }
}

package app.ui.binding2;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Binds the banner row; its root is a FrameLayout that the adapter fills with a WebView.
 */
public final class BannerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private BannerBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BannerBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    return new BannerBinding((FrameLayout) rootView);
  }
}

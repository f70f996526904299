package app.ui.binding2;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Binds the sticker footer, a FrameLayout with no child looked up.
 */
public final class StickerFooterBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private StickerFooterBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StickerFooterBinding bind(@NonNull View rootView) {
    return new StickerFooterBinding((FrameLayout) rootView);
  }
}

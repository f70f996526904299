package app.ui.binding2;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bratelio.sticker.R;

/** Binds pack_edit_guide_anchor: the view the long-press guide is placed under. */
public final class GuideAnchorBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final View anchorView;

  private GuideAnchorBinding(@NonNull FrameLayout rootView, @NonNull View anchorView) {
    this.rootView = rootView;
    this.anchorView = anchorView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GuideAnchorBinding bind(@NonNull View rootView) {
    View anchorView = ViewBindings.findChildViewById(rootView, R.id.anchor_view);
    if (anchorView == null) {
      throw new NullPointerException("Missing required view with ID: "
          .concat(rootView.getResources().getResourceName(R.id.anchor_view)));
    }
    return new GuideAnchorBinding((FrameLayout) rootView, anchorView);
  }
}

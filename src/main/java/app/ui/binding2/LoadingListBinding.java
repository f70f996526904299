/*
 * Wraps an already inflated list-loading layout with a LinearLayout root and four required
 * children. bind is the only factory, so callers inflate the layout themselves. It resolves each
 * child by id in order and throws NullPointerException naming the first id it cannot find.
 */
package app.ui.binding2;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bratelio.sticker.R;
import com.calrolin.uikit.widget.loading.LoadingView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class LoadingListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout flContainer;

  /**
   * llRoot is a child found by id. It is a separate view from rootView even though both are
   * LinearLayouts.
   */
  @NonNull
  public final LinearLayout llRoot;

  @NonNull
  public final LoadingView placeholderView;

  @NonNull
  public final TextView tvStatus;

  private LoadingListBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout flContainer,
      @NonNull LinearLayout llRoot, @NonNull LoadingView placeholderView,
      @NonNull TextView tvStatus) {
    this.rootView = rootView;
    this.flContainer = flContainer;
    this.llRoot = llRoot;
    this.placeholderView = placeholderView;
    this.tvStatus = tvStatus;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoadingListBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // flContainer is read from the frame_2 id.
      id = R.id.frame_2;
      FrameLayout flContainer = ViewBindings.findChildViewById(rootView, id);
      if (flContainer == null) {
        break missingId;
      }

      id = R.id.tv_status;
      TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvStatus == null) {
        break missingId;
      }

      id = R.id.placeholder_view;
      LoadingView placeholderView = ViewBindings.findChildViewById(rootView, id);
      if (placeholderView == null) {
        break missingId;
      }

      // llRoot is the last lookup, so a missing ll_root is reported only when the three views
      // before it exist.
      id = R.id.ll_root;
      LinearLayout llRoot = ViewBindings.findChildViewById(rootView, id);
      if (llRoot == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a LinearLayout.
      return new LoadingListBinding((LinearLayout) rootView, flContainer, llRoot, placeholderView,
          tvStatus);
    }
    // id names the view whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

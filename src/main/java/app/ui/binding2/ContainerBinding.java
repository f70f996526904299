/*
 * Wraps a FrameLayout root with three pane views: a LinearLayout under R.id.left_pane and
 * FrameLayouts under R.id.center_pane and R.id.right_pane. inflate creates the layout and hands
 * its root to bind. bind resolves the panes in left, center, right order and throws on the first
 * one it cannot find, so a returned binding never has a null pane.
 */
package app.ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bratelio.sticker.R;

public final class ContainerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout leftPane;

  @NonNull
  public final FrameLayout centerPane;

  @NonNull
  public final FrameLayout rightPane;

  private ContainerBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout leftPane,
      @NonNull FrameLayout centerPane, @NonNull FrameLayout rightPane) {
    this.rootView = rootView;
    this.leftPane = leftPane;
    this.centerPane = centerPane;
    this.rightPane = rightPane;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false lets the inflater still derive layout params from parent, but it returns the
    // inflated root rather than parent, and bind needs that root. Attaching is done explicitly
    // below.
    View root = inflater.inflate(R.layout.container, parent, false);
    // When attachToParent is true, parent must be non-null, or addView cannot be called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContainerBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.left_pane;
      LinearLayout leftPane = ViewBindings.findChildViewById(rootView, id);
      if (leftPane == null) {
        break missingId;
      }

      id = R.id.center_pane;
      FrameLayout centerPane = ViewBindings.findChildViewById(rootView, id);
      if (centerPane == null) {
        break missingId;
      }

      id = R.id.right_pane;
      FrameLayout rightPane = ViewBindings.findChildViewById(rootView, id);
      if (rightPane == null) {
        break missingId;
      }

      // The cast requires the layout's root element to be a FrameLayout.
      return new ContainerBinding((FrameLayout) rootView, leftPane, centerPane, rightPane);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

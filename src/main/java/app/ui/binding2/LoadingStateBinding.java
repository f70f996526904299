/*
 * Wraps an already inflated loading-state layout with a FrameLayout root. bind finds an action
 * text view, a loading view and a message text view by id, in that order. It throws
 * NullPointerException naming the first missing id; no inflate method is provided.
 */
package app.ui.binding2;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bratelio.sticker.R;
import com.calrolin.uikit.widget.loading.LoadingView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class LoadingStateBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Typed as TextView, so a Button in the layout also satisfies it, since Button extends TextView.
   */
  @NonNull
  public final TextView btAction;

  @NonNull
  public final LoadingView placeholderView;

  @NonNull
  public final TextView tvMessage;

  private LoadingStateBinding(@NonNull FrameLayout rootView, @NonNull TextView btAction,
      @NonNull LoadingView placeholderView, @NonNull TextView tvMessage) {
    this.rootView = rootView;
    this.btAction = btAction;
    this.placeholderView = placeholderView;
    this.tvMessage = tvMessage;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoadingStateBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // bt_action is checked first, so its absence is reported even if the other two views are
      // also missing.
      id = R.id.bt_action;
      TextView btAction = ViewBindings.findChildViewById(rootView, id);
      if (btAction == null) {
        break missingId;
      }

      id = R.id.placeholder_view;
      LoadingView placeholderView = ViewBindings.findChildViewById(rootView, id);
      if (placeholderView == null) {
        break missingId;
      }

      id = R.id.tv_message;
      TextView tvMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a FrameLayout.
      return new LoadingStateBinding((FrameLayout) rootView, btAction, placeholderView, tvMessage);
    }
    // id is the id of the lookup that broke out of the block.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

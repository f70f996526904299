/*
 * Binds the refresh_list_with_text layout under a LinearLayout root: a FrameLayout body, a
 * RecyclerView, an AccentColorSwipeRefreshLayout and a TextView. It uses the same list and
 * pullRefreshLayout ID names as RefreshListBinding2 but looks them up in its own tree, after
 * body_layout and before sticker_empty.
 */
package app.ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calrolin.widget.accentcolorswiperefreshlayout.AccentColorSwipeRefreshLayout;
import com.bratelio.sticker.R;

public final class RefreshListWithTextBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout bodyLayout;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final AccentColorSwipeRefreshLayout pullRefreshLayout;

  /**
   * A TextView kept alongside the list; bind requires it to exist even though nothing here sets
   * its text or visibility.
   */
  @NonNull
  public final TextView stickerEmpty;

  private RefreshListWithTextBinding(@NonNull final LinearLayout rootView,
      @NonNull final FrameLayout bodyLayout, @NonNull final RecyclerView list,
      @NonNull final AccentColorSwipeRefreshLayout pullRefreshLayout,
      @NonNull final TextView stickerEmpty) {
    this.rootView = rootView;
    this.bodyLayout = bodyLayout;
    this.list = list;
    this.pullRefreshLayout = pullRefreshLayout;
    this.stickerEmpty = stickerEmpty;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RefreshListWithTextBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // Inflated with parent only for its layout params; the result is this layout's root, which
    // addView attaches when requested and which bind then resolves.
    final View root = inflater.inflate(R.layout.refresh_list_with_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RefreshListWithTextBinding bind(@NonNull final View rootView) {
    int id;
    missingId: {
      // Lookups run in the order body_layout, list, pullRefreshLayout, sticker_empty, and the
      // first absent one is the one reported.
      id = R.id.body_layout;
      final FrameLayout bodyLayout = ViewBindings.findChildViewById(rootView, id);
      if (bodyLayout == null) {
        break missingId;
      }

      id = R.id.list;
      final RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.pullRefreshLayout;
      final AccentColorSwipeRefreshLayout pullRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (pullRefreshLayout == null) {
        break missingId;
      }

      id = R.id.sticker_empty;
      final TextView stickerEmpty = ViewBindings.findChildViewById(rootView, id);
      if (stickerEmpty == null) {
        break missingId;
      }

      // Example: with all four found, the instance holds the root cast to LinearLayout plus the
      // four views in constructor order.
      return new RefreshListWithTextBinding((LinearLayout) rootView, bodyLayout, list,
          pullRefreshLayout, stickerEmpty);
    }
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

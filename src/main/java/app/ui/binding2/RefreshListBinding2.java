/*
 * Binds the refresh_list layout, a FrameLayout root with a RecyclerView and an
 * AccentColorSwipeRefreshLayout, to typed fields; inflate builds the tree and calls bind, which
 * returns an instance only if both views are found.
 */
package app.ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calrolin.widget.accentcolorswiperefreshlayout.AccentColorSwipeRefreshLayout;
import com.bratelio.sticker.R;

public final class RefreshListBinding2 implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView list;

  /**
   * Found by its own ID, separately from list, so bind does not depend on which of the two
   * contains the other.
   */
  @NonNull
  public final AccentColorSwipeRefreshLayout pullRefreshLayout;

  private RefreshListBinding2(@NonNull final FrameLayout rootView, @NonNull final RecyclerView list,
      @NonNull final AccentColorSwipeRefreshLayout pullRefreshLayout) {
    this.rootView = rootView;
    this.list = list;
    this.pullRefreshLayout = pullRefreshLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RefreshListBinding2 inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    final View root = inflater.inflate(R.layout.refresh_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RefreshListBinding2 bind(@NonNull final View rootView) {
    int id;
    missingId: {
      id = R.id.list;
      // If several descendants share R.id.list, the first one reached, searching child by child in
      // order, is used.
      final RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.pullRefreshLayout;
      final AccentColorSwipeRefreshLayout pullRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (pullRefreshLayout == null) {
        break missingId;
      }

      // Only reached when both lookups succeed; the root must be a FrameLayout or the cast throws.
      return new RefreshListBinding2((FrameLayout) rootView, list,
          pullRefreshLayout);
    }
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the titled_list layout: a LinearLayout root holding a title view, a RecyclerView and a
 * swipe-refresh widget. inflate builds the tree and hands it to bind. bind looks up the three
 * children in the order title, list, refresh, and throws NullPointerException naming the first
 * missing id.
 */
package app.ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bratelio.sticker.R;
import com.calrolin.widget.accentcolorswiperefreshlayout.AccentColorSwipeRefreshLayout;
import com.bratelio.sticker.widgets.CommonTitleView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class TitledListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Read from list_3, not from an id matching the field name.
   */
  @NonNull
  public final RecyclerView list;

  @NonNull
  public final AccentColorSwipeRefreshLayout refreshLayout;

  @NonNull
  public final CommonTitleView titleView;

  private TitledListBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView list,
      @NonNull AccentColorSwipeRefreshLayout refreshLayout, @NonNull CommonTitleView titleView) {
    this.rootView = rootView;
    this.list = list;
    this.refreshLayout = refreshLayout;
    this.titleView = titleView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TitledListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used for layout params only; the view joins it below when attachToParent is true,
    // which needs a non-null parent.
    View root = inflater.inflate(R.layout.titled_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TitledListBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // The title is checked first, so its absence is reported ahead of a missing list or refresh
      // layout.
      id = R.id.title_4;
      CommonTitleView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = R.id.list_3;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      // Uses refresh_layout_4, unlike the two refresh bindings that use refresh_layout.
      id = R.id.refresh_layout_4;
      AccentColorSwipeRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout.
      return new TitledListBinding((LinearLayout) rootView, list, refreshLayout, titleView);
    }
    // id holds the id of the lookup that returned null, e.g. R.id.list_3 if only the list is
    // absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

package app.ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bratelio.sticker.R;

/**
 * Binds tab_show, the custom view of the show tab: an icon over its shadow.
 */
public final class TabShowBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView tabShowIcon;

  @NonNull
  public final ImageView tabShowShadow;

  private TabShowBinding(@NonNull FrameLayout rootView, @NonNull ImageView tabShowIcon, @NonNull ImageView tabShowShadow) {
    this.rootView = rootView;
    this.tabShowIcon = tabShowIcon;
    this.tabShowShadow = tabShowShadow;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TabShowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TabShowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.tab_show, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TabShowBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.tab_show_icon;
      ImageView tabShowIcon = ViewBindings.findChildViewById(rootView, id);
      if (tabShowIcon == null) {
        break missingId;
      }

      id = R.id.tab_show_shadow;
      ImageView tabShowShadow = ViewBindings.findChildViewById(rootView, id);
      if (tabShowShadow == null) {
        break missingId;
      }

      return new TabShowBinding((FrameLayout) rootView, tabShowIcon, tabShowShadow);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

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
 * Binds tab_pack, the custom view of the pack tab: an icon over its shadow.
 */
public final class TabPackBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView tabPackIcon;

  @NonNull
  public final ImageView tabPackShadow;

  private TabPackBinding(@NonNull FrameLayout rootView, @NonNull ImageView tabPackIcon, @NonNull ImageView tabPackShadow) {
    this.rootView = rootView;
    this.tabPackIcon = tabPackIcon;
    this.tabPackShadow = tabPackShadow;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TabPackBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TabPackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.tab_pack, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TabPackBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.tab_pack_icon;
      ImageView tabPackIcon = ViewBindings.findChildViewById(rootView, id);
      if (tabPackIcon == null) {
        break missingId;
      }

      id = R.id.tab_pack_shadow;
      ImageView tabPackShadow = ViewBindings.findChildViewById(rootView, id);
      if (tabPackShadow == null) {
        break missingId;
      }

      return new TabPackBinding((FrameLayout) rootView, tabPackIcon, tabPackShadow);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Holds typed references to a FrameLayout root and two views found beneath it: a SimpleDraweeView
 * under R.id.photo and a FrameLayout under R.id.badge. bind is the only way to build one. It
 * either returns a binding with both views set or throws, naming the first id it could not find.
 */
package app.ui.binding2;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.facebook.drawee.view.SimpleDraweeView;
import com.bratelio.sticker.R;

public final class AvatarBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final SimpleDraweeView avatar;

  @NonNull
  public final FrameLayout badge;

  private AvatarBinding(@NonNull FrameLayout rootView, @NonNull SimpleDraweeView avatar,
      @NonNull FrameLayout badge) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.badge = badge;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AvatarBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // The lookups run in constructor-argument order. The first null leaves the block with id still
    // set to that lookup's id, so a missing badge reports R.id.badge's resource name.
    missingId: {
      id = R.id.photo;
      SimpleDraweeView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.badge;
      FrameLayout badge = ViewBindings.findChildViewById(rootView, id);
      if (badge == null) {
        break missingId;
      }

      return new AvatarBinding((FrameLayout) rootView, avatar, badge);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

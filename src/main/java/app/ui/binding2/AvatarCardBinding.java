/*
 * Wraps an already inflated avatar card whose root is a ConstraintLayout and exposes its child
 * views as typed final fields, so callers skip repeated id lookups. The constructor is private and
 * this class calls it only from bind. bind resolves each required child in turn and either returns
 * a fully populated binding or throws, naming the first id it could not find. getRoot hands back
 * the same root view that bind received.
 */
package app.ui.binding2;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.facebook.drawee.view.SimpleDraweeView;
import com.bratelio.sticker.R;

public final class AvatarCardBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final SimpleDraweeView avatarCardAvatar;

  @NonNull
  public final ImageView avatarCardBadge;

  @NonNull
  public final ImageView avatarCardContainer;

  /**
   * Not looked up by id: bind fills it with the root view itself, so this field and getRoot()
   * refer to the same ConstraintLayout.
   */
  @NonNull
  public final ConstraintLayout avatarCardContainer2;

  @NonNull
  public final ImageView avatarCardContainer3;

  @NonNull
  public final AppCompatTextView compatTextView16;

  @NonNull
  public final AppCompatTextView create3DCreator;

  private AvatarCardBinding(@NonNull ConstraintLayout rootView,
      @NonNull SimpleDraweeView avatarCardAvatar, @NonNull ImageView avatarCardBadge,
      @NonNull ImageView avatarCardContainer, @NonNull ConstraintLayout avatarCardContainer2,
      @NonNull ImageView avatarCardContainer3, @NonNull AppCompatTextView compatTextView16,
      @NonNull AppCompatTextView create3DCreator) {
    this.rootView = rootView;
    this.avatarCardAvatar = avatarCardAvatar;
    this.avatarCardBadge = avatarCardBadge;
    this.avatarCardContainer = avatarCardContainer;
    this.avatarCardContainer2 = avatarCardContainer2;
    this.avatarCardContainer3 = avatarCardContainer3;
    this.compatTextView16 = compatTextView16;
    this.create3DCreator = create3DCreator;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AvatarCardBinding bind(@NonNull View rootView) {
    // Set just before each lookup, so after a break it still holds the id that failed. For
    // example, if avatarCardAvatar and avatarCardBadge are found but avatarCardContainer is not,
    // id equals R.id.avatarCardContainer when the exception is built.
    int id;
    missingId: {
      final SimpleDraweeView avatarCardAvatar;
      id = R.id.avatarCardAvatar;
      // findChildViewById is generic and the result is cast to the declared local type, so a view
      // of another class under this id throws ClassCastException here rather than returning null.
      avatarCardAvatar = ViewBindings.findChildViewById(rootView, id);
      if (avatarCardAvatar == null) {
        break missingId;
      }

      final ImageView avatarCardBadge;
      id = R.id.avatarCardBadge;
      avatarCardBadge = ViewBindings.findChildViewById(rootView, id);
      if (avatarCardBadge == null) {
        break missingId;
      }

      final ImageView avatarCardContainer;
      id = R.id.avatarCardContainer;
      avatarCardContainer = ViewBindings.findChildViewById(rootView, id);
      if (avatarCardContainer == null) {
        break missingId;
      }

      // The cast throws ClassCastException when the root is not a ConstraintLayout. It runs after
      // the first three lookups, so a missing child among those is reported first.
      final ConstraintLayout avatarCardContainer2 = (ConstraintLayout) rootView;

      final ImageView avatarCardContainer3;
      id = R.id.avatarCardContainer3;
      avatarCardContainer3 = ViewBindings.findChildViewById(rootView, id);
      if (avatarCardContainer3 == null) {
        break missingId;
      }

      final AppCompatTextView compatTextView16;
      id = R.id.compatTextView16;
      compatTextView16 = ViewBindings.findChildViewById(rootView, id);
      if (compatTextView16 == null) {
        break missingId;
      }

      final AppCompatTextView create3DCreator;
      id = R.id.create3DCreator;
      create3DCreator = ViewBindings.findChildViewById(rootView, id);
      if (create3DCreator == null) {
        break missingId;
      }

      return new AvatarCardBinding((ConstraintLayout) rootView, avatarCardAvatar, avatarCardBadge,
          avatarCardContainer, avatarCardContainer2, avatarCardContainer3, compatTextView16,
          create3DCreator);
    }
    // getResourceName turns the numeric id into its full resource name, so the message names the
    // view rather than showing a bare number.
    String resourceName = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }
}

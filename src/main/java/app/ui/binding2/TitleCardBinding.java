/*
 * Gives typed access to a title card layout rooted at a ConstraintLayout with four required
 * children: a SimpleDraweeView, a CardView and two TextViews. inflate builds the tree and passes
 * its root to bind. bind looks up each child in turn and throws for the first missing id;
 * otherwise it stores all four in final fields.
 */
package app.ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.facebook.drawee.view.SimpleDraweeView;
import com.bratelio.sticker.R;

public final class TitleCardBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final SimpleDraweeView avatarCardAvatar;

  @NonNull
  public final CardView contentLayout;

  @NonNull
  public final TextView durationTextView3;

  @NonNull
  public final TextView favoriteTextView5;

  private TitleCardBinding(@NonNull ConstraintLayout rootView,
      @NonNull SimpleDraweeView avatarCardAvatar, @NonNull CardView contentLayout,
      @NonNull TextView durationTextView3, @NonNull TextView favoriteTextView5) {
    this.rootView = rootView;
    this.avatarCardAvatar = avatarCardAvatar;
    this.contentLayout = contentLayout;
    this.durationTextView3 = durationTextView3;
    this.favoriteTextView5 = favoriteTextView5;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TitleCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied by hand afterwards, so inflate returns the card's own root, and
    // parent is used only for layout params.
    View root = inflater.inflate(R.layout.title_card, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true, since addView is called on it
      // directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TitleCardBinding bind(@NonNull View rootView) {
    // Updated before each lookup. If avatarCardAvatar and contentLayout are found but
    // durationTextView3 is not, id still holds the durationTextView3 id when the exception is
    // thrown.
    int id;
    missingId: {
      final SimpleDraweeView avatarCardAvatar;
      id = R.id.avatarCardAvatar;
      avatarCardAvatar = ViewBindings.findChildViewById(rootView, id);
      if (avatarCardAvatar == null) {
        break missingId;
      }

      final CardView contentLayout;
      id = R.id.contentLayout;
      contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      final TextView durationTextView3;
      id = R.id.durationTextView3;
      durationTextView3 = ViewBindings.findChildViewById(rootView, id);
      if (durationTextView3 == null) {
        break missingId;
      }

      final TextView favoriteTextView5;
      id = R.id.favoriteTextView5;
      favoriteTextView5 = ViewBindings.findChildViewById(rootView, id);
      if (favoriteTextView5 == null) {
        break missingId;
      }

      // The ConstraintLayout cast throws ClassCastException for any other root type, but only
      // after all four children were found.
      return new TitleCardBinding((ConstraintLayout) rootView, avatarCardAvatar, contentLayout,
          durationTextView3, favoriteTextView5);
    }
    // Names the missing view by its full resource name in the exception message instead of a raw
    // integer.
    String resourceName = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }
}

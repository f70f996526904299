/*
 * Inflates the item_overlay layout, or wraps an existing view tree, and exposes its
 * ConstraintLayout root with five required children. inflate always goes through bind, which
 * resolves the children by id in a fixed order. bind keeps the first missing id and throws
 * NullPointerException naming it. Each field is final and holds the view found at bind time.
 */
package app.ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.bratelio.sticker.R;

public final class ItemOverlayBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final FrameLayout overlayContainer;

  /**
   * Typed as plain View, so any view class under this id is accepted.
   */
  @NonNull
  public final View overlayFrameView;

  @NonNull
  public final ImageView premiumIconImageView;

  @NonNull
  public final ImageView thumbnailImageView;

  private ItemOverlayBinding(@NonNull ConstraintLayout rootView, @NonNull View overlayFrameView,
      @NonNull CardView cardView, @NonNull FrameLayout overlayContainer,
      @NonNull ImageView thumbnailImageView, @NonNull ImageView premiumIconImageView) {
    this.rootView = rootView;
    this.overlayFrameView = overlayFrameView;
    this.cardView = cardView;
    this.overlayContainer = overlayContainer;
    this.thumbnailImageView = thumbnailImageView;
    this.premiumIconImageView = premiumIconImageView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemOverlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only provides layout params during inflation; the view is added below only when
    // attachToParent is true, and parent must be non-null then.
    View root = inflater.inflate(R.layout.item_overlay, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemOverlayBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.overlay_frame_view;
      View overlayFrameView = ViewBindings.findChildViewById(rootView, id);
      if (overlayFrameView == null) {
        break missingId;
      }

      // The card is read from card_view_4; a view of another class under that id fails the
      // assignment with ClassCastException.
      id = R.id.card_view_4;
      CardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.overlay_container;
      FrameLayout overlayContainer = ViewBindings.findChildViewById(rootView, id);
      if (overlayContainer == null) {
        break missingId;
      }

      id = R.id.thumbnail_image_view;
      ImageView thumbnailImageView = ViewBindings.findChildViewById(rootView, id);
      if (thumbnailImageView == null) {
        break missingId;
      }

      // premiumIconImageView is taken from icon_image_2, whose name does not match the field.
      id = R.id.icon_image_2;
      ImageView premiumIconImageView = ViewBindings.findChildViewById(rootView, id);
      if (premiumIconImageView == null) {
        break missingId;
      }

      // The constructor's argument order follows the lookup order, not the field declaration
      // order. The root cast fails for any non-ConstraintLayout root.
      return new ItemOverlayBinding((ConstraintLayout) rootView, overlayFrameView, cardView,
          overlayContainer, thumbnailImageView, premiumIconImageView);
    }
    // id still holds the id of the lookup that returned null, e.g. R.id.thumbnail_image_view if
    // only that view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

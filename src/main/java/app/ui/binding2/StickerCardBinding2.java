/*
 * Holds a FrameLayout root with a CardView under R.id.card_view and a SimpleDraweeView under
 * R.id.photo. bind takes a view that is already inflated and finds the two in that order. It
 * returns a binding only when both exist; otherwise it throws, naming the first missing id.
 */
package app.ui.binding2;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.facebook.drawee.view.SimpleDraweeView;
import com.bratelio.sticker.R;

public final class StickerCardBinding2 implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final SimpleDraweeView photo;

  private StickerCardBinding2(@NonNull FrameLayout rootView, @NonNull CardView cardView,
      @NonNull SimpleDraweeView photo) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.photo = photo;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StickerCardBinding2 bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // If card_view resolves but photo does not, id is left at R.id.photo and the message names
    // that resource.
    missingId: {
      id = R.id.card_view;
      CardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.photo;
      SimpleDraweeView photo = ViewBindings.findChildViewById(rootView, id);
      if (photo == null) {
        break missingId;
      }

      return new StickerCardBinding2((FrameLayout) rootView, cardView, photo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

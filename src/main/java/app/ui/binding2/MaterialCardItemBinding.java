/*
 * Binds a ConstraintLayout item that contains a MaterialCardView to its card, title,
 * SimpleDraweeView avatar and two ImageViews. bind looks them up in that order and throws a
 * NullPointerException naming the first missing id. It casts the root to ConstraintLayout only
 * after all five are found.
 */
package app.ui.binding2;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bratelio.sticker.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.card.MaterialCardView;

public final class MaterialCardItemBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  /**
   * Looked up first, under R.id.card_2, so a layout without it fails before any other id is
   * checked.
   */
  public final MaterialCardView card;

  public final TextView title;

  public final SimpleDraweeView avatar;

  /**
   * Found under R.id.message_text_2, and badge2 comes from R.id.icon_2. ItemAvatarBinding reads
   * the same two ids into badge and icon.
   */
  public final ImageView badge1;

  public final ImageView badge2;

  private MaterialCardItemBinding(ConstraintLayout rootView, MaterialCardView card, TextView title,
      SimpleDraweeView avatar, ImageView badge1, ImageView badge2) {
    this.rootView = rootView;
    this.card = card;
    this.title = title;
    this.avatar = avatar;
    this.badge1 = badge1;
    this.badge2 = badge2;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static MaterialCardItemBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.card_2;
      MaterialCardView card = ViewBindings.findChildViewById(rootView, id);
      if (card == null) {
        break missingId;
      }

      id = R.id.title_3;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.icon_image_2;
      SimpleDraweeView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.message_text_2;
      ImageView badge1 = ViewBindings.findChildViewById(rootView, id);
      if (badge1 == null) {
        break missingId;
      }

      id = R.id.icon_2;
      ImageView badge2 = ViewBindings.findChildViewById(rootView, id);
      if (badge2 == null) {
        break missingId;
      }

      // badge1 and badge2 are both ImageViews, so their positions must match the constructor's, or
      // each would hold the other's view.
      return new MaterialCardItemBinding((ConstraintLayout) rootView, card, title, avatar, badge1,
          badge2);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}

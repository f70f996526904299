/*
 * Binds a ConstraintLayout row to a title, a SimpleDraweeView avatar and two ImageViews, all
 * looked up by id in bind. The four ids title_3, icon_image_2, message_text_2 and icon_2 are the
 * same ones MaterialCardItemBinding uses, which only adds a card_2 lookup before them.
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

public final class ItemAvatarBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final TextView title;

  public final SimpleDraweeView avatar;

  /**
   * Found under R.id.message_text_2. The assignment casts the generic lookup result, so a view of
   * another type under that id throws ClassCastException.
   */
  public final ImageView badge;

  public final ImageView icon;

  private ItemAvatarBinding(ConstraintLayout rootView, TextView title,
      SimpleDraweeView avatar, ImageView badge, ImageView icon) {
    this.rootView = rootView;
    this.title = title;
    this.avatar = avatar;
    this.badge = badge;
    this.icon = icon;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Lookups run title, avatar, badge, then icon. The first one that returns null ends the block.
   */
  public static ItemAvatarBinding bind(View rootView) {
    int id;
    missingId: {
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
      ImageView badge = ViewBindings.findChildViewById(rootView, id);
      if (badge == null) {
        break missingId;
      }

      id = R.id.icon_2;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      return new ItemAvatarBinding((ConstraintLayout) rootView, title, avatar, badge, icon);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}

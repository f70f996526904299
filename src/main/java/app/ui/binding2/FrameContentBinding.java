/*
 * Binds a layout with a FrameLayout root to seven children: four TextViews, a ConstraintLayout, an
 * inner FrameLayout and a Fresco SimpleDraweeView. bind finds each one by id in a fixed order and
 * stops at the first null, throwing a NullPointerException that names it. Otherwise it casts the
 * root to FrameLayout and builds the instance from a view that is already inflated.
 */
package app.ui.binding2;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bratelio.sticker.R;
import com.facebook.drawee.view.SimpleDraweeView;

public final class FrameContentBinding implements ViewBinding {
  private final FrameLayout rootView;

  /**
   * Found under R.id.icon_image_2, the same id that ItemAvatarBinding and MaterialCardItemBinding
   * use for their avatar.
   */
  public final SimpleDraweeView image;

  public final FrameLayout frame;

  /**
   * Filled from R.id.label1_2. The text, frame and container fields likewise come from ids with
   * numeric suffixes, such as text1_2, frame_2 and container_3.
   */
  public final TextView label1;

  public final TextView text2;

  public final TextView text1;

  public final TextView text3;

  public final ConstraintLayout container;

  /**
   * text2 comes before text1 in this parameter list, and both are TextViews, so swapping them
   * would compile without any error.
   */
  private FrameContentBinding(FrameLayout rootView, SimpleDraweeView image, FrameLayout frame,
      TextView label1, TextView text2, TextView text1, TextView text3,
      ConstraintLayout container) {
    this.rootView = rootView;
    this.image = image;
    this.frame = frame;
    this.label1 = label1;
    this.text2 = text2;
    this.text1 = text1;
    this.text3 = text3;
    this.container = container;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * If label1_2 is present but container_3 is absent, the throw names container_3 and no later id
   * is checked.
   */
  public static FrameContentBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.label1_2;
      TextView label1 = ViewBindings.findChildViewById(rootView, id);
      if (label1 == null) {
        break missingId;
      }

      id = R.id.container_3;
      ConstraintLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.text1_2;
      TextView text1 = ViewBindings.findChildViewById(rootView, id);
      if (text1 == null) {
        break missingId;
      }

      id = R.id.frame_2;
      FrameLayout frame = ViewBindings.findChildViewById(rootView, id);
      if (frame == null) {
        break missingId;
      }

      id = R.id.text2_2;
      TextView text2 = ViewBindings.findChildViewById(rootView, id);
      if (text2 == null) {
        break missingId;
      }

      id = R.id.icon_image_2;
      SimpleDraweeView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.text3_2;
      TextView text3 = ViewBindings.findChildViewById(rootView, id);
      if (text3 == null) {
        break missingId;
      }

      return new FrameContentBinding((FrameLayout) rootView, image, frame, label1, text2, text1,
          text3, container);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}

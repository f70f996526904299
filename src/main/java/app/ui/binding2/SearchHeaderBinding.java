package app.ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calrolin.widget.cardlayout.CardLinearLayout;
import com.bratelio.sticker.widgets.SearchFlipView;

/**
 * A ConstraintLayout header that combines a SearchFlipView, a CardLinearLayout, two images, a text
 * and a row. All six children are required.
 */
public final class SearchHeaderBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final AppCompatImageView imageIcon;

  public final SearchFlipView searchFlip;

  public final ImageView image;

  public final CardLinearLayout cardLayout;

  public final TextView text;

  public final LinearLayout linear;

  private SearchHeaderBinding(ConstraintLayout rootView, AppCompatImageView imageIcon,
      SearchFlipView searchFlip, ImageView image, CardLinearLayout cardLayout, TextView text,
      LinearLayout linear) {
    this.rootView = rootView;
    this.imageIcon = imageIcon;
    this.searchFlip = searchFlip;
    this.image = image;
    this.cardLayout = cardLayout;
    this.text = text;
    this.linear = linear;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Lookups follow ascending id order, not constructor order. Only the first absent view is named
   * in the exception.
   */
  public static SearchHeaderBinding bind(View rootView) {
    int id;
    missingId: {
      id = 2131362910;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = 2131363610;
      CardLinearLayout cardLayout = ViewBindings.findChildViewById(rootView, id);
      if (cardLayout == null) {
        break missingId;
      }

      id = 2131363611;
      LinearLayout linear = ViewBindings.findChildViewById(rootView, id);
      if (linear == null) {
        break missingId;
      }

      id = 2131363618;
      // The view with this id must be a SearchFlipView. A plain view there fails the assignment
      // with ClassCastException.
      SearchFlipView searchFlip = ViewBindings.findChildViewById(rootView, id);
      if (searchFlip == null) {
        break missingId;
      }

      id = 2131363629;
      AppCompatImageView imageIcon = ViewBindings.findChildViewById(rootView, id);
      if (imageIcon == null) {
        break missingId;
      }

      id = 2131363630;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      // image is declared as ImageView, and an AppCompatImageView also fits that slot. Passing
      // imageIcon as image still compiles, so keep each argument in its own position.
      return new SearchHeaderBinding((ConstraintLayout) rootView, imageIcon, searchFlip, image,
          cardLayout, text, linear);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }

  public static SearchHeaderBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The root is added after inflation, so the binding's root is the inflated header. A null
    // parent with attachToParent true throws.
    View root = inflater.inflate(2131558752, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}

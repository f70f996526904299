/*
 * Binds a search header with a ConstraintLayout root to six children: two image views, a
 * CardLinearLayout, a LinearLayout, a SearchFlipView and a TextView. inflate inflates
 * R.layout.search_header and hands the root to bind, which resolves the children one id at a time
 * and stops on the first absent one. Field names do not follow the ids: searchBarLayout comes from
 * card_layout_2, searchBarLayoutArea from linear, searchTitleTipView from image_icon and
 * searchTitleView from text_2.
 */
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

import com.bratelio.sticker.R;
import com.calrolin.widget.cardlayout.CardLinearLayout;
import com.bratelio.sticker.widgets.SearchFlipView;

public final class SearchHeaderBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final AppCompatImageView searchTitleTipView;

  public final SearchFlipView searchFlip;

  /**
   * Found under R.id.image and typed as a plain ImageView. It is the first lookup, so a layout
   * lacking it reports R.id.image whatever else is absent.
   */
  public final ImageView image;

  public final CardLinearLayout searchBarLayout;

  public final TextView searchTitleView;

  public final LinearLayout searchBarLayoutArea;

  private SearchHeaderBinding(ConstraintLayout rootView, AppCompatImageView searchTitleTipView,
      SearchFlipView searchFlip, ImageView image, CardLinearLayout searchBarLayout, TextView searchTitleView,
      LinearLayout searchBarLayoutArea) {
    this.rootView = rootView;
    this.searchTitleTipView = searchTitleTipView;
    this.searchFlip = searchFlip;
    this.image = image;
    this.searchBarLayout = searchBarLayout;
    this.searchTitleView = searchTitleView;
    this.searchBarLayoutArea = searchBarLayoutArea;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * The root is cast only after all six lookups succeed, so a wrong root type shows up as
   * ClassCastException rather than as the missing-id message.
   */
  public static SearchHeaderBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.card_layout_2;
      CardLinearLayout searchBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (searchBarLayout == null) {
        break missingId;
      }

      id = R.id.linear;
      LinearLayout searchBarLayoutArea = ViewBindings.findChildViewById(rootView, id);
      if (searchBarLayoutArea == null) {
        break missingId;
      }

      id = R.id.search_flip;
      SearchFlipView searchFlip = ViewBindings.findChildViewById(rootView, id);
      if (searchFlip == null) {
        break missingId;
      }

      id = R.id.image_icon;
      AppCompatImageView searchTitleTipView = ViewBindings.findChildViewById(rootView, id);
      if (searchTitleTipView == null) {
        break missingId;
      }

      id = R.id.text_2;
      TextView searchTitleView = ViewBindings.findChildViewById(rootView, id);
      if (searchTitleView == null) {
        break missingId;
      }

      // image is declared as ImageView, and an AppCompatImageView also fits that slot. Passing
      // searchTitleTipView as image still compiles, so keep each argument in its own position.
      return new SearchHeaderBinding((ConstraintLayout) rootView, searchTitleTipView, searchFlip, image,
          searchBarLayout, searchTitleView, searchBarLayoutArea);
    }
    // id holds whichever of image, card_layout_2, linear, search_flip, image_icon or text_2
    // failed, and getResourceName turns it into text for the message.
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }

  public static SearchHeaderBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflating with attachToParent false keeps the return value as the root. A true flag with a
    // null parent throws at addView.
    View root = inflater.inflate(R.layout.search_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}

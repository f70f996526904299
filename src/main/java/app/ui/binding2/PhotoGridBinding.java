/*
 * Inflates or wraps a photo grid item whose root is a LinearLayout and keeps its nine required
 * child views in public final fields. inflate creates the view tree and delegates to bind, which
 * finds each child by id in a fixed order and stops at the first one that is absent. The
 * constructor then only stores the references it is given. Callers reach the root through getRoot
 * and the children through the fields, all of which are set once and never reassigned.
 */
package app.ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.facebook.drawee.view.SimpleDraweeView;
import com.bratelio.sticker.R;

public final class PhotoGridBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CardView cardView13;

  @NonNull
  public final ImageView contentIcon;

  @NonNull
  public final ImageView contentIcon2;

  @NonNull
  public final ImageView imageView5;

  @NonNull
  public final ImageView imageViewRelatedTagLeftMore;

  @NonNull
  public final SimpleDraweeView itemPhotoGridContainer;

  @NonNull
  public final FrameLayout itemPhotoGridContainer2;

  @NonNull
  public final TextView itemPhotoGridContainer4;

  @NonNull
  public final ImageView uncheckIcon;

  private PhotoGridBinding(@NonNull LinearLayout rootView, @NonNull CardView cardView13,
      @NonNull ImageView contentIcon, @NonNull ImageView contentIcon2,
      @NonNull ImageView imageView5, @NonNull ImageView imageViewRelatedTagLeftMore,
      @NonNull SimpleDraweeView itemPhotoGridContainer,
      @NonNull FrameLayout itemPhotoGridContainer2, @NonNull TextView itemPhotoGridContainer4,
      @NonNull ImageView uncheckIcon) {
    this.rootView = rootView;
    this.cardView13 = cardView13;
    this.contentIcon = contentIcon;
    this.contentIcon2 = contentIcon2;
    this.imageView5 = imageView5;
    this.imageViewRelatedTagLeftMore = imageViewRelatedTagLeftMore;
    this.itemPhotoGridContainer = itemPhotoGridContainer;
    this.itemPhotoGridContainer2 = itemPhotoGridContainer2;
    this.itemPhotoGridContainer4 = itemPhotoGridContainer4;
    this.uncheckIcon = uncheckIcon;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PhotoGridBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent while attaching with false lets the inflater build layout params for the
    // root from the parent. It still returns the layout's own root rather than the parent, which
    // is the view bind expects.
    View root = inflater.inflate(R.layout.photo_grid, parent, false);
    // Attaching is done by hand after inflation. With attachToParent true, parent must be
    // non-null, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PhotoGridBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress, so on any break it names the first missing view. For
    // example, it holds R.id.contentIcon2 when cardView13 and contentIcon were found but
    // contentIcon2 was not.
    int id;
    missingId: {
      final CardView cardView13;
      id = R.id.cardView13;
      // findChildViewById searches under rootView. A null result means no view with this id exists
      // there, and the labelled block is left at once without trying the remaining ids.
      cardView13 = ViewBindings.findChildViewById(rootView, id);
      if (cardView13 == null) {
        break missingId;
      }

      final ImageView contentIcon;
      id = R.id.contentIcon;
      contentIcon = ViewBindings.findChildViewById(rootView, id);
      if (contentIcon == null) {
        break missingId;
      }

      final ImageView contentIcon2;
      id = R.id.contentIcon2;
      contentIcon2 = ViewBindings.findChildViewById(rootView, id);
      if (contentIcon2 == null) {
        break missingId;
      }

      final ImageView imageView5;
      id = R.id.imageView5;
      imageView5 = ViewBindings.findChildViewById(rootView, id);
      if (imageView5 == null) {
        break missingId;
      }

      final ImageView imageViewRelatedTagLeftMore;
      id = R.id.imageViewRelatedTagLeftMore;
      imageViewRelatedTagLeftMore = ViewBindings.findChildViewById(rootView, id);
      if (imageViewRelatedTagLeftMore == null) {
        break missingId;
      }

      final SimpleDraweeView itemPhotoGridContainer;
      id = R.id.itemPhotoGridContainer;
      // Typed as a SimpleDraweeView, so whatever view carries this id must be of that class, or
      // the generic lookup throws ClassCastException on assignment.
      itemPhotoGridContainer = ViewBindings.findChildViewById(rootView, id);
      if (itemPhotoGridContainer == null) {
        break missingId;
      }

      final FrameLayout itemPhotoGridContainer2;
      id = R.id.itemPhotoGridContainer2;
      itemPhotoGridContainer2 = ViewBindings.findChildViewById(rootView, id);
      if (itemPhotoGridContainer2 == null) {
        break missingId;
      }

      final TextView itemPhotoGridContainer4;
      id = R.id.itemPhotoGridContainer4;
      itemPhotoGridContainer4 = ViewBindings.findChildViewById(rootView, id);
      if (itemPhotoGridContainer4 == null) {
        break missingId;
      }

      final ImageView uncheckIcon;
      id = R.id.uncheckIcon;
      uncheckIcon = ViewBindings.findChildViewById(rootView, id);
      if (uncheckIcon == null) {
        break missingId;
      }

      // Reached only when all nine lookups succeeded. The cast throws ClassCastException if the
      // root is not a LinearLayout.
      return new PhotoGridBinding((LinearLayout) rootView, cardView13, contentIcon, contentIcon2,
          imageView5, imageViewRelatedTagLeftMore, itemPhotoGridContainer, itemPhotoGridContainer2,
          itemPhotoGridContainer4, uncheckIcon);
    }
    // Reports the failure as a NullPointerException whose message carries the full resource name
    // of the missing id held in id.
    String resourceName = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }
}

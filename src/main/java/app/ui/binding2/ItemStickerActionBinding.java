/*
 * Binds the item_sticker_action layout, whose root is a RelativeLayout, and exposes six required
 * children. inflate builds the tree and delegates to bind. bind looks each child up by id in a
 * fixed sequence and aborts at the first null with a NullPointerException naming that id. A
 * returned binding therefore has all six fields set.
 */
package app.ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bratelio.sticker.R;
import com.calrolin.uikit.widget.ITextView;
import com.bratelio.sticker.widgets.CardBtn;

public final class ItemStickerActionBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * The btn_action view must be a CardBtn; another class under that id fails the assignment with
   * ClassCastException.
   */
  @NonNull
  public final CardBtn btnAction;

  @NonNull
  public final ImageView btnClose;

  @NonNull
  public final CardView cardView1;

  @NonNull
  public final CardView cardView2;

  @NonNull
  public final ImageView ivCover;

  @NonNull
  public final ITextView tvTitle;

  private ItemStickerActionBinding(@NonNull RelativeLayout rootView, @NonNull CardBtn btnAction,
      @NonNull ImageView btnClose, @NonNull CardView cardView1, @NonNull CardView cardView2,
      @NonNull ImageView ivCover, @NonNull ITextView tvTitle) {
    this.rootView = rootView;
    this.btnAction = btnAction;
    this.btnClose = btnClose;
    this.cardView1 = cardView1;
    this.cardView2 = cardView2;
    this.ivCover = ivCover;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemStickerActionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params here. Attaching is a separate step below and
    // requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.item_sticker_action, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemStickerActionBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // The lookup order decides which id is reported when several views are missing; btn_close is
      // checked first.
      id = R.id.btn_close;
      ImageView btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.tv_title;
      ITextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.btn_action;
      CardBtn btnAction = ViewBindings.findChildViewById(rootView, id);
      if (btnAction == null) {
        break missingId;
      }

      id = R.id.card_view1;
      CardView cardView1 = ViewBindings.findChildViewById(rootView, id);
      if (cardView1 == null) {
        break missingId;
      }

      id = R.id.card_view2;
      CardView cardView2 = ViewBindings.findChildViewById(rootView, id);
      if (cardView2 == null) {
        break missingId;
      }

      // ivCover uses iv_cover_2, whereas ItemCardBinding reads its cover from iv_cover.
      id = R.id.iv_cover_2;
      ImageView ivCover = ViewBindings.findChildViewById(rootView, id);
      if (ivCover == null) {
        break missingId;
      }

      // Casting the root throws ClassCastException for any root that is not a RelativeLayout.
      return new ItemStickerActionBinding((RelativeLayout) rootView, btnAction, btnClose, cardView1,
          cardView2, ivCover, tvTitle);
    }
    // Reached only when a lookup breaks out, with id holding that lookup's id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

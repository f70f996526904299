/*
 * Wraps an already inflated detail layout whose root is a ConstraintLayout and exposes seventeen
 * views through public final fields. There is no inflate method, so callers inflate the layout
 * themselves and pass its root to bind. bind checks sixteen ids in sequence and throws on the
 * first missing one, naming that id in the message. The seventeenth field, group2, is the root
 * itself and needs no lookup.
 */
package app.ui.binding2;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bratelio.sticker.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.calrolin.uikit.widget.ITextView;
import com.bratelio.sticker.ads.widget.RectFrameLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ItemDetailBinding implements ViewBinding {
  /**
   * This is the same object as group2, so getRoot and the group2 field return one view.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RectFrameLayout adView;

  @NonNull
  public final AppCompatImageView arrow;

  @NonNull
  public final SimpleDraweeView avatar;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final ImageView circleImage;

  @NonNull
  public final TextView dateText;

  @NonNull
  public final View divider1;

  @NonNull
  public final LinearLayout group1;

  /**
   * Set to the root view rather than to a looked-up child.
   */
  @NonNull
  public final ConstraintLayout group2;

  @NonNull
  public final AppCompatImageView imgClose;

  @NonNull
  public final ImageView logo;

  @NonNull
  public final ITextView nameText;

  @NonNull
  public final ITextView nameType;

  @NonNull
  public final ImageView star;

  @NonNull
  public final ITextView subTitleText;

  @NonNull
  public final ITextView titleText;

  @NonNull
  public final TextView tvDownCount;

  /**
   * The root arrives twice, as rootView and as group2; bind passes the same cast view for both.
   */
  private ItemDetailBinding(@NonNull ConstraintLayout rootView, @NonNull RectFrameLayout adView,
      @NonNull AppCompatImageView arrow, @NonNull SimpleDraweeView avatar, @NonNull CardView cardView,
      @NonNull ImageView circleImage, @NonNull TextView dateText, @NonNull View divider1,
      @NonNull LinearLayout group1, @NonNull ConstraintLayout group2,
      @NonNull AppCompatImageView imgClose, @NonNull ImageView logo, @NonNull ITextView nameText,
      @NonNull ITextView nameType, @NonNull ImageView star, @NonNull ITextView subTitleText,
      @NonNull ITextView titleText, @NonNull TextView tvDownCount) {
    this.rootView = rootView;
    this.adView = adView;
    this.arrow = arrow;
    this.avatar = avatar;
    this.cardView = cardView;
    this.circleImage = circleImage;
    this.dateText = dateText;
    this.divider1 = divider1;
    this.group1 = group1;
    this.group2 = group2;
    this.imgClose = imgClose;
    this.logo = logo;
    this.nameText = nameText;
    this.nameType = nameType;
    this.star = star;
    this.subTitleText = subTitleText;
    this.titleText = titleText;
    this.tvDownCount = tvDownCount;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDetailBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // When several views are missing, the order of these lookups decides which id the exception
      // names: the earliest one in this sequence wins.
      id = R.id.bottom_text_price;
      // nameText is read from bottom_text_price, and nameType below from bottom_text_price_old.
      // Field names and ids differ, so check both when editing the layout.
      ITextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = R.id.group1;
      LinearLayout group1 = ViewBindings.findChildViewById(rootView, id);
      if (group1 == null) {
        break missingId;
      }

      id = R.id.circle_image;
      ImageView circleImage = ViewBindings.findChildViewById(rootView, id);
      if (circleImage == null) {
        break missingId;
      }

      id = R.id.bottom_text_price_old;
      ITextView nameType = ViewBindings.findChildViewById(rootView, id);
      if (nameType == null) {
        break missingId;
      }

      id = R.id.date_text;
      TextView dateText = ViewBindings.findChildViewById(rootView, id);
      if (dateText == null) {
        break missingId;
      }

      id = R.id.ad_view;
      RectFrameLayout adView = ViewBindings.findChildViewById(rootView, id);
      if (adView == null) {
        break missingId;
      }

      id = R.id.logo;
      ImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.arrow;
      AppCompatImageView arrow = ViewBindings.findChildViewById(rootView, id);
      if (arrow == null) {
        break missingId;
      }

      id = R.id.divider1;
      View divider1 = ViewBindings.findChildViewById(rootView, id);
      if (divider1 == null) {
        break missingId;
      }

      id = R.id.star;
      ImageView star = ViewBindings.findChildViewById(rootView, id);
      if (star == null) {
        break missingId;
      }

      id = R.id.card_view_3;
      CardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.img_close;
      AppCompatImageView imgClose = ViewBindings.findChildViewById(rootView, id);
      if (imgClose == null) {
        break missingId;
      }

      // The root view itself serves as this group.
      ConstraintLayout group2 = (ConstraintLayout) rootView;

      // subTitleText comes from the btn_more id, not from an id matching its name.
      id = R.id.btn_more;
      ITextView subTitleText = ViewBindings.findChildViewById(rootView, id);
      if (subTitleText == null) {
        break missingId;
      }

      id = R.id.tv_down_count;
      TextView tvDownCount = ViewBindings.findChildViewById(rootView, id);
      if (tvDownCount == null) {
        break missingId;
      }

      // avatar is looked up under ad_photo. The assignment throws ClassCastException if that view
      // is not a SimpleDraweeView.
      id = R.id.ad_photo;
      SimpleDraweeView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.title_text_3;
      ITextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // group2 is passed as the root. Because its cast sits after the img_close lookup, a root of
      // the wrong type surfaces as ClassCastException only after the first twelve views were
      // found.
      return new ItemDetailBinding(group2, adView, arrow, avatar, cardView,
          circleImage, dateText, divider1, group1, group2, imgClose, logo, nameText, nameType, star,
          subTitleText, titleText, tvDownCount);
    }
    // getResourceName turns the numeric id into its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

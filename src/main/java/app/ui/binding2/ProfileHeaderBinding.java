/*
 * Collects the views of a profile header, several SimpleDraweeView images plus text and layout
 * containers, into final fields so callers can fill the header without repeated id lookups. There
 * is no inflate method, so the caller supplies an inflated root to bind. bind resolves fourteen
 * child views by id in the same order as the constructor's parameters and throws a
 * NullPointerException naming the first id that yields no view. Otherwise it casts the root to
 * ConstraintLayout and builds the binding.
 */
package app.ui.binding2;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bratelio.sticker.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.calrolin.uikit.widget.ITextView;

public final class ProfileHeaderBinding implements ViewBinding {
  /**
   * The outer ConstraintLayout passed to bind, reachable only through getRoot; it is a different
   * view from contentLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final SimpleDraweeView avatarImage;

  @NonNull
  public final SimpleDraweeView badgeImage;

  @NonNull
  public final SimpleDraweeView bannerImage;

  @NonNull
  public final ImageView closeIcon;

  @NonNull
  public final TextView countText;

  @NonNull
  public final SimpleDraweeView coverImage;

  @NonNull
  public final TextView dateText;

  @NonNull
  public final LinearLayout infoLayout;

  @NonNull
  public final FrameLayout layoutFrame;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final SimpleDraweeView thumbImage;

  @NonNull
  public final ConstraintLayout contentLayout;

  /**
   * statusText and subtitleText are typed ITextView. The view declared at their ids must be of
   * that class, or the typed assignment in bind throws ClassCastException.
   */
  @NonNull
  public final ITextView statusText;

  @NonNull
  public final ITextView subtitleText;

  /**
   * Five SimpleDraweeView parameters sit next to each other, so only argument order keeps the
   * avatar, badge, banner, cover and thumb images matched to their ids. bind passes them in the
   * same order it looks them up.
   */
  private ProfileHeaderBinding(@NonNull ConstraintLayout rootView, @NonNull FrameLayout layoutFrame,
      @NonNull TextView countText, @NonNull LinearLayout infoLayout, @NonNull ITextView statusText,
      @NonNull SimpleDraweeView avatarImage, @NonNull SimpleDraweeView badgeImage,
      @NonNull SimpleDraweeView bannerImage, @NonNull SimpleDraweeView coverImage,
      @NonNull SimpleDraweeView thumbImage, @NonNull ConstraintLayout contentLayout,
      @NonNull ImageView closeIcon, @NonNull ITextView subtitleText, @NonNull TextView dateText,
      @NonNull TextView nameText) {
    this.rootView = rootView;
    this.layoutFrame = layoutFrame;
    this.countText = countText;
    this.infoLayout = infoLayout;
    this.statusText = statusText;
    this.avatarImage = avatarImage;
    this.badgeImage = badgeImage;
    this.bannerImage = bannerImage;
    this.coverImage = coverImage;
    this.thumbImage = thumbImage;
    this.contentLayout = contentLayout;
    this.closeIcon = closeIcon;
    this.subtitleText = subtitleText;
    this.dateText = dateText;
    this.nameText = nameText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProfileHeaderBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.layout_frame;
      FrameLayout layoutFrame = ViewBindings.findChildViewById(rootView, id);
      if (layoutFrame == null) {
        break missingId;
      }

      // countText is read from the bottom_text_price id, not an id echoing its name. The same goes
      // for infoLayout (group1), statusText (bottom_text_price_old), subtitleText (btn_more) and
      // nameText (text3_2), so layout edits must keep those ids.
      id = R.id.bottom_text_price;
      TextView countText = ViewBindings.findChildViewById(rootView, id);
      if (countText == null) {
        break missingId;
      }

      id = R.id.group1;
      LinearLayout infoLayout = ViewBindings.findChildViewById(rootView, id);
      if (infoLayout == null) {
        break missingId;
      }

      id = R.id.bottom_text_price_old;
      ITextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      id = R.id.avatar_image;
      SimpleDraweeView avatarImage = ViewBindings.findChildViewById(rootView, id);
      if (avatarImage == null) {
        break missingId;
      }

      id = R.id.badge_image_2;
      SimpleDraweeView badgeImage = ViewBindings.findChildViewById(rootView, id);
      if (badgeImage == null) {
        break missingId;
      }

      id = R.id.banner_image_2;
      SimpleDraweeView bannerImage = ViewBindings.findChildViewById(rootView, id);
      if (bannerImage == null) {
        break missingId;
      }

      id = R.id.cover_image;
      SimpleDraweeView coverImage = ViewBindings.findChildViewById(rootView, id);
      if (coverImage == null) {
        break missingId;
      }

      id = R.id.thumb_image;
      SimpleDraweeView thumbImage = ViewBindings.findChildViewById(rootView, id);
      if (thumbImage == null) {
        break missingId;
      }

      // Found under content_layout_2 among the root's descendants, so it is a separate view from
      // the one getRoot returns.
      id = R.id.content_layout_2;
      ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.close_icon;
      ImageView closeIcon = ViewBindings.findChildViewById(rootView, id);
      if (closeIcon == null) {
        break missingId;
      }

      id = R.id.btn_more;
      ITextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.date_text_2;
      TextView dateText = ViewBindings.findChildViewById(rootView, id);
      if (dateText == null) {
        break missingId;
      }

      id = R.id.text3_2;
      TextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      // The root is cast only after all fourteen lookups succeed, so a root that is not a
      // ConstraintLayout throws ClassCastException rather than the missing-view message.
      return new ProfileHeaderBinding((ConstraintLayout) rootView, layoutFrame, countText,
          infoLayout, statusText, avatarImage, badgeImage, bannerImage, coverImage, thumbImage,
          contentLayout, closeIcon, subtitleText, dateText, nameText);
    }
    // The message carries the resource name of the failed lookup. For example, if the first ten
    // views are found but close_icon is not, id still holds the close_icon value and the message
    // names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

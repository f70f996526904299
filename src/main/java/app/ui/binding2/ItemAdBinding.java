package app.ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bratelio.sticker.R;
import com.facebook.drawee.view.SimpleDraweeView;

/** Typed view references for the item_ad layout: an online sticker's card with its author, favor and thumb-up counts. */
public final class ItemAdBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView actionButton;

  @NonNull
  public final TextView authorNameText;

  @NonNull
  public final SimpleDraweeView avatarView;

  @NonNull
  public final ImageView coverImage;

  @NonNull
  public final TextView dateText;

  @NonNull
  public final ImageView favorButton;

  @NonNull
  public final TextView favorCountText;

  @NonNull
  public final ImageView thumbupButton;

  @NonNull
  public final TextView thumbupCountText;

  private ItemAdBinding(@NonNull LinearLayout rootView, @NonNull TextView actionButton,
      @NonNull TextView authorNameText, @NonNull SimpleDraweeView avatarView,
      @NonNull ImageView coverImage, @NonNull TextView dateText, @NonNull ImageView favorButton,
      @NonNull TextView favorCountText, @NonNull ImageView thumbupButton,
      @NonNull TextView thumbupCountText) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.authorNameText = authorNameText;
    this.avatarView = avatarView;
    this.coverImage = coverImage;
    this.dateText = dateText;
    this.favorButton = favorButton;
    this.favorCountText = favorCountText;
    this.thumbupButton = thumbupButton;
    this.thumbupCountText = thumbupCountText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_ad, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAdBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.actionButton;
      TextView actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }
      id = R.id.authorNameText;
      TextView authorNameText = ViewBindings.findChildViewById(rootView, id);
      if (authorNameText == null) {
        break missingId;
      }
      id = R.id.avatarView;
      SimpleDraweeView avatarView = ViewBindings.findChildViewById(rootView, id);
      if (avatarView == null) {
        break missingId;
      }
      id = R.id.coverImage;
      ImageView coverImage = ViewBindings.findChildViewById(rootView, id);
      if (coverImage == null) {
        break missingId;
      }
      id = R.id.dateText;
      TextView dateText = ViewBindings.findChildViewById(rootView, id);
      if (dateText == null) {
        break missingId;
      }
      id = R.id.favorButton;
      ImageView favorButton = ViewBindings.findChildViewById(rootView, id);
      if (favorButton == null) {
        break missingId;
      }
      id = R.id.favorCountText;
      TextView favorCountText = ViewBindings.findChildViewById(rootView, id);
      if (favorCountText == null) {
        break missingId;
      }
      id = R.id.thumbupButton;
      ImageView thumbupButton = ViewBindings.findChildViewById(rootView, id);
      if (thumbupButton == null) {
        break missingId;
      }
      id = R.id.thumbupCountText;
      TextView thumbupCountText = ViewBindings.findChildViewById(rootView, id);
      if (thumbupCountText == null) {
        break missingId;
      }
      return new ItemAdBinding((LinearLayout) rootView, actionButton, authorNameText, avatarView,
          coverImage, dateText, favorButton, favorCountText, thumbupButton, thumbupCountText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

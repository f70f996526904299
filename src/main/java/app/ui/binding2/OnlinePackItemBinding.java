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

/** Binding for R.layout.online_pack_item: one pack row with its author, name, counts, sticker thumbnails and its download, add and selected marks. */
public final class OnlinePackItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SimpleDraweeView authorAvatar;

  @NonNull
  public final TextView authorName;

  @NonNull
  public final TextView nameView;

  @NonNull
  public final View badge;

  @NonNull
  public final TextView stickerCountView;

  @NonNull
  public final TextView downloadCountView;

  @NonNull
  public final TextView shareCountView;

  @NonNull
  public final LinearLayout thumbnails;

  @NonNull
  public final ImageView downloadButton;

  @NonNull
  public final ImageView addButton;

  @NonNull
  public final ImageView selectedIcon;

  private OnlinePackItemBinding(@NonNull LinearLayout rootView, @NonNull SimpleDraweeView authorAvatar, @NonNull TextView authorName, @NonNull TextView nameView, @NonNull View badge, @NonNull TextView stickerCountView, @NonNull TextView downloadCountView, @NonNull TextView shareCountView, @NonNull LinearLayout thumbnails, @NonNull ImageView downloadButton, @NonNull ImageView addButton, @NonNull ImageView selectedIcon) {
    this.rootView = rootView;
    this.authorAvatar = authorAvatar;
    this.authorName = authorName;
    this.nameView = nameView;
    this.badge = badge;
    this.stickerCountView = stickerCountView;
    this.downloadCountView = downloadCountView;
    this.shareCountView = shareCountView;
    this.thumbnails = thumbnails;
    this.downloadButton = downloadButton;
    this.addButton = addButton;
    this.selectedIcon = selectedIcon;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OnlinePackItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.online_pack_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OnlinePackItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.author_avatar;
      SimpleDraweeView authorAvatar = ViewBindings.findChildViewById(rootView, id);
      if (authorAvatar == null) {
        break missingId;
      }
      id = R.id.author_name;
      TextView authorName = ViewBindings.findChildViewById(rootView, id);
      if (authorName == null) {
        break missingId;
      }
      id = R.id.name_view;
      TextView nameView = ViewBindings.findChildViewById(rootView, id);
      if (nameView == null) {
        break missingId;
      }
      id = R.id.badge;
      View badge = ViewBindings.findChildViewById(rootView, id);
      if (badge == null) {
        break missingId;
      }
      id = R.id.sticker_count_view;
      TextView stickerCountView = ViewBindings.findChildViewById(rootView, id);
      if (stickerCountView == null) {
        break missingId;
      }
      id = R.id.download_count_view;
      TextView downloadCountView = ViewBindings.findChildViewById(rootView, id);
      if (downloadCountView == null) {
        break missingId;
      }
      id = R.id.share_count_view;
      TextView shareCountView = ViewBindings.findChildViewById(rootView, id);
      if (shareCountView == null) {
        break missingId;
      }
      id = R.id.thumbnails;
      LinearLayout thumbnails = ViewBindings.findChildViewById(rootView, id);
      if (thumbnails == null) {
        break missingId;
      }
      id = R.id.download_button;
      ImageView downloadButton = ViewBindings.findChildViewById(rootView, id);
      if (downloadButton == null) {
        break missingId;
      }
      id = R.id.add_button;
      ImageView addButton = ViewBindings.findChildViewById(rootView, id);
      if (addButton == null) {
        break missingId;
      }
      id = R.id.selected_icon;
      ImageView selectedIcon = ViewBindings.findChildViewById(rootView, id);
      if (selectedIcon == null) {
        break missingId;
      }
      return new OnlinePackItemBinding((LinearLayout) rootView, authorAvatar, authorName, nameView, badge, stickerCountView, downloadCountView, shareCountView, thumbnails, downloadButton, addButton, selectedIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

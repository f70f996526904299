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

import com.bratelio.sticker.R;

/**
 * Typed view references for the gallery_choose layout: the picture chooser sheet with its title,
 * the permission prompt, the grid's container and the done card.
 */
public final class GalleryChooseBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView allowButton;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final CardView done;

  @NonNull
  public final FrameLayout galleryLayout;

  @NonNull
  public final LinearLayout permissionLayout;

  @NonNull
  public final FrameLayout titleLayout;

  private GalleryChooseBinding(@NonNull LinearLayout rootView, @NonNull TextView allowButton,
      @NonNull ImageView closeButton, @NonNull CardView done, @NonNull FrameLayout galleryLayout,
      @NonNull LinearLayout permissionLayout, @NonNull FrameLayout titleLayout) {
    this.rootView = rootView;
    this.allowButton = allowButton;
    this.closeButton = closeButton;
    this.done = done;
    this.galleryLayout = galleryLayout;
    this.permissionLayout = permissionLayout;
    this.titleLayout = titleLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GalleryChooseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.gallery_choose, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GalleryChooseBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.allowButton;
      TextView allowButton = ViewBindings.findChildViewById(rootView, id);
      if (allowButton == null) {
        break missingId;
      }
      id = R.id.closeButton;
      ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }
      id = R.id.done;
      CardView done = ViewBindings.findChildViewById(rootView, id);
      if (done == null) {
        break missingId;
      }
      id = R.id.galleryLayout;
      FrameLayout galleryLayout = ViewBindings.findChildViewById(rootView, id);
      if (galleryLayout == null) {
        break missingId;
      }
      id = R.id.permissionLayout;
      LinearLayout permissionLayout = ViewBindings.findChildViewById(rootView, id);
      if (permissionLayout == null) {
        break missingId;
      }
      id = R.id.titleLayout;
      FrameLayout titleLayout = ViewBindings.findChildViewById(rootView, id);
      if (titleLayout == null) {
        break missingId;
      }
      return new GalleryChooseBinding((LinearLayout) rootView, allowButton, closeButton, done,
          galleryLayout, permissionLayout, titleLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

package app.ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bratelio.sticker.R;

/**
 * Binding for a mix item: the sticker image, the text layer drawn over it and a name.
 */
public final class AvatarItemBinding2 implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView avatarImage;

  @NonNull
  public final ImageView text;

  @NonNull
  public final TextView nameText;

  private AvatarItemBinding2(@NonNull FrameLayout rootView, @NonNull ImageView avatarImage,
      @NonNull ImageView text, @NonNull TextView nameText) {
    this.rootView = rootView;
    this.avatarImage = avatarImage;
    this.text = text;
    this.nameText = nameText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AvatarItemBinding2 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.avatar_item2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AvatarItemBinding2 bind(@NonNull View rootView) {
    int id;
    missingId: {
      final ImageView avatarImage;
      id = R.id.avatarImage;
      avatarImage = ViewBindings.findChildViewById(rootView, id);
      if (avatarImage == null) {
        break missingId;
      }

      final ImageView text;
      id = R.id.text;
      text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      final TextView nameText;
      id = R.id.nameText;
      nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      return new AvatarItemBinding2((FrameLayout) rootView, avatarImage, text, nameText);
    }
    String resourceName = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }
}

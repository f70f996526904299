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
import com.facebook.drawee.view.SimpleDraweeView;

/** Binding for R.layout.sticker_item: one sticker cell with its image, the text image drawn over it and the meme text editor. */
public final class StickerItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final SimpleDraweeView image;

  @NonNull
  public final ImageView text;

  @NonNull
  public final FrameLayout editorContainer;

  @NonNull
  public final TextView memeInput;

  @NonNull
  public final View clickArea;

  private StickerItemBinding(@NonNull FrameLayout rootView, @NonNull SimpleDraweeView image, @NonNull ImageView text, @NonNull FrameLayout editorContainer, @NonNull TextView memeInput, @NonNull View clickArea) {
    this.rootView = rootView;
    this.image = image;
    this.text = text;
    this.editorContainer = editorContainer;
    this.memeInput = memeInput;
    this.clickArea = clickArea;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StickerItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.sticker_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StickerItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.image;
      SimpleDraweeView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }
      id = R.id.text;
      ImageView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }
      id = R.id.editor_container;
      FrameLayout editorContainer = ViewBindings.findChildViewById(rootView, id);
      if (editorContainer == null) {
        break missingId;
      }
      id = R.id.meme_input;
      TextView memeInput = ViewBindings.findChildViewById(rootView, id);
      if (memeInput == null) {
        break missingId;
      }
      id = R.id.click_area;
      View clickArea = ViewBindings.findChildViewById(rootView, id);
      if (clickArea == null) {
        break missingId;
      }
      return new StickerItemBinding((FrameLayout) rootView, image, text, editorContainer, memeInput, clickArea);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

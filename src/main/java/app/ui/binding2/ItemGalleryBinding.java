package app.ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.bratelio.sticker.R;
import com.google.android.material.card.MaterialCardView;

/** Binds item_gallery_select: a picture, its selection number and the cover shown when it can't be picked. */
public final class ItemGalleryBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final MaterialCardView card;

  @NonNull
  public final ImageView image;

  @NonNull
  public final View multiBox;

  @NonNull
  public final ImageView multiNum;

  @NonNull
  public final View cantSelect;

  private ItemGalleryBinding(@NonNull MaterialCardView rootView, @NonNull ImageView image,
      @NonNull View multiBox, @NonNull ImageView multiNum, @NonNull View cantSelect) {
    this.rootView = rootView;
    this.card = rootView;
    this.image = image;
    this.multiBox = multiBox;
    this.multiNum = multiNum;
    this.cantSelect = cantSelect;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemGalleryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_gallery_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return new ItemGalleryBinding((MaterialCardView) root, root.findViewById(R.id.image),
        root.findViewById(R.id.multi_box), root.findViewById(R.id.multi_num), root.findViewById(R.id.cant_select));
  }
}

package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.bratelio.sticker.R;

/**
 * Binds R.layout.item_compact: a related pack as its name, download count and four sticker previews with the count of the rest.
 */
public final class ItemCompactBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Group groupStickerCount;

  @NonNull
  public final ImageView icDownload;

  @NonNull
  public final TextView numDownload;

  @NonNull
  public final ImageView stickerImage1;

  @NonNull
  public final ImageView stickerImage2;

  @NonNull
  public final ImageView stickerImage3;

  @NonNull
  public final ImageView stickerImage4;

  @NonNull
  public final TextView textCount;

  @NonNull
  public final TextView textName;

  private ItemCompactBinding(@NonNull ConstraintLayout rootView, @NonNull Group groupStickerCount, @NonNull ImageView icDownload, @NonNull TextView numDownload, @NonNull ImageView stickerImage1, @NonNull ImageView stickerImage2, @NonNull ImageView stickerImage3, @NonNull ImageView stickerImage4, @NonNull TextView textCount, @NonNull TextView textName) {
    this.rootView = rootView;
    this.groupStickerCount = groupStickerCount;
    this.icDownload = icDownload;
    this.numDownload = numDownload;
    this.stickerImage1 = stickerImage1;
    this.stickerImage2 = stickerImage2;
    this.stickerImage3 = stickerImage3;
    this.stickerImage4 = stickerImage4;
    this.textCount = textCount;
    this.textName = textName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCompactBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCompactBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_compact, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCompactBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.group_sticker_count;
      Group groupStickerCount = ViewBindings.findChildViewById(rootView, id);
      if (groupStickerCount == null) {
        break missingId;
      }
      id = R.id.ic_download;
      ImageView icDownload = ViewBindings.findChildViewById(rootView, id);
      if (icDownload == null) {
        break missingId;
      }
      id = R.id.num_download;
      TextView numDownload = ViewBindings.findChildViewById(rootView, id);
      if (numDownload == null) {
        break missingId;
      }
      id = R.id.sticker_image1;
      ImageView stickerImage1 = ViewBindings.findChildViewById(rootView, id);
      if (stickerImage1 == null) {
        break missingId;
      }
      id = R.id.sticker_image2;
      ImageView stickerImage2 = ViewBindings.findChildViewById(rootView, id);
      if (stickerImage2 == null) {
        break missingId;
      }
      id = R.id.sticker_image3;
      ImageView stickerImage3 = ViewBindings.findChildViewById(rootView, id);
      if (stickerImage3 == null) {
        break missingId;
      }
      id = R.id.sticker_image4;
      ImageView stickerImage4 = ViewBindings.findChildViewById(rootView, id);
      if (stickerImage4 == null) {
        break missingId;
      }
      id = R.id.text_count;
      TextView textCount = ViewBindings.findChildViewById(rootView, id);
      if (textCount == null) {
        break missingId;
      }
      id = R.id.text_name;
      TextView textName = ViewBindings.findChildViewById(rootView, id);
      if (textName == null) {
        break missingId;
      }
      return new ItemCompactBinding((ConstraintLayout) rootView, groupStickerCount, icDownload, numDownload, stickerImage1, stickerImage2, stickerImage3, stickerImage4, textCount, textName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

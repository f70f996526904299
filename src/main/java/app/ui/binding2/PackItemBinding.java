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

/**
 * Binds R.layout.list_item_pack: a Telegram pack row with five sticker previews, its name, author, sticker count and download/share counts.
 */
public final class PackItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout packContent;

  @NonNull
  public final ImageView ivSticker1;

  @NonNull
  public final ImageView ivSticker2;

  @NonNull
  public final ImageView ivSticker3;

  @NonNull
  public final ImageView ivSticker4;

  @NonNull
  public final ImageView ivSticker5;

  @NonNull
  public final TextView tvPackName;

  @NonNull
  public final TextView tvAuthor;

  @NonNull
  public final TextView tvStickerCount;

  @NonNull
  public final TextView tvDCount;

  @NonNull
  public final TextView tvSCount;

  private PackItemBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout packContent, @NonNull ImageView ivSticker1, @NonNull ImageView ivSticker2, @NonNull ImageView ivSticker3, @NonNull ImageView ivSticker4, @NonNull ImageView ivSticker5, @NonNull TextView tvPackName, @NonNull TextView tvAuthor, @NonNull TextView tvStickerCount, @NonNull TextView tvDCount, @NonNull TextView tvSCount) {
    this.rootView = rootView;
    this.packContent = packContent;
    this.ivSticker1 = ivSticker1;
    this.ivSticker2 = ivSticker2;
    this.ivSticker3 = ivSticker3;
    this.ivSticker4 = ivSticker4;
    this.ivSticker5 = ivSticker5;
    this.tvPackName = tvPackName;
    this.tvAuthor = tvAuthor;
    this.tvStickerCount = tvStickerCount;
    this.tvDCount = tvDCount;
    this.tvSCount = tvSCount;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PackItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.list_item_pack, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PackItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.pack_content;
      LinearLayout packContent = ViewBindings.findChildViewById(rootView, id);
      if (packContent == null) {
        break missingId;
      }
      id = R.id.iv_sticker_1;
      ImageView ivSticker1 = ViewBindings.findChildViewById(rootView, id);
      if (ivSticker1 == null) {
        break missingId;
      }
      id = R.id.iv_sticker_2;
      ImageView ivSticker2 = ViewBindings.findChildViewById(rootView, id);
      if (ivSticker2 == null) {
        break missingId;
      }
      id = R.id.iv_sticker_3;
      ImageView ivSticker3 = ViewBindings.findChildViewById(rootView, id);
      if (ivSticker3 == null) {
        break missingId;
      }
      id = R.id.iv_sticker_4;
      ImageView ivSticker4 = ViewBindings.findChildViewById(rootView, id);
      if (ivSticker4 == null) {
        break missingId;
      }
      id = R.id.iv_sticker_5;
      ImageView ivSticker5 = ViewBindings.findChildViewById(rootView, id);
      if (ivSticker5 == null) {
        break missingId;
      }
      id = R.id.tv_pack_name;
      TextView tvPackName = ViewBindings.findChildViewById(rootView, id);
      if (tvPackName == null) {
        break missingId;
      }
      id = R.id.tv_author;
      TextView tvAuthor = ViewBindings.findChildViewById(rootView, id);
      if (tvAuthor == null) {
        break missingId;
      }
      id = R.id.tv_sticker_count;
      TextView tvStickerCount = ViewBindings.findChildViewById(rootView, id);
      if (tvStickerCount == null) {
        break missingId;
      }
      id = R.id.tv_d_count;
      TextView tvDCount = ViewBindings.findChildViewById(rootView, id);
      if (tvDCount == null) {
        break missingId;
      }
      id = R.id.tv_s_count;
      TextView tvSCount = ViewBindings.findChildViewById(rootView, id);
      if (tvSCount == null) {
        break missingId;
      }
      return new PackItemBinding((LinearLayout) rootView, packContent, ivSticker1, ivSticker2, ivSticker3, ivSticker4, ivSticker5, tvPackName, tvAuthor, tvStickerCount, tvDCount, tvSCount);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.bratelio.sticker.R;
import com.bratelio.sticker.widgets.ConnectWABanner;

/**
 * Binds R.layout.pack_detail_header: the pack detail list header: the connect banner, the sticker grid with its see-more row and the related anchor.
 */
public final class PackDetailHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ConnectWABanner connectBanner;

  @NonNull
  public final View relatedAnchor;

  @NonNull
  public final ImageView seeMoreArrow;

  @NonNull
  public final LinearLayout seeMoreBtn;

  @NonNull
  public final FrameLayout seeMoreContainer;

  @NonNull
  public final View seeMoreGradient;

  @NonNull
  public final TextView seeMoreText;

  @NonNull
  public final RecyclerView stickerList;

  private PackDetailHeaderBinding(@NonNull LinearLayout rootView, @NonNull ConnectWABanner connectBanner, @NonNull View relatedAnchor, @NonNull ImageView seeMoreArrow, @NonNull LinearLayout seeMoreBtn, @NonNull FrameLayout seeMoreContainer, @NonNull View seeMoreGradient, @NonNull TextView seeMoreText, @NonNull RecyclerView stickerList) {
    this.rootView = rootView;
    this.connectBanner = connectBanner;
    this.relatedAnchor = relatedAnchor;
    this.seeMoreArrow = seeMoreArrow;
    this.seeMoreBtn = seeMoreBtn;
    this.seeMoreContainer = seeMoreContainer;
    this.seeMoreGradient = seeMoreGradient;
    this.seeMoreText = seeMoreText;
    this.stickerList = stickerList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PackDetailHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PackDetailHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.pack_detail_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PackDetailHeaderBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.connect_banner;
      ConnectWABanner connectBanner = ViewBindings.findChildViewById(rootView, id);
      if (connectBanner == null) {
        break missingId;
      }
      id = R.id.related_anchor;
      View relatedAnchor = ViewBindings.findChildViewById(rootView, id);
      if (relatedAnchor == null) {
        break missingId;
      }
      id = R.id.see_more_arrow;
      ImageView seeMoreArrow = ViewBindings.findChildViewById(rootView, id);
      if (seeMoreArrow == null) {
        break missingId;
      }
      id = R.id.see_more_btn;
      LinearLayout seeMoreBtn = ViewBindings.findChildViewById(rootView, id);
      if (seeMoreBtn == null) {
        break missingId;
      }
      id = R.id.see_more_container;
      FrameLayout seeMoreContainer = ViewBindings.findChildViewById(rootView, id);
      if (seeMoreContainer == null) {
        break missingId;
      }
      id = R.id.see_more_gradient;
      View seeMoreGradient = ViewBindings.findChildViewById(rootView, id);
      if (seeMoreGradient == null) {
        break missingId;
      }
      id = R.id.see_more_text;
      TextView seeMoreText = ViewBindings.findChildViewById(rootView, id);
      if (seeMoreText == null) {
        break missingId;
      }
      id = R.id.sticker_list;
      RecyclerView stickerList = ViewBindings.findChildViewById(rootView, id);
      if (stickerList == null) {
        break missingId;
      }
      return new PackDetailHeaderBinding((LinearLayout) rootView, connectBanner, relatedAnchor, seeMoreArrow, seeMoreBtn, seeMoreContainer, seeMoreGradient, seeMoreText, stickerList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the sticker_empty_list layout with a ConstraintLayout root. It exposes an empty-state
 * view, an image view and a RecyclerView, all required. inflate builds the tree and passes it to
 * bind. bind resolves the three children by id in a fixed order and throws NullPointerException
 * naming the first absent id.
 */
package app.ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bratelio.sticker.R;
import com.bratelio.sticker.moudle.main.style.bookmark.mine.StickerEmptyView;

public final class StickerEmptyListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final StickerEmptyView mineStickerEmptyView;

  @NonNull
  public final ImageView nativeAd;

  @NonNull
  public final RecyclerView recyclerView;

  private StickerEmptyListBinding(@NonNull ConstraintLayout rootView,
      @NonNull StickerEmptyView mineStickerEmptyView, @NonNull ImageView nativeAd,
      @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.mineStickerEmptyView = mineStickerEmptyView;
    this.nativeAd = nativeAd;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StickerEmptyListBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is not attached and gets no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StickerEmptyListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only lends its layout params; attaching happens below and requires a non-null parent
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.sticker_empty_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StickerEmptyListBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // The view under this id must be a StickerEmptyView, or the assignment throws
      // ClassCastException.
      id = R.id.mine_sticker_empty_view;
      StickerEmptyView mineStickerEmptyView = ViewBindings.findChildViewById(rootView, id);
      if (mineStickerEmptyView == null) {
        break missingId;
      }

      id = R.id.native_ad;
      ImageView nativeAd = ViewBindings.findChildViewById(rootView, id);
      if (nativeAd == null) {
        break missingId;
      }

      // recyclerView comes from list_2, so the layout id and the field name differ.
      id = R.id.list_2;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // The root cast throws ClassCastException for any root that is not a ConstraintLayout.
      return new StickerEmptyListBinding((ConstraintLayout) rootView, mineStickerEmptyView,
          nativeAd, recyclerView);
    }
    // id names the view whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

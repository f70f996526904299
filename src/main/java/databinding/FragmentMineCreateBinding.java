package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bratelio.sticker.R;

/**
 * Binds R.layout.fragment_mine_create: the Created tab's sticker list, its empty view and the create buttons.
 */
public final class FragmentMineCreateBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView emptyView;

  @NonNull
  public final TextView createStickerButton;

  @NonNull
  public final TextView createPackButton;

  @NonNull
  public final View createPackDot;

  private FragmentMineCreateBinding(@NonNull FrameLayout rootView, @NonNull SwipeRefreshLayout refreshLayout, @NonNull RecyclerView recyclerView, @NonNull TextView emptyView, @NonNull TextView createStickerButton, @NonNull TextView createPackButton, @NonNull View createPackDot) {
    this.rootView = rootView;
    this.refreshLayout = refreshLayout;
    this.recyclerView = recyclerView;
    this.emptyView = emptyView;
    this.createStickerButton = createStickerButton;
    this.createPackButton = createPackButton;
    this.createPackDot = createPackDot;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMineCreateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMineCreateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_mine_create, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMineCreateBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.refresh_layout;
      SwipeRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }
      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }
      id = R.id.empty_view;
      TextView emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }
      id = R.id.create_sticker_button;
      TextView createStickerButton = ViewBindings.findChildViewById(rootView, id);
      if (createStickerButton == null) {
        break missingId;
      }
      id = R.id.create_pack_button;
      TextView createPackButton = ViewBindings.findChildViewById(rootView, id);
      if (createPackButton == null) {
        break missingId;
      }
      id = R.id.create_pack_dot;
      View createPackDot = ViewBindings.findChildViewById(rootView, id);
      if (createPackDot == null) {
        break missingId;
      }
      return new FragmentMineCreateBinding((FrameLayout) rootView, refreshLayout, recyclerView, emptyView, createStickerButton, createPackButton, createPackDot);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

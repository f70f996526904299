package app.ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.bratelio.sticker.R;

/** Binding for R.layout.wa_stickers: the mine tab's WhatsApp stickers page (tip, new-stickers bar, grid, connect and empty states). */
public final class WaStickersBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout tipView;

  @NonNull
  public final TextView hideTipButton;

  @NonNull
  public final LinearLayout newStickersContainer;

  @NonNull
  public final TextView createPackButton;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final LinearLayout connectWaContainer;

  @NonNull
  public final TextView connectWaButton;

  @NonNull
  public final LinearLayout emptyStickerContainer;

  @NonNull
  public final ProgressBar loading;

  private WaStickersBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout tipView, @NonNull TextView hideTipButton, @NonNull LinearLayout newStickersContainer, @NonNull TextView createPackButton, @NonNull RecyclerView recyclerView, @NonNull LinearLayout connectWaContainer, @NonNull TextView connectWaButton, @NonNull LinearLayout emptyStickerContainer, @NonNull ProgressBar loading) {
    this.rootView = rootView;
    this.tipView = tipView;
    this.hideTipButton = hideTipButton;
    this.newStickersContainer = newStickersContainer;
    this.createPackButton = createPackButton;
    this.recyclerView = recyclerView;
    this.connectWaContainer = connectWaContainer;
    this.connectWaButton = connectWaButton;
    this.emptyStickerContainer = emptyStickerContainer;
    this.loading = loading;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WaStickersBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WaStickersBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.wa_stickers, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WaStickersBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.tip_view;
      LinearLayout tipView = ViewBindings.findChildViewById(rootView, id);
      if (tipView == null) {
        break missingId;
      }
      id = R.id.hide_tip_button;
      TextView hideTipButton = ViewBindings.findChildViewById(rootView, id);
      if (hideTipButton == null) {
        break missingId;
      }
      id = R.id.new_stickers_container;
      LinearLayout newStickersContainer = ViewBindings.findChildViewById(rootView, id);
      if (newStickersContainer == null) {
        break missingId;
      }
      id = R.id.create_pack_button;
      TextView createPackButton = ViewBindings.findChildViewById(rootView, id);
      if (createPackButton == null) {
        break missingId;
      }
      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }
      id = R.id.connect_wa_container;
      LinearLayout connectWaContainer = ViewBindings.findChildViewById(rootView, id);
      if (connectWaContainer == null) {
        break missingId;
      }
      id = R.id.connect_wa_button;
      TextView connectWaButton = ViewBindings.findChildViewById(rootView, id);
      if (connectWaButton == null) {
        break missingId;
      }
      id = R.id.empty_sticker_container;
      LinearLayout emptyStickerContainer = ViewBindings.findChildViewById(rootView, id);
      if (emptyStickerContainer == null) {
        break missingId;
      }
      id = R.id.loading;
      ProgressBar loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }
      return new WaStickersBinding((FrameLayout) rootView, tipView, hideTipButton, newStickersContainer, createPackButton, recyclerView, connectWaContainer, connectWaButton, emptyStickerContainer, loading);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

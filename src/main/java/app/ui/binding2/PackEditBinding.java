package app.ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bratelio.sticker.R;

/** Binds pack_edit: the pack-making page of PackEditFragment. */
public final class PackEditBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final View backBtn;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final ComposeView tabsComposeView;

  @NonNull
  public final RecyclerView stickerList;

  @NonNull
  public final GuideAnchorBinding guideAnchor;

  @NonNull
  public final FrameLayout adLayout;

  @NonNull
  public final FrameLayout adContainer;

  @NonNull
  public final View adPlaceholder;

  @NonNull
  public final View makePackBtnArea;

  @NonNull
  public final TextView stickerCountTip;

  @NonNull
  public final RecyclerView selectedStickerList;

  @NonNull
  public final TextView makePackBtn;

  @NonNull
  public final PlaceholderItemBinding longPressGuide;

  private PackEditBinding(@NonNull FrameLayout rootView, @NonNull View backBtn,
      @NonNull TextView titleText, @NonNull ComposeView tabsComposeView,
      @NonNull RecyclerView stickerList, @NonNull GuideAnchorBinding guideAnchor,
      @NonNull FrameLayout adLayout, @NonNull FrameLayout adContainer, @NonNull View adPlaceholder,
      @NonNull View makePackBtnArea, @NonNull TextView stickerCountTip,
      @NonNull RecyclerView selectedStickerList, @NonNull TextView makePackBtn,
      @NonNull PlaceholderItemBinding longPressGuide) {
    this.rootView = rootView;
    this.backBtn = backBtn;
    this.titleText = titleText;
    this.tabsComposeView = tabsComposeView;
    this.stickerList = stickerList;
    this.guideAnchor = guideAnchor;
    this.adLayout = adLayout;
    this.adContainer = adContainer;
    this.adPlaceholder = adPlaceholder;
    this.makePackBtnArea = makePackBtnArea;
    this.stickerCountTip = stickerCountTip;
    this.selectedStickerList = selectedStickerList;
    this.makePackBtn = makePackBtn;
    this.longPressGuide = longPressGuide;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PackEditBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.pack_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PackEditBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.back_btn;
      View backBtn = ViewBindings.findChildViewById(rootView, id);
      if (backBtn == null) {
        break missingId;
      }
      id = R.id.title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }
      id = R.id.tabs_compose_view;
      ComposeView tabsComposeView = ViewBindings.findChildViewById(rootView, id);
      if (tabsComposeView == null) {
        break missingId;
      }
      id = R.id.sticker_list;
      RecyclerView stickerList = ViewBindings.findChildViewById(rootView, id);
      if (stickerList == null) {
        break missingId;
      }
      id = R.id.guide_anchor;
      View guideAnchor = ViewBindings.findChildViewById(rootView, id);
      if (guideAnchor == null) {
        break missingId;
      }
      id = R.id.ad_layout;
      FrameLayout adLayout = ViewBindings.findChildViewById(rootView, id);
      if (adLayout == null) {
        break missingId;
      }
      id = R.id.ad_container;
      FrameLayout adContainer = ViewBindings.findChildViewById(rootView, id);
      if (adContainer == null) {
        break missingId;
      }
      id = R.id.ad_placeholder;
      View adPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (adPlaceholder == null) {
        break missingId;
      }
      id = R.id.make_pack_btn_area;
      View makePackBtnArea = ViewBindings.findChildViewById(rootView, id);
      if (makePackBtnArea == null) {
        break missingId;
      }
      id = R.id.sticker_count_tip;
      TextView stickerCountTip = ViewBindings.findChildViewById(rootView, id);
      if (stickerCountTip == null) {
        break missingId;
      }
      id = R.id.selected_sticker_list;
      RecyclerView selectedStickerList = ViewBindings.findChildViewById(rootView, id);
      if (selectedStickerList == null) {
        break missingId;
      }
      id = R.id.make_pack_btn;
      TextView makePackBtn = ViewBindings.findChildViewById(rootView, id);
      if (makePackBtn == null) {
        break missingId;
      }
      id = R.id.long_press_guide;
      View longPressGuide = ViewBindings.findChildViewById(rootView, id);
      if (longPressGuide == null) {
        break missingId;
      }
      return new PackEditBinding((FrameLayout) rootView, backBtn, titleText, tabsComposeView,
          stickerList, GuideAnchorBinding.bind(guideAnchor), adLayout, adContainer, adPlaceholder,
          makePackBtnArea, stickerCountTip, selectedStickerList, makePackBtn,
          PlaceholderItemBinding.bind(longPressGuide));
    }
    throw new NullPointerException("Missing required view with ID: "
        .concat(rootView.getResources().getResourceName(id)));
  }
}

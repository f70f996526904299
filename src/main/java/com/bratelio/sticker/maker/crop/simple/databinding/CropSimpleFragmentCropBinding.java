package com.bratelio.sticker.maker.crop.simple.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import com.bratelio.sticker.maker.crop.simple.widgets.FreeHandImageContainer;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bratelio.sticker.maker.crop.simple.R;

/**
 * Binds layout crop_simple_fragment_crop.
 */
public final class CropSimpleFragmentCropBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView confirmButton;

  @NonNull
  public final TextView stateButton;

  @NonNull
  public final FrameLayout adArea;

  @NonNull
  public final View overlayFrame;

  @NonNull
  public final FrameLayout previewFrame;

  @NonNull
  public final ConstraintLayout footerLayout;

  @NonNull
  public final FreeHandImageContainer freeHandContainer;

  @NonNull
  public final ImageView addImageView;

  @NonNull
  public final FrameLayout loadingLayout;

  @NonNull
  public final LinearLayout buttonRowLayout;

  @NonNull
  public final TextView toolsRow;

  @NonNull
  public final TextView optionsRow;

  @NonNull
  public final LinearLayout actionLayout;

  @NonNull
  public final FrameLayout aiCropRewardContainer;

  @NonNull
  public final ImageView badgeImage;

  @NonNull
  public final TextView titleText;

  private CropSimpleFragmentCropBinding(@NonNull LinearLayout rootView, @NonNull ImageView confirmButton, @NonNull TextView stateButton, @NonNull FrameLayout adArea, @NonNull View overlayFrame, @NonNull FrameLayout previewFrame, @NonNull ConstraintLayout footerLayout, @NonNull FreeHandImageContainer freeHandContainer, @NonNull ImageView addImageView, @NonNull FrameLayout loadingLayout, @NonNull LinearLayout buttonRowLayout, @NonNull TextView toolsRow, @NonNull TextView optionsRow, @NonNull LinearLayout actionLayout, @NonNull FrameLayout aiCropRewardContainer, @NonNull ImageView badgeImage, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.confirmButton = confirmButton;
    this.stateButton = stateButton;
    this.adArea = adArea;
    this.overlayFrame = overlayFrame;
    this.previewFrame = previewFrame;
    this.footerLayout = footerLayout;
    this.freeHandContainer = freeHandContainer;
    this.addImageView = addImageView;
    this.loadingLayout = loadingLayout;
    this.buttonRowLayout = buttonRowLayout;
    this.toolsRow = toolsRow;
    this.optionsRow = optionsRow;
    this.actionLayout = actionLayout;
    this.aiCropRewardContainer = aiCropRewardContainer;
    this.badgeImage = badgeImage;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CropSimpleFragmentCropBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CropSimpleFragmentCropBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.crop_simple_fragment_crop, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CropSimpleFragmentCropBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.confirm_button;
      ImageView confirmButton = ViewBindings.findChildViewById(rootView, id);
      if (confirmButton == null) {
        break missingId;
      }
      id = R.id.state_button;
      TextView stateButton = ViewBindings.findChildViewById(rootView, id);
      if (stateButton == null) {
        break missingId;
      }
      id = R.id.ad_area;
      FrameLayout adArea = ViewBindings.findChildViewById(rootView, id);
      if (adArea == null) {
        break missingId;
      }
      id = R.id.overlay_frame;
      View overlayFrame = ViewBindings.findChildViewById(rootView, id);
      if (overlayFrame == null) {
        break missingId;
      }
      id = R.id.preview_frame;
      FrameLayout previewFrame = ViewBindings.findChildViewById(rootView, id);
      if (previewFrame == null) {
        break missingId;
      }
      id = R.id.footer_layout;
      ConstraintLayout footerLayout = ViewBindings.findChildViewById(rootView, id);
      if (footerLayout == null) {
        break missingId;
      }
      id = R.id.free_hand_container;
      FreeHandImageContainer freeHandContainer = ViewBindings.findChildViewById(rootView, id);
      if (freeHandContainer == null) {
        break missingId;
      }
      id = R.id.add_image_view;
      ImageView addImageView = ViewBindings.findChildViewById(rootView, id);
      if (addImageView == null) {
        break missingId;
      }
      id = R.id.loading_layout;
      FrameLayout loadingLayout = ViewBindings.findChildViewById(rootView, id);
      if (loadingLayout == null) {
        break missingId;
      }
      id = R.id.button_row_layout;
      LinearLayout buttonRowLayout = ViewBindings.findChildViewById(rootView, id);
      if (buttonRowLayout == null) {
        break missingId;
      }
      id = R.id.tools_row;
      TextView toolsRow = ViewBindings.findChildViewById(rootView, id);
      if (toolsRow == null) {
        break missingId;
      }
      id = R.id.options_row;
      TextView optionsRow = ViewBindings.findChildViewById(rootView, id);
      if (optionsRow == null) {
        break missingId;
      }
      id = R.id.action_layout;
      LinearLayout actionLayout = ViewBindings.findChildViewById(rootView, id);
      if (actionLayout == null) {
        break missingId;
      }
      id = R.id.ai_crop_reward_container;
      FrameLayout aiCropRewardContainer = ViewBindings.findChildViewById(rootView, id);
      if (aiCropRewardContainer == null) {
        break missingId;
      }
      id = R.id.badge_image;
      ImageView badgeImage = ViewBindings.findChildViewById(rootView, id);
      if (badgeImage == null) {
        break missingId;
      }
      id = R.id.title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }
      return new CropSimpleFragmentCropBinding((LinearLayout) rootView, confirmButton, stateButton, adArea, overlayFrame, previewFrame, footerLayout, freeHandContainer, addImageView, loadingLayout, buttonRowLayout, toolsRow, optionsRow, actionLayout, aiCropRewardContainer, badgeImage, titleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

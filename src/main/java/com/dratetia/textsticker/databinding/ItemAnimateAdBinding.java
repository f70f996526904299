package com.dratetia.textsticker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.bratelio.sticker.R;

/** Binding for R.layout.item_animate_ad: the ad cell of the sticker gallery, its placeholder and the view that holds the rendered ad. */
public final class ItemAnimateAdBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final View adPlaceholder;

  @NonNull
  public final FrameLayout adView;

  @NonNull
  public final FrameLayout container;

  private ItemAnimateAdBinding(@NonNull FrameLayout rootView, @NonNull View adPlaceholder, @NonNull FrameLayout adView,
      @NonNull FrameLayout container) {
    this.rootView = rootView;
    this.adPlaceholder = adPlaceholder;
    this.adView = adView;
    this.container = container;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAnimateAdBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_animate_ad, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAnimateAdBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.ad_placeholder;
      View adPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (adPlaceholder == null) {
        break missingId;
      }
      id = R.id.ad_view;
      FrameLayout adView = ViewBindings.findChildViewById(rootView, id);
      if (adView == null) {
        break missingId;
      }
      FrameLayout container = (FrameLayout) rootView;
      return new ItemAnimateAdBinding((FrameLayout) rootView, adPlaceholder, adView, container);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bratelio.sticker.R;

/**
 * Binds R.layout.send_sticker: the ad slot, the app list, the feature list and a close button.
 */
public final class SendStickerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout adContainer;

  @NonNull
  public final ProgressBar adLoadingView;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final RecyclerView shareList;

  @NonNull
  public final RecyclerView functionList;

  private SendStickerBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout adContainer,
      @NonNull ProgressBar adLoadingView, @NonNull ImageView closeButton,
      @NonNull RecyclerView shareList, @NonNull RecyclerView functionList) {
    this.rootView = rootView;
    this.adContainer = adContainer;
    this.adLoadingView = adLoadingView;
    this.closeButton = closeButton;
    this.shareList = shareList;
    this.functionList = functionList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SendStickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.send_sticker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SendStickerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.ad_container;
      FrameLayout adContainer = ViewBindings.findChildViewById(rootView, id);
      if (adContainer == null) {
        break missingId;
      }
      id = R.id.ad_loading_view;
      ProgressBar adLoadingView = ViewBindings.findChildViewById(rootView, id);
      if (adLoadingView == null) {
        break missingId;
      }
      id = R.id.close_button;
      ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }
      id = R.id.share_list;
      RecyclerView shareList = ViewBindings.findChildViewById(rootView, id);
      if (shareList == null) {
        break missingId;
      }
      id = R.id.function_list;
      RecyclerView functionList = ViewBindings.findChildViewById(rootView, id);
      if (functionList == null) {
        break missingId;
      }
      return new SendStickerBinding((LinearLayout) rootView, adContainer, adLoadingView, closeButton,
          shareList, functionList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

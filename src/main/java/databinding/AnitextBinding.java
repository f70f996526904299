package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bratelio.sticker.R;

/**
 * Binds anitext: the WebView that plays an animated text, its placeholder and the loading view.
 */
public final class AnitextBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final WebView animWebview;

  @NonNull
  public final View placeholder;

  @NonNull
  public final View loadingView;

  private AnitextBinding(@NonNull FrameLayout rootView, @NonNull WebView animWebview,
      @NonNull View placeholder, @NonNull View loadingView) {
    this.rootView = rootView;
    this.animWebview = animWebview;
    this.placeholder = placeholder;
    this.loadingView = loadingView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AnitextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.anitext, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AnitextBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.anim_webview;
      WebView animWebview = ViewBindings.findChildViewById(rootView, id);
      if (animWebview == null) {
        break missingId;
      }

      id = R.id.placeholder;
      View placeholder = ViewBindings.findChildViewById(rootView, id);
      if (placeholder == null) {
        break missingId;
      }

      id = R.id.loading_view;
      View loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      return new AnitextBinding((FrameLayout) rootView, animWebview, placeholder, loadingView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

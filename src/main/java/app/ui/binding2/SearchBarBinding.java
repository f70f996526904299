package app.ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calrolin.uikit.widget.loading.LoadingView;
import com.bratelio.sticker.R;

/**
 * Binding for the search bar layout, whose root is a LinearLayout. All ten child views are
 * required, and bind fails on the first one that is absent.
 */
public final class SearchBarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imageView7;

  @NonNull
  public final FrameLayout searchBar;

  @NonNull
  public final LoadingView searchLoadingView;

  @NonNull
  public final FrameLayout searchPasteContainer;

  @NonNull
  public final FrameLayout searchPasteContainer2;

  @NonNull
  public final FrameLayout searchPasteContainer3;

  @NonNull
  public final TextView searchPasteContainer4;

  @NonNull
  public final ImageView searchPasteContainer5;

  @NonNull
  public final EditText searchTextEdit;

  @NonNull
  public final ImageView searchTextIcon;

  private SearchBarBinding(@NonNull LinearLayout rootView, @NonNull ImageView imageView7,
      @NonNull FrameLayout searchBar, @NonNull LoadingView searchLoadingView,
      @NonNull FrameLayout searchPasteContainer, @NonNull FrameLayout searchPasteContainer2,
      @NonNull FrameLayout searchPasteContainer3, @NonNull TextView searchPasteContainer4,
      @NonNull ImageView searchPasteContainer5, @NonNull EditText searchTextEdit,
      @NonNull ImageView searchTextIcon) {
    this.rootView = rootView;
    this.imageView7 = imageView7;
    this.searchBar = searchBar;
    this.searchLoadingView = searchLoadingView;
    this.searchPasteContainer = searchPasteContainer;
    this.searchPasteContainer2 = searchPasteContainer2;
    this.searchPasteContainer3 = searchPasteContainer3;
    this.searchPasteContainer4 = searchPasteContainer4;
    this.searchPasteContainer5 = searchPasteContainer5;
    this.searchTextEdit = searchTextEdit;
    this.searchTextIcon = searchTextIcon;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so that bind receives the layout's own root. With attachToRoot true,
    // inflate would return the parent instead.
    View root = inflater.inflate(2131558683, parent, false);
    // parent must be non-null whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchBarBinding bind(@NonNull View rootView) {
    int id;
    // Lookups stop at the first null. id then still holds that view's ID, which the exception
    // below reports.
    missingId: {
      final ImageView imageView7;
      id = R.id.imageView7;
      imageView7 = ViewBindings.findChildViewById(rootView, id);
      if (imageView7 == null) {
        break missingId;
      }

      final FrameLayout searchBar;
      id = R.id.searchBar;
      searchBar = ViewBindings.findChildViewById(rootView, id);
      if (searchBar == null) {
        break missingId;
      }

      final LoadingView searchLoadingView;
      id = R.id.searchLoadingView;
      searchLoadingView = ViewBindings.findChildViewById(rootView, id);
      if (searchLoadingView == null) {
        break missingId;
      }

      final FrameLayout searchPasteContainer;
      id = R.id.searchPasteContainer;
      searchPasteContainer = ViewBindings.findChildViewById(rootView, id);
      if (searchPasteContainer == null) {
        break missingId;
      }

      final FrameLayout searchPasteContainer2;
      id = R.id.searchPasteContainer2;
      searchPasteContainer2 = ViewBindings.findChildViewById(rootView, id);
      if (searchPasteContainer2 == null) {
        break missingId;
      }

      final FrameLayout searchPasteContainer3;
      id = R.id.searchPasteContainer3;
      searchPasteContainer3 = ViewBindings.findChildViewById(rootView, id);
      if (searchPasteContainer3 == null) {
        break missingId;
      }

      final TextView searchPasteContainer4;
      id = R.id.searchPasteContainer4;
      searchPasteContainer4 = ViewBindings.findChildViewById(rootView, id);
      if (searchPasteContainer4 == null) {
        break missingId;
      }

      final ImageView searchPasteContainer5;
      id = R.id.searchPasteContainer5;
      searchPasteContainer5 = ViewBindings.findChildViewById(rootView, id);
      if (searchPasteContainer5 == null) {
        break missingId;
      }

      final EditText searchTextEdit;
      id = R.id.searchTextEdit;
      searchTextEdit = ViewBindings.findChildViewById(rootView, id);
      if (searchTextEdit == null) {
        break missingId;
      }

      final ImageView searchTextIcon;
      id = R.id.searchTextIcon;
      searchTextIcon = ViewBindings.findChildViewById(rootView, id);
      if (searchTextIcon == null) {
        break missingId;
      }

      // Every child was found by this point. The cast throws ClassCastException if the root is not
      // a LinearLayout.
      return new SearchBarBinding((LinearLayout) rootView, imageView7, searchBar, searchLoadingView,
          searchPasteContainer, searchPasteContainer2, searchPasteContainer3, searchPasteContainer4,
          searchPasteContainer5, searchTextEdit, searchTextIcon);
    }
    // The message carries the resource name, not the integer ID, so the missing view can be found
    // in the layout file.
    String resourceName = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }
}

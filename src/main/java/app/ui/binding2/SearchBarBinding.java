/*
 * Builds a typed handle over a search bar layout with a LinearLayout root and ten required
 * children, among them an EditText, several FrameLayouts and a LoadingView. inflate creates the
 * tree under an optional parent and passes the new root to bind. bind resolves the children in
 * declaration order and either constructs the binding or throws for the first missing id. Each
 * field is assigned once in the private constructor from a non-null lookup result, so a binding
 * built by bind holds no null view.
 */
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
  public final FrameLayout frameFour;

  @NonNull
  public final FrameLayout adPlaceholder;

  @NonNull
  public final FrameLayout frameThree;

  @NonNull
  public final TextView textView;

  @NonNull
  public final ImageView searchPasteContainer5;

  @NonNull
  public final EditText editText;

  @NonNull
  public final ImageView imageThree;

  private SearchBarBinding(@NonNull LinearLayout rootView, @NonNull ImageView imageView7,
      @NonNull FrameLayout searchBar, @NonNull LoadingView searchLoadingView,
      @NonNull FrameLayout frameFour, @NonNull FrameLayout adPlaceholder,
      @NonNull FrameLayout frameThree, @NonNull TextView textView,
      @NonNull ImageView searchPasteContainer5, @NonNull EditText editText,
      @NonNull ImageView imageThree) {
    this.rootView = rootView;
    this.imageView7 = imageView7;
    this.searchBar = searchBar;
    this.searchLoadingView = searchLoadingView;
    this.frameFour = frameFour;
    this.adPlaceholder = adPlaceholder;
    this.frameThree = frameThree;
    this.textView = textView;
    this.searchPasteContainer5 = searchPasteContainer5;
    this.editText = editText;
    this.imageThree = imageThree;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is fixed at false here, so the returned view is the layout's own root and not
    // parent. Parent, when given, still supplies the layout params.
    View root = inflater.inflate(R.layout.search_bar, parent, false);
    // When attachToParent is true, parent must not be null, because addView is called on it
    // without a check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchBarBinding bind(@NonNull View rootView) {
    // Written before every lookup, so its value at the break is the id of the first view that was
    // not found.
    int id;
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
      // The generic lookup casts its result to LoadingView, so a view of another class carrying
      // this id fails with ClassCastException instead of the missing-view exception.
      searchLoadingView = ViewBindings.findChildViewById(rootView, id);
      if (searchLoadingView == null) {
        break missingId;
      }

      final FrameLayout frameFour;
      // Some ids use underscores while the fields use camel case. frameFour comes from frame_four,
      // and adPlaceholder, frameThree, textView, editText and imageThree follow the same pattern;
      // a renamed id must be changed here too.
      id = R.id.frame_four;
      frameFour = ViewBindings.findChildViewById(rootView, id);
      if (frameFour == null) {
        break missingId;
      }

      final FrameLayout adPlaceholder;
      id = R.id.ad_placeholder;
      adPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (adPlaceholder == null) {
        break missingId;
      }

      final FrameLayout frameThree;
      id = R.id.frame_three;
      frameThree = ViewBindings.findChildViewById(rootView, id);
      if (frameThree == null) {
        break missingId;
      }

      final TextView textView;
      id = R.id.text_view;
      textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      final ImageView searchPasteContainer5;
      id = R.id.searchPasteContainer5;
      searchPasteContainer5 = ViewBindings.findChildViewById(rootView, id);
      if (searchPasteContainer5 == null) {
        break missingId;
      }

      final EditText editText;
      id = R.id.edit_text;
      editText = ViewBindings.findChildViewById(rootView, id);
      if (editText == null) {
        break missingId;
      }

      final ImageView imageThree;
      id = R.id.image_three;
      imageThree = ViewBindings.findChildViewById(rootView, id);
      if (imageThree == null) {
        break missingId;
      }

      // Only reached after all ten lookups returned non-null. The root is cast to LinearLayout,
      // which throws ClassCastException for any other root type.
      return new SearchBarBinding((LinearLayout) rootView, imageView7, searchBar, searchLoadingView,
          frameFour, adPlaceholder, frameThree, textView,
          searchPasteContainer5, editText, imageThree);
    }
    // If edit_text were absent, id would hold that id at this point and the exception message
    // would carry its resource name.
    String resourceName = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }
}

package app.ui.binding2;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bratelio.sticker.R;

/**
 * Binds a search suggestion row: a LinearLayout with the suggestion's image and its key.
 */
public final class SearchSuggestItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView suggestImage;

  @NonNull
  public final TextView suggestKey;

  private SearchSuggestItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView suggestImage,
      @NonNull TextView suggestKey) {
    this.rootView = rootView;
    this.suggestImage = suggestImage;
    this.suggestKey = suggestKey;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchSuggestItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.suggest_image;
      ImageView suggestImage = ViewBindings.findChildViewById(rootView, id);
      if (suggestImage == null) {
        break missingId;
      }

      id = R.id.suggest_key;
      TextView suggestKey = ViewBindings.findChildViewById(rootView, id);
      if (suggestKey == null) {
        break missingId;
      }

      return new SearchSuggestItemBinding((LinearLayout) rootView, suggestImage, suggestKey);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

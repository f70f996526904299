/*
 * Wraps an existing view whose root is a FrameLayout, exposing an item LinearLayout and a category
 * TextView; with no inflate method, callers pass an already inflated root to bind.
 */
package app.ui.binding2;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bratelio.sticker.R;

public final class TextItemBinding implements ViewBinding {
  @NonNull
  private final android.widget.FrameLayout rootView;

  @NonNull
  public final LinearLayout itemLayout;

  /**
   * Found by R.id.text_item_category among the root's descendants, whether or not it sits inside
   * itemLayout.
   */
  @NonNull
  public final TextView textItemCategory;

  private TextItemBinding(@NonNull final android.widget.FrameLayout rootView,
      @NonNull final LinearLayout itemLayout, @NonNull final TextView textItemCategory) {
    this.rootView = rootView;
    this.itemLayout = itemLayout;
    this.textItemCategory = textItemCategory;
  }

  @Override
  @NonNull
  public android.widget.FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TextItemBinding bind(@NonNull final View rootView) {
    // Starts unset and is given each ID just before its lookup, so the exception below reports the
    // one that failed.
    int id;
    missingId: {
      id = R.id.item_layout;
      final LinearLayout itemLayout = ViewBindings.findChildViewById(rootView, id);
      if (itemLayout == null) {
        break missingId;
      }

      id = R.id.text_item_category;
      final TextView textItemCategory = ViewBindings.findChildViewById(rootView, id);
      if (textItemCategory == null) {
        break missingId;
      }

      // Both views were found; the cast requires the root passed in to be a FrameLayout.
      return new TextItemBinding((android.widget.FrameLayout) rootView, itemLayout,
          textItemCategory);
    }
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

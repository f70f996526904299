/*
 * Wraps the scroll card layout: a NestedScrollView root holding a MaterialCardView and a
 * LinearLayout content list. inflate builds R.layout.scroll_card, adds it to parent only when
 * asked, and hands the new root to bind. bind finds both children by id, throws a
 * NullPointerException naming the first missing id, and otherwise casts the root to
 * NestedScrollView.
 */
package app.ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bratelio.sticker.R;
import com.google.android.material.card.MaterialCardView;

public final class ScrollCardBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final MaterialCardView cardView;

  /**
   * Exposed as a plain LinearLayout; the binding itself adds no children to it.
   */
  @NonNull
  public final LinearLayout contentList;

  private ScrollCardBinding(@NonNull NestedScrollView rootView, @NonNull MaterialCardView cardView,
      @NonNull LinearLayout contentList) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.contentList = contentList;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ScrollCardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot stays false so inflate returns the scroll view itself rather than parent. With
    // attachToParent true, a null parent makes the addView call throw NullPointerException.
    View root = inflater.inflate(R.layout.scroll_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScrollCardBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.card_view_5;
      MaterialCardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.content_list;
      LinearLayout contentList = ViewBindings.findChildViewById(rootView, id);
      if (contentList == null) {
        break missingId;
      }

      // The NestedScrollView cast runs only after both lookups pass, so a root of another class
      // fails with ClassCastException.
      return new ScrollCardBinding((NestedScrollView) rootView, cardView, contentList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

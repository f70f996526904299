/*
 * Binds a ConstraintLayout row to an AppCompatImageView and two AppCompatTextViews found under
 * icon_3, title_4 and subtitle_3. bind checks them in that order and throws a NullPointerException
 * naming the first absent id. Only when all three exist is the root cast and the binding built.
 */
package app.ui.binding2;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.bratelio.sticker.R;

public final class ItemIconTextBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final AppCompatImageView icon;

  public final AppCompatTextView title;

  public final AppCompatTextView subtitle;

  /**
   * title and subtitle share a type, so the compiler cannot catch them being swapped, either here
   * or in the call from bind.
   */
  private ItemIconTextBinding(ConstraintLayout rootView, AppCompatImageView icon,
      AppCompatTextView title, AppCompatTextView subtitle) {
    this.rootView = rootView;
    this.icon = icon;
    this.title = title;
    this.subtitle = subtitle;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static ItemIconTextBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.icon_3;
      AppCompatImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.title_4;
      AppCompatTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.subtitle_3;
      AppCompatTextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      return new ItemIconTextBinding((ConstraintLayout) rootView, icon, title, subtitle);
    }
    // Uses the id left by the failed lookup. For example, a layout lacking title_4 gets that name
    // in the message even if subtitle_3 is also missing.
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}

/*
 * Binds a layout whose root is a RelativeLayout to its two required children, a LinearLayout and a
 * CardBtn, and stores them in public final fields. A lookup that returns null stops binding and
 * throws a NullPointerException naming that id.
 */
package app.ui.binding2;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bratelio.sticker.R;
import com.bratelio.sticker.widgets.CardBtn;

public final class CardButtonBinding implements ViewBinding {
  private final RelativeLayout rootView;

  public final LinearLayout content;

  public final CardBtn button;

  private CardButtonBinding(RelativeLayout rootView, LinearLayout content, CardBtn button) {
    this.rootView = rootView;
    this.content = content;
    this.button = button;
  }

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * content is looked up before button, so when both are absent the message names R.id.content.
   */
  public static CardButtonBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.content;
      LinearLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.button;
      CardBtn button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      return new CardButtonBinding((RelativeLayout) rootView, content, button);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}

/*
 * Wraps the text_item_detail layout, whose root must be a CardView, and exposes its single
 * description TextView; inflate creates the view tree and hands it to bind, which does the lookup.
 */
package app.ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bratelio.sticker.R;

public final class CardTextBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TextView textItemDescription;

  private CardTextBinding(@NonNull final CardView rootView,
      @NonNull final TextView textItemDescription) {
    this.rootView = rootView;
    this.textItemDescription = textItemDescription;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static CardTextBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // Passing parent lets the inflater build layout params from it, while false keeps the returned
    // view the inflated root rather than parent; attaching is then done by addView, which needs a
    // non-null parent when attachToParent is true.
    final View root = inflater.inflate(R.layout.text_item_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CardTextBinding bind(@NonNull final View rootView) {
    int id;
    missingId: {
      id = R.id.text_item_description;
      final TextView textItemDescription = ViewBindings.findChildViewById(rootView, id);
      if (textItemDescription == null) {
        break missingId;
      }

      return new CardTextBinding((CardView) rootView, textItemDescription);
    }
    // id still holds R.id.text_item_description here, the only ID tried, so the message names it.
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

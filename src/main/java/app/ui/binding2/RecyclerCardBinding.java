/*
 * Binds a LinearLayout root to a CardView, a RecyclerView and a TextView. inflate builds
 * R.layout.recycler_card, adds it to the parent when asked, and passes it to bind. bind checks
 * card_3, list_2 and text in that order and throws a NullPointerException naming the first id that
 * is not found.
 */
package app.ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.bratelio.sticker.R;

public final class RecyclerCardBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final CardView card;

  /**
   * Looked up under R.id.list_2, the same id FrameRecyclerBinding uses for its list.
   */
  public final RecyclerView recycler;

  public final TextView text;

  private RecyclerCardBinding(LinearLayout rootView, CardView card, RecyclerView recycler,
      TextView text) {
    this.rootView = rootView;
    this.card = card;
    this.recycler = recycler;
    this.text = text;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static RecyclerCardBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.card_3;
      CardView card = ViewBindings.findChildViewById(rootView, id);
      if (card == null) {
        break missingId;
      }

      id = R.id.list_2;
      RecyclerView recycler = ViewBindings.findChildViewById(rootView, id);
      if (recycler == null) {
        break missingId;
      }

      id = R.id.text;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      return new RecyclerCardBinding((LinearLayout) rootView, card, recycler, text);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }

  public static RecyclerCardBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflated detached so the returned view is the root. The parent is used only for layout
    // params unless attachToParent is true, in which case addView needs it to be non-null.
    View root = inflater.inflate(R.layout.recycler_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}

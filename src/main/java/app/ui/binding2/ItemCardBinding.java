/*
 * Binds the item_card_1 layout. inflate creates the view tree and hands it to bind, which looks up
 * five required views by id and stores them next to the FrameLayout root in final fields. Lookups
 * run in a fixed order, and the first one that returns null stops the search. That id is then
 * turned into a resource name for the NullPointerException message, so a constructed instance
 * holds only non-null views.
 */
package app.ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.bratelio.sticker.R;

public final class ItemCardBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView ivCover;

  @NonNull
  public final TextView nSubTitleTextView;

  @NonNull
  public final TextView nTitleTextView;

  @NonNull
  public final ImageView pinger;

  @NonNull
  public final CardView root;

  private ItemCardBinding(@NonNull FrameLayout rootView, @NonNull ImageView ivCover,
      @NonNull TextView nSubTitleTextView, @NonNull TextView nTitleTextView,
      @NonNull ImageView pinger, @NonNull CardView root) {
    this.rootView = rootView;
    this.ivCover = ivCover;
    this.nSubTitleTextView = nSubTitleTextView;
    this.nTitleTextView = nTitleTextView;
    this.pinger = pinger;
    this.root = root;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCardBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no parent layout params and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here; attaching happens below, and only when
    // attachToParent is true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.item_card_1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCardBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.iv_cover;
      ImageView ivCover = ViewBindings.findChildViewById(rootView, id);
      if (ivCover == null) {
        break missingId;
      }

      // The sub-title field is read from the bottom_flow id, so the field name and the layout id
      // differ.
      id = R.id.bottom_flow;
      TextView nSubTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (nSubTitleTextView == null) {
        break missingId;
      }

      id = R.id.pinger;
      ImageView pinger = ViewBindings.findChildViewById(rootView, id);
      if (pinger == null) {
        break missingId;
      }

      id = R.id.root_2;
      CardView root = ViewBindings.findChildViewById(rootView, id);
      if (root == null) {
        break missingId;
      }

      id = R.id.text3_2;
      TextView nTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (nTitleTextView == null) {
        break missingId;
      }

      // The constructor takes its arguments in a different order from the lookups. The root cast
      // throws ClassCastException when the root is not a FrameLayout.
      return new ItemCardBinding((FrameLayout) rootView, ivCover, nSubTitleTextView,
          nTitleTextView, pinger, root);
    }
    // Reached only through break. id then holds the last id assigned, which is the one whose
    // lookup returned null. For example, if pinger is absent, id equals R.id.pinger.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds an already inflated view tree whose root is a FrameLayout to typed fields for a card
 * header, made of a MaterialCardView and two TextViews, and a RecyclerView. There is no inflate
 * method, so callers inflate the layout themselves and pass its root to bind. bind resolves every
 * view once and either returns a fully populated instance or throws, so no field of a returned
 * instance is null.
 */
package app.ui.binding2;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.bratelio.sticker.R;

public final class CardListBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MaterialCardView headerLayout;

  @NonNull
  public final TextView headerTile;

  @NonNull
  public final TextView sourceTile;

  @NonNull
  public final RecyclerView title;

  private CardListBinding(@NonNull final FrameLayout rootView,
      @NonNull final MaterialCardView headerLayout, @NonNull final TextView headerTile,
      @NonNull final TextView sourceTile, @NonNull final RecyclerView title) {
    this.rootView = rootView;
    this.headerLayout = headerLayout;
    this.headerTile = headerTile;
    this.sourceTile = sourceTile;
    this.title = title;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CardListBinding bind(@NonNull final View rootView) {
    // Holds the ID being looked up, so after a break it still names the view that was not found;
    // each lookup overwrites it just before searching.
    int id;
    missingId: {
      id = R.id.header_layout;
      final MaterialCardView headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.header_tile;
      final TextView headerTile = ViewBindings.findChildViewById(rootView, id);
      if (headerTile == null) {
        break missingId;
      }

      id = R.id.source_tile;
      final TextView sourceTile = ViewBindings.findChildViewById(rootView, id);
      if (sourceTile == null) {
        break missingId;
      }

      id = R.id.title;
      final RecyclerView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Reached only if all four lookups succeeded; the cast throws ClassCastException if rootView
      // is not a FrameLayout.
      return new CardListBinding((FrameLayout) rootView, headerLayout, headerTile, sourceTile,
          title);
    }
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Wraps a FrameLayout root with one RecyclerView child under R.id.list_2. inflate inflates
 * R.layout.frame_recycler, adds it to a parent if asked, and passes it to bind.
 */
package app.ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.bratelio.sticker.R;

public final class FrameRecyclerBinding implements ViewBinding {
  private final FrameLayout rootView;

  /**
   * RecyclerCardBinding uses the same list_2 id for its recycler.
   */
  public final RecyclerView list;

  private FrameRecyclerBinding(FrameLayout rootView, RecyclerView list) {
    this.rootView = rootView;
    this.list = list;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  public static FrameRecyclerBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.list_2;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      return new FrameRecyclerBinding((FrameLayout) rootView, list);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }

  public static FrameRecyclerBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Attached by hand so the method still returns the root. With attachToParent true, parent must
    // not be null.
    View root = inflater.inflate(R.layout.frame_recycler, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}

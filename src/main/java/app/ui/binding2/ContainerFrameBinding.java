/*
 * Wraps a FrameLayout root that holds one FrameLayout child with id fragment_container. Both
 * inflate overloads inflate R.layout.container_frame and pass the result to bind, which finds the
 * child or throws a NullPointerException naming the missing id.
 */
package app.ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.bratelio.sticker.R;

public final class ContainerFrameBinding implements ViewBinding {
  private final FrameLayout rootView;

  public final FrameLayout container;

  private ContainerFrameBinding(FrameLayout rootView, FrameLayout container) {
    this.rootView = rootView;
    this.container = container;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  public static ContainerFrameBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.fragment_container;
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      return new ContainerFrameBinding((FrameLayout) rootView, container);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }

  public static ContainerFrameBinding inflate(LayoutInflater inflater) {
    // Passes a null parent, so the root stays detached and the inflater has no parent to build
    // layout params from.
    return inflate(inflater, null, false);
  }

  public static ContainerFrameBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Always inflates with attachToParent false, so the call returns the root itself, and then
    // adds the root below. parent must be non-null whenever attachToParent is true, or addView
    // throws.
    View root = inflater.inflate(R.layout.container_frame, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}

package app.ui.binding2;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;

/**
 * Binds an AppBarLayout header with a row, a container, four images and a label. All seven views
 * are required.
 */
public final class AppBarHeaderBinding implements ViewBinding {
  private final AppBarLayout rootView;

  public final LinearLayout header;

  public final FrameLayout container;

  public final AppCompatImageView image4;

  public final AppCompatImageView image1;

  public final AppCompatImageView image2;

  public final AppCompatImageView image3;

  public final TextView label;

  private AppBarHeaderBinding(AppBarLayout rootView, LinearLayout header, FrameLayout container,
      AppCompatImageView image4, AppCompatImageView image1, AppCompatImageView image2,
      AppCompatImageView image3, TextView label) {
    this.rootView = rootView;
    this.header = header;
    this.container = container;
    this.image4 = image4;
    this.image1 = image1;
    this.image2 = image2;
    this.image3 = image3;
    this.label = label;
  }

  @Override
  public AppBarLayout getRoot() {
    return rootView;
  }

  /**
   * The lookup order follows ascending ids, not field names. It only decides which missing view
   * gets reported first.
   */
  public static AppBarHeaderBinding bind(View rootView) {
    int id;
    missingId: {
      id = 2131362009;
      LinearLayout header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = 2131362010;
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      // image4 is looked up before image1 because its id is lower.
      id = 2131364032;
      AppCompatImageView image4 = ViewBindings.findChildViewById(rootView, id);
      if (image4 == null) {
        break missingId;
      }

      id = 2131364034;
      AppCompatImageView image1 = ViewBindings.findChildViewById(rootView, id);
      if (image1 == null) {
        break missingId;
      }

      id = 2131364036;
      AppCompatImageView image2 = ViewBindings.findChildViewById(rootView, id);
      if (image2 == null) {
        break missingId;
      }

      id = 2131364037;
      AppCompatImageView image3 = ViewBindings.findChildViewById(rootView, id);
      if (image3 == null) {
        break missingId;
      }

      id = 2131364038;
      TextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      // All four images share the type AppCompatImageView, so swapping two of them still compiles
      // and binds the wrong view. The arguments must follow the constructor order, with image4
      // before image1.
      return new AppBarHeaderBinding((AppBarLayout) rootView, header, container, image4, image1,
          image2, image3, label);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}

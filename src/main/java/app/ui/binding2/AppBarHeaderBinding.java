/*
 * Holds typed references to the views of an app bar header whose root is an AppBarLayout. The
 * static bind method looks up seven child views by resource id, one at a time, and passes them
 * with the cast root to the private constructor. After that the instance only exposes them. Field
 * names do not follow the ids: appbarChildLayout comes from header, appbarContentLayout from
 * container, the four image fields from image4, image1, image2 and image3, and titleBarTitle from
 * label. Callers must pass a view that is already inflated.
 */
package app.ui.binding2;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bratelio.sticker.R;
import com.google.android.material.appbar.AppBarLayout;

public final class AppBarHeaderBinding implements ViewBinding {
  /**
   * Returned by getRoot, and typed as AppBarLayout because bind casts the passed view to that
   * class.
   */
  private final AppBarLayout rootView;

  public final LinearLayout appbarChildLayout;

  public final FrameLayout appbarContentLayout;

  public final AppCompatImageView titleBarArea;

  public final AppCompatImageView titleBarNotice;

  public final AppCompatImageView titleBarSetting;

  public final AppCompatImageView titleBarTenor;

  public final TextView titleBarTitle;

  private AppBarHeaderBinding(AppBarLayout rootView, LinearLayout appbarChildLayout, FrameLayout appbarContentLayout,
      AppCompatImageView titleBarArea, AppCompatImageView titleBarNotice, AppCompatImageView titleBarSetting,
      AppCompatImageView titleBarTenor, TextView titleBarTitle) {
    this.rootView = rootView;
    this.appbarChildLayout = appbarChildLayout;
    this.appbarContentLayout = appbarContentLayout;
    this.titleBarArea = titleBarArea;
    this.titleBarNotice = titleBarNotice;
    this.titleBarSetting = titleBarSetting;
    this.titleBarTenor = titleBarTenor;
    this.titleBarTitle = titleBarTitle;
  }

  @Override
  public AppBarLayout getRoot() {
    return rootView;
  }

  /**
   * Throws NullPointerException at the first child id that is not found. If every child is found
   * but rootView is not an AppBarLayout, the cast throws ClassCastException instead.
   */
  public static AppBarHeaderBinding bind(View rootView) {
    // Set before each lookup, so when the block is left by break it still holds the id of the view
    // that failed, and the message below can name it.
    int id;
    missingId: {
      id = R.id.header;
      LinearLayout appbarChildLayout = ViewBindings.findChildViewById(rootView, id);
      if (appbarChildLayout == null) {
        break missingId;
      }

      id = R.id.container;
      FrameLayout appbarContentLayout = ViewBindings.findChildViewById(rootView, id);
      if (appbarContentLayout == null) {
        break missingId;
      }

      // titleBarArea is looked up before titleBarNotice because its id is lower.
      id = R.id.image4;
      AppCompatImageView titleBarArea = ViewBindings.findChildViewById(rootView, id);
      if (titleBarArea == null) {
        break missingId;
      }

      id = R.id.image1;
      AppCompatImageView titleBarNotice = ViewBindings.findChildViewById(rootView, id);
      if (titleBarNotice == null) {
        break missingId;
      }

      id = R.id.image2;
      AppCompatImageView titleBarSetting = ViewBindings.findChildViewById(rootView, id);
      if (titleBarSetting == null) {
        break missingId;
      }

      id = R.id.image3;
      AppCompatImageView titleBarTenor = ViewBindings.findChildViewById(rootView, id);
      if (titleBarTenor == null) {
        break missingId;
      }

      id = R.id.label;
      TextView titleBarTitle = ViewBindings.findChildViewById(rootView, id);
      if (titleBarTitle == null) {
        break missingId;
      }

      return new AppBarHeaderBinding((AppBarLayout) rootView, appbarChildLayout, appbarContentLayout, titleBarArea, titleBarNotice,
          titleBarSetting, titleBarTenor, titleBarTitle);
    }
    // Reached only through a break. getResourceName turns the int id into its resource name for
    // the message.
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}

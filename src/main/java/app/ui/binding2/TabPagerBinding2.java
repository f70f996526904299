/*
 * Binds a LinearLayout root to a title TextView, a TabLayout and a ViewPager2, found under
 * title_5, tabs and pager. inflate builds R.layout.tab_pager2 and calls bind, which throws a
 * NullPointerException naming the first missing id.
 */
package app.ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.bratelio.sticker.R;
import com.google.android.material.tabs.TabLayout;

public final class TabPagerBinding2 implements ViewBinding {
  private final LinearLayout rootView;

  public final TextView title;

  /**
   * Declared before tabs, but the constructor and bind take tabs first. The constructor assigns
   * each field by name, so the order difference does no harm.
   */
  public final ViewPager2 pager;

  public final TabLayout tabs;

  private TabPagerBinding2(LinearLayout rootView, TextView title, TabLayout tabs, ViewPager2 pager) {
    this.rootView = rootView;
    this.title = title;
    this.tabs = tabs;
    this.pager = pager;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * If only pager is absent, title_5 and tabs still resolve and the message names R.id.pager.
   */
  public static TabPagerBinding2 bind(View rootView) {
    int id;
    missingId: {
      id = R.id.title_5;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.tabs;
      TabLayout tabs = ViewBindings.findChildViewById(rootView, id);
      if (tabs == null) {
        break missingId;
      }

      id = R.id.pager;
      ViewPager2 pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      return new TabPagerBinding2((LinearLayout) rootView, title, tabs, pager);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }

  public static TabPagerBinding2 inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Added to the parent by hand so the method returns the root. parent must be non-null whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.tab_pager2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}

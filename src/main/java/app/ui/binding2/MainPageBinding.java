/*
 * Exposes the views of the main_page layout: a FrameLayout root holding a CoordinatorLayout, a
 * ConstraintLayout, an AppBarLayout and many FrameLayouts, plus a nested AppBarHeaderBinding for a
 * header subtree. inflate, with or without a parent, builds the tree and calls bind. bind resolves
 * each view in a fixed order and hands the header view to AppBarHeaderBinding.bind. It takes
 * appLabel from the root itself instead of a lookup, and any missing ID ends binding with an
 * exception naming it.
 */
package app.ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.bratelio.sticker.R;

public final class MainPageBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout appActionBarPanel;

  /**
   * Not a view but a binding over the header subtree, built by AppBarHeaderBinding.bind from the
   * view found under R.id.app_bar_header.
   */
  @NonNull
  public final AppBarHeaderBinding appBarHeader;

  @NonNull
  public final FrameLayout appBehavior;

  @NonNull
  public final FrameLayout appCheckableView;

  @NonNull
  public final CoordinatorLayout appContent;

  @NonNull
  public final ConstraintLayout appInnerPanel;

  /**
   * Same object as rootView, so getRoot and appLabel return one view and changes made through
   * either show in both.
   */
  @NonNull
  public final FrameLayout appLabel;

  @NonNull
  public final FrameLayout appLabelHint;

  @NonNull
  public final FrameLayout appLabelIcon;

  @NonNull
  public final FrameLayout appLabelLable;

  @NonNull
  public final FrameLayout appTabIndicator;

  @NonNull
  public final FrameLayout appTabLabel;

  @NonNull
  public final FrameLayout appTabLayout;

  @NonNull
  public final AppBarLayout appTabPager;

  @NonNull
  public final FrameLayout appTabParams;

  private MainPageBinding(@NonNull final FrameLayout rootView,
      @NonNull final FrameLayout appActionBarPanel, @NonNull final AppBarHeaderBinding appBarHeader,
      @NonNull final FrameLayout appBehavior, @NonNull final FrameLayout appCheckableView,
      @NonNull final CoordinatorLayout appContent, @NonNull final ConstraintLayout appInnerPanel,
      @NonNull final FrameLayout appLabel, @NonNull final FrameLayout appLabelHint,
      @NonNull final FrameLayout appLabelIcon, @NonNull final FrameLayout appLabelLable,
      @NonNull final FrameLayout appTabIndicator, @NonNull final FrameLayout appTabLabel,
      @NonNull final FrameLayout appTabLayout, @NonNull final AppBarLayout appTabPager,
      @NonNull final FrameLayout appTabParams) {
    this.rootView = rootView;
    this.appActionBarPanel = appActionBarPanel;
    this.appBarHeader = appBarHeader;
    this.appBehavior = appBehavior;
    this.appCheckableView = appCheckableView;
    this.appContent = appContent;
    this.appInnerPanel = appInnerPanel;
    this.appLabel = appLabel;
    this.appLabelHint = appLabelHint;
    this.appLabelIcon = appLabelIcon;
    this.appLabelLable = appLabelLable;
    this.appTabIndicator = appTabIndicator;
    this.appTabLabel = appTabLabel;
    this.appTabLayout = appTabLayout;
    this.appTabPager = appTabPager;
    this.appTabParams = appTabParams;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Shortcut for inflating with no parent and no attaching; with a null parent the inflater
   * ignores the root's layout_ attributes, so whoever adds the view later supplies its layout
   * params.
   */
  @NonNull
  public static MainPageBinding inflate(@NonNull final LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainPageBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // Inflated against parent without attaching so the method can return the new root; addView
    // attaches it only when asked and then needs parent to be non-null.
    final View root = inflater.inflate(R.layout.main_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainPageBinding bind(@NonNull final View rootView) {
    int id;
    missingId: {
      id = R.id.app_action_bar_panel;
      final FrameLayout appActionBarPanel = ViewBindings.findChildViewById(rootView, id);
      if (appActionBarPanel == null) {
        break missingId;
      }

      id = R.id.app_bar_header;
      // Looked up as a plain View because it is not kept as a field; only the binding made from it
      // is stored.
      final View appBarHeader = ViewBindings.findChildViewById(rootView, id);
      if (appBarHeader == null) {
        break missingId;
      }
      // Runs before the remaining lookups, so whatever this call does with a bad header happens
      // before app_behavior and the later IDs are checked.
      final AppBarHeaderBinding binding_appBarHeader = AppBarHeaderBinding.bind(appBarHeader);

      id = R.id.app_behavior;
      final FrameLayout appBehavior = ViewBindings.findChildViewById(rootView, id);
      if (appBehavior == null) {
        break missingId;
      }

      id = R.id.app_checkable_view;
      final FrameLayout appCheckableView = ViewBindings.findChildViewById(rootView, id);
      if (appCheckableView == null) {
        break missingId;
      }

      id = R.id.app_content;
      final CoordinatorLayout appContent = ViewBindings.findChildViewById(rootView, id);
      if (appContent == null) {
        break missingId;
      }

      id = R.id.app_inner_panel;
      final ConstraintLayout appInnerPanel = ViewBindings.findChildViewById(rootView, id);
      if (appInnerPanel == null) {
        break missingId;
      }

      // This view is the root of the layout itself
      final FrameLayout appLabel = (FrameLayout) rootView;

      // id is not updated for appLabel, so it still holds R.id.app_inner_panel until this
      // assignment; the root cast in between never breaks to the exception code.
      id = R.id.app_label_hint;
      final FrameLayout appLabelHint = ViewBindings.findChildViewById(rootView, id);
      if (appLabelHint == null) {
        break missingId;
      }

      id = R.id.app_label_icon;
      final FrameLayout appLabelIcon = ViewBindings.findChildViewById(rootView, id);
      if (appLabelIcon == null) {
        break missingId;
      }

      id = R.id.app_label_lable;
      final FrameLayout appLabelLable = ViewBindings.findChildViewById(rootView, id);
      if (appLabelLable == null) {
        break missingId;
      }

      id = R.id.app_tab_indicator;
      final FrameLayout appTabIndicator = ViewBindings.findChildViewById(rootView, id);
      if (appTabIndicator == null) {
        break missingId;
      }

      id = R.id.app_tab_label;
      final FrameLayout appTabLabel = ViewBindings.findChildViewById(rootView, id);
      if (appTabLabel == null) {
        break missingId;
      }

      id = R.id.app_tab_layout;
      final FrameLayout appTabLayout = ViewBindings.findChildViewById(rootView, id);
      if (appTabLayout == null) {
        break missingId;
      }

      id = R.id.app_tab_pager;
      final AppBarLayout appTabPager = ViewBindings.findChildViewById(rootView, id);
      if (appTabPager == null) {
        break missingId;
      }

      id = R.id.app_tab_params;
      final FrameLayout appTabParams = ViewBindings.findChildViewById(rootView, id);
      if (appTabParams == null) {
        break missingId;
      }

      // rootView appears twice, as the root and as appLabel; the cast throws ClassCastException if
      // main_page's root is not a FrameLayout.
      return new MainPageBinding((FrameLayout) rootView, appActionBarPanel, binding_appBarHeader,
          appBehavior, appCheckableView, appContent, appInnerPanel, appLabel, appLabelHint,
          appLabelIcon, appLabelLable, appTabIndicator, appTabLabel, appTabLayout, appTabPager,
          appTabParams);
    }
    final String missingId = rootView.getResources().getResourceName(id);
    // Example: if app_tab_pager is absent, twelve earlier lookups and the header bind have passed,
    // id equals R.id.app_tab_pager, and app_tab_params is never searched.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

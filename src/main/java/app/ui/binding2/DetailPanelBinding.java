/*
 * Binds a panel layout with a FrameLayout root to sixteen typed child views: a CardView, six
 * TextViews, three FrameLayouts, three LinearLayouts and three ConstraintLayouts. inflate inflates
 * R.layout.detail_panel, adds it to the parent if asked, and calls bind. bind looks up each child
 * by id and fails on the first one that is absent. Several fields are named differently from their
 * ids: the constructor stores section1 in honerActions, section3 in navigationContainer, and
 * panel1 to panel3 in the three hover fields.
 */
package app.ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.bratelio.sticker.R;

public final class DetailPanelBinding implements ViewBinding {
  private final FrameLayout rootView;

  public final CardView card;

  public final TextView label1;

  public final TextView value1;

  /**
   * Filled from R.id.title_2. subtitle likewise comes from R.id.subtitle_2.
   */
  public final TextView title;

  public final TextView label2;

  public final TextView value2;

  public final TextView subtitle;

  public final FrameLayout frame2;

  public final FrameLayout frame1;

  public final FrameLayout frame3;

  /**
   * Holds the view found under R.id.section1.
   */
  public final LinearLayout honerActions;

  public final LinearLayout section2;

  /**
   * Holds the view found under R.id.section3.
   */
  public final LinearLayout navigationContainer;

  /**
   * Holds the view found under R.id.panel1. panel2 and panel3 fill the next two fields in the same
   * order.
   */
  public final ConstraintLayout hoverSearchByImage;

  public final ConstraintLayout hoverWagroupStyle1;

  public final ConstraintLayout hoverWagroupStyle2;

  /**
   * Parameters are matched by position, and many share a type. Swapping two TextView, FrameLayout
   * or ConstraintLayout arguments still compiles but binds the wrong views. Here frame2 comes
   * before frame1.
   */
  private DetailPanelBinding(FrameLayout rootView, CardView card, TextView label1, TextView value1,
      TextView title, TextView label2, TextView value2, TextView subtitle, FrameLayout frame2,
      FrameLayout frame1, FrameLayout frame3, LinearLayout section1, LinearLayout section2,
      LinearLayout section3, ConstraintLayout panel1, ConstraintLayout panel2,
      ConstraintLayout panel3) {
    this.rootView = rootView;
    this.card = card;
    this.label1 = label1;
    this.value1 = value1;
    this.title = title;
    this.label2 = label2;
    this.value2 = value2;
    this.subtitle = subtitle;
    this.frame2 = frame2;
    this.frame1 = frame1;
    this.frame3 = frame3;
    this.honerActions = section1;
    this.section2 = section2;
    this.navigationContainer = section3;
    this.hoverSearchByImage = panel1;
    this.hoverWagroupStyle1 = panel2;
    this.hoverWagroupStyle2 = panel3;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Lookups run in a different order from the fields. That order decides which id is reported when
   * several views are absent: with both label1 and frame3 missing, the message names R.id.label1
   * and frame3 is never checked.
   */
  public static DetailPanelBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.label1;
      TextView label1 = ViewBindings.findChildViewById(rootView, id);
      if (label1 == null) {
        break missingId;
      }

      id = R.id.value1;
      TextView value1 = ViewBindings.findChildViewById(rootView, id);
      if (value1 == null) {
        break missingId;
      }

      id = R.id.card;
      CardView card = ViewBindings.findChildViewById(rootView, id);
      if (card == null) {
        break missingId;
      }

      id = R.id.section1;
      LinearLayout section1 = ViewBindings.findChildViewById(rootView, id);
      if (section1 == null) {
        break missingId;
      }

      id = R.id.frame1;
      FrameLayout frame1 = ViewBindings.findChildViewById(rootView, id);
      if (frame1 == null) {
        break missingId;
      }

      id = R.id.panel1;
      ConstraintLayout panel1 = ViewBindings.findChildViewById(rootView, id);
      if (panel1 == null) {
        break missingId;
      }

      id = R.id.panel2;
      ConstraintLayout panel2 = ViewBindings.findChildViewById(rootView, id);
      if (panel2 == null) {
        break missingId;
      }

      id = R.id.panel3;
      ConstraintLayout panel3 = ViewBindings.findChildViewById(rootView, id);
      if (panel3 == null) {
        break missingId;
      }

      id = R.id.section2;
      LinearLayout section2 = ViewBindings.findChildViewById(rootView, id);
      if (section2 == null) {
        break missingId;
      }

      id = R.id.label2;
      TextView label2 = ViewBindings.findChildViewById(rootView, id);
      if (label2 == null) {
        break missingId;
      }

      id = R.id.value2;
      TextView value2 = ViewBindings.findChildViewById(rootView, id);
      if (value2 == null) {
        break missingId;
      }

      id = R.id.section3;
      LinearLayout section3 = ViewBindings.findChildViewById(rootView, id);
      if (section3 == null) {
        break missingId;
      }

      id = R.id.title_2;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.subtitle_2;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.frame2;
      FrameLayout frame2 = ViewBindings.findChildViewById(rootView, id);
      if (frame2 == null) {
        break missingId;
      }

      id = R.id.frame3;
      FrameLayout frame3 = ViewBindings.findChildViewById(rootView, id);
      if (frame3 == null) {
        break missingId;
      }

      // Arguments follow the constructor's order, not the lookup order above. section1, section3
      // and panel1 to panel3 go into the differently named fields.
      return new DetailPanelBinding((FrameLayout) rootView, card, label1, value1, title, label2,
          value2, subtitle, frame2, frame1, frame3, section1, section2, section3, panel1, panel2,
          panel3);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }

  public static DetailPanelBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflated with attachToParent false so the call returns the root rather than the parent. The
    // root is then added by hand, which needs a non-null parent.
    View root = inflater.inflate(R.layout.detail_panel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}

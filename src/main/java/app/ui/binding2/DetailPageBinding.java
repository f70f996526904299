/*
 * Gathers forty child views of the detail page layout into final public fields so screen code can
 * set text, images and click handlers on them directly. inflate builds the layout from
 * R.layout.detail_page, adds it to a parent if asked, and passes the new root to bind. bind looks
 * up each view by id in a fixed order and throws a NullPointerException naming the first id it
 * cannot find. Otherwise it casts the root to LinearLayout and calls the private constructor with
 * every view in positional order. The constructor is private, so callers must go through bind or
 * inflate.
 */
package app.ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bratelio.sticker.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.calrolin.uikit.widget.loading.LoadingView;
import com.bratelio.sticker.widgets.ConnectWABanner;
import com.bratelio.sticker.widgets.ProgressBtn;

public final class DetailPageBinding implements ViewBinding {
  /**
   * The inflated LinearLayout itself. It is not looked up by id, only cast from the view given to
   * bind, and callers reach it through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Holds a LoadingView from the uikit package. Like every field below it, bind never leaves it
   * null, because any missing view aborts the whole bind.
   */
  @NonNull
  public final LoadingView lottieCenter;

  /**
   * Distinct from customPageHeaderText further down. This one is an AppCompatTextView bound to
   * custom_page_header_text_view, while the other is a plain TextView bound to
   * custom_page_header_text, so the two must not be swapped when editing.
   */
  @NonNull
  public final AppCompatTextView customPageHeaderTextView;

  @NonNull
  public final FrameLayout frameLayout;

  @NonNull
  public final FrameLayout frameLayout2;

  /**
   * mainActionButton and secondaryActionButton share the ProgressBtn type, and only their position
   * in the constructor call ties each one to its id. Reordering those arguments would swap them
   * silently, with no error.
   */
  @NonNull
  public final ProgressBtn mainActionButton;

  @NonNull
  public final CardView actionCard;

  @NonNull
  public final TextView actionButton;

  @NonNull
  public final TextView bottomTextExtra;

  /**
   * Filled from the bottom_layout_2 id; the field name and the id differ.
   */
  @NonNull
  public final LinearLayout bottomLayout;

  @NonNull
  public final TextView bottomTextPrice;

  @NonNull
  public final CollapsingToolbarLayout collapsingToolbarLayout;

  @NonNull
  public final ConnectWABanner connectWabanner;

  @NonNull
  public final TextView bottomTextPriceOld;

  @NonNull
  public final TextView bottomTextTitle;

  /**
   * realTextPreview is an AppCompatImageView, while realTextPreview2 is a plain ImageView. Code
   * that needs AppCompat-specific methods can use only the first one.
   */
  @NonNull
  public final AppCompatImageView realTextPreview;

  @NonNull
  public final ImageView realTextPreview2;

  @NonNull
  public final LinearLayout centerLayout;

  @NonNull
  public final LinearLayout centerTitleBack;

  @NonNull
  public final LinearLayout centerWaitingForValidation;

  /**
   * topStickerS and topStickerS2 are both ConstraintLayout and are separate from
   * topstickerLinearLayout, which is a LinearLayout found under its own id.
   */
  @NonNull
  public final ConstraintLayout topStickerS;

  @NonNull
  public final ConstraintLayout topStickerS2;

  @NonNull
  public final TextView bottomTextTitle2;

  @NonNull
  public final TextView btnBack;

  @NonNull
  public final ProgressBtn secondaryActionButton;

  @NonNull
  public final TextView btnFlag;

  @NonNull
  public final AppCompatTextView widgetTextTitle;

  @NonNull
  public final LinearLayout realImageViewRoot;

  @NonNull
  public final LinearLayout topstickerLinearLayout;

  @NonNull
  public final FrameLayout realImageViewContainer;

  @NonNull
  public final TextView customPageHeaderText;

  @NonNull
  public final CardView btnExtraCard;

  @NonNull
  public final TextView btnMore;

  @NonNull
  public final TextView passTime;

  /**
   * Holds an AppCompatImageView found under widget_text_view, so it has no TextView text setters
   * despite sharing the widget prefix with widgetTextTitle.
   */
  @NonNull
  public final AppCompatImageView widgetTextView;

  @NonNull
  public final TextView realTextDate;

  /**
   * The binding only stores this RecyclerView. Any adapter and layout manager must be set by the
   * caller after bind returns.
   */
  @NonNull
  public final RecyclerView previewRv;

  /**
   * realTextImage and realTextImage2, like the two CardView containers below, are pairs of the
   * same type. Only argument order in bind's constructor call keeps each one matched to its own
   * id.
   */
  @NonNull
  public final SimpleDraweeView realTextImage;

  @NonNull
  public final SimpleDraweeView realTextImage2;

  @NonNull
  public final CardView realTextImageContainer;

  @NonNull
  public final CardView realTextImageContainer2;

  /**
   * Private and called only from bind. It takes the root plus forty views and stores each in the
   * field of the same name. Its parameter list and bind's argument list must stay in the same
   * order, since most types repeat.
   */
  private DetailPageBinding(@NonNull LinearLayout rootView, @NonNull LoadingView lottieCenter,
      @NonNull AppCompatTextView customPageHeaderTextView, @NonNull FrameLayout frameLayout,
      @NonNull FrameLayout frameLayout2, @NonNull ProgressBtn mainActionButton,
      @NonNull CardView actionCard, @NonNull TextView actionButton,
      @NonNull TextView bottomTextExtra, @NonNull LinearLayout bottomLayout,
      @NonNull TextView bottomTextPrice, @NonNull CollapsingToolbarLayout collapsingToolbarLayout,
      @NonNull ConnectWABanner connectWabanner, @NonNull TextView bottomTextPriceOld,
      @NonNull TextView bottomTextTitle, @NonNull AppCompatImageView realTextPreview,
      @NonNull ImageView realTextPreview2, @NonNull LinearLayout centerLayout,
      @NonNull LinearLayout centerTitleBack, @NonNull LinearLayout centerWaitingForValidation,
      @NonNull ConstraintLayout topStickerS, @NonNull ConstraintLayout topStickerS2,
      @NonNull TextView bottomTextTitle2, @NonNull TextView btnBack,
      @NonNull ProgressBtn secondaryActionButton, @NonNull TextView btnFlag,
      @NonNull AppCompatTextView widgetTextTitle, @NonNull LinearLayout realImageViewRoot,
      @NonNull LinearLayout topstickerLinearLayout, @NonNull FrameLayout realImageViewContainer,
      @NonNull TextView customPageHeaderText, @NonNull CardView btnExtraCard,
      @NonNull TextView btnMore, @NonNull TextView passTime,
      @NonNull AppCompatImageView widgetTextView, @NonNull TextView realTextDate,
      @NonNull RecyclerView previewRv, @NonNull SimpleDraweeView realTextImage,
      @NonNull SimpleDraweeView realTextImage2, @NonNull CardView realTextImageContainer,
      @NonNull CardView realTextImageContainer2) {
    this.rootView = rootView;
    this.lottieCenter = lottieCenter;
    this.customPageHeaderTextView = customPageHeaderTextView;
    this.frameLayout = frameLayout;
    this.frameLayout2 = frameLayout2;
    this.mainActionButton = mainActionButton;
    this.actionCard = actionCard;
    this.actionButton = actionButton;
    this.bottomTextExtra = bottomTextExtra;
    this.bottomLayout = bottomLayout;
    this.bottomTextPrice = bottomTextPrice;
    this.collapsingToolbarLayout = collapsingToolbarLayout;
    this.connectWabanner = connectWabanner;
    this.bottomTextPriceOld = bottomTextPriceOld;
    this.bottomTextTitle = bottomTextTitle;
    this.realTextPreview = realTextPreview;
    this.realTextPreview2 = realTextPreview2;
    this.centerLayout = centerLayout;
    this.centerTitleBack = centerTitleBack;
    this.centerWaitingForValidation = centerWaitingForValidation;
    this.topStickerS = topStickerS;
    this.topStickerS2 = topStickerS2;
    this.bottomTextTitle2 = bottomTextTitle2;
    this.btnBack = btnBack;
    this.secondaryActionButton = secondaryActionButton;
    this.btnFlag = btnFlag;
    this.widgetTextTitle = widgetTextTitle;
    this.realImageViewRoot = realImageViewRoot;
    this.topstickerLinearLayout = topstickerLinearLayout;
    this.realImageViewContainer = realImageViewContainer;
    this.customPageHeaderText = customPageHeaderText;
    this.btnExtraCard = btnExtraCard;
    this.btnMore = btnMore;
    this.passTime = passTime;
    this.widgetTextView = widgetTextView;
    this.realTextDate = realTextDate;
    this.previewRv = previewRv;
    this.realTextImage = realTextImage;
    this.realTextImage2 = realTextImage2;
    this.realTextImageContainer = realTextImageContainer;
    this.realTextImageContainer2 = realTextImageContainer2;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the LinearLayout that bind received. When the binding was built by inflate, that is
    // the newly inflated layout root, not the parent.
    return rootView;
  }

  @NonNull
  public static DetailPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false and adds the view by hand. Inflating with true would return
    // the parent rather than the new layout root, and bind needs the root. Passing parent still
    // lets the root's layout params be built for that parent's type.
    View root = inflater.inflate(R.layout.detail_page, parent, false);
    // When attachToParent is true, parent must be non-null; with a null parent the addView call
    // throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any addView, so a missing child view is reported only once the root is
    // already attached to parent.
    return bind(root);
  }

  @NonNull
  public static DetailPageBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up. The break statements below jump past the return, carrying
    // this value to the error message.
    int id;
    missingId: {
      id = R.id.lottie_center;
      // Lookups run in this order, so when several views are absent the error names only the first
      // of them in this sequence.
      LoadingView lottieCenter = ViewBindings.findChildViewById(rootView, id);
      if (lottieCenter == null) {
        break missingId;
      }

      id = R.id.custom_page_header_text_view;
      AppCompatTextView customPageHeaderTextView = ViewBindings.findChildViewById(rootView, id);
      if (customPageHeaderTextView == null) {
        break missingId;
      }

      id = R.id.frame_layout;
      FrameLayout frameLayout = ViewBindings.findChildViewById(rootView, id);
      if (frameLayout == null) {
        break missingId;
      }

      id = R.id.frame_layout2;
      FrameLayout frameLayout2 = ViewBindings.findChildViewById(rootView, id);
      if (frameLayout2 == null) {
        break missingId;
      }

      id = R.id.main_action_button;
      ProgressBtn mainActionButton = ViewBindings.findChildViewById(rootView, id);
      if (mainActionButton == null) {
        break missingId;
      }

      id = R.id.action_card;
      CardView actionCard = ViewBindings.findChildViewById(rootView, id);
      if (actionCard == null) {
        break missingId;
      }

      id = R.id.action_button;
      TextView actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.bottom_text_extra;
      TextView bottomTextExtra = ViewBindings.findChildViewById(rootView, id);
      if (bottomTextExtra == null) {
        break missingId;
      }

      // The lookup uses bottom_layout_2, matching the bottomLayout field only by position in the
      // constructor call.
      id = R.id.bottom_layout_2;
      LinearLayout bottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = R.id.bottom_text_price;
      TextView bottomTextPrice = ViewBindings.findChildViewById(rootView, id);
      if (bottomTextPrice == null) {
        break missingId;
      }

      id = R.id.collapsing_toolbar_layout;
      CollapsingToolbarLayout collapsingToolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (collapsingToolbarLayout == null) {
        break missingId;
      }

      id = R.id.connect_wabanner;
      ConnectWABanner connectWabanner = ViewBindings.findChildViewById(rootView, id);
      if (connectWabanner == null) {
        break missingId;
      }

      id = R.id.bottom_text_price_old;
      TextView bottomTextPriceOld = ViewBindings.findChildViewById(rootView, id);
      if (bottomTextPriceOld == null) {
        break missingId;
      }

      id = R.id.bottom_text_title;
      TextView bottomTextTitle = ViewBindings.findChildViewById(rootView, id);
      if (bottomTextTitle == null) {
        break missingId;
      }

      id = R.id.real_text_preview;
      AppCompatImageView realTextPreview = ViewBindings.findChildViewById(rootView, id);
      if (realTextPreview == null) {
        break missingId;
      }

      // Assigning to ImageView accepts any ImageView subclass at this id, unlike the
      // AppCompatImageView lookup just above.
      id = R.id.real_text_preview2;
      ImageView realTextPreview2 = ViewBindings.findChildViewById(rootView, id);
      if (realTextPreview2 == null) {
        break missingId;
      }

      id = R.id.center_layout;
      LinearLayout centerLayout = ViewBindings.findChildViewById(rootView, id);
      if (centerLayout == null) {
        break missingId;
      }

      id = R.id.center_title_back;
      LinearLayout centerTitleBack = ViewBindings.findChildViewById(rootView, id);
      if (centerTitleBack == null) {
        break missingId;
      }

      id = R.id.center_waiting_for_validation;
      LinearLayout centerWaitingForValidation = ViewBindings.findChildViewById(rootView, id);
      if (centerWaitingForValidation == null) {
        break missingId;
      }

      id = R.id.top_sticker_s;
      ConstraintLayout topStickerS = ViewBindings.findChildViewById(rootView, id);
      if (topStickerS == null) {
        break missingId;
      }

      id = R.id.top_sticker_s2;
      ConstraintLayout topStickerS2 = ViewBindings.findChildViewById(rootView, id);
      if (topStickerS2 == null) {
        break missingId;
      }

      id = R.id.bottom_text_title2;
      TextView bottomTextTitle2 = ViewBindings.findChildViewById(rootView, id);
      if (bottomTextTitle2 == null) {
        break missingId;
      }

      id = R.id.btn_back;
      TextView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.secondary_action_button;
      ProgressBtn secondaryActionButton = ViewBindings.findChildViewById(rootView, id);
      if (secondaryActionButton == null) {
        break missingId;
      }

      id = R.id.btn_flag;
      TextView btnFlag = ViewBindings.findChildViewById(rootView, id);
      if (btnFlag == null) {
        break missingId;
      }

      id = R.id.widget_text_title;
      AppCompatTextView widgetTextTitle = ViewBindings.findChildViewById(rootView, id);
      if (widgetTextTitle == null) {
        break missingId;
      }

      id = R.id.real_image_view_root;
      LinearLayout realImageViewRoot = ViewBindings.findChildViewById(rootView, id);
      if (realImageViewRoot == null) {
        break missingId;
      }

      // A separate view from topStickerS and topStickerS2: a LinearLayout found under
      // topsticker_linear_layout.
      id = R.id.topsticker_linear_layout;
      LinearLayout topstickerLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (topstickerLinearLayout == null) {
        break missingId;
      }

      id = R.id.real_image_view_container;
      FrameLayout realImageViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (realImageViewContainer == null) {
        break missingId;
      }

      id = R.id.custom_page_header_text;
      TextView customPageHeaderText = ViewBindings.findChildViewById(rootView, id);
      if (customPageHeaderText == null) {
        break missingId;
      }

      id = R.id.btn_extra_card;
      CardView btnExtraCard = ViewBindings.findChildViewById(rootView, id);
      if (btnExtraCard == null) {
        break missingId;
      }

      id = R.id.btn_more;
      TextView btnMore = ViewBindings.findChildViewById(rootView, id);
      if (btnMore == null) {
        break missingId;
      }

      id = R.id.pass_time;
      TextView passTime = ViewBindings.findChildViewById(rootView, id);
      if (passTime == null) {
        break missingId;
      }

      // The AppCompatImageView assignment casts the found view, so a view of another class
      // declared at widget_text_view would fail with ClassCastException.
      id = R.id.widget_text_view;
      AppCompatImageView widgetTextView = ViewBindings.findChildViewById(rootView, id);
      if (widgetTextView == null) {
        break missingId;
      }

      id = R.id.real_text_date;
      TextView realTextDate = ViewBindings.findChildViewById(rootView, id);
      if (realTextDate == null) {
        break missingId;
      }

      id = R.id.preview_rv;
      RecyclerView previewRv = ViewBindings.findChildViewById(rootView, id);
      if (previewRv == null) {
        break missingId;
      }

      id = R.id.real_text_image;
      SimpleDraweeView realTextImage = ViewBindings.findChildViewById(rootView, id);
      if (realTextImage == null) {
        break missingId;
      }

      id = R.id.real_text_image2;
      SimpleDraweeView realTextImage2 = ViewBindings.findChildViewById(rootView, id);
      if (realTextImage2 == null) {
        break missingId;
      }

      id = R.id.real_text_image_container;
      CardView realTextImageContainer = ViewBindings.findChildViewById(rootView, id);
      if (realTextImageContainer == null) {
        break missingId;
      }

      id = R.id.real_text_image_container2;
      CardView realTextImageContainer2 = ViewBindings.findChildViewById(rootView, id);
      if (realTextImageContainer2 == null) {
        break missingId;
      }

      // The LinearLayout cast runs only after all forty lookups pass, so a root of another class
      // fails with ClassCastException rather than the missing-view message. The arguments follow
      // the constructor's parameter order exactly.
      return new DetailPageBinding((LinearLayout) rootView, lottieCenter, customPageHeaderTextView,
          frameLayout, frameLayout2, mainActionButton, actionCard, actionButton, bottomTextExtra,
          bottomLayout, bottomTextPrice, collapsingToolbarLayout, connectWabanner,
          bottomTextPriceOld, bottomTextTitle, realTextPreview, realTextPreview2, centerLayout,
          centerTitleBack, centerWaitingForValidation, topStickerS, topStickerS2, bottomTextTitle2,
          btnBack, secondaryActionButton, btnFlag, widgetTextTitle, realImageViewRoot,
          topstickerLinearLayout, realImageViewContainer, customPageHeaderText, btnExtraCard,
          btnMore, passTime, widgetTextView, realTextDate, previewRv, realTextImage, realTextImage2,
          realTextImageContainer, realTextImageContainer2);
    }
    // getResourceName maps the int left in id to its package:id/entry name. For example, with
    // every view present except realTextImageContainer2, the loop reaches the last lookup, breaks
    // there, and the message names the real_text_image_container2 resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

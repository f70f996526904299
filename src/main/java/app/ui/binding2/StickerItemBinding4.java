/*
 * Binds a sticker item layout with a FrameLayout root to typed view fields, then exposes 32 of the
 * same view objects a second time under other field names. bind looks up 46 children by id in a
 * fixed order and takes the root itself as rootFrame. The first missing id ends the search with a
 * NullPointerException that names it. The private constructor stores the 47 references and then
 * copies 32 of them into the second set, so each alias is final and points at an object already
 * held under another name. inflate creates the tree and defers to bind, and getRoot returns the
 * same object as rootFrame.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.calrolin.uikit.widget.loading.LoadingView;
import com.bratelio.sticker.widgets.CardBtn;
import com.bratelio.sticker.R;

public final class StickerItemBinding4 implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Filled from the lookup of id cardButton2, not from an id spelled like this field;
   * activeMakeMore holds the same CardBtn.
   */
  @NonNull
  public final CardBtn cardBtn;

  /**
   * Comes from the lookup of id cardView7; activeTg is the same CardView.
   */
  @NonNull
  public final CardView cardView8;

  /**
   * Looked up by its own id but given no second name, so code that reads only the alias set cannot
   * reach it.
   */
  @NonNull
  public final AppCompatTextView compatTextView21;

  @NonNull
  public final FrameLayout containerFrameLayout1;

  /**
   * Comes from id containerFrameLayout22; adContainer points at the same FrameLayout, and adArea
   * points at containerFrameLayout1.
   */
  @NonNull
  public final FrameLayout containerFrameLayout2;

  @NonNull
  public final AppCompatTextView compatTextView9;

  /**
   * durationTextView and durationTextView2 have no alias and are reachable only through these
   * names.
   */
  @NonNull
  public final TextView durationTextView;

  @NonNull
  public final TextView durationTextView2;

  @NonNull
  public final FrameLayout downloadContainer;

  /**
   * Like downloadTextView below, this has no second name, whereas downloadContainer is also held
   * as bSeeMoreParent.
   */
  @NonNull
  public final LoadingView downloadLoadingView;

  @NonNull
  public final TextView downloadTextView;

  @NonNull
  public final FrameLayout favoriteContainer;

  @NonNull
  public final ConstraintLayout favoriteLayout;

  /**
   * Typed as a CardBtn, not a TextView; closeBtn is the same object.
   */
  @NonNull
  public final CardBtn favoriteTextView;

  /**
   * A LinearLayout that errorArea also refers to.
   */
  @NonNull
  public final LinearLayout favoriteTextView2;

  /**
   * Shared with successTip, whose assignment comes last in the constructor, after the aliases that
   * follow field order.
   */
  @NonNull
  public final TextView favoriteTextView3;

  @NonNull
  public final TextView favoriteTextView4;

  @NonNull
  public final FrameLayout frameLayout21;

  @NonNull
  public final LinearLayout layoutLayout1;

  /**
   * Declared as AppCompatImageView and shared with howIcon; the LottieAnimationView in this
   * binding is mLottieAnimationView, found under a separate id.
   */
  @NonNull
  public final AppCompatImageView lottieAnimationView;

  @NonNull
  public final LinearLayout mLinearLayout;

  /**
   * The only LottieAnimationView field here, and it has no alias.
   */
  @NonNull
  public final LottieAnimationView mLottieAnimationView;

  @NonNull
  public final TextView mTextView;

  /**
   * A CardBtn that installWaBtn refers to.
   */
  @NonNull
  public final CardBtn mngContainer;

  /**
   * A LinearLayout that prepareArea refers to; prepareSubtitle and prepareTitle are mngTextView2
   * and mngTextView3.
   */
  @NonNull
  public final LinearLayout mngTextView;

  @NonNull
  public final TextView mngTextView2;

  @NonNull
  public final TextView mngTextView3;

  @NonNull
  public final AppCompatTextView mngTextView5;

  /**
   * A CardView that readyArea refers to.
   */
  @NonNull
  public final CardView mngTextView6;

  @NonNull
  public final TextView nTextView;

  @NonNull
  public final TextView nTextView2;

  @NonNull
  public final TextView nTextView4;

  @NonNull
  public final FrameLayout nameContainer;

  /**
   * A CardBtn with no alias, whereas nameContainer is also seeMoreBtn and nameTextView2 is also
   * shareArea.
   */
  @NonNull
  public final CardBtn nameTextView;

  @NonNull
  public final LinearLayout nameTextView2;

  /**
   * Not found by id: bind passes the root view itself, so rootFrame, rootView and getRoot() are
   * one object.
   */
  @NonNull
  public final FrameLayout rootFrame;

  @NonNull
  public final CardView itemCardView;

  @NonNull
  public final FrameLayout itemFrameLayout;

  @NonNull
  public final LinearLayout itemLinearLayout;

  @NonNull
  public final FrameLayout itemPhotoGridContainer2;

  /**
   * Resolved through the id itemPhotoGridContainer4, the same id name PhotoGridBinding uses for
   * its TextView; shareTip holds this object.
   */
  @NonNull
  public final TextView newTagTextView;

  @NonNull
  public final LinearLayout newTagTextView3;

  @NonNull
  public final ImageView newTagTextView4;

  @NonNull
  public final TextView newTagTextView7;

  /**
   * An AppCompatTextView that shortIdBtn refers to, while shortIdText refers to nextTextView.
   */
  @NonNull
  public final AppCompatTextView nextContainer;

  @NonNull
  public final ConstraintLayout nextLayout;

  @NonNull
  public final TextView nextTextView;

  // The same views under the names StickerDetailDialog reads them by.
  @NonNull
  public final CardBtn activeMakeMore;

  @NonNull
  public final CardView activeTg;

  @NonNull
  public final FrameLayout adArea;

  @NonNull
  public final FrameLayout adContainer;

  @NonNull
  public final AppCompatTextView addBtn;

  @NonNull
  public final FrameLayout bSeeMoreParent;

  @NonNull
  public final FrameLayout bgHow;

  /**
   * Same ConstraintLayout as favoriteLayout.
   */
  @NonNull
  public final ConstraintLayout cancelArea;

  @NonNull
  public final CardBtn closeBtn;

  @NonNull
  public final LinearLayout errorArea;

  @NonNull
  public final FrameLayout howBtn;

  /**
   * Same AppCompatImageView as lottieAnimationView, not the Lottie animation view.
   */
  @NonNull
  public final AppCompatImageView howIcon;

  @NonNull
  public final TextView howText;

  @NonNull
  public final CardBtn installWaBtn;

  @NonNull
  public final LinearLayout prepareArea;

  @NonNull
  public final TextView prepareSubtitle;

  @NonNull
  public final TextView prepareTitle;

  @NonNull
  public final AppCompatTextView primaryBtn;

  @NonNull
  public final CardView readyArea;

  @NonNull
  public final TextView resultDesc;

  @NonNull
  public final TextView resultTitle;

  @NonNull
  public final TextView seeMoreText;

  /**
   * Same FrameLayout as nameContainer, while seeMoreText is nTextView4 and bSeeMoreParent is
   * downloadContainer.
   */
  @NonNull
  public final FrameLayout seeMoreBtn;

  @NonNull
  public final LinearLayout shareArea;

  @NonNull
  public final CardView shareRightArea;

  @NonNull
  public final FrameLayout shareRightTip;

  /**
   * Same TextView as newTagTextView, which bind finds under id itemPhotoGridContainer4; shareTitle
   * is newTagTextView7.
   */
  @NonNull
  public final TextView shareTip;

  @NonNull
  public final TextView shareTitle;

  @NonNull
  public final AppCompatTextView shortIdBtn;

  @NonNull
  public final TextView shortIdText;

  @NonNull
  public final ConstraintLayout successArea;

  /**
   * Same TextView as favoriteTextView3.
   */
  @NonNull
  public final TextView successTip;


  /**
   * Parameters are positional and many adjacent ones share a type, so a reordered argument in bind
   * would still compile and store a view under the wrong field. The call in bind must keep this
   * exact order.
   */
  private StickerItemBinding4(@NonNull FrameLayout rootView, @NonNull CardBtn cardBtn,
      @NonNull CardView cardView8, @NonNull AppCompatTextView compatTextView21,
      @NonNull FrameLayout containerFrameLayout1, @NonNull FrameLayout containerFrameLayout2,
      @NonNull AppCompatTextView compatTextView9, @NonNull TextView durationTextView,
      @NonNull TextView durationTextView2, @NonNull FrameLayout downloadContainer,
      @NonNull LoadingView downloadLoadingView, @NonNull TextView downloadTextView,
      @NonNull FrameLayout favoriteContainer, @NonNull ConstraintLayout favoriteLayout,
      @NonNull CardBtn favoriteTextView, @NonNull LinearLayout favoriteTextView2,
      @NonNull TextView favoriteTextView3, @NonNull TextView favoriteTextView4,
      @NonNull FrameLayout frameLayout21, @NonNull LinearLayout layoutLayout1,
      @NonNull AppCompatImageView lottieAnimationView, @NonNull LinearLayout mLinearLayout,
      @NonNull LottieAnimationView mLottieAnimationView, @NonNull TextView mTextView,
      @NonNull CardBtn mngContainer, @NonNull LinearLayout mngTextView,
      @NonNull TextView mngTextView2, @NonNull TextView mngTextView3,
      @NonNull AppCompatTextView mngTextView5, @NonNull CardView mngTextView6,
      @NonNull TextView nTextView, @NonNull TextView nTextView2, @NonNull TextView nTextView4,
      @NonNull FrameLayout nameContainer, @NonNull CardBtn nameTextView,
      @NonNull LinearLayout nameTextView2, @NonNull FrameLayout rootFrame,
      @NonNull CardView itemCardView, @NonNull FrameLayout itemFrameLayout,
      @NonNull LinearLayout itemLinearLayout, @NonNull FrameLayout itemPhotoGridContainer2,
      @NonNull TextView newTagTextView, @NonNull LinearLayout newTagTextView3,
      @NonNull ImageView newTagTextView4, @NonNull TextView newTagTextView7,
      @NonNull AppCompatTextView nextContainer, @NonNull ConstraintLayout nextLayout,
      @NonNull TextView nextTextView) {
    this.rootView = rootView;
    this.cardBtn = cardBtn;
    this.cardView8 = cardView8;
    this.compatTextView21 = compatTextView21;
    this.containerFrameLayout1 = containerFrameLayout1;
    this.containerFrameLayout2 = containerFrameLayout2;
    this.compatTextView9 = compatTextView9;
    this.durationTextView = durationTextView;
    this.durationTextView2 = durationTextView2;
    this.downloadContainer = downloadContainer;
    this.downloadLoadingView = downloadLoadingView;
    this.downloadTextView = downloadTextView;
    this.favoriteContainer = favoriteContainer;
    this.favoriteLayout = favoriteLayout;
    this.favoriteTextView = favoriteTextView;
    this.favoriteTextView2 = favoriteTextView2;
    this.favoriteTextView3 = favoriteTextView3;
    this.favoriteTextView4 = favoriteTextView4;
    this.frameLayout21 = frameLayout21;
    this.layoutLayout1 = layoutLayout1;
    this.lottieAnimationView = lottieAnimationView;
    this.mLinearLayout = mLinearLayout;
    this.mLottieAnimationView = mLottieAnimationView;
    this.mTextView = mTextView;
    this.mngContainer = mngContainer;
    this.mngTextView = mngTextView;
    this.mngTextView2 = mngTextView2;
    this.mngTextView3 = mngTextView3;
    this.mngTextView5 = mngTextView5;
    this.mngTextView6 = mngTextView6;
    this.nTextView = nTextView;
    this.nTextView2 = nTextView2;
    this.nTextView4 = nTextView4;
    this.nameContainer = nameContainer;
    this.nameTextView = nameTextView;
    this.nameTextView2 = nameTextView2;
    this.rootFrame = rootFrame;
    this.itemCardView = itemCardView;
    this.itemFrameLayout = itemFrameLayout;
    this.itemLinearLayout = itemLinearLayout;
    this.itemPhotoGridContainer2 = itemPhotoGridContainer2;
    this.newTagTextView = newTagTextView;
    this.newTagTextView3 = newTagTextView3;
    this.newTagTextView4 = newTagTextView4;
    this.newTagTextView7 = newTagTextView7;
    this.nextContainer = nextContainer;
    this.nextLayout = nextLayout;
    this.nextTextView = nextTextView;
    // The second set of names is filled only from arguments already stored above, never by a new
    // lookup, so each alias stays identical to its source field for the lifetime of the binding.
    this.activeMakeMore = cardBtn;
    this.activeTg = cardView8;
    this.adArea = containerFrameLayout1;
    this.adContainer = containerFrameLayout2;
    this.addBtn = compatTextView9;
    this.bSeeMoreParent = downloadContainer;
    this.bgHow = favoriteContainer;
    this.cancelArea = favoriteLayout;
    this.closeBtn = favoriteTextView;
    this.errorArea = favoriteTextView2;
    this.howBtn = frameLayout21;
    this.howIcon = lottieAnimationView;
    this.howText = mTextView;
    this.installWaBtn = mngContainer;
    this.prepareArea = mngTextView;
    this.prepareSubtitle = mngTextView2;
    this.prepareTitle = mngTextView3;
    this.primaryBtn = mngTextView5;
    this.readyArea = mngTextView6;
    this.resultDesc = nTextView;
    this.resultTitle = nTextView2;
    this.seeMoreText = nTextView4;
    this.seeMoreBtn = nameContainer;
    this.shareArea = nameTextView2;
    this.shareRightArea = itemCardView;
    this.shareRightTip = itemFrameLayout;
    this.shareTip = newTagTextView;
    this.shareTitle = newTagTextView7;
    this.shortIdBtn = nextContainer;
    this.shortIdText = nextTextView;
    this.successArea = nextLayout;
    // Fields left without a second name are compatTextView21, durationTextView, durationTextView2,
    // downloadLoadingView, downloadTextView, favoriteTextView4, layoutLayout1, mLinearLayout,
    // mLottieAnimationView, nameTextView, rootFrame, itemLinearLayout, itemPhotoGridContainer2,
    // newTagTextView3 and newTagTextView4.
    this.successTip = favoriteTextView3;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StickerItemBinding4 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is forced to false here, so the returned view is the FrameLayout root that
    // bind casts. Parent, if any, only supplies layout params.
    View root = inflater.inflate(R.layout.sticker_item4, parent, false);
    // With attachToParent true, parent has to be non-null, because addView is called on it
    // unchecked.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StickerItemBinding4 bind(@NonNull View rootView) {
    // After any break, id names the first view absent from the tree. For example, if every lookup
    // through downloadTextView succeeds but favoriteContainer fails, the message is built from the
    // favoriteContainer id and no later id is tried.
    int id;
    missingId: {
      // The local name and id differ from the field this feeds: the view found here becomes
      // cardBtn and, through the constructor, activeMakeMore.
      final CardBtn cardButton2;
      id = R.id.cardButton2;
      cardButton2 = ViewBindings.findChildViewById(rootView, id);
      if (cardButton2 == null) {
        break missingId;
      }

      // Becomes cardView8 and, through it, activeTg.
      final CardView cardView7;
      id = R.id.cardView7;
      cardView7 = ViewBindings.findChildViewById(rootView, id);
      if (cardView7 == null) {
        break missingId;
      }

      final AppCompatTextView compatTextView21;
      id = R.id.compatTextView21;
      compatTextView21 = ViewBindings.findChildViewById(rootView, id);
      if (compatTextView21 == null) {
        break missingId;
      }

      final FrameLayout containerFrameLayout1;
      id = R.id.containerFrameLayout1;
      containerFrameLayout1 = ViewBindings.findChildViewById(rootView, id);
      if (containerFrameLayout1 == null) {
        break missingId;
      }

      // Becomes containerFrameLayout2 and adContainer.
      final FrameLayout containerFrameLayout22;
      id = R.id.containerFrameLayout22;
      containerFrameLayout22 = ViewBindings.findChildViewById(rootView, id);
      if (containerFrameLayout22 == null) {
        break missingId;
      }

      final AppCompatTextView compatTextView9;
      id = R.id.compatTextView9;
      compatTextView9 = ViewBindings.findChildViewById(rootView, id);
      if (compatTextView9 == null) {
        break missingId;
      }

      final TextView durationTextView;
      id = R.id.durationTextView;
      durationTextView = ViewBindings.findChildViewById(rootView, id);
      if (durationTextView == null) {
        break missingId;
      }

      final TextView durationTextView2;
      id = R.id.durationTextView2;
      durationTextView2 = ViewBindings.findChildViewById(rootView, id);
      if (durationTextView2 == null) {
        break missingId;
      }

      final FrameLayout downloadContainer;
      id = R.id.downloadContainer;
      downloadContainer = ViewBindings.findChildViewById(rootView, id);
      if (downloadContainer == null) {
        break missingId;
      }

      final LoadingView downloadLoadingView;
      id = R.id.downloadLoadingView;
      downloadLoadingView = ViewBindings.findChildViewById(rootView, id);
      if (downloadLoadingView == null) {
        break missingId;
      }

      final TextView downloadTextView;
      id = R.id.downloadTextView;
      downloadTextView = ViewBindings.findChildViewById(rootView, id);
      if (downloadTextView == null) {
        break missingId;
      }

      final FrameLayout favoriteContainer;
      id = R.id.favoriteContainer;
      favoriteContainer = ViewBindings.findChildViewById(rootView, id);
      if (favoriteContainer == null) {
        break missingId;
      }

      final ConstraintLayout favoriteLayout;
      id = R.id.favoriteLayout;
      favoriteLayout = ViewBindings.findChildViewById(rootView, id);
      if (favoriteLayout == null) {
        break missingId;
      }

      final CardBtn favoriteTextView;
      id = R.id.favoriteTextView;
      favoriteTextView = ViewBindings.findChildViewById(rootView, id);
      if (favoriteTextView == null) {
        break missingId;
      }

      final LinearLayout favoriteTextView2;
      id = R.id.favoriteTextView2;
      favoriteTextView2 = ViewBindings.findChildViewById(rootView, id);
      if (favoriteTextView2 == null) {
        break missingId;
      }

      final TextView favoriteTextView3;
      id = R.id.favoriteTextView3;
      favoriteTextView3 = ViewBindings.findChildViewById(rootView, id);
      if (favoriteTextView3 == null) {
        break missingId;
      }

      final TextView favoriteTextView4;
      id = R.id.favoriteTextView4;
      favoriteTextView4 = ViewBindings.findChildViewById(rootView, id);
      if (favoriteTextView4 == null) {
        break missingId;
      }

      final FrameLayout frameLayout21;
      id = R.id.frameLayout21;
      frameLayout21 = ViewBindings.findChildViewById(rootView, id);
      if (frameLayout21 == null) {
        break missingId;
      }

      final LinearLayout layoutLayout1;
      id = R.id.layoutLayout1;
      layoutLayout1 = ViewBindings.findChildViewById(rootView, id);
      if (layoutLayout1 == null) {
        break missingId;
      }

      // The generic lookup casts to AppCompatImageView at this assignment, so a view of another
      // class under this id throws ClassCastException here rather than reaching the missing-view
      // path.
      final AppCompatImageView lottieAnimationView;
      id = R.id.lottieAnimationView;
      lottieAnimationView = ViewBindings.findChildViewById(rootView, id);
      if (lottieAnimationView == null) {
        break missingId;
      }

      final LinearLayout mLinearLayout;
      id = R.id.mLinearLayout;
      mLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (mLinearLayout == null) {
        break missingId;
      }

      // A separate id from lottieAnimationView; only this lookup yields a LottieAnimationView.
      final LottieAnimationView mLottieAnimationView;
      id = R.id.mLottieAnimationView;
      mLottieAnimationView = ViewBindings.findChildViewById(rootView, id);
      if (mLottieAnimationView == null) {
        break missingId;
      }

      final TextView mTextView;
      id = R.id.mTextView;
      mTextView = ViewBindings.findChildViewById(rootView, id);
      if (mTextView == null) {
        break missingId;
      }

      final CardBtn mngContainer;
      id = R.id.mngContainer;
      mngContainer = ViewBindings.findChildViewById(rootView, id);
      if (mngContainer == null) {
        break missingId;
      }

      final LinearLayout mngTextView;
      id = R.id.mngTextView;
      mngTextView = ViewBindings.findChildViewById(rootView, id);
      if (mngTextView == null) {
        break missingId;
      }

      final TextView mngTextView2;
      id = R.id.mngTextView2;
      mngTextView2 = ViewBindings.findChildViewById(rootView, id);
      if (mngTextView2 == null) {
        break missingId;
      }

      final TextView mngTextView3;
      id = R.id.mngTextView3;
      mngTextView3 = ViewBindings.findChildViewById(rootView, id);
      if (mngTextView3 == null) {
        break missingId;
      }

      final AppCompatTextView mngTextView5;
      id = R.id.mngTextView5;
      mngTextView5 = ViewBindings.findChildViewById(rootView, id);
      if (mngTextView5 == null) {
        break missingId;
      }

      final CardView mngTextView6;
      id = R.id.mngTextView6;
      mngTextView6 = ViewBindings.findChildViewById(rootView, id);
      if (mngTextView6 == null) {
        break missingId;
      }

      final TextView nTextView;
      id = R.id.nTextView;
      nTextView = ViewBindings.findChildViewById(rootView, id);
      if (nTextView == null) {
        break missingId;
      }

      final TextView nTextView2;
      id = R.id.nTextView2;
      nTextView2 = ViewBindings.findChildViewById(rootView, id);
      if (nTextView2 == null) {
        break missingId;
      }

      final TextView nTextView4;
      id = R.id.nTextView4;
      nTextView4 = ViewBindings.findChildViewById(rootView, id);
      if (nTextView4 == null) {
        break missingId;
      }

      final FrameLayout nameContainer;
      id = R.id.nameContainer;
      nameContainer = ViewBindings.findChildViewById(rootView, id);
      if (nameContainer == null) {
        break missingId;
      }

      final CardBtn nameTextView;
      id = R.id.nameTextView;
      nameTextView = ViewBindings.findChildViewById(rootView, id);
      if (nameTextView == null) {
        break missingId;
      }

      final LinearLayout nameTextView2;
      id = R.id.nameTextView2;
      nameTextView2 = ViewBindings.findChildViewById(rootView, id);
      if (nameTextView2 == null) {
        break missingId;
      }

      // rootFrame is the root itself rather than a child found by id. The cast throws
      // ClassCastException if the root is not a FrameLayout, and it runs only after the 35 lookups
      // above have succeeded.
      final FrameLayout rootFrame = (FrameLayout) rootView;

      final CardView itemCardView;
      id = R.id.itemCardView;
      itemCardView = ViewBindings.findChildViewById(rootView, id);
      if (itemCardView == null) {
        break missingId;
      }

      final FrameLayout itemFrameLayout;
      id = R.id.itemFrameLayout;
      itemFrameLayout = ViewBindings.findChildViewById(rootView, id);
      if (itemFrameLayout == null) {
        break missingId;
      }

      final LinearLayout itemLinearLayout;
      id = R.id.itemLinearLayout;
      itemLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (itemLinearLayout == null) {
        break missingId;
      }

      final FrameLayout itemPhotoGridContainer2;
      id = R.id.itemPhotoGridContainer2;
      itemPhotoGridContainer2 = ViewBindings.findChildViewById(rootView, id);
      if (itemPhotoGridContainer2 == null) {
        break missingId;
      }

      // The id used is itemPhotoGridContainer4, not one named after newTagTextView; the result
      // feeds both newTagTextView and shareTip.
      final TextView newTagTextView;
      id = R.id.itemPhotoGridContainer4;
      newTagTextView = ViewBindings.findChildViewById(rootView, id);
      if (newTagTextView == null) {
        break missingId;
      }

      final LinearLayout newTagTextView3;
      id = R.id.newTagTextView3;
      newTagTextView3 = ViewBindings.findChildViewById(rootView, id);
      if (newTagTextView3 == null) {
        break missingId;
      }

      final ImageView newTagTextView4;
      id = R.id.newTagTextView4;
      newTagTextView4 = ViewBindings.findChildViewById(rootView, id);
      if (newTagTextView4 == null) {
        break missingId;
      }

      final TextView newTagTextView7;
      id = R.id.newTagTextView7;
      newTagTextView7 = ViewBindings.findChildViewById(rootView, id);
      if (newTagTextView7 == null) {
        break missingId;
      }

      final AppCompatTextView nextContainer;
      id = R.id.nextContainer;
      nextContainer = ViewBindings.findChildViewById(rootView, id);
      if (nextContainer == null) {
        break missingId;
      }

      final ConstraintLayout nextLayout;
      id = R.id.nextLayout;
      nextLayout = ViewBindings.findChildViewById(rootView, id);
      if (nextLayout == null) {
        break missingId;
      }

      final TextView nextTextView;
      id = R.id.nextTextView;
      nextTextView = ViewBindings.findChildViewById(rootView, id);
      if (nextTextView == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order exactly: cardButton2, cardView7 and
      // containerFrameLayout22 land in cardBtn, cardView8 and containerFrameLayout2, and rootFrame
      // and the first argument are the same root.
      return new StickerItemBinding4((FrameLayout) rootView, cardButton2, cardView7, compatTextView21,
          containerFrameLayout1, containerFrameLayout22, compatTextView9, durationTextView,
          durationTextView2, downloadContainer, downloadLoadingView, downloadTextView,
          favoriteContainer, favoriteLayout, favoriteTextView, favoriteTextView2, favoriteTextView3,
          favoriteTextView4, frameLayout21, layoutLayout1, lottieAnimationView, mLinearLayout,
          mLottieAnimationView, mTextView, mngContainer, mngTextView, mngTextView2, mngTextView3,
          mngTextView5, mngTextView6, nTextView, nTextView2, nTextView4, nameContainer, nameTextView,
          nameTextView2, rootFrame, itemCardView, itemFrameLayout, itemLinearLayout,
          itemPhotoGridContainer2, newTagTextView, newTagTextView3, newTagTextView4,
          newTagTextView7, nextContainer, nextLayout, nextTextView);
    }
    // The resource name of the failing id is appended to the message, so a missing nextTextView is
    // reported by that name rather than by a number.
    String resourceName = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }
}

package app.ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.bratelio.sticker.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.card.MaterialCardView;

/** Binding for R.layout.multi_tag_sticker1: a super tag's banner, its expanded and compact title bars with back and follow buttons, and its sticker grid. */
public final class MultiTagSticker1Binding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final ImageView banner;

  @NonNull
  public final LinearLayout title1;

  @NonNull
  public final TextView tagName1;

  @NonNull
  public final MaterialCardView followButton1;

  @NonNull
  public final TextView followText1;

  @NonNull
  public final LinearLayout topBar;

  @NonNull
  public final ImageView backButton1;

  @NonNull
  public final LinearLayout title2;

  @NonNull
  public final ImageView backButton2;

  @NonNull
  public final TextView tagName2;

  @NonNull
  public final MaterialCardView followButton2;

  @NonNull
  public final TextView followText2;

  @NonNull
  public final RecyclerView stickerList;

  @NonNull
  public final ProgressBar defaultLoading;

  private MultiTagSticker1Binding(@NonNull CoordinatorLayout rootView, @NonNull AppBarLayout appBar, @NonNull ImageView banner, @NonNull LinearLayout title1, @NonNull TextView tagName1, @NonNull MaterialCardView followButton1, @NonNull TextView followText1, @NonNull LinearLayout topBar, @NonNull ImageView backButton1, @NonNull LinearLayout title2, @NonNull ImageView backButton2, @NonNull TextView tagName2, @NonNull MaterialCardView followButton2, @NonNull TextView followText2, @NonNull RecyclerView stickerList, @NonNull ProgressBar defaultLoading) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.banner = banner;
    this.title1 = title1;
    this.tagName1 = tagName1;
    this.followButton1 = followButton1;
    this.followText1 = followText1;
    this.topBar = topBar;
    this.backButton1 = backButton1;
    this.title2 = title2;
    this.backButton2 = backButton2;
    this.tagName2 = tagName2;
    this.followButton2 = followButton2;
    this.followText2 = followText2;
    this.stickerList = stickerList;
    this.defaultLoading = defaultLoading;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MultiTagSticker1Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MultiTagSticker1Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.multi_tag_sticker1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MultiTagSticker1Binding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.app_bar;
      AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }
      id = R.id.banner;
      ImageView banner = ViewBindings.findChildViewById(rootView, id);
      if (banner == null) {
        break missingId;
      }
      id = R.id.title1;
      LinearLayout title1 = ViewBindings.findChildViewById(rootView, id);
      if (title1 == null) {
        break missingId;
      }
      id = R.id.tag_name1;
      TextView tagName1 = ViewBindings.findChildViewById(rootView, id);
      if (tagName1 == null) {
        break missingId;
      }
      id = R.id.follow_button1;
      MaterialCardView followButton1 = ViewBindings.findChildViewById(rootView, id);
      if (followButton1 == null) {
        break missingId;
      }
      id = R.id.follow_text1;
      TextView followText1 = ViewBindings.findChildViewById(rootView, id);
      if (followText1 == null) {
        break missingId;
      }
      id = R.id.top_bar;
      LinearLayout topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }
      id = R.id.back_button1;
      ImageView backButton1 = ViewBindings.findChildViewById(rootView, id);
      if (backButton1 == null) {
        break missingId;
      }
      id = R.id.title2;
      LinearLayout title2 = ViewBindings.findChildViewById(rootView, id);
      if (title2 == null) {
        break missingId;
      }
      id = R.id.back_button2;
      ImageView backButton2 = ViewBindings.findChildViewById(rootView, id);
      if (backButton2 == null) {
        break missingId;
      }
      id = R.id.tag_name2;
      TextView tagName2 = ViewBindings.findChildViewById(rootView, id);
      if (tagName2 == null) {
        break missingId;
      }
      id = R.id.follow_button2;
      MaterialCardView followButton2 = ViewBindings.findChildViewById(rootView, id);
      if (followButton2 == null) {
        break missingId;
      }
      id = R.id.follow_text2;
      TextView followText2 = ViewBindings.findChildViewById(rootView, id);
      if (followText2 == null) {
        break missingId;
      }
      id = R.id.sticker_list;
      RecyclerView stickerList = ViewBindings.findChildViewById(rootView, id);
      if (stickerList == null) {
        break missingId;
      }
      id = R.id.default_loading;
      ProgressBar defaultLoading = ViewBindings.findChildViewById(rootView, id);
      if (defaultLoading == null) {
        break missingId;
      }
      return new MultiTagSticker1Binding((CoordinatorLayout) rootView, appBar, banner, title1, tagName1, followButton1, followText1, topBar, backButton1, title2, backButton2, tagName2, followButton2, followText2, stickerList, defaultLoading);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

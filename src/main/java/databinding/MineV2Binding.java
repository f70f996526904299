package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.bratelio.sticker.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

/**
 * Binds R.layout.mine_v2: the mine tab's collapsing profile header, its toolbar, and the sticker / pack / collection pager.
 */
public final class MineV2Binding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final ConstraintLayout clTopStatus;

  @NonNull
  public final SimpleDraweeView headerBg;

  @NonNull
  public final SimpleDraweeView userImage;

  @NonNull
  public final TextView userName;

  @NonNull
  public final TextView loginTip;

  @NonNull
  public final TextView loginBtn;

  @NonNull
  public final TextView hintView;

  @NonNull
  public final TextView website;

  @NonNull
  public final TextView stickerCountText;

  @NonNull
  public final TextView followingLabel;

  @NonNull
  public final TextView followingCount;

  @NonNull
  public final TextView followerLabel;

  @NonNull
  public final TextView followerCount;

  @NonNull
  public final TextView profile;

  @NonNull
  public final ImageView settings;

  @NonNull
  public final TextView settingText;

  @NonNull
  public final TextView waGroup;

  @NonNull
  public final FrameLayout bannerContainer;

  @NonNull
  public final LinearLayout toolbar;

  @NonNull
  public final TextView userNameBar;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final ViewPager2 viewPager;

  private MineV2Binding(@NonNull CoordinatorLayout rootView, @NonNull AppBarLayout appBarLayout, @NonNull ConstraintLayout clTopStatus, @NonNull SimpleDraweeView headerBg, @NonNull SimpleDraweeView userImage, @NonNull TextView userName, @NonNull TextView loginTip, @NonNull TextView loginBtn, @NonNull TextView hintView, @NonNull TextView website, @NonNull TextView stickerCountText, @NonNull TextView followingLabel, @NonNull TextView followingCount, @NonNull TextView followerLabel, @NonNull TextView followerCount, @NonNull TextView profile, @NonNull ImageView settings, @NonNull TextView settingText, @NonNull TextView waGroup, @NonNull FrameLayout bannerContainer, @NonNull LinearLayout toolbar, @NonNull TextView userNameBar, @NonNull TabLayout tabLayout, @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.clTopStatus = clTopStatus;
    this.headerBg = headerBg;
    this.userImage = userImage;
    this.userName = userName;
    this.loginTip = loginTip;
    this.loginBtn = loginBtn;
    this.hintView = hintView;
    this.website = website;
    this.stickerCountText = stickerCountText;
    this.followingLabel = followingLabel;
    this.followingCount = followingCount;
    this.followerLabel = followerLabel;
    this.followerCount = followerCount;
    this.profile = profile;
    this.settings = settings;
    this.settingText = settingText;
    this.waGroup = waGroup;
    this.bannerContainer = bannerContainer;
    this.toolbar = toolbar;
    this.userNameBar = userNameBar;
    this.tabLayout = tabLayout;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MineV2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MineV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.mine_v2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MineV2Binding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.app_bar_layout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }
      id = R.id.cl_top_status;
      ConstraintLayout clTopStatus = ViewBindings.findChildViewById(rootView, id);
      if (clTopStatus == null) {
        break missingId;
      }
      id = R.id.header_bg;
      SimpleDraweeView headerBg = ViewBindings.findChildViewById(rootView, id);
      if (headerBg == null) {
        break missingId;
      }
      id = R.id.user_image;
      SimpleDraweeView userImage = ViewBindings.findChildViewById(rootView, id);
      if (userImage == null) {
        break missingId;
      }
      id = R.id.user_name;
      TextView userName = ViewBindings.findChildViewById(rootView, id);
      if (userName == null) {
        break missingId;
      }
      id = R.id.login_tip;
      TextView loginTip = ViewBindings.findChildViewById(rootView, id);
      if (loginTip == null) {
        break missingId;
      }
      id = R.id.login_btn;
      TextView loginBtn = ViewBindings.findChildViewById(rootView, id);
      if (loginBtn == null) {
        break missingId;
      }
      id = R.id.hint_view;
      TextView hintView = ViewBindings.findChildViewById(rootView, id);
      if (hintView == null) {
        break missingId;
      }
      id = R.id.website;
      TextView website = ViewBindings.findChildViewById(rootView, id);
      if (website == null) {
        break missingId;
      }
      id = R.id.sticker_count_text;
      TextView stickerCountText = ViewBindings.findChildViewById(rootView, id);
      if (stickerCountText == null) {
        break missingId;
      }
      id = R.id.following_text;
      TextView followingLabel = ViewBindings.findChildViewById(rootView, id);
      if (followingLabel == null) {
        break missingId;
      }
      id = R.id.following_no;
      TextView followingCount = ViewBindings.findChildViewById(rootView, id);
      if (followingCount == null) {
        break missingId;
      }
      id = R.id.fans_text;
      TextView followerLabel = ViewBindings.findChildViewById(rootView, id);
      if (followerLabel == null) {
        break missingId;
      }
      id = R.id.fans_no;
      TextView followerCount = ViewBindings.findChildViewById(rootView, id);
      if (followerCount == null) {
        break missingId;
      }
      id = R.id.user_edit;
      TextView profile = ViewBindings.findChildViewById(rootView, id);
      if (profile == null) {
        break missingId;
      }
      id = R.id.settings;
      ImageView settings = ViewBindings.findChildViewById(rootView, id);
      if (settings == null) {
        break missingId;
      }
      id = R.id.setting_text;
      TextView settingText = ViewBindings.findChildViewById(rootView, id);
      if (settingText == null) {
        break missingId;
      }
      id = R.id.wa_group;
      TextView waGroup = ViewBindings.findChildViewById(rootView, id);
      if (waGroup == null) {
        break missingId;
      }
      id = R.id.banner_container;
      FrameLayout bannerContainer = ViewBindings.findChildViewById(rootView, id);
      if (bannerContainer == null) {
        break missingId;
      }
      id = R.id.toolbar;
      LinearLayout toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      id = R.id.user_name_bar;
      TextView userNameBar = ViewBindings.findChildViewById(rootView, id);
      if (userNameBar == null) {
        break missingId;
      }
      id = R.id.tab_layout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }
      id = R.id.view_pager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }
      return new MineV2Binding((CoordinatorLayout) rootView, appBarLayout, clTopStatus, headerBg, userImage, userName, loginTip, loginBtn, hintView, website, stickerCountText, followingLabel, followingCount, followerLabel, followerCount, profile, settings, settingText, waGroup, bannerContainer, toolbar, userNameBar, tabLayout, viewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

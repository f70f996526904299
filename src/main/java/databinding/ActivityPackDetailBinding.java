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
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.bratelio.sticker.R;
import com.bratelio.sticker.widgets.ProgressBtn;
import com.bratelio.sticker.widgets.SearchFlipView;
import com.google.android.material.appbar.AppBarLayout;

/**
 * Binds R.layout.activity_pack_detail: the pack detail page (PackDetail2Activity): its title bar, pack info, action buttons, related list and banner.
 */
public final class ActivityPackDetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout addUploadContainer;

  @NonNull
  public final ProgressBtn addBtn;

  @NonNull
  public final TextView addText;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final TextView author;

  @NonNull
  public final FrameLayout backArea;

  @NonNull
  public final ImageView backBtn;

  @NonNull
  public final FrameLayout bannerContainer;

  @NonNull
  public final View adPlaceholder;

  @NonNull
  public final ImageView close;

  @NonNull
  public final ImageView cover;

  @NonNull
  public final ImageView coverB;

  @NonNull
  public final ProgressBtn downloadBtn;

  @NonNull
  public final TextView downloadCount;

  @NonNull
  public final TextView downloadCountB;

  @NonNull
  public final TextView likeCount;

  @NonNull
  public final TextView likeCountB;

  @NonNull
  public final ImageView moreBtn;

  @NonNull
  public final LinearLayout onlineInfoLayout;

  @NonNull
  public final LinearLayout operationContainer;

  @NonNull
  public final ConstraintLayout packInfoLayout;

  @NonNull
  public final LinearLayout packInfoLayoutB;

  @NonNull
  public final TextView packName;

  @NonNull
  public final TextView packNameB;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  @NonNull
  public final LinearLayout searchTagBtn;

  @NonNull
  public final CardView shareBtn;

  @NonNull
  public final TextView stickerCount;

  @NonNull
  public final SearchFlipView tagSwitcher;

  @NonNull
  public final TextView title;

  @NonNull
  public final ImageView topShareBtn;

  @NonNull
  public final ProgressBtn uploadBtn;

  private ActivityPackDetailBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout addUploadContainer, @NonNull ProgressBtn addBtn, @NonNull TextView addText, @NonNull AppBarLayout appBar, @NonNull TextView author, @NonNull FrameLayout backArea, @NonNull ImageView backBtn, @NonNull FrameLayout bannerContainer, @NonNull ImageView close, @NonNull ImageView cover, @NonNull ImageView coverB, @NonNull ProgressBtn downloadBtn, @NonNull TextView downloadCount, @NonNull TextView downloadCountB, @NonNull TextView likeCount, @NonNull TextView likeCountB, @NonNull ImageView moreBtn, @NonNull LinearLayout onlineInfoLayout, @NonNull LinearLayout operationContainer, @NonNull ConstraintLayout packInfoLayout, @NonNull LinearLayout packInfoLayoutB, @NonNull TextView packName, @NonNull TextView packNameB, @NonNull RecyclerView recyclerView, @NonNull SwipeRefreshLayout refreshLayout, @NonNull LinearLayout searchTagBtn, @NonNull CardView shareBtn, @NonNull TextView stickerCount, @NonNull SearchFlipView tagSwitcher, @NonNull TextView title, @NonNull ImageView topShareBtn, @NonNull ProgressBtn uploadBtn, @NonNull View adPlaceholder) {
    this.rootView = rootView;
    this.addUploadContainer = addUploadContainer;
    this.addBtn = addBtn;
    this.addText = addText;
    this.appBar = appBar;
    this.author = author;
    this.backArea = backArea;
    this.backBtn = backBtn;
    this.bannerContainer = bannerContainer;
    this.adPlaceholder = adPlaceholder;
    this.close = close;
    this.cover = cover;
    this.coverB = coverB;
    this.downloadBtn = downloadBtn;
    this.downloadCount = downloadCount;
    this.downloadCountB = downloadCountB;
    this.likeCount = likeCount;
    this.likeCountB = likeCountB;
    this.moreBtn = moreBtn;
    this.onlineInfoLayout = onlineInfoLayout;
    this.operationContainer = operationContainer;
    this.packInfoLayout = packInfoLayout;
    this.packInfoLayoutB = packInfoLayoutB;
    this.packName = packName;
    this.packNameB = packNameB;
    this.recyclerView = recyclerView;
    this.refreshLayout = refreshLayout;
    this.searchTagBtn = searchTagBtn;
    this.shareBtn = shareBtn;
    this.stickerCount = stickerCount;
    this.tagSwitcher = tagSwitcher;
    this.title = title;
    this.topShareBtn = topShareBtn;
    this.uploadBtn = uploadBtn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPackDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPackDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_pack_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPackDetailBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.add_upload_container;
      LinearLayout addUploadContainer = ViewBindings.findChildViewById(rootView, id);
      if (addUploadContainer == null) {
        break missingId;
      }
      id = R.id.add_btn;
      ProgressBtn addBtn = ViewBindings.findChildViewById(rootView, id);
      if (addBtn == null) {
        break missingId;
      }
      id = R.id.add_text;
      TextView addText = ViewBindings.findChildViewById(rootView, id);
      if (addText == null) {
        break missingId;
      }
      id = R.id.app_bar;
      AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }
      id = R.id.author;
      TextView author = ViewBindings.findChildViewById(rootView, id);
      if (author == null) {
        break missingId;
      }
      id = R.id.back_area;
      FrameLayout backArea = ViewBindings.findChildViewById(rootView, id);
      if (backArea == null) {
        break missingId;
      }
      id = R.id.back_btn;
      ImageView backBtn = ViewBindings.findChildViewById(rootView, id);
      if (backBtn == null) {
        break missingId;
      }
      id = R.id.banner_container;
      FrameLayout bannerContainer = ViewBindings.findChildViewById(rootView, id);
      if (bannerContainer == null) {
        break missingId;
      }
      id = R.id.ad_placeholder;
      View adPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (adPlaceholder == null) {
        break missingId;
      }
      id = R.id.close;
      ImageView close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }
      id = R.id.cover;
      ImageView cover = ViewBindings.findChildViewById(rootView, id);
      if (cover == null) {
        break missingId;
      }
      id = R.id.cover_b;
      ImageView coverB = ViewBindings.findChildViewById(rootView, id);
      if (coverB == null) {
        break missingId;
      }
      id = R.id.download_btn;
      ProgressBtn downloadBtn = ViewBindings.findChildViewById(rootView, id);
      if (downloadBtn == null) {
        break missingId;
      }
      id = R.id.download_count;
      TextView downloadCount = ViewBindings.findChildViewById(rootView, id);
      if (downloadCount == null) {
        break missingId;
      }
      id = R.id.download_count_b;
      TextView downloadCountB = ViewBindings.findChildViewById(rootView, id);
      if (downloadCountB == null) {
        break missingId;
      }
      id = R.id.like_count;
      TextView likeCount = ViewBindings.findChildViewById(rootView, id);
      if (likeCount == null) {
        break missingId;
      }
      id = R.id.like_count_b;
      TextView likeCountB = ViewBindings.findChildViewById(rootView, id);
      if (likeCountB == null) {
        break missingId;
      }
      id = R.id.more_btn;
      ImageView moreBtn = ViewBindings.findChildViewById(rootView, id);
      if (moreBtn == null) {
        break missingId;
      }
      id = R.id.online_info_layout;
      LinearLayout onlineInfoLayout = ViewBindings.findChildViewById(rootView, id);
      if (onlineInfoLayout == null) {
        break missingId;
      }
      id = R.id.operation_container;
      LinearLayout operationContainer = ViewBindings.findChildViewById(rootView, id);
      if (operationContainer == null) {
        break missingId;
      }
      id = R.id.pack_info_layout;
      ConstraintLayout packInfoLayout = ViewBindings.findChildViewById(rootView, id);
      if (packInfoLayout == null) {
        break missingId;
      }
      id = R.id.pack_info_layout_b;
      LinearLayout packInfoLayoutB = ViewBindings.findChildViewById(rootView, id);
      if (packInfoLayoutB == null) {
        break missingId;
      }
      id = R.id.pack_name;
      TextView packName = ViewBindings.findChildViewById(rootView, id);
      if (packName == null) {
        break missingId;
      }
      id = R.id.pack_name_b;
      TextView packNameB = ViewBindings.findChildViewById(rootView, id);
      if (packNameB == null) {
        break missingId;
      }
      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }
      id = R.id.refresh_layout;
      SwipeRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }
      id = R.id.search_tag_btn;
      LinearLayout searchTagBtn = ViewBindings.findChildViewById(rootView, id);
      if (searchTagBtn == null) {
        break missingId;
      }
      id = R.id.share_btn;
      CardView shareBtn = ViewBindings.findChildViewById(rootView, id);
      if (shareBtn == null) {
        break missingId;
      }
      id = R.id.sticker_count;
      TextView stickerCount = ViewBindings.findChildViewById(rootView, id);
      if (stickerCount == null) {
        break missingId;
      }
      id = R.id.tag_switcher;
      SearchFlipView tagSwitcher = ViewBindings.findChildViewById(rootView, id);
      if (tagSwitcher == null) {
        break missingId;
      }
      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }
      id = R.id.top_share_btn;
      ImageView topShareBtn = ViewBindings.findChildViewById(rootView, id);
      if (topShareBtn == null) {
        break missingId;
      }
      id = R.id.upload_btn;
      ProgressBtn uploadBtn = ViewBindings.findChildViewById(rootView, id);
      if (uploadBtn == null) {
        break missingId;
      }
      return new ActivityPackDetailBinding((LinearLayout) rootView, addUploadContainer, addBtn, addText, appBar, author, backArea, backBtn, bannerContainer, close, cover, coverB, downloadBtn, downloadCount, downloadCountB, likeCount, likeCountB, moreBtn, onlineInfoLayout, operationContainer, packInfoLayout, packInfoLayoutB, packName, packNameB, recyclerView, refreshLayout, searchTagBtn, shareBtn, stickerCount, tagSwitcher, title, topShareBtn, uploadBtn, adPlaceholder);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

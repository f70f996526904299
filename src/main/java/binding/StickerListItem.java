package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.bratelio.sticker.R;
import com.bratelio.sticker.moudle.stickers.detail.SearchTagSwitcher;

/** Binding for R.layout.activity_sticker_detail. */
public final class StickerListItem implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final LinearLayout searchTagLayout;

  @NonNull
  public final SearchTagSwitcher searchTagView;

  @NonNull
  public final ImageView reportButton;

  @NonNull
  public final FrameLayout bookmarkButton;

  @NonNull
  public final ImageView bookmarkIcon;

  private StickerListItem(@NonNull LinearLayout rootView, @NonNull ImageView backButton, @NonNull ImageView closeButton, @NonNull TextView titleView, @NonNull LinearLayout searchTagLayout, @NonNull SearchTagSwitcher searchTagView, @NonNull ImageView reportButton, @NonNull FrameLayout bookmarkButton, @NonNull ImageView bookmarkIcon) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.closeButton = closeButton;
    this.titleView = titleView;
    this.searchTagLayout = searchTagLayout;
    this.searchTagView = searchTagView;
    this.reportButton = reportButton;
    this.bookmarkButton = bookmarkButton;
    this.bookmarkIcon = bookmarkIcon;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StickerListItem inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StickerListItem inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_sticker_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StickerListItem bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.back_button;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }
      id = R.id.close_button;
      ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }
      id = R.id.title_view;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }
      id = R.id.search_tag_layout;
      LinearLayout searchTagLayout = ViewBindings.findChildViewById(rootView, id);
      if (searchTagLayout == null) {
        break missingId;
      }
      id = R.id.search_tag_view;
      SearchTagSwitcher searchTagView = ViewBindings.findChildViewById(rootView, id);
      if (searchTagView == null) {
        break missingId;
      }
      id = R.id.report_button;
      ImageView reportButton = ViewBindings.findChildViewById(rootView, id);
      if (reportButton == null) {
        break missingId;
      }
      id = R.id.bookmark_button;
      FrameLayout bookmarkButton = ViewBindings.findChildViewById(rootView, id);
      if (bookmarkButton == null) {
        break missingId;
      }
      id = R.id.bookmark_icon;
      ImageView bookmarkIcon = ViewBindings.findChildViewById(rootView, id);
      if (bookmarkIcon == null) {
        break missingId;
      }
      return new StickerListItem((LinearLayout) rootView, backButton, closeButton, titleView, searchTagLayout, searchTagView, reportButton, bookmarkButton, bookmarkIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

package app.ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.viewpager2.widget.ViewPager2;
import com.google.android.material.tabs.TabLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.bratelio.sticker.R;

/** Binds the gallery sheet (GalleryContentFragment): title bar with tabs and close, header or ad frame, and the pages. */
public final class TabbedScreenBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final View tabContainer;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final ImageView badgeIcon;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final FrameLayout headerFrame;

  @NonNull
  public final FrameLayout frame;

  @NonNull
  public final ViewPager2 viewPager;

  private TabbedScreenBinding(@NonNull View rootView) {
    this.rootView = (FrameLayout) rootView;
    this.tabContainer = rootView.findViewById(R.id.tab_container);
    this.titleText = rootView.findViewById(R.id.title_text);
    this.badgeIcon = rootView.findViewById(R.id.badge_icon);
    this.tabLayout = rootView.findViewById(R.id.tab_layout);
    this.headerFrame = rootView.findViewById(R.id.header_frame);
    this.frame = rootView.findViewById(R.id.ad_frame);
    this.viewPager = rootView.findViewById(R.id.view_pager);
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TabbedScreenBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.tabbed_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return new TabbedScreenBinding(root);
  }
}

/*
 * Shows one user's profile page: a collapsing header with avatar, name, description, website,
 * counts and follow button, two tabbed lists below it, and a banner ad. The user arrives as a
 * parsed "info" argument. On each resume the fragment either binds it straight away when the
 * "valid" flag is set, or first reloads it from UserApi on a background thread and then binds it
 * on the UI thread. The "blocked" flag read in onCreate decides which pair of tab fragments
 * setupTabs builds. The banner follows the resume/pause cycle: resume registers adListener and
 * starts auto refresh, and pause removes the listener and stops the refresh.
 */
package user.detail;

import api.sticker.UserApi;
import com.bratelio.sticker.R;

import logging.Logger;

import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.ViewCompat;
import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;
import com.calrolin.common.data.ModelParser;
import com.calrolin.common.utils.ThreadUtils;
import com.calrolin.uc.User;
import com.calrolin.uc.UserCenter;
import com.calrolin.uikit.widget.loading.LoadingWithTitleFragment;
import com.calrolin.uikit.widget.loading.LoadingWithTitleStyle;
import com.bratelio.sticker.utils.UriUtils;
import com.bratelio.sticker.utils.ViewUtils;
import com.bratelio.sticker.utils.ImageLoader;
import com.bratelio.sticker.utils.ColorHelper;
import com.bratelio.sticker.utils.StringUtils;
import com.bratelio.sticker.utils.ToastUtils;

import app.brand.UserFollowHelper;

import analytics.EventTracker;

import core.AppContext;

import textdrawable.NumberBadgeBuilder;

import app.login.ContentOpener;
import app.login.SceneListenerAdapter;

import ads.AdInfo;
import ads.AdWrapper;

import aderror.AdError2;

import ads.config.AdPlacements;
import adutil.AdRenderer;

import ads.manager.AdManager;

import adlistener.AdListener2;

import base.BaseFragment;

import pager.StickerPagerAdapter;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class UserDetailFragment extends BaseFragment {

    /**
     * Found in the activity, not in this fragment's layout; the app-bar offset listener in
     * bindUser changes its background.
     */
    private View statusBarView;
    private AppBarLayout appBar;
    private CollapsingToolbarLayout collapsingToolbar;
    private View contentView;

    private SimpleDraweeView avatarView;
    private TextView nameText;

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private FrameLayout adContainer;
    private View adPlaceholder;
    private TextView packCountText;
    private TextView followersText;
    private TextView followingsText;
    private TextView followButton;
    private TextView websiteText;
    private TextView descText;

    private ImageView pgcIcon;
    private ViewGroup pgcContainer;
    private SimpleDraweeView backgroundImage;
    private ImageView pgcAvatarImage;
    private ImageView pgcOverlay;

    /**
     * True once user holds full profile data, either from the arguments or after fetchUser
     * succeeds; onResume uses it to choose between binding and reloading.
     */
    private boolean valid;
    /**
     * Parsed from the "info" argument in readArguments and replaced by the server copy in
     * fetchUser, which reads its id, so it must be non-null before the first fetch.
     */
    private User user;

    /**
     * Cleared after setupTabs first picks a starting tab, so the automatic tab choice and its
     * tracking event happen once per fragment instance, even if the view is recreated.
     */
    private boolean firstLoad = true;
    /**
     * Read from the "blocked" argument; when true, setupTabs builds plain tabs without user
     * arguments.
     */
    private boolean isBlocked;

    /**
     * One instance is shared by loadBannerAd and pauseBannerAd, so the listener that is registered
     * with AdManager is the same one that is later removed.
     */
    private final AdListener2 adListener = new AdListener2() {
        @Override
        public void onAdLoaded(AdInfo adInfo, AdWrapper ad, boolean cachedAd) {
            Logger.d("ZH_AD_LOG", "onAdLoadSucc : "+adContainer);
            onBannerAdLoaded(adInfo, ad, cachedAd);
        }

        @Override
        public void onAdLoadFailed(AdInfo adInfo, boolean refresh, AdError2 adError) {
            Logger.d("ZH_AD_LOG", "onAdLoadFailed : " + refresh);
            // A failed refresh returns here and leaves the existing refresh cycle as it is; only a
            // failed first load schedules a new refresh, starting 2000 ms later.
            if (refresh) {
                return;
            }
            AdManager.getInstance().scheduleAutoRefreshAsync(adInfo, 2000L, AdPlacements.getRefreshInterval());
        }

        @Override
        public void onAdShown(AdWrapper adWrapper) {
            Logger.d("ZH_AD_LOG", "onAdImpression");
            // Each shown banner asks AdManager to preload another ad for the same placement.
            onBannerImpression();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requireArguments throws when the fragment has no arguments, so a caller must always pass
        // a bundle; a missing key means not blocked.
        isBlocked = requireArguments().getBoolean("blocked", false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_user_detail, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses a loading dialog that fetchUser may have left showing if the fragment is
        // destroyed before bindUser runs.
        LoadingWithTitleFragment.dismissLoading(getChildFragmentManager());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops ad refresh and listener callbacks while the page is paused; loadBannerAd restores
        // both in onResume.
        pauseBannerAd();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume: a valid user is bound again each time the page returns, while an
        // invalid one is fetched first.
        if (valid) {
            bindUserAsync();
        } else {
            loadUserAsync();
        }
        // Registers adListener and starts auto refresh with no initial delay.
        loadBannerAd();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: readArguments sets user and valid before bindViews reads valid, and
        // setupTabs reads the user's id and counts.
        readArguments();
        bindViews(view);
        setupTabs();
    }

    private void loadUserAsync() {
        // fetchUser waits on a network load, so it runs off the UI thread, and binding is posted
        // back with bindUserAsync.
        ThreadUtils.runAsync(this::runFetchUser);
    }

    private void runFetchUser() {
        fetchUser();
    }

    private void fetchUser() {
        // The activity is checked both before and after the blocking load, because it may finish
        // while the request runs.
        if (ViewUtils.isContextDestroyed(getActivity())) {
            return;
        }

        LoadingWithTitleFragment.newInstance(LoadingWithTitleStyle.STYLE_BLACK).showLoading(getChildFragmentManager());
        // Blocks until UserApi returns; a null result means the profile could not be loaded.
        user = UserApi.loadOnlineUser(user.getId(), true, true, 5000L);
        if (ViewUtils.isContextDestroyed(getActivity())) {
            return;
        }
        // With no user there is nothing to show, so the page shows an error toast and closes the
        // activity.
        if (user == null) {
            ToastUtils.show(AppContext.get(), ViewUtils.getStringRes(R.string.error_cannot_open_page));
            ViewUtils.finishActivity(getActivity());
            return;
        }
        // Marks the user as loaded so later resumes bind without fetching again.
        valid = true;
        bindUserAsync();
    }

    private void bindUserAsync() {
        // All view updates go through this UI-thread post; it is used after fetches, follow
        // toggles and logins.
        ThreadUtils.runOnUi(this::runBindUser);
    }

    private void runBindUser() {
        bindUser();
    }

    private void bindUser() {
        if (ViewUtils.isContextDestroyed(getActivity())) {
            return;
        }

        // Closes the loading dialog opened by fetchUser before any views are filled.
        LoadingWithTitleFragment.dismissLoading(getChildFragmentManager());
        if (user == null) {
            ViewUtils.finishActivity(getActivity());
            return;
        }
        // Content may still be hidden when the user was not valid at view creation; see bindViews.
        contentView.setVisibility(View.VISIBLE);
        String name = "";
        // A null or empty name becomes an empty string, so the avatar badge below always gets a
        // non-null name.
        if (!StringUtils.isEmpty(user.getName())) {
            name = user.getName();
        }
        nameText.setText(name);

        final String desc = user.getDesc();
        if (StringUtils.isEmpty(desc)) {
            descText.setVisibility(View.GONE);
        } else {
            descText.setVisibility(View.VISIBLE);
            descText.setText(desc);
        }

        // resolveWebsiteUrl gives the link to open, with a scheme added when it is missing;
        // toDisplayUrl gives the shorter text shown on screen.
        final String website = resolveWebsiteUrl(user.getWebsite());

        if (!StringUtils.isEmpty(website)) {
            String websiteText = toDisplayUrl(website);
            this.websiteText.setText(websiteText);
        } else {
            this.websiteText.setVisibility(View.GONE);
        }

        // Without a photo, the avatar is a round badge with the name's first letter in upper case,
        // colored by ViewUtils.getRandomColor(name) and sized to the avatar's layout width. An
        // empty name makes substring(0, 1) throw, so the catch uses the default avatar drawable.
        if (StringUtils.isEmpty(user.getPhotoUrl())) {
            try {
                final android.graphics.drawable.Drawable creatorAvatar = NumberBadgeBuilder.builder().beginConfig().bold().toUpperCase().endConfig().buildRound(name.substring(0, 1), ViewUtils.getRandomColor(name), avatarView.getLayoutParams().width);
                avatarView.setImageDrawable(creatorAvatar);
            } catch (Throwable th) {
                avatarView.setImageResource(R.drawable.avatar_home_creator_default);
            }
        } else {
            ImageLoader.loadWithFallbackText(avatarView, user.getPhotoUrl(), name);
        }

        followButton.setOnClickListener(this::onFollowClicked);
        // The lambda captures the url resolved in this bind, so a later rebind installs a new
        // listener with the current value.
        websiteText.setOnClickListener((v) -> {
            onWebsiteClicked(website, v);
        });
        // INVISIBLE rather than GONE hides the button on the signed-in user's own profile while
        // keeping its space in the layout.
        followButton.setVisibility(StringUtils.isEqual(UserCenter.getInstance().getUserId(), user.getId()) ? View.INVISIBLE : View.VISIBLE);

        // The gray style is used only when the user is followed and the session is a normal login;
        // every other case, including guest sessions, gets the black style with white text.
        if (UserFollowHelper.isFollowing(user) && UserCenter.getInstance().isNormalLogin()) {
            followButton.setBackgroundResource(R.drawable.btn_boder_bg_gray);
            followButton.setText(getString(R.string.sticker_btn_follow));
            followButton.setTextColor(ContextCompat.getColor(AppContext.get(), R.color.RG700));
        } else {
            followButton.setBackgroundResource(R.drawable.btn_boder_bg_black);
            followButton.setText(getString(R.string.sticker_btn_unfollow));
            followButton.setTextColor(0xffffffff);
        }
        if (packCountText != null) {
            // Shows downloaded stickers plus uploaded packs as one number, e.g. 12 and 3 give 15.
            packCountText.setText(String.valueOf(user.getDownloadStickerCount() + user.getUploadPackCount()));
        }
        // Adds one to the followers count while the current user follows, e.g. 10 followers shows
        // 11; Math.max keeps the shown value at zero or above.
        followersText.setText(String.valueOf(Math.max(0, user.getFollowers() + (UserFollowHelper.isFollowing(user) ? 1 : 0))));
        followingsText.setText(String.valueOf(user.getFollowings()));

        // Fades the status bar background from transparent to white while the app bar collapses.
        appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            // Remembers which end, expanded (0) or fully collapsed (1), was last painted, so
            // repeat offsets at either end skip setting the color again; partial offsets leave it
            // unchanged.
            private int lastState = 0;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Offset 0 is fully expanded; the offset grows more negative as the bar collapses,
                // down to minus the total scroll range.
                if (verticalOffset == 0) {
                    if (lastState != 0) {
                        lastState = 0;
                        statusBarView.setBackgroundColor(0x00ffffff);
                    }
                } else {
                    if (Math.abs(verticalOffset) < appBarLayout.getTotalScrollRange()) {
                        // Alpha grows with the collapsed share of the range, e.g. offset -50 of a
                        // 200 range gives 50 * 255 / 200 = 63.75, cast to 63.
                        int alpha = (int) (Math.abs(verticalOffset) * 255f / appBarLayout.getTotalScrollRange());
                        statusBarView.setBackgroundColor(ColorHelper.INSTANCE.withAlpha(alpha, "FFFFFF"));
                    } else {
                        if (lastState != 1) {
                            lastState = 1;
                            statusBarView.setBackgroundColor(0xffffffff);
                        }
                    }

                }
            }
        });
        // Starts transparent, because lastState begins at 0 and the listener would not paint an
        // initial expanded offset.
        statusBarView.setBackgroundColor(getResources().getColor(android.R.color.transparent));

        // PGC profiles show the icon, the container and a custom background; other profiles get
        // the default background with the PGC icon and container hidden.
        if (user.isPGC()) {
            Logger.d("User.Detail.Fragment", "pgc");
            pgcIcon.setVisibility(View.VISIBLE);
            if (pgcContainer != null) {
                pgcContainer.setVisibility(View.VISIBLE);
            }
            if (pgcAvatarImage != null) {
                // The PGC avatar stays hidden until the background image finishes loading, when
                // the controller listener below shows it together with its overlay.
                pgcAvatarImage.setVisibility(View.GONE);
            }

            final String pgcAvatar = user.getPGCBackground();
            Logger.d("User.Detail.Fragment", "pgc avatar : " + pgcAvatar);
            // An empty background URL falls back to the same default drawable used for non-PGC
            // users.
            if (!TextUtils.isEmpty(pgcAvatar)) {
                com.facebook.imagepipeline.request.ImageRequest request = com.facebook.imagepipeline.request.ImageRequest.fromUri(pgcAvatar);
                com.facebook.drawee.controller.AbstractDraweeController controller = com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder()
                        .setImageRequest(request)
                        .setAutoPlayAnimations(true)
                        .setControllerListener(new com.facebook.drawee.controller.BaseControllerListener() {
                            @Override
                            public void onFinalImageSet(String id,
                                          Object imageInfo,
                                          Animatable animatable) {
                                Logger.d("User.Detail.Fragment", "pgc avatar load success");
                                if (pgcAvatarImage != null) {
                                    pgcAvatarImage.setVisibility(View.VISIBLE);
                                }
                                if (pgcOverlay != null) {
                                    pgcOverlay.setVisibility(View.VISIBLE);
                                }
                            }
                        })
                        .build();
                backgroundImage.setController(controller);
            } else {
                backgroundImage.setImageResource(R.drawable.user_pgc_default_background);
            }
        } else {
            Logger.d("User.Detail.Fragment", "ugc");
            pgcIcon.setVisibility(View.GONE);
            backgroundImage.setImageResource(R.drawable.user_pgc_default_background);
            if (pgcContainer != null) {
                pgcContainer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Wrapper used as the UI-thread task in showBannerAdAsync.
     */
    private void runRenderBannerAd(AdInfo adInfo, AdWrapper adWrapper, boolean cachedAd) {
        renderBannerAd(adInfo, adWrapper, cachedAd);
    }

    private void renderBannerAd(AdInfo adInfo, AdWrapper adWrapper, boolean cachedAd) {
        // Ad callbacks can arrive after the activity is finished; rendering stops here in that
        // case.
        if (ViewUtils.isContextDestroyed(getActivity())) {
            return;
        }
        adContainer.setVisibility(View.VISIBLE);
        adPlaceholder.setVisibility(View.GONE);

        // Clears the previous banner so each loaded or refreshed ad replaces it instead of
        // stacking.
        adContainer.removeAllViews();
        adContainer.setVisibility(View.VISIBLE);

        // A fresh frame view is inflated for every ad and passed to AdRenderer along with the
        // container, the ad and the unit id.
        View adFrameView = View.inflate(getActivity(), R.layout.native_item_sticker_pcg_ad, null);
        AdRenderer.render(getActivity(), adContainer, adFrameView, adWrapper, getAdUnitId());
    }

    private void readArguments() {
        final Bundle bundle = getArguments();
        // Without arguments, user stays null and valid false, so onResume goes to fetchUser.
        if (bundle == null) {
            return;
        }
        final String userInfo = bundle.getString("info");
        // The user arrives as a serialized string under "info" and is parsed into a User.
        user = ModelParser.createModel(userInfo, User.class);
        valid = bundle.getBoolean("valid", false);
    }


    /**
     * Packs the user id and list key that setupTabs hands to each tab fragment.
     */
    private Bundle buildUserArgs(String userId, String userKey) {
        Bundle arguments = new Bundle();
        arguments.putString("user_id", userId);
        arguments.putString("key", userKey);
        return arguments;
    }

    private void bindViews(View view) {
        // Looked up in the activity, so the host activity's layout must contain statusBarHolder.
        statusBarView = requireActivity().findViewById(R.id.statusBarHolder);
        appBar = view.findViewById(R.id.appBar);
        collapsingToolbar = view.findViewById(R.id.collapsing_toolbar);
        // The collapsed toolbar's minimum height comes from measuring the status bar view, which
        // sets how far the header can collapse.
        collapsingToolbar.setMinimumHeight(ViewUtils.measureView(statusBarView).second);

        contentView = view.findViewById(R.id.userContentContainer);

        avatarView = view.findViewById(R.id.creator_avatar);
        nameText = view.findViewById(R.id.creator_name);

        pgcIcon = view.findViewById(R.id.top_cover_image);
        pgcContainer = view.findViewById(R.id.pgcContainer);
        backgroundImage = view.findViewById(R.id.toolbar_background);
        pgcAvatarImage = view.findViewById(R.id.icon_image);
        pgcOverlay = view.findViewById(R.id.icon_image_overlay);

        viewPager = view.findViewById(R.id.viewPager);
        tabLayout = view.findViewById(R.id.tabLayout);

        // A valid user shows content at once; otherwise it keeps the layout's visibility until
        // bindUser makes it visible.
        if (valid) {
            contentView.setVisibility(View.VISIBLE);
        }

        followButton = view.findViewById(R.id.followButton);
        packCountText = view.findViewById(R.id.user_pack_count);
        followersText = view.findViewById(R.id.user_followers);
        followingsText = view.findViewById(R.id.user_followings);

        adContainer = view.findViewById(R.id.adContainer);
        adPlaceholder = view.findViewById(R.id.adPlaceholder);

        websiteText = view.findViewById(R.id.userWebsite);
        descText = view.findViewById(R.id.userDesc);

        // Pads the root's bottom by the bottom system bar inset; returning the insets leaves them
        // available to other views.
        ViewCompat.setOnApplyWindowInsetsListener(view, (v, insets) -> {
            v.setPadding(0, 0, 0, insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom);
            return insets;
        });
    }

    private void pauseBannerAd() {
        Logger.d("ZH_AD_LOG", "pauseBannerAd");
        // Removing the instance that loadBannerAd registered stops further callbacks to this
        // fragment.
        AdManager.getInstance().removeListener(adListener);
        AdManager.getInstance().stopAutoRefreshAsync(AdPlacements.getAdInfo(getAdUnitId()));
    }

    private void loadBannerAd() {
        Logger.d("ZH_AD_LOG", "loadBannerAd");
        AdInfo adInfo = AdPlacements.getAdInfo(getAdUnitId());
        AdManager.getInstance().loadAdWithListener(adInfo, adListener);
        // Delay 0 starts the refresh cycle at once, unlike the 2000 ms delay used after a failed
        // first load.
        AdManager.getInstance().scheduleAutoRefreshAsync(adInfo, 0L, AdPlacements.getRefreshInterval());
    }

    private void preloadBannerAd() {
        Logger.d("ZH_AD_LOG", "preloadBannerAd");
        AdInfo adInfo = AdPlacements.getAdInfo(getAdUnitId());
        AdManager.getInstance().preloadAds(adInfo);
    }

    private void showBannerAdAsync(final AdInfo adInfo, final AdWrapper adWrapper, boolean cachedAd) {
        // Rendering touches views, so it is posted to the UI thread.
        ThreadUtils.runOnUi(() -> {
            runRenderBannerAd(adInfo, adWrapper, cachedAd);
        });
    }

    private void setupTabs() {
        // Blocked users get two plain UserBaseFragment tabs with no user arguments, no page
        // tracking and no automatic tab choice.
        if (isBlocked) {
            List<BaseFragment> fragments = new LinkedList<>();
            BaseFragment stickerFragment = new UserBaseFragment();
            stickerFragment.setTitle(getString(R.string.sticker_tabs_sticker));
            stickerFragment.setTabKey("Stickers");
            BaseFragment packFragment = new UserBaseFragment();
            packFragment.setTitle(getString(R.string.blocked_user_public_tab));
            packFragment.setTabKey("Public");

            fragments.add(stickerFragment);
            fragments.add(packFragment);
            StickerPagerAdapter pagerAdapter = new StickerPagerAdapter(getChildFragmentManager(), fragments);
            viewPager.setAdapter(pagerAdapter);
            tabLayout.setupWithViewPager(viewPager);
        } else {
            List<BaseFragment> fragments = new LinkedList<>();

            // A null user gives an empty id to both tabs.
            String userId = user == null ? "" : user.getId();
            BaseFragment stickerFragment = new UserStickerListFragment();
            stickerFragment.setArguments(buildUserArgs(userId, "download"));
            stickerFragment.setTitle(getString(R.string.sticker_tabs_sticker));
            stickerFragment.setTabKey("Stickers");


            BaseFragment packFragment = new UserPackListFragment();
            packFragment.setArguments(buildUserArgs(userId, "upload"));
            packFragment.setTitle(getString(R.string.user_packs_title));
            packFragment.setTabKey("Packs");

            fragments.add(stickerFragment);
            fragments.add(packFragment);
            // Tracks each tab switch as User_<tabKey>_Tab while the fragment is visible; any
            // exception from tracking or the list lookup is swallowed so paging keeps working.
            viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    try {
                        if (isVisible()) {
                            EventTracker.track("User_" + fragments.get(position).getTabKey() + "_Tab");
                        }
                    } catch (Exception e) {
                    }
                }
            });
            StickerPagerAdapter pagerAdapter = new StickerPagerAdapter(getChildFragmentManager(), fragments);
            viewPager.setAdapter(pagerAdapter);
            tabLayout.setupWithViewPager(viewPager);
            if (firstLoad) {
                firstLoad = false;
                // Opens the tab that has more content.
                int position = user.getDownloadStickerCount() > user.getUploadPackCount() ? 0 : 1;
                // On a tie, e.g. 4 stickers and 4 packs, position 1 (Packs) is chosen; the jump is
                // not animated.
                viewPager.setCurrentItem(position, false);

                // Tracks the starting tab once, using the same event name as the page change
                // listener.
                EventTracker.track("User_" + fragments.get(position).getTabKey() + "_Tab");
            }
        }

    }


    /**
     * Fixed unit id used to look up the banner's AdInfo for loading, refreshing, pausing and
     * preloading.
     */
    private String getAdUnitId() {
        return "udb1";
    }

    private void onBannerImpression() {
        preloadBannerAd();
    }

    private void onBannerAdLoaded(AdInfo adInfo, AdWrapper ad, boolean cachedAd) {
        showBannerAdAsync(adInfo, ad, cachedAd);
    }

    private void onFollowClicked(View v) {

        if (UserCenter.getInstance().isNormalLogin()) {
            Logger.d("User.Detail.Fragment", "is Login");
            // The portal records whether the follow came from a PGC profile or a regular one.
            String portal = user.isPGC() ? "VUserDetail" : "UserDetail";
            // toggleFollowUser flips the follow state, and the rebind then updates the button
            // style and the follower count.
            UserFollowHelper.toggleFollowUser(user, portal);
            bindUserAsync();
        } else {
            // Guests are asked to log in; LoginCallback completes the follow after a successful
            // login.
            UserCenter.showLoginDialog(getParentFragmentManager(), 0, "UserFollow", new LoginCallback());
        }
    }

    private void onWebsiteClicked(String url, View v) {
        HashMap<String, String> map = new HashMap<>();
        map.put("portal", user.isPGC() ? "VUserDetail" : "UserDetail");
        // Logs the click with the same portal value used for follows, then opens the link.
        EventTracker.sendMap("User_Link_Click", map);

        // Opens the resolved url, which has a scheme, through a chooser titled "Open Url".
        ContentOpener.openUrlChooser(getContext(), url, "Open Url");
    }

    // Prefixes "http://" when the url has no scheme.
    private String resolveWebsiteUrl(String originUrl) {
        Logger.d("User.Detail.Fragment", "originalUrl = " + originUrl);
        // Empty or null input gives null, which hides the website row in bindUser.
        if (StringUtils.isEmpty(originUrl)) {
            return null;
        }

        try {
            Uri uri = UriUtils.parseUri(originUrl);
            final String url = uri.getScheme();
            if (StringUtils.isEmpty(url)) {
                return "http://" + originUrl;
            } else {
                return originUrl;
            }
        } catch (Exception e) {
            Logger.e("User.Detail.Fragment", e);
            return originUrl;
        }
    }

    /**
     * Builds the shown website text from the authority plus the path, which drops the scheme,
     * query and fragment.
     */
    private String toDisplayUrl(String websiteUrl) {
        if (StringUtils.isEmpty(websiteUrl)) {
            return null;
        }

        try {
            Uri uri = UriUtils.parseUri(websiteUrl);
            final String url = uri.getScheme();
            if (StringUtils.isEmpty(url)) {
                uri = UriUtils.parseUri("http://" + websiteUrl);
            }

            StringBuilder builder = new StringBuilder();
            builder.append(uri.getAuthority());
            builder.append(uri.getPath());

            return builder.toString();
        } catch (Exception e) {
            Logger.e("User.Detail.Fragment", e);
            // If parsing throws, the error is logged and the full input is shown as it is.
            return websiteUrl;
        }
    }

    /**
     * Login dialog callback that completes the follow a guest started in onFollowClicked.
     */
    class LoginCallback extends SceneListenerAdapter {

        @Override
        public void onPromptMessage(String result) {
            Logger.d("User.Detail.Fragment", "result: " + result);
            // Only the LOGIN_RETURN_MINE_TAG result counts as a finished login here; any other
            // result leaves the page unchanged.
            if (result.equals("LOGIN_RETURN_MINE_TAG")) {
                // Follows only when not already following, so logging in never unfollows.
                if (!UserFollowHelper.isFollowing(user)) {
                    String portal = user.isPGC() ? "VUserDetail" : "UserDetail";
                    UserFollowHelper.toggleFollowUser(user, portal);
                }
                bindUserAsync();
            }
        }
    }
}

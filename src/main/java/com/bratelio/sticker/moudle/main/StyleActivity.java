/*
 * Runs the main tabbed screen, with a pager indicator over the tab ids in
 * StickerConfig.emptyViewIds. Each tab id is also the id of a container view that holds that tab's
 * fragment. initPager adds the tabs and fragments, then selects the profile tab; showTab switches
 * container visibility, shows or hides fragments and raises the shown one to RESUMED. StickerEvent
 * messages are routed to a badge refresh or to MainPopHelper actions, and their subscription tasks
 * are collected so that onRelease can dispose them and remove the fragments. onResume handles any
 * deep link and the intent, and then may show an ad through QuitAdController.
 */
package com.bratelio.sticker.moudle.main;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;

import com.calrolin.common.utils.ThreadUtils;
import com.bratelio.sticker.R;
import com.bratelio.sticker.moudle.main.style.mine.StyleMineFragment;
import com.bratelio.sticker.moudle.maker.anim.StickerGalleryActivity;
import com.bratelio.sticker.utils.StringUtils;
import com.bratelio.sticker.utils.ToastUtils;
import com.bratelio.sticker.utils.ViewUtils;
import com.bratelio.sticker.widgets.MainPagerIndicator;

import analytics.EventTracker;
import app.brand.LocalStickerHelper;
import app.brand.WaHelper;
import app.config2.ConfigLoader;
import app.core.BaseActivity;
import app.core.StickerConfig;
import app.login.ContentOpener;
import app.main.MainHelper;
import app.main.MainPopHelper;
import app.main.QuitAdController;
import app.sticker.callback.StringListener;
import app.sticker.helper.DateUtils;

import app.task.ActivityEventBus;
import app.task.CompeteTask;
import core.AppContext;
import logging.Logger;

import java.util.LinkedHashSet;
import java.util.Set;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import permission.PermissionChecker;
import permission.PermissionResult;
import permission.PermissionType;

import base.BaseFragment;

import events.EventBus;
import events.EventSubscriber;
import events.StickerEvent;

import app.anim.AnimationUtils;

import app.list.PackTabsFragment;

public class StyleActivity extends BaseActivity {
    /**
     * The order of these ids gives the indicator positions, and currentTabIndex and the tab
     * indexes below are positions in this array.
     */
    private final int[] tabIds = StickerConfig.emptyViewIds;

    /**
     * Minus one means no tab has been selected yet, so the first showTab call never takes the
     * reselect branch.
     */
    private int currentTabIndex = -1;

    /**
     * Holds the fragments added in initPager so onRelease can remove them.
     */
    private final Set attachedFragments = new LinkedHashSet();
    /**
     * Set in showTab to the fragment of the visible tab; onBackPressed gives it a chance to
     * consume the back press.
     */
    private Fragment currentFragment;

    private MainPagerIndicator pagerIndicator;
    private FrameLayout makerButton;
    private View emptyView;
    private MainHelper intentHelper;
    private QuitAdController sessionHelper;
    private MainPopHelper adManager;
    private ActivityEventBus eventBus;
    private FrameLayout adContainer;

    private int backPressCount = 0;

    private MainPagerIndicator.OnIndicatorClickListener indicatorClickListener = new MainPagerIndicator.OnIndicatorClickListener() {
        @Override
        public void onItemLongClick(View v, int pos) {
        }

        @Override
        public void onItemClick(View v, int pos) {
            // initPager adds indicator tabs in tabIds order, which is how a click position is
            // turned into a tab id.
            selectTab(tabIds[pos]);
        }
    };

    /**
     * The maker button must be set up first, because initPager changes the visibility of
     * makerButton and emptyView.
     */
    private void initPagerAndAds() {
        initMakerButton();
        initPager();
    }

    private void onMakerPermissionResult(PermissionResult result) {
        // When permission is denied, nothing happens.
        if (!result.isGranted()) {
            return;
        }
        StickerGalleryActivity.launch(this);
    }

    private void onMakerClicked(View view) {
        if (ViewUtils.isFastClick(view)) {
            return;
        }

        EventTracker.track("Main_Maker");
        // When the theme style is enabled or forced, storage permission is asked for first and the
        // gallery opens only once it is granted; otherwise the pack editor opens at once.
        if (StickerConfig.themeStyle.isEnabled() || StickerConfig.themeStyle.isForced()) {
            PermissionChecker.request(StyleActivity.this, getSupportFragmentManager(), PermissionType.STORAGE, "Home", false, this::onMakerPermissionResult);
        } else {
            ContentOpener.openPackEditor(StyleActivity.this, "Main", null);
        }
    }

    private void refreshAdVisibility() {
        updateAdVisibility();
    }

    private void applyTabBadge(int tabId, boolean show) {
        setTabBadgeVisible(tabId, show);
    }

    private void resetBackPressCount() {
        backPressCount = 0;
    }

    private void scheduleAdRefresh() {
        // Posting to the UI thread lets event handlers on any thread trigger a view update.
        ThreadUtils.runOnUiThread(this::refreshAdVisibility);
    }

    private void updateAdVisibility() {
        boolean show = LocalStickerHelper.hasNewStickers();
        // INVISIBLE rather than GONE keeps the dot's layout space, so nothing around it shifts.
        findViewById(R.id.red_dot_new_sticker).setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    private void postTabBadge(int tabId, boolean show) {
        ThreadUtils.runOnUiThread(() -> applyTabBadge(tabId, show));
    }

    private void setTabBadgeVisible(int tabId, boolean show) {
        // an unknown id falls back to the last tab
        int index = 0;
        // With tabIds {a, b, c}, id b breaks at i = 1, giving index 1, while an unknown id runs
        // through the whole loop and ends at index 2.
        for (int i = 0; i < tabIds.length; i++) {
            index = i;
            if (tabId == tabIds[i]) {
                break;
            }
        }
        pagerIndicator.getChildAt(index).findViewById(R.id.tag).setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private void onTabSelected(int tabId) {
    }

    private void registerEvents() {
        eventBus = new ActivityEventBus();
        EventBus.getInstance().observe(StickerEvent.class).subscribe(new EventSubscriber<StickerEvent>() {
            @Override
            public void onNext(StickerEvent event) {
                // Event types other than these three are ignored.
                switch (event.getType()) {
                    case 400001:
                        scheduleAdRefresh();
                        break;

                    case 400002:
                        adManager.postToggleHeader();
                        break;

                    case 400003:
                        adManager.postExpandAppBar();
                        break;
                }
            }

            @Override
            public void onSubscribe(CompeteTask task) {
                // Each subscription task is kept so that releaseEventBus can clear and dispose it.
                eventBus.add(task);
            }
        });
    }

    /**
     * It can be called more than once; after the first call the field is null and later calls
     * return at once.
     */
    private void releaseEventBus() {
        if (eventBus == null) {
            return;
        }

        if (!eventBus.isDisposed()) {
            eventBus.clear();
            eventBus.dispose();
        }

        eventBus = null;
    }

    /**
     * Accepts a Uri extra whose path is at least two segments long and starts with "m". For
     * example, .../m/style?tab=x opens the profile tab with action x, and .../m/mine opens the
     * mine tab. Once the "m" check passes the intent is cleared, even for an unknown target.
     */
    private void handleDeepLink(Intent intent) {
        try {
            if (intent == null) {
                return;
            }

            Object extra = intent.getParcelableExtra("deep_link");
            if (!(extra instanceof Uri)) {
                return;
            }
            Uri uri = (Uri) extra;

            if (uri.getPathSegments().size() < 2) {
                return;
            }

            if (!StringUtils.isEqual(uri.getPathSegments().get(0), "m")) {
                return;
            }

            // Make sure deep link from outside only handled ONCE
            setIntent(null);

            String target = uri.getPathSegments().get(1);

            // When there is no tab parameter this is null, and it is passed on as the action.
            String tab = uri.getQueryParameter("tab");
            if (StringUtils.isEqual(target, "style")) {
                showTab(R.id.tab_profile, tab);
            } else if (StringUtils.isEqual(target, "mine")) {
                showTab(R.id.tab_mine, tab);
            }
        } catch (Exception e) {
            Logger.error("MainActivity", e);
        }
    }

    /**
     * Each fragment goes into the container whose id equals its tab id. It is capped at STARTED
     * until showTab raises the visible one to RESUMED.
     */
    private void initPager() {
        pagerIndicator = findViewById(R.id.indicator);
        pagerIndicator.setIndicatorClickListener(indicatorClickListener);
        pagerIndicator.setEnableText(false);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        BaseFragment fragment;

        for (int tabId : tabIds) {
            fragment = null;
            if (tabId == R.id.tab_style) {
                // This tab has no fragment, only the maker button
                pagerIndicator.addIconTab(R.drawable.selector_style_home, 0, false);
                makerButton.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.VISIBLE);
            } else if (tabId == R.id.tab_mine) {
                pagerIndicator.addTab(R.drawable.selector_style_mine, R.string.style_title_my);
                fragment = new StyleMineFragment();
            } else if (tabId == R.id.tab_profile) {
                pagerIndicator.addTab(R.drawable.selector_style_profile, R.string.style_title_profile);
                fragment = new PackTabsFragment();
            }

            if (fragment != null) {
                attachedFragments.add(fragment);

                // The tab id is also used as the container view id, which is how showTab later
                // finds the fragment with findFragmentById.
                transaction.replace(tabId, fragment);
                transaction.setMaxLifecycle(fragment, Lifecycle.State.STARTED);
            }
        }

        // The commit has to be synchronous, because selectTab just below finds the fragments
        // through findFragmentById.
        transaction.commitNowAllowingStateLoss();

        postTabBadge(R.id.tab_profile, false);
        selectTab(R.id.tab_profile);
    }

    private void initMakerButton() {
        emptyView = findViewById(R.id.empty_view);
        makerButton = findViewById(R.id.maker_button);
        makerButton.setOnClickListener((view) -> onMakerClicked(view));
    }

    public void selectTab(int tabId) {
        showTab(tabId, null);
    }

    /**
     * The action is passed to the selected fragment if it implements StringListener.
     */
    public void showTab(int tabId, String action) {
        try {
            // an unknown id falls back to the last tab
            int index = 0;
            for (int i = 0; i < tabIds.length; i++) {
                index = i;
                if (tabId == tabIds[i]) {
                    break;
                }
            }

            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();

            // Reselecting the current tab does not switch anything: the action is forwarded, and
            // on the profile tab a StickerEvent(100, "refresh") is posted. The started transaction
            // is left uncommitted.
            if (index == currentTabIndex) {
                Fragment fragment = fm.findFragmentById(tabId);
                if (fragment instanceof StringListener) {
                    ((StringListener) fragment).onValue(action);
                }

                if (tabId == R.id.tab_profile) {
                    EventBus.getInstance().post(new StickerEvent(100, "refresh"));
                }

                return;
            }

            currentTabIndex = index;
            // The analytics event name is "Main_" plus the tab name that MainHelper gives for this
            // id.
            EventTracker.track("Main_" + intentHelper.tabName(tabId));

            pagerIndicator.setCurrentItem(index);
            onTabSelected(tabId);

            // Every container except the selected one is made INVISIBLE, and the selected one is
            // animated in. Its fragment, if any, is shown, made current and allowed to resume,
            // while the other fragments are hidden.
            for (int id : tabIds) {
                boolean show = tabId == id;
                View view = findViewById(id);
                if (show) {
                    AnimationUtils.showWithAnimation(view, null);
                } else {
                    view.setVisibility(View.INVISIBLE);
                }

                Fragment fragment = fm.findFragmentById(id);
                if (fragment != null) {
                    if (show) {
                        currentFragment = fragment;

                        transaction.show(fragment);
                        transaction.setMaxLifecycle(fragment, Lifecycle.State.RESUMED);

                        if (fragment instanceof StringListener) {
                            ((StringListener) fragment).onValue(action);
                        }
                    } else {
                        transaction.hide(fragment);
                    }
                }
            }

            // Unlike initPager, this commit is asynchronous.
            transaction.commit();
        } catch (Exception e) {
            Logger.error("MainActivity", e);
        }
    }

    @Override
    protected void onRelease() {
        super.onRelease();

        // Helpers and subscriptions are released before the fragments recorded in
        // attachedFragments are removed.
        intentHelper.deactivate();
        sessionHelper.release();
        releaseEventBus();

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        for (Object fragment : attachedFragments) {
            transaction.remove((Fragment) fragment);
        }

        // Allowing state loss lets the removal go through even if the state has already been
        // saved.
        transaction.commitAllowingStateLoss();
        attachedFragments.clear();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onBackPressed() {
        // Back presses are handled in a fixed order: a visible overlay is collapsed, then the
        // current fragment may consume the press, and only then does the two-press exit logic run.
        if (isFinishing()) {
            return;
        }

        if (adManager.isOverlayVisible()) {
            adManager.postExpandAppBar();
        } else if (currentFragment instanceof BaseFragment && ((BaseFragment) currentFragment).onBackPressed()) {
            // The current fragment handled the back press
        } else {
            if (backPressCount > 0) {
                EventTracker.track("Main_Exited");
                finish();
            } else {
                // When a preloaded ad is shown, the count stays at zero, so the next back press
                // comes through this branch again and does not exit.
                if (sessionHelper.showPreloadedAd()) {
                    // Handled by the quit ad controller
                    return;
                }

                backPressCount++;
                ToastUtils.show(AppContext.getContext(), "Press once again to exit");
                // The second press has to arrive within 2000 ms; after that the count is reset and
                // the press only warns again.
                ThreadUtils.postDelayed(this::resetBackPressCount, 2000);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_style);

        DateUtils.init();

        setSwipeBackEnabled(false);

        // The helpers must exist before initPagerAndAds, because showTab at the end of initPager
        // calls intentHelper.tabName.
        intentHelper = new MainHelper(this);
        adManager = new MainPopHelper(this);
        sessionHelper = new QuitAdController(this);

        initPagerAndAds();
        registerEvents();

        intentHelper.activate();
        adManager.init();
        // The open event and the pack logging run in the background.
        ThreadUtils.runInBackground(() -> {
            EventTracker.track("Main_Open");
            WaHelper.logExistingPacks();
        });

        adContainer = findViewById(R.id.ad_container);
        // The ad container is visible only when the theme style is enabled and the config flag is
        // set, and only then is postHideViews called.
        boolean showAd = StickerConfig.themeStyle.isEnabled() && ConfigLoader.getInstance().isStyleAdEnabled();
        if (showAd) {
            adManager.postHideViews();
        }
        adContainer.setVisibility(showAd ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        intentHelper = null;
        sessionHelper = null;
    }

    @Override
    protected void onNewIntent(Intent newIntent) {
        super.onNewIntent(newIntent);
        // Storing the new intent lets handleDeepLink and handleIntent in onResume see it.
        setIntent(newIntent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        adManager.stop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        scheduleAdRefresh();
        intentHelper.trackMainPage();
        adManager.refresh();
        // handleDeepLink may clear the intent, so the next getIntent can return null; handleIntent
        // then receives null, the extra check is skipped and tryShowAd runs.
        handleDeepLink(getIntent());
        Intent intent = getIntent();
        intentHelper.handleIntent(intent);
        if (intent != null) {
            // A false "enable_ad" extra is reset to true and the ad attempt is skipped for this
            // resume only.
            boolean enableAd = intent.getBooleanExtra("enable_ad", true);
            if (!enableAd) {
                intent.putExtra("enable_ad", true);
                return;
            }
        }

        // The callback does nothing and returns null as its Unit result.
        sessionHelper.tryShowAd(new Function0<Unit>() {
            @Override
            public Unit invoke() {
                return null;
            }
        });
    }
}

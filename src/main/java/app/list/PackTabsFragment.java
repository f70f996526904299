/*
 * Hosts the sticker pack screen: a tab pager of pack pages, a two-page banner pager and a
 * notification tip bar. onViewCreated registers a receiver for the WA pack sync broadcast, then
 * builds the tip bar, the tabs from MainTabConfig and the banner, in that order. Tab changes go
 * through selectTab or the pager listener to notifyTabSelected, which sets each page's user
 * visibility. On resume or when shown, maybeSyncWaPacks may import WA packs on a worker, and
 * handleWaSyncOutcome then posts a refresh event or starts a PriviZa rebuild. onMessage and
 * onValue let callers set the analytics source name and jump to a page by id.
 */
package app.list;

import pager.StickerPagerAdapter;
import app.analytics.EventParams;
import analytics.EventTracker;
import base.BaseFragment;
import app.brand.PermissionUtils;
import app.brand.WaFolderAuth;
import app.collection.CollectionFragment;
import app.config2.ConfigLoader;
import events.EventBus;
import events.StickerEvent;
import app.priviza.PriviZaHelper;
import logging.Logger;
import app.media2.WAPackManager;
import app.sticker.callback.MessageListener;
import app.sticker.callback.StringListener;
import storage.KeyValueStore;
import app.ui.tab.TabBaseFragment;
import app.ui.tab.TabResumeState;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.tabs.TabLayout;
import com.calrolin.common.utils.ThreadUtils;
import com.bratelio.sticker.R;
import com.bratelio.sticker.utils.CollectionUtils;
import com.bratelio.sticker.utils.DailyOpenTracker;
import com.bratelio.sticker.utils.SafStickerHelper;
import com.bratelio.sticker.utils.StringUtils;
import com.bratelio.sticker.utils.ViewUtils;

import sticker.config.MainTabConfig;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import me.relex.circleindicator.CircleIndicator;

public class PackTabsFragment extends BaseFragment implements StringListener, MessageListener {
    /**
     * Raw list of tab fragments, indexed the same as pager and tab positions; code casts elements
     * to BaseFragment or TabBaseFragment, so every entry must be one. Refilled by setupViewPager.
     */
    private final List tabPages = new LinkedList();
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private StickerPagerAdapter pagerAdapter;
    /**
     * Views served by bannerAdapter, whose count is this list's size; setupBanner clears and
     * refills it.
     */
    private final ArrayList<View> bannerImages = new ArrayList<>();
    /**
     * Null until setupTipBar runs; refreshNotificationTip returns early while it is null.
     */
    private View tipBarView;

    /**
     * Keeps register and unregister paired: both onDestroyView and onDestroy unregister, and the
     * flag makes the second call a no-op.
     */
    private boolean receiverRegistered = false;
    private boolean waSyncRequested = false;
    private final BroadcastReceiver syncReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any other action, or a null intent, is ignored.
            if (intent != null && StringUtils.isSame("com.bratelio.sticker.action.WA_PACK_SYNC", intent.getAction())) {
                String reason = PriviZaHelper.getReason(intent);
                // When the fragment is detached, viewless, its activity is destroyed or its state
                // is saved, the broadcast is dropped rather than queued.
                if (!isAdded() || getView() == null || getActivity() == null
                        || ViewUtils.isContextDestroyed(getActivity()) || isStateSaved()) {
                    Logger.info("Main.Pack", "onReceive: skip invalid state; isAdded=" + isAdded() + "; hasView=" + (getView() != null) + "; activityNull=" + (getActivity() == null) + "; stateSaved=" + isStateSaved());
                    return;
                }
                notifyWaPackDataChanged(reason);
            }
        }
    };
    /**
     * Holds the source name from onMessage; onResume reports it through getNameOrMain and then
     * clears it.
     */
    private final TabResumeState pageTracker = new TabResumeState();
    /**
     * Picks the analytics path in onTabSelected: true sends trackTabEvent with source "Content",
     * false sends trackTabOpen; reset to false after each tracked selection.
     */
    private boolean contentMode = false;
    private DesignerListener designerListener;

    /**
     * Positions map straight onto bannerImages; instantiateItem returns the view itself as the
     * page key, so isViewFromObject is an identity check.
     */
    private final PagerAdapter bannerAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return bannerImages.size();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            container.addView(bannerImages.get(position));
            return bannerImages.get(position);
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Removes by position, which is the same view as object because the keys are the
            // views.
            container.removeView(bannerImages.get(position));
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }
    };

    private void onBannerShareClick(View view) {
        EventTracker.track("Packs_Banner_Pack_Click");
        // If no tab matches "top_share", findPageIndex gives -1 and selectTab ignores it, so the
        // click is only tracked.
        selectTab(findPageIndex("top_share"));
    }

    private void onTipBarClick(View view) {
        PermissionUtils.openNotificationSettings(getContext());
        EventTracker.track("Noti_TipBar_Click");
    }

    private void onTipBarCloseClick(View view) {
        EventTracker.track("Noti_TipBar_Close_Click");
        // Persisted, so refreshNotificationTip keeps the bar hidden afterwards even while
        // notifications stay off.
        KeyValueStore.getDefault().putBoolean("notif_tipbar_closed", Boolean.TRUE);
        tipBarView.setVisibility(View.GONE);
    }

    /**
     * Runs on a worker thread. waSyncRequested allows at most one PriviZa rebuild until a later
     * check sees an import or at least one pack, which clears it. A pending initial sync is
     * handled first, whatever the import result.
     */
    private void handleWaSyncOutcome(WAPackManager.ImportResult waSyncResult, boolean imported,
                                     long packCount, boolean shouldRebuild, boolean initialSyncPending) {
        Logger.info("Main.Pack", "syncWAPacksIfNeed: outcome=" + waSyncResult.getOutcome() + "; imported=" + imported + "; packCount=" + packCount + "; hasCurrentWaAuth=" + shouldRebuild + "; initialSyncPending=" + initialSyncPending);
        // Example: pending initial sync and no request yet starts a rebuild and returns even if
        // packs were imported; a later call with imported true clears the flag and posts event
        // 102.
        if (initialSyncPending && !waSyncRequested) {
            Logger.info("Main.Pack", "syncWAPacksIfNeed: trigger PriviZa rebuild for initial sync");
            waSyncRequested = true;
            PriviZaHelper.start(0L);
            return;
        }
        // Clearing the flag lets a later empty result request a rebuild again.
        if (imported) {
            waSyncRequested = false;
            if (hasWaTab()) {
                EventBus.getDefault().post(new StickerEvent(102, "wa_pack_sync"));
            }
            return;
        }
        // Existing packs mean no rebuild is needed this time.
        if (packCount > 0) {
            waSyncRequested = false;
            return;
        }
        // Nothing imported and no packs yet: request a single rebuild
        if (!waSyncRequested) {
            Logger.info("Main.Pack", "syncWAPacksIfNeed: trigger PriviZa rebuild");
            waSyncRequested = true;
            PriviZaHelper.start(0L);
        }
    }

    private void scheduleWaSync(boolean shouldRebuild) {
        // Called on the runOnWorkerLater thread; results are captured into locals before being
        // handed to the next worker task.
        WAPackManager.ImportResult waSyncResult = WAPackManager.importWAStickers();
        boolean imported = waSyncResult.isImported();
        long packCount = WAPackManager.getPackCount();
        // Read after the import call, so the handler sees the value at that point, not the one
        // maybeSyncWaPacks checked.
        boolean initialSyncPending = KeyValueStore.getDefault().getBoolean("wa_pack_initial_sync_pending");
        ThreadUtils.runOnWorker(() -> handleWaSyncOutcome(waSyncResult, imported, packCount, shouldRebuild, initialSyncPending));
    }

    /**
     * Set through setDesignerListener and called from the designer banner page; when unset the
     * click is only tracked.
     */
    public interface DesignerListener {
        void onDesignerClick();
    }

    private void setupTabs() {
        // Creates tab entries from the pager adapter, so it needs the adapter already set and must
        // precede decorateTabs.
        tabLayout.setupWithViewPager(viewPager);
        decorateTabs();
    }

    private void notifyTabSelected(int index) {
        if (CollectionUtils.isEmpty(tabPages)) {
            return;
        }
        try {
            for (int i = 0; i < tabPages.size(); i++) {
                // Only the page at index is marked visible; every other page is marked hidden.
                if (tabPages.get(i) instanceof BaseFragment) {
                    ((BaseFragment) tabPages.get(i)).setUserVisible(i == index);
                }
            }
        } catch (Exception e) {
            Logger.error("Main.Pack", "notifyTabSelected: ", e);
        }
    }

    private void notifyWaPackDataChanged(String reason) {
        Logger.info("Main.Pack", "notifyWAPackDataChanged: reason=" + reason);
        EventBus.getDefault().post(new StickerEvent(102, reason));
    }

    /**
     * Returns the first tab whose isCurrentTab accepts pageId, or -1 for an empty id or no match;
     * every element is cast to TabBaseFragment.
     */
    private int findPageIndex(String pageId) {
        if (TextUtils.isEmpty(pageId)) {
            return -1;
        }
        int count = tabPages.size();
        for (int i = 0; i < count; i++) {
            if (((TabBaseFragment) tabPages.get(i)).isCurrentTab(pageId)) {
                Logger.info("Main.Pack", "PageId : " + pageId + " -> " + i);
                return i;
            }
        }
        Logger.info("Main.Pack", "PageId : " + pageId + " -> 0");
        return -1;
    }

    private void registerWaSyncReceiver() {
        if (!receiverRegistered && getContext() != null) {
            IntentFilter intentFilter = new IntentFilter("com.bratelio.sticker.action.WA_PACK_SYNC");
            // Not exported, so broadcasts from other apps do not reach syncReceiver.
            ContextCompat.registerReceiver(requireContext(), syncReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
            receiverRegistered = true;
        }
    }

    private void trackTabOpen(String tabName) {
        EventTracker.track("Packs_" + tabSourceName(tabName) + "_Tab");
    }

    private void trackTabEvent(String tabName, String source) {
        EventTracker.send("Packs_" + tabSourceName(tabName) + "_Tab", EventParams.ofPortal(source));
    }

    private String tabSourceName(String name) {
        // Example: "wa_pack" becomes "FromWA", giving the event "Packs_FromWA_Tab"; "new" gives
        // "Packs_new_Tab".
        return StringUtils.isSame(name, "wa_pack") ? "FromWA" : name;
    }

    private void maybeSyncWaPacks() {
        // Runs only with a WaPackListFragment tab and scoped storage; a sync is scheduled when the
        // initial sync is pending or the folder is missing, otherwise nothing happens.
        if (hasWaTab() && SafStickerHelper.isScopedStorageEnabled()) {
            boolean initialSyncPending = KeyValueStore.getDefault().getBoolean("wa_pack_initial_sync_pending");
            boolean shouldRebuild = WaFolderAuth.isFolderMissing();
            if (initialSyncPending || shouldRebuild) {
                ThreadUtils.runOnWorkerLater(() -> scheduleWaSync(shouldRebuild));
            }
        }
    }

    private void unregisterWaSyncReceiver() {
        if (receiverRegistered && getContext() != null) {
            try {
                // A failing unregister is logged and the flag is still cleared, so no retry
                // follows.
                requireContext().unregisterReceiver(syncReceiver);
            } catch (Exception e) {
                Logger.warn("Main.Pack", "unregisterWAPackSyncReceiver", e);
            }
            receiverRegistered = false;
        }
    }

    private void refreshNotificationTip() {
        if (tipBarView == null) {
            return;
        }
        NotificationManager manager = (NotificationManager) requireActivity().getSystemService(Context.NOTIFICATION_SERVICE);
        boolean enabled = manager.areNotificationsEnabled();
        boolean closed = KeyValueStore.getDefault().getBoolean("notif_tipbar_closed");
        // Shown only when notifications are off and the bar was never closed; enabled
        // notifications or a closed bar hide it.
        boolean visible = !enabled && !closed;
        tipBarView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void trackCurrentTab() {
        // Null before bindViews, so an early resume sends nothing.
        if (tabLayout == null) {
            return;
        }
        trackTabEvent(
                ((TabBaseFragment) tabPages.get(tabLayout.getSelectedTabPosition())).getTabName(),
                pageTracker.getNameOrMain()
        );
    }

    private void decorateTabs() {
        // Walks tab positions and indexes tabPages with the same number, relying on the adapter
        // keeping list order.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            BaseFragment baseFragment = (BaseFragment) tabPages.get(i);
            // && binds tighter than ||, so this is true for a loaded PackListFragment or a loaded
            // CollectionFragment.
            boolean hasBadge = baseFragment instanceof PackListFragment && ((PackListFragment) baseFragment).isTabLoaded()
                    || baseFragment instanceof CollectionFragment && ((CollectionFragment) baseFragment).isTabLoaded();
            TabLayout.Tab tabAt = tabLayout.getTabAt(i);
            if (tabAt != null) {
                // WhatsApp pack tabs get a custom icon view
                if (baseFragment instanceof WaPackListFragment || baseFragment instanceof TabBaseFragment && ((TabBaseFragment) baseFragment).getCurrentTab() != null && StringUtils.isSame(((TabBaseFragment) baseFragment).getCurrentTab().getKey(), "wa_pack")) {
                    // Text is read before being cleared so the custom view can show it; an empty
                    // title falls back to R.string.wa_tab.
                    CharSequence text = tabAt.getText();
                    tabAt.setIcon(R.drawable.shape_wa_circle);
                    // Empty, not null, text keeps the tab past the null-text check in
                    // onTabSelected.
                    tabAt.setText("");
                    View inflate = LayoutInflater.from(requireContext()).inflate(R.layout.tab_item_custom_wa, null);
                    TextView textView = inflate.findViewById(R.id.tv_wa);
                    if (TextUtils.isEmpty(text)) {
                        text = getString(R.string.wa_tab);
                    }
                    textView.setText(text);
                    tabAt.setCustomView(inflate);
                }
            }
            if (hasBadge && tabAt != null) {
                BadgeDrawable orCreateBadge = tabAt.getOrCreateBadge();
                // Opaque red badge, removed the first time the tab is selected.
                orCreateBadge.setBackgroundColor(Color.parseColor("#FFFF6464"));
                orCreateBadge.setVisible(true);
            }
        }
    }

    private boolean hasWaTab() {
        // Only WaPackListFragment instances count here, unlike decorateTabs, which also accepts a
        // "wa_pack" tab key.
        for (BaseFragment baseFragment : (Iterable<BaseFragment>) tabPages) {
            if (baseFragment instanceof WaPackListFragment) {
                return true;
            }
        }
        return false;
    }

    private void setupBanner(View view) {
        ViewPager pager = view.findViewById(R.id.banner_pager);
        // Clearing first keeps repeat calls from adding duplicate pages; the designer page sits at
        // position 0 and the share page at 1.
        bannerImages.clear();
        ImageView ivDesigner = new ImageView(requireContext());
        ivDesigner.setAdjustViewBounds(true);
        ivDesigner.setScaleType(ImageView.ScaleType.FIT_XY);
        ivDesigner.setOnClickListener(this::onBannerDesignerClick);
        bannerImages.add(ivDesigner);
        ImageView ivShare = new ImageView(requireContext());
        ivShare.setAdjustViewBounds(true);
        ivShare.setScaleType(ImageView.ScaleType.FIT_XY);
        ivShare.setOnClickListener(this::onBannerShareClick);
        bannerImages.add(ivShare);
        pager.setAdapter(bannerAdapter);
        CircleIndicator indicator = view.findViewById(R.id.indicator);
        indicator.setViewPager(pager);
    }

    private void setupViewPager() {
        ConfigLoader configLoader = ConfigLoader.getInstance();
        // Entrance page id, defaulting to "new"; it is handed to each TabBaseFragment and later
        // picks the starting tab.
        String tag = configLoader.getPageEntrance("pack", "new");
        DailyOpenTracker.fromString("pack").recordOpenToday();
        // Cleared before refilling so a recreated view does not duplicate tabs.
        tabPages.clear();
        tabPages.addAll(MainTabConfig.INSTANCE.toPackTabItems(MainTabConfig.INSTANCE.getPackTabs()));
        for (Iterator iterator = tabPages.iterator(); iterator.hasNext(); ) {
            BaseFragment baseFragment = (BaseFragment) iterator.next();
            if (baseFragment instanceof TabBaseFragment) {
                ((TabBaseFragment) baseFragment).tag = tag;
            }
        }
        pagerAdapter = new StickerPagerAdapter(getChildFragmentManager(), tabPages);
        // Added before setAdapter so page changes, including ones from the tab strip, reach
        // notifyTabSelected.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {
                notifyTabSelected(i);
            }
        });
        viewPager.setAdapter(pagerAdapter);
        // Capped at three: five tabs keep 3 offscreen pages, two tabs keep 2.
        viewPager.setOffscreenPageLimit(Math.min(tabPages.size(), 3));
        setupTabs();
        // The overrides skip super, so tab taps still move the pager only through the listener
        // setupWithViewPager installed.
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager) {
            @Override
            public void onTabReselected(@NonNull TabLayout.Tab tab) {
                // Reselecting the current tab posts event 101 with "top".
                EventBus.getDefault().post(new StickerEvent(101, "top"));
            }

            @Override
            public void onTabSelected(@NonNull TabLayout.Tab tab) {
                if (tab.getBadge() != null) {
                    tab.removeBadge();
                }
                // Tabs with null text stop here, before the page is told it was selected or
                // anything is tracked.
                if (tab.getText() == null) {
                    return;
                }
                if (pagerAdapter.getItem(tab.getPosition()) instanceof TabBaseFragment) {
                    ((TabBaseFragment) pagerAdapter.getItem(tab.getPosition())).notifyTabSelected();
                }
                // While hidden, the page is still notified but no analytics are sent.
                if (!isVisible()) {
                    return;
                }
                String tabName = ((TabBaseFragment) tabPages.get(tab.getPosition())).getTabName();
                if (contentMode) {
                    trackTabEvent(tabName, "Content");
                } else {
                    trackTabOpen(tabName);
                }
                contentMode = false;
            }
        });
        // With no match the pager stays at its default first page.
        selectTab(findPageIndex(tag));
    }

    private void setupTipBar(View view) {
        (tipBarView = view.findViewById(R.id.tip_bar)).setOnClickListener(this::onTipBarClick);
        view.findViewById(R.id.btn_close).setOnClickListener(this::onTipBarCloseClick);
    }

    private void bindViews(View root) {
        // Views must be bound before setupViewPager, which uses both viewPager and tabLayout.
        viewPager = root.findViewById(R.id.view_pager);
        tabLayout = root.findViewById(R.id.tab_layout);
        setupTipBar(root);
        setupViewPager();
        setupBanner(root);
    }

    private void selectTab(int index) {
        // Rejects the -1 from findPageIndex and any index past the adapter's count.
        if (index < 0 || index >= pagerAdapter.getCount()) {
            return;
        }
        // No animation; notifyTabSelected is called directly because onPageSelected does not fire
        // when the index is already current.
        viewPager.setCurrentItem(index, false);
        notifyTabSelected(index);
    }

    private void onBannerDesignerClick(View view) {
        EventTracker.track("Packs_Banner_Designer_Click");
        if (designerListener != null) {
            designerListener.onDesignerClick();
        }
    }

    @Override
    public void onMessage(String source) {
        // The name is kept for onResume analytics and also passed to every tab via updateTabName.
        pageTracker.setName(source);
        for (int i = 0; i < tabPages.size(); i++) {
            ((TabBaseFragment) tabPages.get(i)).updateTabName(source);
        }
    }

    public void setDesignerListener(DesignerListener designerListener) {
        this.designerListener = designerListener;
    }

    @Override
    public void onValue(String pageId) {
        // Blank ids are ignored; an unmatched id selects nothing.
        if (!StringUtils.isBlank(pageId)) {
            int pageIndex = findPageIndex(pageId);
            selectTab(pageIndex);
            // An EmptyTab at the chosen index is also asked to load the requested page id.
            if (pageIndex >= 0 && pageIndex < tabPages.size() && tabPages.get(pageIndex) instanceof EmptyTab) {
                ((EmptyTab) tabPages.get(pageIndex)).requestPage(pageId);
            }
        }
    }

    @Override
    public android.view.View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container, android.os.Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pack_tabs, container, false);
    }

    @Override
    public void onDestroy() {
        // Second call after onDestroyView is a no-op thanks to receiverRegistered.
        unregisterWaSyncReceiver();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        unregisterWaSyncReceiver();
        super.onDestroyView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Sync is checked only when the fragment becomes shown; the tip bar is refreshed either
        // way.
        if (!hidden) {
            maybeSyncWaPacks();
        }
        refreshNotificationTip();
    }

    @Override
    public void onPause() {
        super.onPause();
        pageTracker.pause();
        // Recorded on pause too, in addition to when the tabs are built.
        DailyOpenTracker.fromString("pack").recordOpenToday();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Order matters: the tracker resumes before tab and open events use its name, and the name
        // is cleared last so the next resume falls back to the getNameOrMain default.
        maybeSyncWaPacks();
        pageTracker.resume();
        trackCurrentTab();
        refreshNotificationTip();
        EventTracker.send("Main_Packs_Open", EventParams.ofPortal(pageTracker.getNameOrMain()));
        pageTracker.clearName();
    }

    @Override
    public void onViewCreated(android.view.View view, android.os.Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered before views are bound; bindViews then builds the tabs the receiver's events
        // refresh.
        registerWaSyncReceiver();
        bindViews(view);
    }
}

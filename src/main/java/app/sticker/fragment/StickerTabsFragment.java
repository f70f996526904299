/*
 * Builds the sticker home screen: a ViewPager of tab fragments under a TabLayout, plus a tip bar
 * shown while system notifications are off. setupTabs assembles the pages from configured sticker
 * tabs, dropping the from_wa tab when WhatsApp is not connected and any tab the guide screen
 * removed, then appends one StickerOnlineFragment per selected or configured tag. The shared pages
 * list backs the pager adapter and every index lookup. Selecting a page marks only that
 * ActivatableFragment active, and reselecting a tab posts StickerEvent 201 to scroll the active
 * list to the top. onMessage and onValue let the host set the analytics portal and jump to a page
 * by id.
 */
package app.sticker.fragment;

import app.analytics.EventParams;
import analytics.EventTracker;
import app.brand.PermissionUtils;
import app.config2.ConfigLoader;
import app.sticker.callback.MessageListener;
import app.sticker.callback.StringListener;
import feed.ActivatableFragment;
import app.sticker.helper.DateUtils;
import logging.Logger;
import app.ui.tab.TabBaseFragment;
import app.ui.tab.TabResumeState;
import events.EventBus;
import events.StickerEvent;
import sticker.config.MainTabConfig;
import storage.KeyValueStore;
import pager.StickerPagerAdapter;
import base.BaseFragment;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.tabs.TabLayout;
import com.bratelio.sticker.R;
import com.bratelio.sticker.moudle.guide.GuideTagActivity;
import com.bratelio.sticker.moudle.main.config.Tab;
import com.bratelio.sticker.moudle.stickers.StickerTagListActivity;
import com.bratelio.sticker.moudle.stickers.TabTag;
import com.bratelio.sticker.utils.CollectionUtils;
import com.bratelio.sticker.utils.DailyOpenTracker;
import com.bratelio.sticker.utils.SafStickerHelper;
import com.bratelio.sticker.utils.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Home -> Sticker Tab
 */

public class StickerTabsFragment extends BaseFragment implements StringListener, MessageListener {
    /**
     * Tags that never get a StickerOnlineFragment page in setupTabs, even when selected or
     * configured.
     */
    private static final List skippedTabTags = Arrays.asList("sticker_tab_new", "sticker_tab_foryou", "sticker_tab_trending", "sticker_tab_dailytop");

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private StickerPagerAdapter pagerAdapter;

    /**
     * Pager pages in display order, so a list index equals the pager position; several methods
     * cast entries to TabBaseFragment, so each entry must be one.
     */
    private List pages = new LinkedList();
    /**
     * Tracks pause and resume and holds a portal name that lasts for one resume, set by onMessage.
     */
    private final TabResumeState exposureTracker = new TabResumeState();
    private View tipBar;

    /**
     * Returns early until setupTipBar has run; the bar shows only while notifications are disabled
     * and the user has not closed it.
     */
    private void updateNotifTip() {
        if (tipBar == null) return;
        NotificationManager notificationManager = (NotificationManager) requireActivity().getSystemService(Context.NOTIFICATION_SERVICE);
        boolean enable = notificationManager.areNotificationsEnabled();
        boolean closed = KeyValueStore.getInstance().getBoolean("notif_tipbar_closed");
        boolean visible = !enable && !closed;
        tipBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        updateNotifTip();
    }

    /**
     * Logs an event built from the current page's tab name, for example "StickerList_Trending_Tab"
     * for a tab named "Trending", with the current portal.
     */
    private void trackCurrentTab() {
        if (viewPager == null) return;
        String tabName = ((TabBaseFragment) pages.get(viewPager.getCurrentItem())).getTabName();
        EventTracker.send("StickerList_" + tabName + "_Tab", EventParams.ofPortal(exposureTracker.getNameOrMain()));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sticker_tabs, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    private void setupTabs() {
        ConfigLoader configLoader = ConfigLoader.getInstance();
        // Page id to open first, defaulting to "new"; it is also stored on every TabBaseFragment
        // page below.
        String entrance = configLoader.getPageEntrance("sticker", "new");

        // record
        DailyOpenTracker.fromString("sticker").recordOpenToday();

        // sticker
        List<Tab> stickerTabs = new ArrayList<>(MainTabConfig.INSTANCE.getStickerTabs());

        // filter
        List excludedTags = GuideTagActivity.Companion.getRemovedTopTabKeys();
        if (!CollectionUtils.isEmpty(stickerTabs)) {
            for (Iterator<Tab> iterator = stickerTabs.iterator(); iterator.hasNext(); ) {
                Tab tab = iterator.next();

                // A from_wa tab with waAction 1 is kept only when connected: under scoped storage
                // that means at least one filtered WhatsApp URI, otherwise DateUtils.isConnected.
                if ("from_wa".equals(tab.getKey()) && tab.getWaAction() == 1) {
                    boolean connected;
                    if (SafStickerHelper.isScopedStorageEnabled()) {
                        List filterUris = SafStickerHelper.filterWhatsAppUris();
                        connected = filterUris != null && !filterUris.isEmpty();
                    } else {
                        connected = DateUtils.isConnected();
                    }
                    if (!connected) {
                        iterator.remove();
                        continue;
                    }
                }

                // Tabs the guide screen removed are dropped as well.
                if (excludedTags != null && excludedTags.contains(tab.getKey())) {
                    iterator.remove();
                }
            }
        }

        // add sticker
        pages.clear();
        // Cleared first so a second setup does not duplicate pages.
        pages.addAll(MainTabConfig.INSTANCE.toStickerTabItems(stickerTabs));

        // set entrance
        for (Object page : pages) {
            if (page instanceof TabBaseFragment) {
                ((TabBaseFragment) page).tag = entrance;
            }
        }

        // tag
        List<TabTag> tagList = (List<TabTag>) GuideTagActivity.Companion.getSelectedTagTabs();
        // Falls back to the configured tag list when the user selected no tags.
        if (CollectionUtils.isEmpty(tagList)) {
            tagList = configLoader.getStickerTabTags();
        }
        for (TabTag tag : tagList) {
            if (skippedTabTags.contains(tag.getTag())) continue;
            StickerOnlineFragment fragment = new StickerOnlineFragment();

            // Synthetic tab whose title and key come from the tag; the other fields are fixed.
            Tab tab = new Tab(tag.getTitle(), tag.getTag(), 0, 0, false, "/r/t/tabs/stickers", null, 0, 0, 0, null, null, 0, null);
            fragment.setCurrentTab(tab);
            fragment.setTabTag(tag);
            fragment.markNeedsRefresh();
            fragment.setTabName(getTabName());
            pages.add(fragment);
        }

        pagerAdapter = new StickerPagerAdapter(getChildFragmentManager(), pages);
        viewPager.addOnPageChangeListener(
                new ViewPager.SimpleOnPageChangeListener() {
                    @Override
                    public void onPageSelected(int position) {
                        notifyPageSelected(position);
                        try {
                            // Analytics run only while this fragment is visible, and any exception
                            // is swallowed so a logging failure cannot break paging.
                            if (isVisible()) {
                                BaseFragment fragment = (BaseFragment) pages.get(position);

                                // Tag pages that still need a refresh log one shared event with
                                // their tab name as portal; all other pages log an event named
                                // after their tab.
                                if (fragment instanceof StickerOnlineFragment && ((StickerOnlineFragment) fragment).isNeedsRefresh()) {
                                    HashMap<String, String> map = new HashMap<>();
                                    map.put("portal", fragment.getTabName());
                                    EventTracker.sendMap("StickerList_tag_Tab", map);
                                } else {
                                    String tabName = ((TabBaseFragment) pages.get(position)).getTabName();
                                    EventTracker.track("StickerList_" + tabName + "_Tab");
                                }
                            }
                        } catch (Exception ignore) {

                        }

                    }
                });

        // Keeps every page alive offscreen; with 6 pages the limit is 5.
        viewPager.setOffscreenPageLimit(pages.size() - 1);
        viewPager.setAdapter(pagerAdapter);
        setupTabIcons();

        // Selecting a tab clears its badge and, for the sticker tab, stores a flag in
        // KeyValueStore.
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager) {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getBadge() != null) {
                    tab.removeBadge();
                }
                if (StringUtils.isTextEqual(tab.getText(), getString(R.string.action_sticker))) {
                    KeyValueStore.getInstance().put("tab_sticker_animate_selected", Boolean.TRUE);
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Reselecting a tab posts code 201, which makes the active list page smooth-scroll
                // to the top.
                EventBus.getInstance().post(new StickerEvent(201, "top"));
            }
        });

        // An unknown or empty entrance yields -1, which selectPageIndex ignores, so the pager
        // stays on its first page.
        selectPageIndex(findPageIndex(entrance));
    }

    private void setupTipBar(View root) {
        tipBar = root.findViewById(R.id.notif_tip_bar);
        tipBar.setOnClickListener(v -> onTipClick(v));
        ((ImageView) root.findViewById(R.id.tip_btn_close)).setOnClickListener(v -> onTipClose(v));
    }

    private void initViews(View root) {
        viewPager = root.findViewById(R.id.viewPager);

        tabLayout = root.findViewById(R.id.tabLayout);

        setupTipBar(root);
        setupTabs();

        root.findViewById(R.id.more_tags).setOnClickListener(v -> onMoreTagsClick(v));
    }

    private void selectPageIndex(int pageId) {
        // Out-of-range ids, including -1, do nothing; a valid id moves without animation and
        // updates the active flags.
        if (pageId >= 0 && pageId < pagerAdapter.getCount()) {
            viewPager.setCurrentItem(pageId, false);
            notifyPageSelected(pageId);
        }
    }

    private void onTipClick(View v) {
        PermissionUtils.openNotificationSettings(getContext());
        EventTracker.track("Noti_TipBar_Click");
    }

    private void onTipClose(View v) {
        EventTracker.track("Noti_TipBar_Close_Click");
        KeyValueStore.getInstance().put("notif_tipbar_closed", Boolean.TRUE);
        tipBar.setVisibility(View.GONE);
    }

    private void onMoreTagsClick(View v) {
        EventTracker.track("StickerList_Tag_More_Clicked");
        Intent intent = new Intent(getContext(), StickerTagListActivity.class);
        startActivity(intent);
    }

    private void setupTabIcons() {
        // setupWithViewPager rebuilds the tabs from the adapter, so the loop decorates those new
        // tabs.
        tabLayout.setupWithViewPager(viewPager);
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            if (pagerAdapter.getPage(i) instanceof BaseFragment) {
                BaseFragment fragment = (BaseFragment) pagerAdapter.getPage(i);

                boolean tabLoaded = false;
                if (fragment instanceof StickerOnlineFragment) {
                    tabLoaded = ((StickerOnlineFragment) fragment).isTabLoaded();
                }

                TabLayout.Tab tab = tabLayout.getTabAt(i);
                if (tab != null) {
                    CharSequence text = tab.getText();
                    // A WhatsApp tab is detected by its title text or by a from_wa tab key; it
                    // gets an icon and a custom view whose title falls back to a default string
                    // when the text is empty.
                    boolean waTab = StringUtils.isTextEqual(text, getString(R.string.conn_wa_title));

                    if (fragment instanceof TabBaseFragment) {
                        TabBaseFragment tabFragment = (TabBaseFragment) fragment;
                        if (tabFragment.getCurrentTab() != null && StringUtils.isEqual(tabFragment.getCurrentTab().getKey(), "from_wa")) {
                            waTab = true;
                        }
                    }
                    if (waTab) {
                        tab.setIcon(R.drawable.icon_wa_24);
                        tab.setText("");

                        View view = LayoutInflater.from(requireContext()).inflate(R.layout.view_wa_tab_custom, null);
                        TextView tv = view.findViewById(R.id.tv_title);
                        tv.setText(TextUtils.isEmpty(text) ? getString(R.string.waStickerSetting_name) : text);
                        tab.setCustomView(view);
                    }
                }

                // Tag pages that report isTabLoaded get a visible badge, which onTabSelected
                // removes later.
                if (tabLoaded && tab != null) {
                    BadgeDrawable badge = tab.getOrCreateBadge();
                    badge.setBackgroundColor(Color.parseColor("#FFFF6464"));
                    badge.setVisible(true);
                }
            }
        }
    }

    /**
     * setActive(i == pageId) leaves only the chosen page active; with -1 every page is set
     * inactive, and exceptions are swallowed.
     */
    private void notifyPageSelected(int pageId) {
        if (!CollectionUtils.isEmpty(pages)) {
            try {
                for (int i = 0; i < pages.size(); i++) {
                    if (pages.get(i) instanceof ActivatableFragment) {
                        ((ActivatableFragment) pages.get(i)).setActive(i == pageId);
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Returns the first page whose isCurrentTab matches, or -1 for an empty id or no match.
     */
    private int findPageIndex(String id) {
        if (TextUtils.isEmpty(id)) {
            return -1;
        }

        for (int index = 0; index < pages.size(); index++) {
            if (((TabBaseFragment) pages.get(index)).isCurrentTab(id)) {
                Logger.debug("Main.Sticker", "PageId : " + id + " -> " + index);
                return index;
            }
        }

        Logger.debug("Main.Sticker", "PageId : " + id + " -> " + 0);
        return -1;
    }

    @Override
    public void onPause() {
        super.onPause();
        exposureTracker.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logs the tab and open events with the portal set by onMessage, or the tracker's
        // getNameOrMain default when none was set.
        exposureTracker.resume();
        trackCurrentTab();
        updateNotifTip();
        EventTracker.send("Main_Stickers_Open", EventParams.ofPortal(exposureTracker.getNameOrMain()));
        // The portal set by onMessage is cleared after this resume's events, so it labels
        // only that one resume.
        exposureTracker.clearName();
    }

    @Override
    public void onMessage(String portal) {
        // The portal is stored for the next resume and pushed into every page's tab name.
        exposureTracker.setName(portal);

        for (int i = 0; i < pages.size(); i++) {
            ((TabBaseFragment) pages.get(i)).updateTabName(portal);
        }
    }

    @Override
    public void onValue(String pageId) {
        // Blank ids are ignored; a StickerMixFragment target also receives the same id for its own
        // inner navigation.
        if (!StringUtils.isBlank(pageId)) {
            int pageIndex = findPageIndex(pageId);
            selectPageIndex(pageIndex);
            if (pageIndex >= 0 && pageIndex < pages.size() && pages.get(pageIndex) instanceof StickerMixFragment) {
                ((StickerMixFragment) pages.get(pageIndex)).navigateToPage(pageId);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Pass to child
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        for (Fragment fragment : fragments) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}

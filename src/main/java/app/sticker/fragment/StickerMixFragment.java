/*
 * Shows a tabbed pager of child fragments built from the current tab's children, keeps the tabs
 * and pager in step, and reports tab views to analytics. initViews runs from onViewCreated: it
 * fills the fragments list, passes this page's name to child tab fragments, wires the adapter, tab
 * layout and listeners, then jumps to the page named by tag. Every page switch, whether by swipe
 * or through navigateToPage, goes through updateFragmentVisibility so that only the selected
 * PageFragment is flagged. navigateToPage also forwards the key into a nested StickerMixFragment,
 * so one key can select pages two levels deep.
 */
package app.sticker.fragment;

import app.analytics.EventParams;
import analytics.EventTracker;
import base.BaseFragment;
import sticker.config.MainTabConfig;
import events.EventBus;
import events.StickerEvent;
import feed.PageFragment;
import logging.Logger;
import pager.StickerPagerAdapter;
import reflect.ReflectUtils;
import app.ui.tab.TabBaseFragment;

import com.google.android.material.tabs.TabLayout;
import com.bratelio.sticker.R;
import com.bratelio.sticker.utils.StringUtils;
import com.bratelio.sticker.utils.CollectionUtils;
import com.bratelio.sticker.utils.ViewUtils;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import java.util.LinkedList;
import java.util.List;

public class StickerMixFragment extends TabBaseFragment {
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private StickerPagerAdapter pagerAdapter;
    /**
     * Positions in this list are used directly as pager positions by the listeners, selectPage and
     * navigateToPage.
     */
    private List<BaseFragment> fragments = new LinkedList<>();

    /**
     * Builds "StickerMixList_<page name>_Tab" for the page at the pager's current position and
     * sends it with the portal taken from tabState. It returns early if initViews has not yet set
     * the pager.
     */
    private void trackCurrentTab() {
        if (viewPager == null) {
            return;
        }
        String trackString = "StickerMixList_" +
                fragments.get(viewPager.getCurrentItem()).getPageName() +
                "_Tab";
        EventTracker.send(trackString, EventParams.ofPortal(tabState.getNameOrMain()));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mix, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View root, Bundle savedInstanceState) {
        super.onViewCreated(root, savedInstanceState);
        initViews(root);
    }

    @Override
    public void onResume() {
        super.onResume();
        trackCurrentTab();
        // The name is cleared only after tracking, so this resume's report still carries it.
        tabState.clearName();
    }

    private void initViews(View view) {
        viewPager = view.findViewById(R.id.view_pager);
        tabLayout = view.findViewById(R.id.tabs);

        // Clearing first stops the list from doubling when the view is recreated on the same
        // fragment instance.
        fragments.clear();
        fragments.addAll(MainTabConfig.INSTANCE.toStickerTabItems(currentTab.getChildren()));
        // Runs after the list is filled so that every child TabBaseFragment receives this page's
        // name.
        passPageSource();

        pagerAdapter = new StickerPagerAdapter(getChildFragmentManager(), fragments);
        // A limit of size minus one keeps every page alive once it is created; for example, 4
        // pages keep 3 offscreen. With one page or none the value is below 1, and ViewPager raises
        // it to its minimum of 1.
        viewPager.setOffscreenPageLimit(fragments.size() - 1);
        viewPager.setAdapter(pagerAdapter);
        // setupWithViewPager creates the tab views from the adapter, so adjustTabMargins has to
        // run after it to find them.
        tabLayout.setupWithViewPager(viewPager);
        adjustTabMargins();
        // Reselecting a tab posts StickerEvent(201, "top") on the shared bus, and selecting a tab
        // removes its badge. This onTabSelected does not call super, so the pager switch on tab
        // taps comes from the listener that setupWithViewPager added.
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager) {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                EventBus.getInstance().post(new StickerEvent(201, "top"));
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getBadge() != null) {
                    tab.removeBadge();
                }
            }
        });

        // The initial jump happens before the page-change listener below is added, so it is not
        // reported by onPageSelected. For that reason selectPage updates page visibility itself.
        navigateToPage(tag);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {
                updateFragmentVisibility(i);
                try {
                    // Reports only while this fragment is visible. Any exception, such as an index
                    // past the list, is swallowed so that tracking cannot interrupt paging.
                    if (isVisible()) {
                        String trackString = "StickerMixList_" +
                                fragments.get(i).getPageName() +
                                "_Tab";
                        EventTracker.track(trackString);
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Ignores indexes outside the adapter's range. It switches without animation and flags the
     * page directly, because the page-change listener may not be registered yet.
     */
    private void selectPage(int index) {
        if (index < 0 || index >= pagerAdapter.getCount()) {
            return;
        }
        viewPager.setCurrentItem(index, false);
        updateFragmentVisibility(index);
    }

    /**
     * Sets each PageFragment's selected flag to whether its index equals position. For example,
     * position 2 of 4 gives true at index 2 and false at 0, 1 and 3. Children that are not
     * PageFragments are skipped, and any exception is ignored.
     */
    private void updateFragmentVisibility(int position) {
        if (CollectionUtils.isEmpty(fragments)) {
            return;
        }
        try {
            for (int i = 0; i < fragments.size(); i++) {
                if (fragments.get(i) instanceof PageFragment) {
                    ((PageFragment) fragments.get(i)).setPageSelected(i == position);
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Nested StickerMixFragments are TabBaseFragments too, so they also receive this fragment's
     * page name.
     */
    private void passPageSource() {
        for (BaseFragment page : fragments) {
            if (page instanceof TabBaseFragment) {
                ((TabBaseFragment) page).setTabName(getPageName());
            }
        }
    }

    /**
     * Reads TabLayout's internal "slidingTabIndicator" field by reflection and gives each TabView
     * equal start and end margins from the widget_tab_text_p14 dimension. Any failure, such as the
     * field being absent, is ignored and the tabs keep their default margins.
     */
    private void adjustTabMargins() {
        try {
            Object slidingTabIndicator = ReflectUtils.getFieldValue(tabLayout, "slidingTabIndicator");
            if (slidingTabIndicator instanceof LinearLayout) {
                LinearLayout layout = (LinearLayout) slidingTabIndicator;
                for (int i = 0; i < layout.getChildCount(); i++) {
                    if (layout.getChildAt(i) instanceof TabLayout.TabView) {
                        TabLayout.TabView tabView = (TabLayout.TabView) layout.getChildAt(i);
                        if (tabView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) tabView.getLayoutParams();
                            lp.setMarginStart(ViewUtils.getDimensionPixelSizeOrZero(R.dimen.widget_tab_text_p14));
                            lp.setMarginEnd(ViewUtils.getDimensionPixelSizeOrZero(R.dimen.widget_tab_text_p14));
                            // Setting the params again makes the view request a layout with the
                            // new margins.
                            tabView.setLayoutParams(lp);
                        }
                    }
                }
            }
        } catch (Exception ignore) {
        }
    }

    /**
     * Selects the first child whose isCurrentTab matches pageTab, and if that child is a
     * StickerMixFragment it passes the same key down to it. An empty key does nothing, and no
     * match leaves the selection as it is. Every child is cast to TabBaseFragment here.
     */
    public void navigateToPage(String pageTab) {
        if (StringUtils.isEmpty(pageTab)) {
            return;
        }
        for (int i = 0; i < fragments.size(); i++) {
            if (!((TabBaseFragment) fragments.get(i)).isCurrentTab(pageTab)) {
                continue;
            }
            Logger.debug("Main.Sticker.Mix","PageId : " + pageTab + " -> " + i);
            selectPage(i);
            if (fragments.get(i) instanceof StickerMixFragment) {
                ((StickerMixFragment) fragments.get(i)).navigateToPage(pageTab);
            }
            break;
        }
    }
}

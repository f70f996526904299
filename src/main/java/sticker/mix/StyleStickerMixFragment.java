/*
 * Hosts a three-tab pager of sticker lists (new, DIY, HD) and relays tab selection to the tab
 * entries that are BaseToolFragment. initViews builds the tab states, wires the pager to the
 * TabLayout, then replaces the third tab with a custom view. That view holds an icon and a dot
 * that stays shown until the HD tab is first selected. Selection reaches children through
 * dispatchTabSelected, both on page changes and when this fragment is itself told it was selected.
 */
package sticker.mix;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.bratelio.sticker.R;
import pager.StickerPagerAdapter;

import analytics.EventTracker;
import app.core.StickerConfig;
import app.feed.BaseToolFragment;

import com.google.android.material.tabs.TabLayout;
import com.calrolin.common.utils.ThreadUtils;
import com.bratelio.sticker.utils.CollectionUtils;
import com.bratelio.sticker.utils.ViewUtils;

import java.util.LinkedList;
import java.util.List;

import events.EventBus;
import events.StickerEvent;

import logging.Logger;
import base.BaseFragment;
import reflect.ReflectUtils;
import storage.KeyValueStore;

public class StyleStickerMixFragment extends BaseToolFragment {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private StickerPagerAdapter pagerAdapter;
    /**
     * List order defines tab positions: new is 0, DIY 1, HD 2, and addHdBadgeTab and its listener
     * hard-code position 2.
     */
    private List tabFragments = new LinkedList();
    private final String tabPrefKey = "new_tab_hd";

    private void initViews(View view) {
        this.viewPager = view.findViewById(R.id.style_mix_pager);
        this.tabLayout = view.findViewById(R.id.style_mix_tabs);
        this.tabFragments.clear();
        PackDetailState newPackDetailState = new PackDetailState();
        newPackDetailState.setTitle(getString(R.string.style_mix_tab_new));
        newPackDetailState.setTabKey("new");
        newPackDetailState.setListType(1);
        this.tabFragments.add(newPackDetailState);
        PackDetailState diyPackDetailState = new PackDetailState();
        diyPackDetailState.setTitle(getString(R.string.sd_edit_text));
        diyPackDetailState.setTabKey("DIY");
        diyPackDetailState.setListType(7);
        this.tabFragments.add(diyPackDetailState);
        PackDetailState hdPackDetailState = new PackDetailState();
        hdPackDetailState.setTitle("hd");
        hdPackDetailState.setTabKey("HD");
        hdPackDetailState.setListType(5);
        this.tabFragments.add(hdPackDetailState);
        this.pagerAdapter = new StickerPagerAdapter(getChildFragmentManager(), this.tabFragments);
        this.viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {
                // Every page change notifies all children again; the analytics name uses the
                // selected entry's tab key, and a failed cast or lookup only skips the event.
                StyleStickerMixFragment.this.dispatchTabSelected(i);
                try {
                    EventTracker.track("StyleStickerMixList_" + ((BaseFragment) StyleStickerMixFragment.this.tabFragments.get(i)).getTabKey() + "_Tab");
                } catch (Exception unused) {
                }
            }
        });
        // Keeps every other page alive: with three tabs the limit is 2.
        this.viewPager.setOffscreenPageLimit(this.tabFragments.size() - 1);
        this.viewPager.setAdapter(this.pagerAdapter);
        // setupWithViewPager must come before addHdBadgeTab, which replaces the tab it created at
        // position 2.
        this.tabLayout.setupWithViewPager(this.viewPager);
        addHdBadgeTab();
        // Reselecting any tab posts a StickerEvent with code 101 and "top"; selecting a tab
        // removes its badge if it has one.
        this.tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(this.viewPager) {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                EventBus.getDefault().post(new StickerEvent(101, "top"));
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getBadge() != null) {
                    tab.removeBadge();
                }
            }
        });
    }

    private void reselectTab(boolean selected) {
        notifyCurrentTab(selected);
    }

    /**
     * Tells each child that is a BaseToolFragment whether it is the selected one, and only the
     * child at position gets true. An index out of range gives false to all of them, and exceptions
     * are swallowed.
     */
    private void dispatchTabSelected(int position) {
        Logger.debug("StyleStickerMixFragment", "msgevent:notifyTabSelectedcall :" + position);
        if (CollectionUtils.isEmpty(this.tabFragments)) {
            return;
        }
        try {
            for (int index = 0; index < this.tabFragments.size(); index++) {
                if (this.tabFragments.get(index) instanceof BaseToolFragment) {
                    ((BaseToolFragment) this.tabFragments.get(index)).onTabSelectedChanged(index == position);
                    Logger.debug("StyleStickerMixFragment", "msgevent:call :" + position);
                }
            }
        } catch (Exception unused) {
        }
    }

    /**
     * Acts only when this fragment became selected and the tab bar exists, then re-dispatches the
     * TabLayout's current position so each child learns whether it is visible.
     */
    private void notifyCurrentTab(boolean selected) {
        TabLayout tabLayout;
        if (!selected || (tabLayout = this.tabLayout) == null) {
            return;
        }
        dispatchTabSelected(tabLayout.getSelectedTabPosition());
    }

    private void addHdBadgeTab() {
        // Inflated with a null parent, so the root's layout params from the XML are not applied.
        View customTab = LayoutInflater.from(requireContext()).inflate(R.layout.tab_style_mix_hd, (ViewGroup) null);
        ImageView tabIcon = customTab.findViewById(R.id.style_mix_hd_icon);
        final ImageView newDot = customTab.findViewById(R.id.style_mix_hd_dot);
        // The dot shows unless new_tab_hd is stored as false, which happens on the first HD
        // selection; with no stored value it shows.
        newDot.setVisibility(KeyValueStore.getInstance().getBoolean("new_tab_hd", true) ? View.VISIBLE : View.GONE);
        // The theme style picks the selected icon, and the starting icon depends on whether
        // position 2 is already selected.
        final int selectedIcon = StickerConfig.themeStyle.isEnabled() ? R.drawable.ic_tab_hd_theme_selected : R.drawable.ic_tab_hd_selected;
        final int defaultIcon = R.drawable.ic_tab_hd;
        tabIcon.setImageDrawable(ContextCompat.getDrawable(requireContext(), this.tabLayout.getSelectedTabPosition() == 2 ? selectedIcon : defaultIcon));
        // Replaces the tab created by setupWithViewPager with one holding the custom view; the
        // listener below keeps the icon and dot views it needs.
        this.tabLayout.removeTabAt(2);
        TabLayout.Tab newTab = this.tabLayout.newTab();
        newTab.setCustomView(customTab);
        this.tabLayout.addTab(newTab, 2);
        this.tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Both checks rely on the HD tab staying at index 2; selecting it also stores
                // false so the dot stays hidden later.
                if (tab.getPosition() == 2) {
                    tabIcon.setImageDrawable(ContextCompat.getDrawable(StyleStickerMixFragment.this.requireContext(), selectedIcon));
                    newDot.setVisibility(View.GONE);
                    KeyValueStore.getInstance().put("new_tab_hd", Boolean.FALSE);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if (tab.getPosition() == 2) {
                    tabIcon.setImageDrawable(ContextCompat.getDrawable(StyleStickerMixFragment.this.requireContext(), defaultIcon));
                }
            }
        });
        // Adjust tab spacing through TabLayout's internal indicator strip
        try {
            // Reads a TabLayout field by name; if it is not a LinearLayout nothing changes, and
            // any exception is swallowed. Each TabView gets the sd_tip_margin size as its start
            // and end margin.
            Object indicator = ReflectUtils.getFieldValue(this.tabLayout, "slidingTabIndicator");
            if (indicator instanceof LinearLayout) {
                LinearLayout linearLayout = (LinearLayout) indicator;
                for (int i = 0; i < linearLayout.getChildCount(); i++) {
                    if (linearLayout.getChildAt(i) instanceof TabLayout.TabView) {
                        TabLayout.TabView tabView = (TabLayout.TabView) linearLayout.getChildAt(i);
                        if (tabView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) tabView.getLayoutParams();
                            marginLayoutParams.setMarginStart(ViewUtils.getDimensionPixelSizeOrZero(R.dimen.sd_tip_margin));
                            marginLayoutParams.setMarginEnd(ViewUtils.getDimensionPixelSizeOrZero(R.dimen.sd_tip_margin));
                            tabView.setLayoutParams(marginLayoutParams);
                        }
                    }
                }
            }
        } catch (Exception unused) {
        }
    }

    @Override
    public void onTabSelectedChanged(final boolean selected) {
        // Deferred through ThreadUtils.post; reselectTab then forwards only a true value to the
        // children.
        ThreadUtils.post(new Runnable() {
            @Override
            public final void run() {
                StyleStickerMixFragment.this.reselectTab(selected);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_style_sticker_mix, viewGroup, false);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // initViews needs the inflated view and requireContext, so it runs here once the view
        // exists.
        initViews(view);
    }
}

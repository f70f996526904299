/*
 * A tabbed gallery screen with a ViewPager of pages and a banner slot for the "sgb1" placement.
 * The pages are Library and Gallery pickers, plus a DIY animation page when themeStyle is enabled.
 * onResume starts loading and auto-refresh with adListener, and onPause removes the listener and
 * stops refresh. A loaded ad is moved to the UI thread and rendered into adContainer in place of
 * the placeholder. Page changes reach PageFragment children as visibility changes, and tab labels
 * switch between bold and normal.
 */
package ralmelix;

import ads.AdInfo;
import ads.AdWrapper;
import ads.manager.AdManager;
import app.brand.LocalStickerHelper;
import app.core.StickerConfig;
import app.sticker.callback.StringListener;
import image.picker.ImagePickerFragment;
import aderror.AdError2;
import adlistener.AdListener2;
import pager.StickerPagerAdapter;
import analytics.EventTracker;
import feed.PageFragment;

import logging.Logger;
import ads.config.AdPlacements;
import adutil.AdRenderer;
import base.BaseFragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.calrolin.common.utils.ThreadUtils;
import com.bratelio.sticker.R;
import com.bratelio.sticker.utils.CollectionUtils;
import com.bratelio.sticker.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class StickerGalleryFragment extends BaseFragment implements StringListener {
    private final String logTag = "StickerGalleryFragment";
    /**
     * The field outlives the fragment's view, so the empty check in initViews keeps the pages from
     * being added twice when the view is rebuilt.
     */
    private final List fragments = new ArrayList();
    private ViewPager viewPager;
    private TabLayout tabLayout;

    private ViewGroup adContainer;
    private ViewGroup adPlaceholder;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_gallery, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    private void scheduleAd(AdWrapper wrapper) {
        // Ad callbacks may arrive off the main thread, and view changes must run on it.
        ThreadUtils.runOnUiThread(() -> showAdNow(wrapper));
    }


    private void initViews(View view) {

        adContainer = view.findViewById(R.id.ad_container);
        adPlaceholder = view.findViewById(R.id.ad_placeholder);

        viewPager = view.findViewById(R.id.pager_container);
        tabLayout = view.findViewById(R.id.tab);

        if (fragments.isEmpty()) {
            BaseFragment fragment = ImagePickerFragment.newInstance(null);
            fragment.setTitle("Library");
            fragment.setPageName("Library");
            fragments.add(fragment);

            fragment = ImagePickerFragment.newInstance(ImagePickerFragment.PICTURES_PATH);
            fragment.setTitle("Gallery");
            fragment.setPageName("Gallery");
            fragments.add(fragment);

            if (StickerConfig.themeStyle.isEnabled()) {
                fragment = new AnimTemplateFragment();
                fragment.setTitle("DIY");
                fragment.setPageName("DIY");
                fragments.add(fragment);
            }
        }
        // Keeps every page alive off screen: with three pages the limit is 2, with two it is 1.
        viewPager.setOffscreenPageLimit(fragments.size() - 1);
        viewPager.setAdapter(new StickerPagerAdapter(getChildFragmentManager(), fragments));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {
                notifyTabSelected(i);
            }
        });

        TabLayout.OnTabSelectedListener tabSelectedListener = new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                applyTabStyle(tab, Typeface.BOLD);
                viewPager.setCurrentItem(tab.getPosition(), false);
                EventTracker.track("StickerGallery_Tab_select_" + String.valueOf(tab.getPosition()));
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                applyTabStyle(tab, Typeface.NORMAL);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        };

        // setupWithViewPager registers its own tab listener. Clearing all listeners then drops it
        // and the one added just above, and re-adding leaves only tabSelectedListener. That
        // listener switches pages without smooth scrolling and applies the bold and normal styles.
        tabLayout.addOnTabSelectedListener(tabSelectedListener);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.clearOnTabSelectedListeners();
        tabLayout.addOnTabSelectedListener(tabSelectedListener);

        boolean newSticker = LocalStickerHelper.hasNewStickers();

        // Opens on Library (0) when new stickers exist or the DIY page is off; otherwise it opens
        // on DIY (2).
        int fragmentIndex = newSticker || !StickerConfig.themeStyle.isEnabled() ? 0 : 2;

        viewPager.setCurrentItem(fragmentIndex, false);

        // The marks are cleared after the start page is chosen, so a later open without new
        // stickers goes to DIY when it is enabled.
        if (newSticker) {
            LocalStickerHelper.clearNewStickerMarks();
        }

    }

    private void showAdNow(AdWrapper adMuxObject) {
        showAdView(adMuxObject);
    }


    private void loadAd() {

        AdInfo adInfo = AdPlacements.create("sgb1");
        AdManager.getInstance().loadAdWithListener(adInfo, adListener);
        // A delay of 0 starts auto-refresh right away. The same adListener instance is used here
        // and in onPause, so removeListener can find it.
        AdManager.getInstance().scheduleAutoRefreshAsync(adInfo, 0L, AdPlacements.defaultLoadParams());
    }

    private void notifyTabSelected(int tab) {
        if (CollectionUtils.isEmpty(fragments))
            return;
        try {
            for (int i = 0; i < fragments.size(); i++) {
                // Only pages that are PageFragment instances are told about visibility; exactly
                // one of them, the one at the selected index, gets true.
                if (fragments.get(i) instanceof PageFragment) {
                    ((PageFragment) fragments.get(i)).onVisibilityChanged(i == tab);
                }
            }
        } catch (Exception e) {
            Logger.error(logTag, "notifyTabSelected: ", e);
        }
    }

    @Override
    public void onValue(String tab) {
        if (StringUtils.equals(tab, "template")) {
            // Index 2 is the DIY page, which exists only when themeStyle is enabled; unlike a tab
            // tap, this switch uses the pager's default scrolling.
            viewPager.setCurrentItem(2);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        AdManager.getInstance().removeListener(adListener);
        AdManager.getInstance().stopAutoRefreshAsync(AdPlacements.create("sgb1"));
    }

    private final AdListener2 adListener = new AdListener2() {
        @Override
        public void onAdLoadFailed(AdInfo adInfo, boolean loaded, AdError2 error) {
            // A retry is scheduled 2000 ms later only when loaded is false.
            if (!loaded) {
                Logger.debug(logTag, "onAdLoadFailed: " + adInfo.getPid());
                AdManager.getInstance().scheduleAutoRefreshAsync(adInfo, 2000L, AdPlacements.defaultLoadParams());
            }
        }

        @Override
        public void onAdShown(AdWrapper adWrapper) {
            // After an ad is shown, the next one for the same placement is preloaded.
            AdManager.getInstance().preloadAds(AdPlacements.create("sgb1"));
        }

        @Override
        public void onAdLoaded(AdInfo adInfo, AdWrapper adMuxObject, boolean loaded) {
            scheduleAd(adMuxObject);
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        loadAd();
    }

    private void showAdView(AdWrapper object) {
        // The callback can arrive after the fragment has been detached, and requireContext would
        // then throw. A disabled adContainer also blocks showing ads.
        if (!adContainer.isEnabled() || !isAdded())
            return;
        adContainer.removeAllViews();
        adContainer.setVisibility(View.VISIBLE);
        adPlaceholder.setVisibility(View.GONE);


        // A fresh banner layout is inflated for each ad and passed to AdRenderer together with the
        // container.
        View adView = View.inflate(requireContext(), R.layout.gallery_ad_banner, null);
        AdRenderer.render(requireContext(), adContainer, adView, object, "sgb1");
    }

    private void applyTabStyle(TabLayout.Tab tab, int fontStyle) {
        // Tabs without text are left alone.
        if (StringUtils.isEmpty(tab.getText()))
            return;
        // toString drops any earlier span, so each call styles plain text and the bold and normal
        // spans never stack.
        String tabText = tab.getText().toString();
        SpannableString stringBuilder = new SpannableString(tabText);
        stringBuilder.setSpan(new StyleSpan(fontStyle), 0, tabText.length(), 17);
        tab.setText(stringBuilder);
    }
}

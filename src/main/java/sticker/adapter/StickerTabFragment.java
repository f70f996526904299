/*
 * Hosts a ViewPager whose only page is a StickerListFragment built from this fragment's own
 * arguments, with "tag" as its keyword and "where" as its source. Page selection, and the initial
 * setCurrentTab, keep every BaseFragment page's visibility flag in step so only the current page
 * is marked visible. After the activity is created, one listener subscribes to the "stb1" ad
 * placement; each loaded ad is posted to the UI thread and drawn into one of two containers chosen
 * by config. The listener is removed in onDestroy.
 */
package sticker.adapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import analytics.EventTracker;
import app.config2.ConfigLoader;

import com.calrolin.common.utils.ThreadUtils;
import com.bratelio.sticker.R;
import com.bratelio.sticker.utils.CollectionUtils;
import com.bratelio.sticker.utils.ViewUtils;

import ads.AdInfo;
import ads.AdWrapper;
import ads.manager.AdManager;

import java.util.LinkedList;
import java.util.List;

import ads.config.AdPlacements;
import adutil.AdRenderer;

import base.BaseFragment;

import adlistener.AdListener2;

import pager.StickerPagerAdapter;

public class StickerTabFragment extends BaseFragment {

    private ViewPager viewPager;
    /**
     * Raw page list shared with the pager adapter, where index equals page position.
     */
    private final List fragments = new LinkedList();
    private StickerPagerAdapter pagerAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_stickers_tab, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    private void initViews(View view) {
        viewPager = view.findViewById(R.id.view_pager);

        Bundle arguments = getArguments();
        // With no arguments there are no pages, no adapter and no ad container, so later banners
        // are skipped by the null-container check.
        if (arguments == null) {
            return;
        }
        String s = arguments.getString("tag", "");
        String where = arguments.getString("where");
        StickerListFragment fragment = new StickerListFragment();
        // The child reads "where" again from this same bundle each time it fetches.
        fragment.setArguments(getArguments()); // share same parameter
        fragment.setTitle(getString(R.string.sticker_tab_name));
        fragment.setPageName("New");
        fragment.setKeyword(s);
        fragment.setPage(1);
        fragment.setWhere(where);
        fragments.add(fragment);

        pagerAdapter = new StickerPagerAdapter(getChildFragmentManager(), fragments);

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateFragmentVisibility(position);

                // Any failure while looking up or logging the page is swallowed so page switching
                // goes on.
                try {
                    BaseFragment fragment = (BaseFragment) fragments.get(position);
                    EventTracker.track("STag_" + fragment.getPageName() + "_Tab");
                } catch (Exception e) {
                    // just ignore
                }
            }
        });
        // With one page this is 0; ViewPager treats values below 1 as its default of 1.
        viewPager.setOffscreenPageLimit(fragments.size() - 1);
        viewPager.setAdapter(pagerAdapter);
        // setCurrentTab also calls updateFragmentVisibility directly, so page 0 is marked visible
        // even if no page-change event fires.
        setCurrentTab(0);

        // ad slot
        container = view.findViewById(ConfigLoader.getInstance().getAdStb1Pos() == 0 ? R.id.ad_container_0 : R.id.ad_container_1);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Ad loading begins only after the view and container exist, and passes the same listener
        // that onDestroy later removes.
        subscribe();
    }

    private void setCurrentTab(int t) {
        // Out-of-range indexes are ignored, including any index when the adapter has no pages.
        if (t < 0 || t >= pagerAdapter.getCount()) {
            return;
        }
        viewPager.setCurrentItem(t, false);
        updateFragmentVisibility(t);
    }

    private void postShowBanner(AdWrapper b) {
        // The ad callback's thread isn't fixed, so the view work is moved to the UI thread.
        ThreadUtils.runOnUiThread(()->{
            showBanner(b);
        });
    }

    private void showBanner(AdWrapper b) {
        renderBanner(b);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the listener so later ad loads stop reaching this destroyed fragment.
        AdManager.getInstance().removeListener(stickerListener);
    }

    /**
     * Created with the fragment, and this one instance is used both to subscribe and to
     * unsubscribe; the cached flag is ignored.
     */
    private AdListener2 stickerListener = new AdListener2() {
        @Override
        public void onAdLoaded(AdInfo adPlacement, AdWrapper b, boolean cached) {
            postShowBanner(b);
        }
    };

    private void subscribe() {
        AdManager.getInstance().loadAdWithListener(AdPlacements.fromPosId("stb1"), stickerListener);
    }

    private ViewGroup container;

    private void updateFragmentVisibility(int p) {
        // Every BaseFragment page gets setUserVisible(i == p), so with p = 0 only the first page
        // is true; any exception is swallowed.
        if (CollectionUtils.isEmpty(fragments)) {
            return;
        }
        try {
            for (int i = 0; i < fragments.size(); i++) {
                // Only BaseFragment pages are told. Exactly the page at index p is marked shown.
                if (fragments.get(i) instanceof BaseFragment) {
                    ((BaseFragment) fragments.get(i)).setUserVisible(i == p);
                }
            }
        } catch (Exception e) {
            // just catch the error
        }
    }

    private void renderBanner(AdWrapper b) {
        // Drawing is skipped when there is no container, when the container is disabled, or when
        // the context has been destroyed.
        if (container == null || !container.isEnabled()) {
            return;
        }
        if (ViewUtils.isContextDestroyed(getContext())) {
            return;
        }

        // Old views are cleared so a newly loaded ad replaces the previous one rather than
        // stacking on it.
        container.removeAllViews();
        container.setVisibility(View.VISIBLE);

        View view = View.inflate(getContext(), R.layout.fragment_ad_container, null);
        // The renderer gets both the emptied container and the freshly inflated layout, along with
        // the "stb1" placement id.
        AdRenderer.render(getContext(), container, view, b, "stb1");
    }
}

package com.bratelio.sticker.moudle.main.tabs;

import static com.bratelio.sticker.moudle.main.tabs.MainTabsRule.await;
import static com.bratelio.sticker.moudle.main.tabs.MainTabsRule.count;
import static com.bratelio.sticker.moudle.main.tabs.MainTabsRule.find;
import static com.bratelio.sticker.moudle.main.tabs.MainTabsRule.list;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;


import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bratelio.sticker.R;
import com.bratelio.sticker.moudle.stickers.StickerTagListActivity;
import com.google.android.material.tabs.TabLayout;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import aderror.AdError2;
import ads.AdInfo;
import ads.listener.AdLoadCallback;
import ads.manager.AdManager;
import app.sticker.fragment.StickerMixFragment;
import app.sticker.fragment.StickerOnlineFragment;
import app.sticker.fragment.StickerTabsFragment;
import app.sticker.fragment.TagListFragment;
import app.ui.binding2.ItemDetailBinding;
import event.EventCenter;
import guide.ShowSlGuideEvent;
import sticker.feed.ad.StickerFeedAdapter;
import sticker.feed.ad.StickerViewHolder;

/** The stickers tab: new stickers under "for you" (a tap opens one), the animated tab, the default tag tabs, and the tag list behind "more tags". */
@RunWith(RobolectricTestRunner.class)
public class StickersTabTest {
    @Rule
    public final MainTabsRule app = new MainTabsRule();

    @Test
    public void newStickersLoadAndATapOpensTheSticker() {
        StickerTabsFragment tabs = (StickerTabsFragment) app.show(MainTabsRule.STICKER);
        StickerMixFragment forYou = find(tabs, StickerMixFragment.class);
        RecyclerView stickers = list(find(forYou, StickerOnlineFragment.class).requireView());
        assertTrue(await(() -> count(stickers) > 1));
        assertTrue(await(() -> app.requested("/r/s/tabs/news")));
        assertTrue(await(() -> MainTabsRule.row(stickers, StickerViewHolder.class) != null));
        ItemDetailBinding cell = ItemDetailBinding.bind(MainTabsRule.row(stickers, StickerViewHolder.class));
        assertTrue(MainTabsRule.apart(cell.avatar, cell.titleText));

        Intent opened = MainTabsRule.clickUntilStarted(app.activity, stickers);
        assertNotNull(opened);
        assertTrue(opened.getComponent().getClassName().contains("Sticker"));
    }

    @Test
    public void theShownListTakesTheAdsLoadedForItsSlots() {
        StickerTabsFragment tabs = (StickerTabsFragment) app.show(MainTabsRule.STICKER);
        StickerOnlineFragment forYou = find(find(tabs, StickerMixFragment.class), StickerOnlineFragment.class);
        assertTrue(forYou.isResumed());
        // a paused list drops each ad that loads for its slots
        assertFalse(((StickerFeedAdapter) list(forYou.requireView()).getAdapter()).isPaused());
    }

    @Test
    public void aListResumedAgainHearsTheGuideEventOnce() {
        StickerTabsFragment tabs = (StickerTabsFragment) app.show(MainTabsRule.STICKER);
        StickerOnlineFragment forYou = find(find(tabs, StickerMixFragment.class), StickerOnlineFragment.class);
        for (int i = 0; i < 2; i++) { // the page is left and shown again
            forYou.getParentFragmentManager().beginTransaction().setMaxLifecycle(forYou, Lifecycle.State.STARTED).commitNow();
            forYou.getParentFragmentManager().beginTransaction().setMaxLifecycle(forYou, Lifecycle.State.RESUMED).commitNow();
        }
        ShadowLog.clear();
        EventCenter.getInstance().post(new ShowSlGuideEvent());
        shadowOf(Looper.getMainLooper()).idle();
        String heard = "onNext: showSlGuide + class code  " + forYou.hashCode() + " is Resumed";
        assertEquals(1, ShadowLog.getLogsForTag("Main.Sticker.Online").stream().filter(log -> log.msg.startsWith(heard)).count());
    }

    @Test
    public void theListsFirstAdSlotHearsItsNoFillOnceItsThreeUnitsHaveAnswered() throws Exception {
        // a remote ad list that gives the slot three units
        AdInfo slot = AdInfo.parseList("sl1", new JSONArray("[{\"id\":\"A:B_MB:ca-app-pub-0000000000000000/1\",\"timeout\":20000},"
                + "{\"id\":\"A:B_MB:ca-app-pub-0000000000000000/2\",\"timeout\":20000},{\"id\":\"A:B_MB:ca-app-pub-0000000000000000/3\",\"timeout\":20000}]"));
        List<String> failed = new CopyOnWriteArrayList<>();
        AdLoadCallback heard = new AdLoadCallback() {
            @Override
            public void onAdLoadFailed(AdInfo adInfo, boolean preload, AdError2 error) {
                failed.add(adInfo.getPid());
            }
        };
        AdManager.getInstance().addListener(slot, heard);
        try {
            long start = System.currentTimeMillis();
            AdManager.getInstance().loadAd(slot); // Google Mobile Ads answers each unit no fill
            assertTrue(await(() -> failed.contains("sl1")));
            assertTrue(System.currentTimeMillis() - start < 10000); // not the units' 20 s timeout
        } finally {
            AdManager.getInstance().removeListener(heard);
        }
    }

    @Test
    public void aRebuiltViewKeepsItsTabsOnce() {
        StickerTabsFragment tabs = (StickerTabsFragment) app.show(MainTabsRule.STICKER);
        int pageCount = ((ViewPager) tabs.requireView().findViewById(R.id.viewPager)).getAdapter().getCount();
        // the view is thrown away and made again, as on a return from the back stack
        tabs.getParentFragmentManager().beginTransaction().detach(tabs).commitNow();
        tabs.getParentFragmentManager().beginTransaction().attach(tabs).commitNow();

        assertEquals(pageCount, ((ViewPager) tabs.requireView().findViewById(R.id.viewPager)).getAdapter().getCount());
        assertEquals(pageCount, ((TabLayout) tabs.requireView().findViewById(R.id.tabLayout)).getTabCount());
    }

    @Test
    public void theDailyTopTabShowsItsStickersWithOnlyTheirTime() {
        StickerTabsFragment tabs = (StickerTabsFragment) app.show(MainTabsRule.STICKER);
        StickerMixFragment forYou = find(tabs, StickerMixFragment.class);
        TabLayout subTabs = forYou.requireView().findViewById(R.id.tabs);
        subTabs.getTabAt(2).select(); // new, DIY, daily top, trending
        StickerOnlineFragment dailyTop = null;
        for (androidx.fragment.app.Fragment f : forYou.getChildFragmentManager().getFragments()) {
            if (f instanceof StickerOnlineFragment && "daily_top".equals(((StickerOnlineFragment) f).getCurrentTab().getKey())) {
                dailyTop = (StickerOnlineFragment) f;
            }
        }
        RecyclerView stickers = list(dailyTop.requireView());
        assertTrue(await(() -> app.requested("/r/s/tabs/trendings") && stickers.getChildCount() > 1));
        ItemDetailBinding shown = ItemDetailBinding.bind(MainTabsRule.row(stickers, StickerViewHolder.class));
        assertTrue(shown.titleText.getVisibility() == View.VISIBLE && shown.titleText.getText().length() > 0);
        assertFalse(shown.nameText.getVisibility() == View.VISIBLE || shown.group1.getVisibility() == View.VISIBLE);
    }

    @Test
    public void theAnimatedTabLoadsAnimatedStickers() {
        StickerTabsFragment tabs = (StickerTabsFragment) app.show(MainTabsRule.STICKER);
        TabLayout tabLayout = tabs.requireView().findViewById(R.id.tabLayout);
        assertTrue(await(() -> tabLayout.getTabCount() > 1));
        tabLayout.getTabAt(1).select();
        assertTrue(await(() -> app.requested("anim=1")));
    }

    @Test
    public void theDefaultTagTabsOfStickerTabTagsShow() {
        StickerTabsFragment tabs = (StickerTabsFragment) app.show(MainTabsRule.STICKER);
        TabLayout tabLayout = tabs.requireView().findViewById(R.id.tabLayout);
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < tabLayout.getTabCount(); i++) titles.append(tabLayout.getTabAt(i).getText()).append('|');
        // DefaultConfig's sticker_tab_tags for an English device
        assertTrue(titles.toString(), titles.toString().contains("|Flork|happy birthday|"));
    }

    @Test
    public void moreTagsOpensTheTagListWhoseTagsOpenTheirStickers() {
        StickerTabsFragment tabs = (StickerTabsFragment) app.show(MainTabsRule.STICKER);
        tabs.requireView().findViewById(R.id.more_tags).performClick();
        Intent intent = shadowOf(app.activity).getNextStartedActivity();
        assertEquals(StickerTagListActivity.class.getName(), intent.getComponent().getClassName());

        ActivityController<StickerTagListActivity> controller = Robolectric.buildActivity(StickerTagListActivity.class, intent).setup();
        FragmentActivity tagList = controller.get();
        TagListFragment fragment = null;
        for (androidx.fragment.app.Fragment f : tagList.getSupportFragmentManager().getFragments()) {
            if (f instanceof TagListFragment) fragment = (TagListFragment) f;
        }
        RecyclerView tags = list(fragment.requireView());
        assertTrue(await(() -> count(tags) > 1));
        Intent opened = MainTabsRule.clickUntilStarted(tagList, tags);
        controller.pause().stop().destroy();
        assertNotNull(opened);
        assertTrue(opened.getComponent().getClassName().endsWith("TagStickerActivity"));
    }
}

package com.bratelio.sticker.moudle.main.tabs;

import static com.bratelio.sticker.moudle.main.tabs.MainTabsRule.await;
import static com.bratelio.sticker.moudle.main.tabs.MainTabsRule.count;
import static com.bratelio.sticker.moudle.main.tabs.MainTabsRule.find;
import static com.bratelio.sticker.moudle.main.tabs.MainTabsRule.list;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bratelio.sticker.R;
import com.calrolin.uc.UserCenter;
import com.google.android.material.tabs.TabLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Collections;

import app.brand.UserFollowHelper;
import app.list.EmptyTab;
import app.list.PackListFragment;
import app.list.PackTabsFragment;
import app.login.LoginDialog;
import app.ui.binding2.AvatarItemBinding;
import app.ui.tab.TabBaseFragment;
import artist.ArtistListFragment;
import artist2.ArtistListAdapter;
import com.bratelio.sticker.moudle.main.config.Tab;
import sticker.config.MainTabConfig;
import sticker.telegram.TelegramPacksFragment;
import storage.KeyValueStore;

/** The packs tab: its "for you" group opens on the new packs, which a tap opens; its telegram tab lists packs too. */
@RunWith(RobolectricTestRunner.class)
public class PacksTabTest {
    @Rule
    public final MainTabsRule app = new MainTabsRule();

    @Test
    public void newPacksLoadAndATapOpensThePack() {
        PackTabsFragment tabs = (PackTabsFragment) app.show(MainTabsRule.PACK);
        EmptyTab forYou = find(tabs, EmptyTab.class);
        assertNotNull(forYou);
        PackListFragment news = find(forYou, PackListFragment.class);
        RecyclerView packs = list(news.requireView());
        assertTrue(await(() -> count(packs) > 1));
        assertTrue(await(() -> app.requested("/r/p/tabs/news")));

        Intent opened = MainTabsRule.clickUntilStarted(app.activity, packs);
        assertNotNull(opened);
        assertTrue(opened.getComponent().getClassName().contains("PackDetail"));
    }

    @Test
    @Config(qualifiers = "ja-rJP") // in Japan the guide is set to show once
    public void theNewPacksGuideShownOnceCountsTowardsItsLimit() {
        try {
            PackTabsFragment tabs = (PackTabsFragment) app.show(MainTabsRule.PACK);
            PackListFragment news = find(find(tabs, EmptyTab.class), PackListFragment.class);
            assertTrue(await(() -> count(list(news.requireView())) > 1));
            // the guide's show is counted, so at the configured limit of 1 it is not shown again
            assertTrue(await(() -> KeyValueStore.get().getInt("showPlGuideTimes", 0) == 1));
        } finally {
            KeyValueStore.get().remove("showPlGuideTimes");
        }
    }

    @Test
    public void theTelegramTabListsPacks() {
        TelegramPacksFragment telegram = openTelegramTab();
        assertNotNull(telegram);
        View root = telegram.requireView();
        assertTrue(await(() -> count(list(root)) > 1));
    }

    @Test
    public void theTelegramTabListsPacksAgainWhenItsViewIsRebuilt() {
        TelegramPacksFragment telegram = openTelegramTab();
        assertTrue(await(() -> count(list(telegram.requireView())) > 1));
        // the view is thrown away and made again while the fragment lives on, as on a return from the back stack
        telegram.getParentFragmentManager().beginTransaction().detach(telegram).commitNow();
        telegram.getParentFragmentManager().beginTransaction().attach(telegram).commitNow();

        assertTrue(await(() -> count(list(telegram.requireView())) > 1));
    }

    /** Selects the last of the Packs tab's tabs, the Telegram one. */
    private TelegramPacksFragment openTelegramTab() {
        PackTabsFragment tabs = (PackTabsFragment) app.show(MainTabsRule.PACK);
        TabLayout tabLayout = tabs.requireView().findViewById(R.id.tab_layout);
        tabLayout.getTabAt(tabLayout.getTabCount() - 1).select();
        return find(tabs, TelegramPacksFragment.class);
    }

    @Test
    public void aRebuiltViewKeepsItsTabsAndBannerPagesOnce() {
        PackTabsFragment tabs = (PackTabsFragment) app.show(MainTabsRule.PACK);
        int tabCount = ((TabLayout) tabs.requireView().findViewById(R.id.tab_layout)).getTabCount();
        // the view is thrown away and made again, as on a return from the back stack
        tabs.getParentFragmentManager().beginTransaction().detach(tabs).commitNow();
        tabs.getParentFragmentManager().beginTransaction().attach(tabs).commitNow();

        assertEquals(tabCount, ((TabLayout) tabs.requireView().findViewById(R.id.tab_layout)).getTabCount());
        assertEquals(2, ((ViewPager) tabs.requireView().findViewById(R.id.banner_pager)).getAdapter().getCount());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // Fresco decodes the pictures
    public void theArtistsTabListsTheSuggestedArtists() {
        // the "pgc" tab that the pack tabs add in Brazil and Hong Kong, made into its page as the pack tabs do
        Tab pgc = new Tab("Artists", "pgc", 0, 0, false, null, null, 0, 0, 0, null, null, 0, null);
        TabBaseFragment page = MainTabConfig.INSTANCE.toPackTabItems(Collections.singletonList(pgc)).get(0);
        assertTrue(page instanceof ArtistListFragment);
        app.activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();

        RecyclerView artists = list(page.requireView());
        assertTrue(await(() -> count(artists) > 0 && artists.getChildCount() > 0));
        assertTrue(app.requested("/r/u/users/suggest/vusers"));
        AvatarItemBinding artist = AvatarItemBinding.bind(artists.getChildAt(0));
        assertTrue(MainTabsRule.apart(artist.avatarView, artist.thirdLabel) && MainTabsRule.apart(artist.photoImage, artist.thirdLabel));
        // An artist's avatar shows its photo (the stand-in's Ana Artist has one), not only the placeholder.
        assertTrue(await(() -> java.util.stream.IntStream.range(0, artists.getChildCount()).mapToObj(i -> AvatarItemBinding.bind(artists.getChildAt(i)))
                .anyMatch(a -> "Ana Artist".contentEquals(a.thirdLabel.getText()) && a.avatarView.getSimpleDraweeView().getHierarchy().hasImage())));
    }

    @Test
    public void anArtistFollowedFromTheLoginSheetShowsAsFollowed() throws Exception {
        Tab pgc = new Tab("Artists", "pgc", 0, 0, false, null, null, 0, 0, 0, null, null, 0, null);
        TabBaseFragment page = MainTabConfig.INSTANCE.toPackTabItems(Collections.singletonList(pgc)).get(0);
        app.activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        RecyclerView artists = list(page.requireView());
        assertTrue(await(() -> count(artists) > 0 && artists.getChildCount() > 0));
        AvatarItemBinding artist = AvatarItemBinding.bind(artists.getChildAt(0));
        String id = ((ArtistListAdapter) artists.getAdapter()).getArtists().get(0).getId();
        try {
            artist.secondLabel.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            LoginDialog sheet = (LoginDialog) app.activity.getSupportFragmentManager().findFragmentByTag("user_login");
            sheet.requireView().findViewById(R.id.google_button).performClick();
            app.answerSignIn(app.activity);
            String following = app.activity.getString(R.string.artist_following);
            assertTrue(await(() -> following.contentEquals(artist.secondLabel.getText())));
        } finally {
            // Unfollowed again, on the stand-in too (it is kept for the run), before the next test
            // follows the same artist.
            if (UserFollowHelper.isFollowingId(id)) {
                UserFollowHelper.toggleFollowById(id, "Artist");
                assertTrue(app.awaitRequest("DELETE /v1/r/u/users/" + UserCenter.getInstance().getUserId() + "/follow/" + id));
            }
        }
    }
}

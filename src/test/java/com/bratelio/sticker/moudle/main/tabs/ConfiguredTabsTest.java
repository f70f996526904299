package com.bratelio.sticker.moudle.main.tabs;

import static com.bratelio.sticker.moudle.main.tabs.MainTabsRule.await;
import static com.bratelio.sticker.moudle.main.tabs.MainTabsRule.count;
import static com.bratelio.sticker.moudle.main.tabs.MainTabsRule.list;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bratelio.sticker.moudle.main.config.Tab;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

import app.bratevex.PackFeaturedFragment;
import app.sticker.ui2.StickerFeaturedFragment;
import app.ui.tab.TabBaseFragment;
import sticker.config.MainTabConfig;

/** Tabs that a remote tab config asks for (uiStyle 102): the featured packs and featured stickers pages. */
@RunWith(RobolectricTestRunner.class)
public class ConfiguredTabsTest {
    @Rule
    public final MainTabsRule app = new MainTabsRule();

    @Test
    public void aFeaturedPackTabListsThePacksOfItsUrl() {
        List<TabBaseFragment> pages = MainTabConfig.INSTANCE.toPackTabItems(Collections.singletonList(tab("/r/p/tabs/hds")));
        showAndList(pages.get(0), PackFeaturedFragment.class);
        assertTrue(await(() -> app.requested("/r/p/tabs/hds")));
    }

    @Test
    public void aFeaturedStickerTabListsTheStickersOfItsUrl() {
        List<TabBaseFragment> pages = MainTabConfig.INSTANCE.toStickerTabItems(Collections.singletonList(tab("/r/s/tabs/hds")));
        showAndList(pages.get(0), StickerFeaturedFragment.class);
        assertTrue(await(() -> app.requested("/r/s/tabs/hds")));
    }

    private static Tab tab(String url) {
        return new Tab("Featured", "featured", 102, 0, false, url, null, 0, 0, 0, null, null, 0, null);
    }

    private void showAndList(Fragment page, Class<?> expected) {
        assertTrue(expected.isInstance(page));
        app.activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        RecyclerView list = list(page.requireView());
        assertTrue(await(() -> count(list) > 1));
    }
}

package com.bratelio.sticker.moudle.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.InsetDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.bratelio.sticker.R;
import com.bratelio.sticker.moudle.main.mine.activity.SettingsActivity;
import com.bratelio.sticker.moudle.message.list.NotificationListActivity;
import com.bratelio.sticker.moudle.search.SearchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ads.AdWrapper;
import ads.placement.AdPreloader;
import ads.config.AdPlacements;
import ads.manager.AdManager;
import ads.manager.AdPlacementKeys;
import app.main.QuitAdController;
import app.tools.ExitDialog;
import app.ui.language.LanguageSheet;
import maintab.MainTabs;
import screens.Backend;

/** MainActivity's navigation bar opens each configured tab's page; the search bar opens search; back twice exits. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTabsTest {

    private static final Map<String, Class<?>> PAGES = new HashMap<>();

    static {
        PAGES.put("sticker", app.sticker.fragment.StickerTabsFragment.class);
        PAGES.put("pack", app.list.PackTabsFragment.class);
        PAGES.put("tenor", app.search2.SearchFragment.class);
        PAGES.put("mine", mine2.MineV2Fragment.class);
        PAGES.put("collection", app.mine2.MineCollectionFragment.class);
        PAGES.put("maker", app.feed2.KitMainCenterPageFragment.class);
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private MainActivity launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
        idle(600);
        return controller.get();
    }

    @Test
    public void eachNavigationItemShowsItsPage() {
        MainActivity activity = launch();
        FragmentManager fragments = activity.getSupportFragmentManager();
        ViewGroup bar = fragments.findFragmentById(R.id.fab_frame).requireView().findViewById(R.id.section3);
        Map<String, Integer> tabs = MainTabs.INSTANCE.getTabIdMap();
        List<String> names = new ArrayList<>(tabs.keySet());
        assertTrue(names.size() >= 2);
        // an even count gets a blank centre slot in the middle of the bar
        boolean centre = bar.getChildCount() > names.size();
        for (int i = names.size() - 1; i >= 0; i--) {
            String name = names.get(i);
            if (!PAGES.containsKey(name)) continue;
            View item = bar.getChildAt(centre && i >= names.size() / 2 ? i + 1 : i);
            Backend.clearTapGuards();
            item.performClick();
            idle(600);
            Fragment page = fragments.findFragmentById(tabs.get(name));
            assertTrue(name, PAGES.get(name).isInstance(page));
            assertFalse(name, page.isHidden());
            assertEquals(name, View.VISIBLE, activity.findViewById(tabs.get(name)).getVisibility());
            assertTrue(name, item.isActivated());
            for (int other : tabs.values()) {
                if (other != tabs.get(name) && fragments.findFragmentById(other) != null) {
                    assertTrue(name, fragments.findFragmentById(other).isHidden());
                }
            }
        }
    }

    @Test
    public void searchBarOpensSearchAndSettingsIconOpensSettings() {
        MainActivity activity = launch();
        activity.findViewById(R.id.card_layout_2).performClick();
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("Main", search.getStringExtra("portal"));

        activity.findViewById(R.id.appbar_layout).findViewById(R.id.image2).performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
    }

    @Test
    public void theNoticeIconOpensTheNotificationList() {
        MainActivity activity = launch();
        activity.findViewById(R.id.appbar_layout).findViewById(R.id.image1).performClick();
        Intent notices = shadowOf(activity).getNextStartedActivity();
        assertEquals(NotificationListActivity.class.getName(), notices.getComponent().getClassName());
        NotificationListActivity list = Robolectric.buildActivity(NotificationListActivity.class, notices).setup().get();
        assertNotNull(list.findViewById(R.id.recycler_view));
    }

    @Test
    public void mainScreenDeepLinksOpenTheirTabOrSearch() {
        Application app = RuntimeEnvironment.getApplication();
        // as the splash passes a push's link on (ActivityProvider.openDeepLink)
        Intent toMine = new Intent(app, MainActivity.class)
                .putExtra("deep_link", Uri.parse("https://primary.example/m/mine")).putExtra("portal", "push");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, toMine).setup().get();
        idle(600);
        assertFalse(activity.getSupportFragmentManager().findFragmentById(R.id.mine_entry).isHidden());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.pack_entry).isHidden());

        activity.setIntent(new Intent().putExtra("deep_link", Uri.parse("https://primary.example/m/search?text=cat")));
        activity.run();
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("cat", search.getStringExtra("searchWord"));
    }

    @Test
    public void backOnceWarnsBackTwiceExits() {
        MainActivity activity = launch();
        activity.onBackPressed();
        idle(100);
        assertFalse(activity.isFinishing());
        assertEquals("Press once again to exit", ShadowToast.getTextOfLatestToast());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        idle(2500);
    }

    @Test
    public void theAreaIconOpensTheLanguageSheetAndTheTappedLanguageShowsInTheAppbar() {
        MainActivity activity = launch();
        ImageView area = activity.findViewById(R.id.appbar_layout).findViewById(R.id.image4);
        assertFalse(area.getDrawable() instanceof InsetDrawable); // no language chosen: the plain label icon
        area.performClick();
        idle(100);
        DialogFragment sheet = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("area_lang");
        assertTrue(sheet instanceof LanguageSheet);
        sheet.requireView().findViewWithTag(9).performClick(); // English
        idle(500);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("area_lang"));
        assertTrue(area.getDrawable() instanceof InsetDrawable); // a language's flag icon
        // Signed out, the pick is kept for the placeholder user.
        assertEquals(9L, com.calrolin.uc.UserCenter.getInstance().getCurrentUser().getFixLang());
        storage.KeyValueStore.getInstance().remove("user_fix_lang");
        activity.finish();
        idle(100);
    }

    /** What an ad network's fill leaves in the cache for the quit interstitial (no network fills here). */
    private static AdWrapper cacheQuitAd() throws Exception {
        return cacheQuitAd(AdPlacementKeys.preShowKey());
    }

    private static AdWrapper cacheQuitAd(String key) throws Exception {
        AdWrapper ad = AdWrapper.create();
        ad.setAdInfo(AdPlacements.getAdInfo(key));
        ad.setAdObject(new Object());
        java.lang.reflect.Field hubField = AdManager.class.getDeclaredField("listenerHub");
        hubField.setAccessible(true);
        Object hub = hubField.get(AdManager.getInstance());
        java.lang.reflect.Method cacheAd = hub.getClass().getDeclaredMethod("cacheAd", ads.AdInfo.class, AdWrapper.class);
        cacheAd.setAccessible(true);
        cacheAd.invoke(hub, ad.getAdInfo(), ad);
        return ad;
    }

    @Test
    public void withAQuitAdBackShowsTheExitDialogWhoseGoKeepsTheScreenAndQuitEndsIt() throws Exception {
        MainActivity activity = launch();
        AdWrapper ad = cacheQuitAd();
        try {
            activity.onBackPressed();
            idle(100);
            ExitDialog dialog = (ExitDialog) ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            dialog.findViewById(R.id.button_okay).performClick();
            idle(100);
            assertFalse(dialog.isShowing());
            assertFalse(activity.isFinishing());
            assertNotNull(shadowOf(activity).getNextStartedActivity());

            // a cached ad is shown once: the next back needs a fresh fill
            ad = cacheQuitAd();
            activity.onBackPressed();
            idle(100);
            dialog = (ExitDialog) ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            dialog.findViewById(R.id.button_cancel).performClick();
            assertTrue(activity.isFinishing());
        } finally {
            AdManager.getInstance().removeCachedAd(ad);
            idle(2500);
        }
    }

    @Test
    public void theExitDialogsRateButtonOpensTheRateDialog() throws Exception {
        MainActivity activity = launch();
        // the quit ad is in: the exit dialog shown on coming back offers the rate button
        AdWrapper ad = cacheQuitAd(AdPlacementKeys.quitKey());
        AdPreloader.preload(ad.getAdInfo());
        try {
            assertTrue(new QuitAdController(activity).tryShowAd(() -> kotlin.Unit.INSTANCE));
            idle(100);
            ExitDialog dialog = (ExitDialog) ShadowDialog.getLatestDialog();
            dialog.findViewById(R.id.button_rate).performClick();
            idle(100);
            assertFalse(dialog.isShowing());
            assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("grade"));
        } finally {
            AdManager.getInstance().removeCachedAd(ad);
            storage.KeyValueStore.getInstance().remove("rate_dlg_showed");
            activity.finish();
            idle(100);
        }
    }
}

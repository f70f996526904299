package screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static screens.Backend.await;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bratelio.sticker.moudle.preset.PresetActivity;
import com.bratelio.sticker.moudle.stickers.StickerDiscoverActivity;
import com.bratelio.sticker.moudle.stickers.detail.StickerDetailStyle1Activity;
import com.bratelio.sticker.moudle.search.SearchActivity;
import com.google.android.material.tabs.TabLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

import ads.AdWrapper;
import ads.config.AdPlacements;
import ads.loader.AdLoaderFactory;
import app.brand.PageChangeAdHelper;
import app.login.ActivityProvider;

import sticker.mix.StyleStickerMixFragment;
import sticker.packlist2.OnlinePackListFragment;

/** Sticker pages that nothing in the app opens yet: discover, the preset designer, the style mix tabs. */
@RunWith(RobolectricTestRunner.class)
public class StickerPagesTest {
    @Rule
    public final Backend backend = new Backend();

    @Test
    public void discoverShowsTheForYouStickersAndBackFinishes() {
        ActivityController<StickerDiscoverActivity> controller = Robolectric.buildActivity(StickerDiscoverActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), StickerDiscoverActivity.class)).setup();
        StickerDiscoverActivity activity = controller.get();
        View root = activity.findViewById(android.R.id.content);
        assertTrue(await(() -> count(root) > 1));
        assertTrue(backend.requested("/r/s/tabs/news"));
        assertTrue(Backend.texts(root).contains("Discover"));
        first(root, android.widget.ImageView.class).performClick();
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
    }

    @Test
    public void theDesignerShowsTheMakerTemplatesAndATapOpensTheMaker() {
        Intent intent = Backend.startedBy(from -> PresetActivity.openDesigner(from, "MainPop"));
        ActivityController<PresetActivity> controller = Robolectric.buildActivity(PresetActivity.class, intent).setup();
        View root = controller.get().findViewById(android.R.id.content);
        assertTrue(await(() -> count(root) > 0));
        assertTrue(backend.requested("/r/s/tabs/diys"));
        RecyclerView list = first(root, RecyclerView.class);
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        list.getChildAt(0).findViewById(com.bratelio.sticker.R.id.click_area).performClick();
        assertTrue(await(() -> shadowOf(controller.get()).peekNextStartedActivity() != null));
        controller.pause().stop().destroy();
    }

    @Test
    public void aTapThatShowsTheInterstitialOpensTheMakerOnceTheAdCloses() throws Exception {
        Intent intent = Backend.startedBy(from -> PresetActivity.openDesigner(from, "MainPop"));
        ActivityController<PresetActivity> controller = Robolectric.buildActivity(PresetActivity.class, intent).setup();
        View root = controller.get().findViewById(android.R.id.content);
        assertTrue(await(() -> count(root) > 0));
        // the page changes have reached the interstitial's rate and a network's fill waits in its cache
        PageChangeAdHelper.interstitialSlot.preloadPageChangeAd();
        PageChangeAdHelper.interstitialSlot.preloadPageChangeAd();
        AdWrapper ad = AdWrapper.create();
        ad.setAdInfo(AdPlacements.ofPlacement("mmci1"));
        ad.setAdObject(new Object());
        Backend.cacheFill(ad);
        Field top = ActivityProvider.class.getDeclaredField("top"); // the screen resumed last
        top.setAccessible(true);
        top.set(null, new WeakReference<Activity>(controller.get()));
        RecyclerView list = first(root, RecyclerView.class);
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        list.getChildAt(0).findViewById(com.bratelio.sticker.R.id.click_area).performClick();
        assertNull(shadowOf(controller.get()).peekNextStartedActivity());
        AdLoaderFactory.dispatchEvent(ad, 6, null); // the user closes the ad
        assertTrue(await(() -> shadowOf(controller.get()).peekNextStartedActivity() != null));
        controller.pause().stop().destroy();
    }

    @Test
    public void theStyleMixShowsNewDiyAndHdTabsAndLoadsTheNewStickers() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light_NoActionBar);
        FragmentActivity activity = controller.setup().get();
        Fragment fragment = new StyleStickerMixFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        TabLayout tabs = first(fragment.requireView(), TabLayout.class);
        assertEquals(3, tabs.getTabCount());
        assertEquals("New", tabs.getTabAt(0).getText().toString());
        assertTrue(await(() -> count(fragment.requireView()) > 1));
        assertTrue(backend.requested("/r/s/tabs/news"));
        tabs.getTabAt(2).select();
        assertTrue(await(() -> backend.requested("/r/s/tabs/hds")));
        controller.pause().stop().destroy();
        storage.KeyValueStore.getInstance().put("new_tab_hd", Boolean.TRUE);
    }

    @Test
    public void theOlderStickerPageShowsTheStickerAndBackCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StickerDetailStyle1Activity.class)
                .putExtra("sticker", "s11").putExtra("portal", "Main");
        ActivityController<StickerDetailStyle1Activity> controller = Robolectric.buildActivity(StickerDetailStyle1Activity.class, intent).setup();
        StickerDetailStyle1Activity activity = controller.get();
        assertTrue(await(() -> backend.requested("/r/s/stickers/s11/relateds?")
                && Backend.texts(activity.getWindow().getDecorView()).contains("#love|")));
        activity.getBinding().backButton.performClick();
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
    }

    @Test
    public void theOnlinePackListsSearchBannerOpensSearch() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light_NoActionBar);
        FragmentActivity activity = controller.setup().get();
        Fragment fragment = new OnlinePackListFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        RecyclerView list = fragment.requireView().findViewById(com.bratelio.sticker.R.id.info_recycler_view);
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        list.findViewById(com.bratelio.sticker.R.id.search_banner).performClick();
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("Main", search.getStringExtra("portal"));
        controller.pause().stop().destroy();
    }

    /** Items of the first list in the view tree that has any. */
    private static int count(View view) {
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() != null
                && ((RecyclerView) view).getAdapter().getItemCount() > 0) {
            return ((RecyclerView) view).getAdapter().getItemCount();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                int n = count(((ViewGroup) view).getChildAt(i));
                if (n > 0) return n;
            }
        }
        return 0;
    }

    private static <T extends View> T first(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = first(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}

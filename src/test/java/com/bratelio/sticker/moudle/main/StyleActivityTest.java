package com.bratelio.sticker.moudle.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;

import com.bratelio.sticker.R;
import com.bratelio.sticker.moudle.main.style.mine.StyleMineFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.list.PackTabsFragment;
import screens.Backend;

/** The style home (the splash's target when the theme style is on): opens on the packs tab, which lists packs, switches tabs, back twice exits. */
@RunWith(RobolectricTestRunner.class)
public class StyleActivityTest {
    @Rule
    public Backend backend = new Backend();

    @Test
    public void theFirstTabListsPacksWhenOpened() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent fromSplash = new Intent(app, StyleActivity.class).putExtra("enable_ad", true).putExtra("collect_portal", "launch");
        StyleActivity activity = Robolectric.buildActivity(StyleActivity.class, fromSplash).setup().get();

        assertTrue(backend.awaitRequest("/r/p/tabs/news"));
        View tab = activity.findViewById(R.id.tab_profile);
        assertTrue(Backend.await(() -> Backend.texts(tab).contains("Love Cats|")));
        activity.finish();
    }

    @Test
    public void opensOnPacksSwitchesToMineAndExitsOnSecondBack() {
        Application app = RuntimeEnvironment.getApplication();
        Intent fromSplash = new Intent(app, StyleActivity.class).putExtra("enable_ad", true).putExtra("collect_portal", "launch");
        ActivityController<StyleActivity> controller = Robolectric.buildActivity(StyleActivity.class, fromSplash).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        StyleActivity activity = controller.get();
        FragmentManager fragments = activity.getSupportFragmentManager();

        assertTrue(fragments.findFragmentById(R.id.tab_profile) instanceof PackTabsFragment);
        assertFalse(fragments.findFragmentById(R.id.tab_profile).isHidden());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.tab_mine).getVisibility());

        // the screen's own indicator, below the ad container (the pages hold indicators of their own)
        ViewGroup screen = (ViewGroup) activity.findViewById(R.id.ad_container).getParent();
        ViewGroup indicator = (ViewGroup) screen.getChildAt(screen.getChildCount() - 1);
        assertEquals(3, indicator.getChildCount());
        indicator.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(fragments.findFragmentById(R.id.tab_mine) instanceof StyleMineFragment);
        assertFalse(fragments.findFragmentById(R.id.tab_mine).isHidden());
        assertTrue(fragments.findFragmentById(R.id.tab_profile).isHidden());

        activity.onBackPressed();
        assertEquals("Press once again to exit", ShadowToast.getTextOfLatestToast());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));

    }
}

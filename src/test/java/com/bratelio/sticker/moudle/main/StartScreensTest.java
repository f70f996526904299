package com.bratelio.sticker.moudle.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.bratelio.sticker.R;
import com.bratelio.sticker.base.SuperManActivity;
import com.bratelio.sticker.moudle.feedback.FeedbackEditActivity;
import com.bratelio.sticker.moudle.guide.GuideTagActivity;
import com.bratelio.sticker.moudle.main.mine.activity.SettingsActivity;
import com.bratelio.sticker.utils.DebugUtils;

import core.AppContext;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.push2.UserMessageStore;
import app.ui2.MinePacksFragment;
import screens.Backend;

/** The screens the start reaches besides the main tabs: market home, the tag guide, settings and the debug screen. */
@RunWith(RobolectricTestRunner.class)
public class StartScreensTest {
    @Rule
    public Backend backend = new Backend();

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void marketHomeShowsMyPacksAndExitsOnSecondBack() {
        Application app = RuntimeEnvironment.getApplication();
        MarketActivity market = Robolectric.buildActivity(MarketActivity.class,
                new Intent(app, MarketActivity.class).putExtra("enable_ad", false)).setup().get();
        idle();
        assertTrue(market.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof MinePacksFragment);
        assertTrue(market.getIntent().getBooleanExtra("enable_ad", false));
        market.onBackPressed();
        assertEquals("Press once again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(market.isFinishing());
        market.onBackPressed();
        assertTrue(market.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
    }

    @Test
    public void tagGuideConfirmGoesOnToMainWithTheSplashExtras() {
        Application app = RuntimeEnvironment.getApplication();
        Intent fromSplash = new Intent(app, GuideTagActivity.class)
                .putExtra("external_source", "push").putExtra("enable_ad", false);
        GuideTagActivity guide = Robolectric.buildActivity(GuideTagActivity.class, fromSplash).setup().get();
        idle();
        guide.findViewById(R.id.confirm_button).performClick();
        Intent next = shadowOf(guide).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("push", next.getStringExtra("external_source"));
        assertFalse(next.getBooleanExtra("enable_ad", true));
        assertTrue(guide.isFinishing());
        // The picked tags live in AppContext for the process; later tests start without them.
        AppContext.remove("selected_tag_tabs");
        AppContext.remove("removed_top_tab_keys");
    }

    @Test
    public void settingsSwitchesNotificationsAndOpensFeedback() {
        Application app = RuntimeEnvironment.getApplication();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class,
                new Intent(app, SettingsActivity.class)).setup().get();
        idle();
        SwitchCompat notifications = settings.findViewById(R.id.notificationSwitch);
        boolean before = UserMessageStore.isEnabled();
        assertEquals(before, notifications.isChecked());
        notifications.performClick();
        assertEquals(!before, UserMessageStore.isEnabled());
        notifications.performClick();

        settings.findViewById(R.id.feedbackEntry).performClick();
        Intent feedback = shadowOf(settings).getNextStartedActivity();
        assertEquals(FeedbackEditActivity.class.getName(), feedback.getComponent().getClassName());

        // Logged out, the Log in buttons at the bottom and on the user row open the login sheet.
        settings.findViewById(R.id.loginEntry).performClick();
        idle();
        ((DialogFragment) settings.getSupportFragmentManager().findFragmentByTag("user_login")).dismissNow();
        View rowLogin = settings.findViewById(R.id.textLogin);
        assertTrue(rowLogin.isShown());
        rowLogin.performClick();
        idle();
        Fragment sheet = settings.getSupportFragmentManager().findFragmentByTag("user_login");
        assertNotNull(sheet);
        // Logged in there, the user row's Log in is gone.
        sheet.requireView().findViewById(R.id.google_button).performClick();
        backend.answerSignIn(settings);
        assertTrue(Backend.await(() -> !rowLogin.isShown()));
    }

    @Test
    public void debugScreenSwitchStoresDebugMode() {
        Application app = RuntimeEnvironment.getApplication();
        // DebugUtils.bindSuperManClick opens it with a plain Intent
        SuperManActivity superMan = Robolectric.buildActivity(SuperManActivity.class,
                new Intent(app, SuperManActivity.class)).setup().get();
        idle();
        SwitchCompat debugMode = superMan.findViewById(R.id.debug_middle_button);
        boolean before = DebugUtils.isDebugMode();
        assertEquals(before, debugMode.isChecked());
        debugMode.performClick();
        assertEquals(!before, DebugUtils.isDebugMode());
        debugMode.performClick();
        assertEquals(before, DebugUtils.isDebugMode());
    }
}

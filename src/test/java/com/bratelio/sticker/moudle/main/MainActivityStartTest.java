package com.bratelio.sticker.moudle.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.bratelio.sticker.MainApplication;
import com.bratelio.sticker.R;
import com.bratelio.sticker.moudle.flash.FlashActivity;
import com.bratelio.sticker.moudle.main.hover.MainNavigationV4Fragment;
import com.bratelio.sticker.utils.AppsFlyerConnector;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.Map;

import app.config2.DefaultConfig;
import app.recovery.RecoveryDialog;
import app.recovery.RecoveryManager;
import screens.Backend;
import storage.KeyValueStore;

/**
 * The program's start: the Application is MainApplication, the manifest's launcher is the splash, which hands on
 * to MainActivity with its navigation, and its first tab shows the backend stand-in's packs (and the recall
 * dialog when diversion_app is set).
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityStartTest {
    @Rule
    public Backend backend = new Backend();

    @Test
    public void launcherOpensTheSplashWhichHandsOnToMainActivityWithThePacks() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MainApplication);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(FlashActivity.class.getName(), launch.getComponent().getClassName());
        // The user has allowed notifications; a main screen still open is reused, not started again.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        MainActivity open = MainActivity.Companion.getInstance();
        if (open != null) open.finish();

        ActivityController<FlashActivity> splash = Robolectric.buildActivity(FlashActivity.class, launch).setup();
        assertTrue(Backend.await(500, () -> shadowOf(splash.get()).peekNextStartedActivity() != null));
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        splash.pause().stop().destroy();

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, next).setup();
        MainActivity activity = controller.get();
        FragmentManager fragments = activity.getSupportFragmentManager();
        assertTrue(fragments.findFragmentById(R.id.fab_frame) instanceof MainNavigationV4Fragment);
        assertTrue(Backend.await(() -> Backend.texts(activity.getWindow().getDecorView()).contains("Love Cats|")));
        assertNull(fragments.findFragmentByTag("Recovery")); // no diversion_app: no recall dialog
        // Closed again: screens that look for a live MainActivity (the splash) see none in later tests.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void withDiversionAppSetTheMainScreenShowsTheRecallDialog() {
        Map<String, Object> defaults = new HashMap<>(DefaultConfig.getDefaultRemoteConfig());
        defaults.put("diversion_app", "{\"version\":5,\"title\":\"Come back\",\"body\":\"New packs\",\"buttonText\":\"Open\",\"link\":\"https://example.com/app\"}");
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(defaults);
        // A new launch: RecoveryManager shows the dialog at most once per process.
        ReflectionHelpers.setStaticField(RecoveryManager.class, "coldShown", false);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup();
        try {
            shadowOf(Looper.getMainLooper()).idle();
            RecoveryDialog dialog = (RecoveryDialog) controller.get().getSupportFragmentManager().findFragmentByTag("Recovery");
            assertEquals("Come back", ((TextView) dialog.requireView().findViewById(R.id.title)).getText().toString());
        } finally {
            controller.pause().stop().destroy();
            shadowOf(Looper.getMainLooper()).idle();
            ReflectionHelpers.setStaticField(RecoveryManager.class, "coldShown", false);
            KeyValueStore.getInstance().remove("lib_recovery_v5_cold_show_count");
        }
    }

    @Test
    public void appStartConnectsAppsFlyer() throws InterruptedException {
        // MainApplication's main-process start runs SdkManager.init on a thread of its own.
        RuntimeEnvironment.getApplication();
        Backend.await(() -> AppsFlyerConnector.getAppContext() != null);
        assertNotNull(AppsFlyerConnector.getAppContext());
    }
}

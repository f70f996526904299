package com.bratelio.sticker.moudle.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.FragmentManager;

import com.bratelio.sticker.MainApplication;
import com.bratelio.sticker.R;
import com.bratelio.sticker.moudle.main.hover.MainNavigationV4Fragment;
import com.bratelio.sticker.utils.AppsFlyerConnector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import screens.Backend;

/** The program's start: the Application is MainApplication, the launcher opens MainActivity with its navigation and tabs. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityStartTest {

    @Test
    public void launcherOpensMainActivityWithItsTabs() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MainApplication);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
        MainActivity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();

        FragmentManager fragments = activity.getSupportFragmentManager();
        assertTrue(fragments.findFragmentById(R.id.fab_frame) instanceof MainNavigationV4Fragment);
        assertTrue(fragments.getFragments().size() > 1);
        // Closed again: screens that look for a live MainActivity (the splash) see none in later tests.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void appStartConnectsAppsFlyer() throws InterruptedException {
        // MainApplication's main-process start runs SdkManager.init on a thread of its own.
        RuntimeEnvironment.getApplication();
        Backend.await(() -> AppsFlyerConnector.getAppContext() != null);
        assertNotNull(AppsFlyerConnector.getAppContext());
    }
}

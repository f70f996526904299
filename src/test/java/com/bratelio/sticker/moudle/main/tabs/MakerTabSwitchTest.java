package com.bratelio.sticker.moudle.main.tabs;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.bratelio.sticker.R;
import com.bratelio.sticker.moudle.main.MainActivity;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

import app.config2.DefaultConfig;
import app.feed2.KitMainCenterPageFragment;
import screens.Backend;

/** The maker tab, which the main screen's navigation has when the remote main_content_conf names it. */
@RunWith(RobolectricTestRunner.class)
// A sandbox of its own (another instrumentation set): MainContentConfig keeps the content config it
// reads first for the process, so a test class that started the main screen earlier would keep its.
@Config(instrumentedPackages = "sticker.config")
public class MakerTabSwitchTest {
    @Rule
    public final Backend backend = new Backend();

    @Test
    public void mainContentConfNamingTheMakerAddsTheMakerTab() {
        Map<String, Object> defaults = new HashMap<>(DefaultConfig.getDefaultRemoteConfig());
        defaults.put("main_content_conf", "{\"navigations\":[{\"name\":\"pack\"},{\"name\":\"maker\"},{\"name\":\"mine\"}],\"hovers\":[]}");
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(defaults);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup();
        MainActivity activity = controller.get();
        try {
            // the navigation row of MainNavigationV4Fragment: pack, maker, mine
            ((ViewGroup) activity.findViewById(R.id.section3)).getChildAt(1).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.maker_entry) instanceof KitMainCenterPageFragment);
            assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.maker_entry).isResumed());
        } finally {
            controller.pause().stop().destroy();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}

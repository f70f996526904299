package com.bratelio.sticker.moudle.flash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.bratelio.sticker.moudle.main.MainActivity;
import com.bratelio.sticker.utils.BitmapUtils;
import com.bratelio.sticker.utils.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import storage.KeyValueStore;

import java.io.File;
import screens.Backend;

/** The splash, opened from a recall notification, goes on to MainActivity with the push's extras and finishes. */
@RunWith(RobolectricTestRunner.class)
public class FlashActivityTest {

    @Test
    public void recallNotificationGoesOnToMainActivity() throws Exception {
        Intent fromNotification = new Intent(RuntimeEnvironment.getApplication(), FlashActivity.class)
                .putExtra("from_recall", true)
                .putExtra("portal", "push");
        ActivityController<FlashActivity> controller = launch(fromNotification);
        FlashActivity flash = controller.get();

        // init runs on a worker thread, then the splash waits out its time on the main looper
        Backend.await(500, () -> shadowOf(flash).peekNextStartedActivity() != null);
        Intent next = shadowOf(flash).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("push_recall", next.getStringExtra("external_source"));
        assertEquals("push", next.getStringExtra("collect_portal"));
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        // The placeholder stickers that new packs start with are copied from the assets (into FileUtils' root,
        // which is the files directory of the first test in a shared JVM).
        assertTrue(new File(FileUtils.rootDir, "empty_sticker.webp").exists());
        assertTrue(BitmapUtils.isAnimated(new File(FileUtils.rootDir, "anim_empty_sticker.webp")));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(flash.isFinishing());
        controller.pause().stop().destroy();
    }

    @Test
    public void aRecallNotificationCountsAsOneOpen() throws Exception {
        Intent fromNotification = new Intent(RuntimeEnvironment.getApplication(), FlashActivity.class).putExtra("from_recall", true);
        ActivityController<FlashActivity> controller = launch(fromNotification);
        FlashActivity flash = controller.get();

        Backend.await(500, () -> shadowOf(flash).peekNextStartedActivity() != null);
        assertNotNull(shadowOf(flash).getNextStartedActivity());
        // the open is reported once, as a recall open, and the marker is used up
        assertEquals(1, ShadowLog.getLogsForTag("CustomEvent").stream().filter(log -> log.msg.startsWith("Flash_Open")).count());
        assertFalse(flash.getIntent().hasExtra("from_recall"));
        shadowOf(Looper.getMainLooper()).idle();
        controller.pause().stop().destroy();
    }

    private static ActivityController<FlashActivity> launch(Intent fromNotification) {
        Application app = RuntimeEnvironment.getApplication();
        // The store's preferences outlive a test's files directory when tests share a JVM.
        KeyValueStore.getInstance().remove("default_sticker_0");
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // a main screen still open is reused, not started again
        MainActivity open = MainActivity.Companion.getInstance();
        if (open != null) open.finish();
        return Robolectric.buildActivity(FlashActivity.class, fromNotification).setup();
    }
}

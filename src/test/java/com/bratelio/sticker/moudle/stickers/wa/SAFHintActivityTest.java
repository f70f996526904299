package com.bratelio.sticker.moudle.stickers.wa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import boot.ContextInstaller;
import events.EventBus;
import events.StickerEvent;

/** The media-permission hint shows over the screen, closes by itself and says so when it goes. */
@RunWith(RobolectricTestRunner.class)
public class SAFHintActivityTest {
    @Test
    public void closesByItselfAndReportsIt() {
        ContextInstaller.install((Application) RuntimeEnvironment.getApplication());
        List<StickerEvent> events = new ArrayList<>();
        EventBus.getDefault().ofType(StickerEvent.class).subscribe(events::add);

        ActivityController<SAFHintActivity> controller = Robolectric.buildActivity(SAFHintActivity.class).setup();
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(controller.get().isFinishing());

        controller.destroy();
        ShadowLooper.idleMainLooper();
        StickerEvent last = events.get(events.size() - 1);
        assertEquals(900, last.getCode());
        assertEquals("media_permission", last.getMessage());
    }
}

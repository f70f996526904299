package com.bratelio.sticker.moudle.stickers.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.bratelio.sticker.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.login.ContentOpener;
import app.sticker.detail2.StickerDetailFragment;
import screens.Backend;

/** A sticker's page, as ContentOpener opens it by id, loads the sticker through the detail presenter and shows it. */
@RunWith(RobolectricTestRunner.class)
public class StickerDetailActivityTest {
    @Rule
    public Backend backend = new Backend();

    @Test
    public void aStickerOpenedByIdShowsTheSticker() throws Exception {
        ContentOpener.openStickerAsync(RuntimeEnvironment.getApplication(), "s11", null, null, true, "Main", null, 0, 0, null, null);
        Backend.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals("s11", intent.getStringExtra("sticker"));
        StickerDetailActivity activity = Robolectric.buildActivity(StickerDetailActivity.class, intent).setup().get();
        assertTrue(backend.awaitRequest("/r/s/stickers/s11/relateds?"));

        assertTrue(Backend.texts(activity.getWindow().getDecorView()).contains("#love|"));
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof StickerDetailFragment);
        assertFalse(activity.isFinishing());
    }
}

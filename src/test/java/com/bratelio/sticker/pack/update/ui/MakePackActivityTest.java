package com.bratelio.sticker.pack.update.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import screens.Backend;

/** The pack maker as mine's create page opens it: the sticker picker sheet shows for the pack's stickers. */
@RunWith(RobolectricTestRunner.class)
public class MakePackActivityTest {

    @Test
    public void makePackOpensOnTheStickerPicker() throws Exception {
        FragmentActivity from = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MakePackActivity.Companion.launch(from, "MineStickers");
        Intent open = shadowOf(from).getNextStartedActivity();
        assertEquals(MakePackActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("MineStickers", open.getStringExtra("portal"));

        MakePackActivity maker = Robolectric.buildActivity(MakePackActivity.class, open).setup().get();
        Backend.await(() -> maker.getSupportFragmentManager().findFragmentByTag("StickerSelectDialogFragment") != null);
        DialogFragment picker = (DialogFragment) maker.getSupportFragmentManager().findFragmentByTag("StickerSelectDialogFragment");
        assertTrue(picker.requireDialog().isShowing());
        maker.finish();
        ShadowLooper.idleMainLooper();
    }
}

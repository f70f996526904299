package com.bratelio.sticker.moudle.maker.sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bratelio.sticker.R;
import com.bratelio.sticker.moudle.maker.ToolsMakerProcess;
import com.bratelio.sticker.moudle.maker.anim.RalmeLixActivity;
import com.facebook.drawee.backends.pipeline.Fresco;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import storage.KeyValueStore;

/** The text maker with saved text stickers: Next lists them in the chooser, and confirming goes on to the sticker editor. */
@RunWith(RobolectricTestRunner.class)
public class TextMakerActivityTest {

    @Test
    public void nextListsTheSavedTextStickersAndConfirmOpensTheStickerEditor() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        if (!Fresco.hasBeenInitialized()) {
            Fresco.initialize(app);
        }
        KeyValueStore.getInstance().putStringArray("TextStickerKey", new String[]{"sticker_text_a.webp", "sticker_text_b.webp"});
        try {
            FragmentActivity from = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            ToolsMakerProcess.instance().openText(from, null, "MakePack");
            TextMakerActivity activity = Robolectric.buildActivity(TextMakerActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            Fragment page = activity.getSupportFragmentManager().getFragments().get(0);

            page.requireView().findViewById(R.id.nextBtn).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            DialogFragment chooser = (DialogFragment) page.getChildFragmentManager().findFragmentByTag("emotion_sticker");
            assertNotNull(chooser);
            RecyclerView list = chooser.requireView().findViewById(R.id.recyclerView);
            for (int i = 0; i < 100 && list.getAdapter().getItemCount() < 2; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(2, list.getAdapter().getItemCount());

            // Select one sticker, then confirm.
            list.measure(0, 0);
            list.layout(0, 0, 1080, 1920);
            list.getChildAt(0).performClick();
            chooser.requireView().findViewById(R.id.confirm).performClick();
            for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue(activity.isFinishing());
            // The maker's process was handed on, so the picked sticker (the last saved, listed first) goes on to the sticker editor.
            Intent editor = shadowOf(activity).getNextStartedActivity();
            assertEquals(RalmeLixActivity.class.getName(), editor.getComponent().getClassName());
            assertTrue(editor.getStringExtra("path").contains("sticker_text_b"));
            assertNotNull(editor.getParcelableExtra("process"));
        } finally {
            KeyValueStore.getInstance().remove("TextStickerKey");
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}

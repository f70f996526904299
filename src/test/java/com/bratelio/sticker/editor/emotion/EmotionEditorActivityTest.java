package com.bratelio.sticker.editor.emotion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bratelio.sticker.R;
import com.bratelio.sticker.moudle.maker.ToolsMakerProcess;

import com.facebook.drawee.backends.pipeline.Fresco;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import storage.KeyValueStore;
import screens.Backend;

/** The emotion editor as the maker opens it: with no sticker, its template page shows at once; Next lists the saved emotion stickers, and confirming goes on to the save page with them. */
@RunWith(RobolectricTestRunner.class)
public class EmotionEditorActivityTest {

    @Test
    public void opensOnTheTemplatePageWithoutASticker() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // What the Application does at start (MainApplication is not in the build yet).
        if (!Fresco.hasBeenInitialized()) {
            Fresco.initialize(app);
        }
        ToolsMakerProcess.instance().openEmotion(app, "Maker");
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(EmotionEditorActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("Maker", started.getStringExtra("portal"));

        EmotionEditorActivity activity = Robolectric.buildActivity(EmotionEditorActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        Fragment page = activity.getSupportFragmentManager().getFragments().get(0);
        assertNotNull(page);
        assertEquals("com.bratelio.sticker.moudle.maker.emotion.EmotionFragment", page.getClass().getName());
        // The page asks for a template first.
        DialogFragment dialog = (DialogFragment) page.getChildFragmentManager().findFragmentByTag("emotion_dialog");
        assertNotNull(dialog);
        // Offline, the template page lists the bundled template (assets/emotion).
        RecyclerView list = (RecyclerView) dialog.getView();
        Backend.await(() -> list.getAdapter().getItemCount() > 0);
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void nextListsTheSavedEmotionStickersAndConfirmOpensTheSavePage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        if (!Fresco.hasBeenInitialized()) {
            Fresco.initialize(app);
        }
        KeyValueStore.getInstance().putStringArray("EmotionStickerKey", new String[]{"sticker_emotion_a.webp", "sticker_emotion_b.webp"});
        try {
            ToolsMakerProcess.instance().openEmotion(app, "Maker");
            EmotionEditorActivity activity = Robolectric.buildActivity(EmotionEditorActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            Fragment page = activity.getSupportFragmentManager().getFragments().get(0);
            Thread.sleep(300);
            shadowOf(Looper.getMainLooper()).idle();

            page.requireView().findViewById(R.id.textBadge).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            DialogFragment chooser = (DialogFragment) page.getChildFragmentManager().findFragmentByTag("emotion_sticker");
            assertNotNull(chooser);
            RecyclerView list = chooser.requireView().findViewById(R.id.recyclerView);
            Backend.await(() -> list.getAdapter().getItemCount() >= 2);
            assertEquals(2, list.getAdapter().getItemCount());

            chooser.requireView().findViewById(R.id.confirm).performClick();
            Backend.await(activity::isFinishing);
            assertTrue(activity.isFinishing());
            // The maker's process was handed on, so the selected stickers go on to the save page.
            Intent save = shadowOf(activity).getNextStartedActivity();
            assertEquals(com.bratelio.sticker.moudle.maker.result.EditorSaveActivity.class.getName(), save.getComponent().getClassName());
            assertEquals(Arrays.asList("sticker_emotion_a.webp", "sticker_emotion_b.webp"), save.getStringArrayListExtra("data"));
            assertNotNull(save.getParcelableExtra("process"));
        } finally {
            KeyValueStore.getInstance().remove("EmotionStickerKey");
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}

package com.bratelio.sticker.editor.emotion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bratelio.sticker.R;
import com.bratelio.sticker.moudle.maker.StyledColor;
import com.bratelio.sticker.moudle.maker.TextStyle;
import com.bratelio.sticker.moudle.maker.ToolsMakerProcess;
import com.bratelio.sticker.moudle.maker.anim.RalmeLixMakerTest;
import com.bratelio.sticker.moudle.maker.photo.StyleEditText;
import com.bratelio.sticker.moudle.maker.repository.StyleListRepository;
import com.bratelio.sticker.utils.FileUtils;

import com.facebook.drawee.backends.pipeline.Fresco;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import storage.KeyValueStore;
import screens.Backend;

/** The emotion editor as the maker opens it: with no sticker, its template page shows at once; an edited caption comes back to its cell, a tapped picture is saved as a sticker, Next lists the saved ones, and confirming goes on to the save page with them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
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
    public void anEditedCaptionComesBackAndTappedPicturesAreSavedThenConfirmedOnTheSavePage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        if (!Fresco.hasBeenInitialized()) {
            Fresco.initialize(app);
        }
        try {
            ToolsMakerProcess.instance().openEmotion(app, "Maker");
            EmotionEditorActivity activity = Robolectric.buildActivity(EmotionEditorActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
            Fragment page = activity.getSupportFragmentManager().getFragments().get(0);
            // Captions in white (drawn light grey, #eeeeee) with a black stroke, so that both show in a saved sticker.
            TextStyle style = StyleListRepository.Companion.getImStyle().getTextStyle();
            style.setTextColor(new StyledColor(StyledColor.MODE_SOLID, 0, Collections.singletonList("#FFFFFF")));
            style.setStroke("#000000");
            style.setStrokeWidth(8f);
            style.setTextBgColor(null);
            // The bundled template, an amber square.
            RecyclerView templates = (RecyclerView) ((DialogFragment) page.getChildFragmentManager().findFragmentByTag("emotion_dialog")).getView();
            Backend.await(() -> templates.getAdapter().getItemCount() > 0);
            templates.measure(0, 0);
            templates.layout(0, 0, 1080, 1920);
            templates.getChildAt(0).performClick();
            View root = page.requireView();
            StyleEditText caption = root.findViewById(R.id.editOne);
            assertTrue(Backend.await(100, () -> root.findViewById(R.id.photoTwo).getTag() != null && !caption.getText().isEmpty()));

            // Edit on the first cell, "Hello cats", Done: the cell has it.
            Backend.clearTapGuards();
            root.findViewById(R.id.textTitle).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            ViewGroup editor = (ViewGroup) activity.getSupportFragmentManager().getPrimaryNavigationFragment().requireView();
            ((EditText) editor.getChildAt(1)).setText("Hello cats");
            editor.getChildAt(2).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("Hello cats", caption.getText());

            // The screen draws the pictures, whose fade-in then ends, as a user sees them; then both are tapped.
            View screen = activity.getWindow().getDecorView();
            screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            for (int photo : new int[]{R.id.photoOne, R.id.photoTwo}) {
                Backend.clearTapGuards();
                root.findViewById(photo).performClick();
            }
            assertTrue(Backend.await(() -> KeyValueStore.getInstance().getStringArray("EmotionStickerKey").length == 2));
            ArrayList<String> names = new ArrayList<>(Arrays.asList(KeyValueStore.getInstance().getStringArray("EmotionStickerKey")));
            Collections.sort(names);
            String tags = "";
            for (String name : names) {
                tags += KeyValueStore.getInstance().getString("emotion_info_" + name);
                Bitmap sticker = BitmapFactory.decodeFile(new File(FileUtils.rootDir, name).getPath());
                assertTrue(name.startsWith("sticker_emotion_") && name.endsWith(".webp"));
                assertEquals(512, sticker.getWidth());
                assertEquals(512, sticker.getHeight());
                assertTrue(RalmeLixMakerTest.near(0xFFFFC107, sticker.getPixel(8, 8)));
                boolean white = false, black = false;
                for (int y = 256; y < 512; y++) {
                    for (int x = 0; x < 512; x++) {
                        white |= RalmeLixMakerTest.near(0xFFEEEEEE, sticker.getPixel(x, y));
                        black |= RalmeLixMakerTest.near(Color.BLACK, sticker.getPixel(x, y));
                    }
                }
                assertTrue(white && black);
            }
            assertTrue(tags.contains("Hello cats"));

            // Next lists both, with Confirm, which goes on to the save page with them.
            Backend.clearTapGuards();
            root.findViewById(R.id.textBadge).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            DialogFragment chooser = (DialogFragment) page.getChildFragmentManager().findFragmentByTag("emotion_sticker");
            RecyclerView list = chooser.requireView().findViewById(R.id.recyclerView);
            Backend.await(() -> list.getAdapter().getItemCount() >= 2);
            assertEquals(2, list.getAdapter().getItemCount());
            // Each sticker tile is square, as the sticker is cropped to it, and lies beside the other.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
            list.layout(0, 0, 1080, list.getMeasuredHeight());
            View tile = list.getChildAt(0).findViewById(R.id.image);
            assertTrue(tile.getWidth() == tile.getHeight() && Backend.apart(tile, list.getChildAt(1).findViewById(R.id.image)));
            View confirm = chooser.requireView().findViewById(R.id.confirm);
            assertTrue(confirm.isShown());
            confirm.performClick();
            Backend.await(activity::isFinishing);
            assertTrue(activity.isFinishing());
            Intent save = shadowOf(activity).getNextStartedActivity();
            assertEquals(com.bratelio.sticker.moudle.maker.result.EditorSaveActivity.class.getName(), save.getComponent().getClassName());
            assertEquals(names, save.getStringArrayListExtra("data"));
            assertTrue(tags.contains(save.getStringArrayListExtra("tags").get(0)));
            assertNotNull(save.getParcelableExtra("process"));
        } finally {
            KeyValueStore.getInstance().remove("EmotionStickerKey");
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}

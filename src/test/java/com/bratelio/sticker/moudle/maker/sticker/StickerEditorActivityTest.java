package com.bratelio.sticker.moudle.maker.sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.EditText;

import com.bratelio.sticker.R;
import com.bratelio.sticker.moudle.maker.ToolsMakerProcess;
import com.bratelio.sticker.moudle.maker.result.EditorSaveActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import com.bratelio.sticker.utils.FileUtils;
import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.ArrayList;

import app.sticker.loader.LocalPackDao;
import core.AppContext;
import storage.KeyValueStore;
import screens.Backend;

/** The meme canvas: the picture handed over under "bitmap_key" gets its caption, and Done saves it as a sticker and opens the maker's save page. */
@RunWith(RobolectricTestRunner.class)
public class StickerEditorActivityTest {

    @Test
    public void doneSavesTheCaptionedPictureAndOpensTheSavePage() throws Exception {
        ActivityController<StickerEditorActivity> controller = openEditor(Color.BLUE, ToolsMakerProcess.instance());
        StickerEditorActivity screen = controller.get();

        ((EditText) screen.findViewById(R.id.subtitle_input)).setText("hello");
        screen.findViewById(R.id.btn_submit).performClick();
        Backend.await(screen::isFinishing); // off the main thread the save opens the save page, then closes the editor
        Intent save = shadowOf(screen).getNextStartedActivity();
        assertEquals(EditorSaveActivity.class.getName(), save.getComponent().getClassName());
        ArrayList<String> data = save.getStringArrayListExtra("data");
        assertTrue(data.get(0).startsWith("sticker_meme_"));
        assertTrue(FileUtils.getStickerFile(data.get(0)).exists());
        assertTrue(KeyValueStore.getInstance().getString("info_" + data.get(0)).contains("hello"));
        assertTrue(screen.isFinishing());
        LocalPackDao.delete(data.get(0).replace(".webp", "")); // the Room database outlives the test
        AppContext.put("editor_bitmap", null);
        controller.pause().stop().destroy();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void doneWithoutAMakerProcessSavesThePictureAndStaysOpen() throws Exception {
        ActivityController<StickerEditorActivity> controller = openEditor(Color.RED, null);
        StickerEditorActivity screen = controller.get();
        File dir = FileUtils.getStickerFile("x").getParentFile();
        List<String> before = Arrays.asList(dir.list());

        ((EditText) screen.findViewById(R.id.subtitle_input)).setText("no process");
        screen.findViewById(R.id.btn_submit).performClick();
        String[] saved = new String[1];
        assertTrue(Backend.await(() -> {
            for (String name : dir.list()) {
                if (name.startsWith("sticker_meme_") && !before.contains(name)) saved[0] = name;
            }
            return saved[0] != null && KeyValueStore.getInstance().getString("info_" + saved[0], "").contains("no process");
        }));
        assertFalse(screen.isFinishing()); // without a maker process there is no save page to go on to
        KeyValueStore.getInstance().remove("info_" + saved[0]);
        LocalPackDao.delete(saved[0].replace(".webp", ""));
        AppContext.put("editor_bitmap", null);
        controller.pause().stop().destroy();
        ShadowLooper.idleMainLooper();
    }

    /** Opens the editor on a plain picture of the given colour, handed over under "bitmap_key". */
    private static ActivityController<StickerEditorActivity> openEditor(int color, ToolsMakerProcess process) {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        Bitmap picture = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        picture.eraseColor(color);
        AppContext.put("editor_bitmap", picture);
        Intent open = new Intent(app, StickerEditorActivity.class)
                .putExtra("bitmap_key", "editor_bitmap")
                .putExtra("type", 0)
                .putExtra("process", process);
        ActivityController<StickerEditorActivity> controller = Robolectric.buildActivity(StickerEditorActivity.class, open).setup();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        return controller;
    }
}

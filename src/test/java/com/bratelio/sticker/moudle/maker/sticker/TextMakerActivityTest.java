package com.bratelio.sticker.moudle.maker.sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bratelio.sticker.R;
import com.bratelio.sticker.moudle.maker.ToolsMakerProcess;
import com.bratelio.sticker.moudle.maker.result.EditorSaveActivity;
import com.bratelio.sticker.utils.FileUtils;
import com.facebook.drawee.backends.pipeline.Fresco;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import storage.KeyValueStore;
import screens.Backend;

/** The text maker: typed text saved as a 512x512 WebP sticker; with saved text stickers, Next lists them in the chooser, and confirming goes on to the save page with the picked ones. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextMakerActivityTest {

    @Test
    public void typedTextIsSavedAsA512WebpSticker() throws Exception {
        FragmentActivity from = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ToolsMakerProcess.instance().openText(from, null, "MakePack");
        TextMakerActivity activity = Robolectric.buildActivity(TextMakerActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View page = activity.getSupportFragmentManager().getFragments().get(0).requireView();
        ((EditText) page.findViewById(R.id.text_input)).setText("Hello");
        shadowOf(Looper.getMainLooper()).idle();
        page.findViewById(R.id.option1).performClick();

        // The text maker records a saved sticker's name after writing its file (in the app's files, FileUtils.rootDir).
        assertTrue(Backend.await(() -> KeyValueStore.getInstance().getStringArray("TextStickerKey").length > 0));
        BitmapFactory.Options sticker = new BitmapFactory.Options();
        sticker.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(new File(FileUtils.rootDir, KeyValueStore.getInstance().getStringArray("TextStickerKey")[0]).getPath(), sticker);
        KeyValueStore.getInstance().remove("TextStickerKey");
        assertEquals("image/webp", sticker.outMimeType);
        assertEquals(512, sticker.outWidth);
        assertEquals(512, sticker.outHeight);
    }

    @Test
    public void nextListsTheSavedTextStickersAndConfirmOpensTheSavePage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        if (!Fresco.hasBeenInitialized()) {
            Fresco.initialize(app);
        }
        KeyValueStore.getInstance().putStringArray("TextStickerKey", new String[]{"sticker_text_a.webp", "sticker_text_b.webp"});
        for (String name : new String[]{"sticker_text_a.webp", "sticker_text_b.webp"}) {
            try (FileOutputStream out = new FileOutputStream(new File(app.getFilesDir(), name))) {
                Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.WEBP, 90, out);
            }
        }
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
            Backend.await(() -> list.getAdapter().getItemCount() >= 2);
            assertEquals(2, list.getAdapter().getItemCount());

            // Select both stickers, then confirm.
            list.measure(0, 0);
            list.layout(0, 0, 1080, 1920);
            list.getChildAt(0).performClick();
            list.getChildAt(1).performClick();
            chooser.requireView().findViewById(R.id.confirm).performClick();
            Backend.await(activity::isFinishing);
            assertTrue(activity.isFinishing());
            // The maker's process was handed on, so the picked stickers (the last saved listed first), in the order picked, go on to the save page.
            Intent save = shadowOf(activity).getNextStartedActivity();
            assertEquals(EditorSaveActivity.class.getName(), save.getComponent().getClassName());
            assertEquals(Arrays.asList("sticker_text_b.webp", "sticker_text_a.webp"), save.getStringArrayListExtra("data"));
            assertNotNull(save.getParcelableExtra("process"));
        } finally {
            KeyValueStore.getInstance().remove("TextStickerKey");
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}

package com.bratelio.sticker.editor.meme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static screens.Backend.await;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.bratelio.sticker.R;
import com.bratelio.sticker.pojo.OnlineSticker;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

import app.sticker.loader.LocalPackDao;
import pack.TagEditFragment;
import screens.Backend;
import storage.KeyValueStore;

/**
 * The meme editor as start() opens it for a sticker made from a template: the template is fetched,
 * Done makes the captioned picture a sticker and opens the result page, whose tags the tag editor
 * changes.
 */
@RunWith(RobolectricTestRunner.class)
public class MemeEditorFlowTest {
    @Rule
    public Backend backend = new Backend();

    @Test
    public void aFetchedTemplateBecomesASaveableMemeWithItsTags() {
        OnlineSticker made = new OnlineSticker();
        made.setIsTemplate(3);
        made.setTemplateId("s11");
        Intent open = Backend.startedBy(from -> MemeEditorActivity.start(from, "Maker", made));
        ActivityController<MemeEditorActivity> editorController = Robolectric.buildActivity(MemeEditorActivity.class, open).setup();
        MemeEditorActivity editor = editorController.get();
        assertTrue(await(() -> editor.getSupportFragmentManager().findFragmentById(R.id.fragment_content) instanceof MemeEditFragment));
        assertTrue(backend.requested("/stickers/s11"));

        findText(editor.getWindow().getDecorView(), editor.getString(R.string.done)).performClick();
        Intent saved = shadowOf(editor).getNextStartedActivity();
        assertEquals(MemeSaveActivity.class.getName(), saved.getComponent().getClassName());
        assertEquals("s11", saved.getStringExtra("photo_template_id"));
        assertEquals(Arrays.asList("love"), saved.getStringArrayListExtra("photo_tags"));
        String name = android.net.Uri.parse(saved.getStringExtra("photo_url")).getLastPathSegment();
        assertTrue(name.startsWith("sticker_meme_"));
        assertTrue(new java.io.File(RuntimeEnvironment.getApplication().getFilesDir(), name).exists());

        ActivityController<MemeSaveActivity> saveController = Robolectric.buildActivity(MemeSaveActivity.class, saved).setup();
        MemeSaveActivity save = saveController.get();
        ShadowLooper.idleMainLooper();
        assertTrue(Backend.texts(save.getWindow().getDecorView()).contains("love"));
        findText(save.getWindow().getDecorView(), save.getString(R.string.pack_info_supply_tag_tip)).performClick();
        ShadowLooper.idleMainLooper();
        TagEditFragment tags = (TagEditFragment) save.getSupportFragmentManager().findFragmentById(R.id.fragment_content);
        ((EditText) tags.requireView()).setText("love cat");
        findText(save.getWindow().getDecorView(), save.getString(R.string.done)).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(save.getSupportFragmentManager().findFragmentById(R.id.fragment_content) instanceof MemeResultFragment);
        assertTrue(KeyValueStore.getInstance().getString("info_" + name).contains("cat"));

        LocalPackDao.delete(name.replace(".webp", "")); // the Room database outlives the test
        saveController.pause().stop().destroy();
        editorController.pause().stop().destroy();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aTemplateThatCannotBeFetchedEndsTheEditorWithTheCutError() {
        OnlineSticker made = new OnlineSticker();
        made.setIsTemplate(3);
        made.setTemplateId("no/such/template"); // refused without a request, as a failed fetch
        Intent open = Backend.startedBy(from -> MemeEditorActivity.start(from, "Maker", made));
        ActivityController<MemeEditorActivity> controller = Robolectric.buildActivity(MemeEditorActivity.class, open).setup();
        MemeEditorActivity editor = controller.get();
        assertTrue(await(() -> ShadowDialog.getLatestDialog() instanceof ui.DeleteDialog && ShadowDialog.getLatestDialog().isShowing()));
        ui.DeleteDialog error = (ui.DeleteDialog) ShadowDialog.getLatestDialog();
        assertTrue(Backend.texts(error.getWindow().getDecorView()).contains(editor.getString(R.string.editor_cut_error_msg)));
        findText(error.getWindow().getDecorView(), editor.getString(android.R.string.ok)).performClick();
        assertTrue(editor.isFinishing());
        controller.pause().stop().destroy();
        ShadowLooper.idleMainLooper();
    }

    private static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}

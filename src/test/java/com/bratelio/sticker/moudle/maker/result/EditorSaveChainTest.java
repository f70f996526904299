package com.bratelio.sticker.moudle.maker.result;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static screens.Backend.await;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bratelio.sticker.R;
import com.bratelio.sticker.moudle.maker.ToolsMakerProcess;
import com.bratelio.sticker.moudle.maker.result.save.to.pack.SaveToPackActivity;
import com.bratelio.sticker.pack.StickerPackLoader;
import com.bratelio.sticker.pojo.Sticker;
import com.bratelio.sticker.pojo.StickerPack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;

import app.brand.PackHelper;
import app.editor.packchoose.PackChooseDialog;
import app.sticker.loader.LocalPackDao;
import core.AppContext;

/** The maker's save page (ToolsMakerProcess.openEditorSave) shows the new sticker, and "save to pack" puts it into a chosen local pack. */
@RunWith(RobolectricTestRunner.class)
public class EditorSaveChainTest {

    @Test
    public void saveToPackPutsTheStickerIntoTheChosenPack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        try (FileOutputStream out = new FileOutputStream(new File(app.getFilesDir(), "sticker_pe_1.webp"))) {
            Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.WEBP, 90, out);
        }
        StickerPack pack = PackHelper.createLocalPack("Cats", "me", false);
        FragmentActivity from = Robolectric.buildActivity(FragmentActivity.class).setup().get();

        ToolsMakerProcess.instance().openEditorSave(from, new ArrayList<>(Collections.singletonList("sticker_pe_1.webp")),
                new ArrayList<>(), new ArrayList<>(), "diy", "MakePack", null, null, null);
        Intent open = shadowOf(from).getNextStartedActivity();
        assertEquals(EditorSaveActivity.class.getName(), open.getComponent().getClassName());
        EditorSaveActivity save = Robolectric.buildActivity(EditorSaveActivity.class, open).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, save.findViewById(R.id.singleContainer).getVisibility());

        save.findViewById(R.id.saveToPack).performClick();
        Intent toPack = shadowOf(save).getNextStartedActivity();
        assertEquals(Collections.singletonList("sticker_pe_1.webp"), toPack.getStringArrayListExtra("stickers"));
        SaveToPackActivity chooser = Robolectric.buildActivity(SaveToPackActivity.class, toPack).setup().get();
        assertTrue(await(() -> chooser.getSupportFragmentManager().findFragmentByTag("SaveToPackBottomSheetDialogFragment") != null));
        DialogFragment sheet = (DialogFragment) chooser.getSupportFragmentManager().findFragmentByTag("SaveToPackBottomSheetDialogFragment");
        RecyclerView list = sheet.requireView().findViewById(R.id.pack_list);
        assertTrue(await(() -> list.getChildCount() > 0));
        list.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        sheet.requireView().findViewById(R.id.save_btn).performClick();
        ShadowLooper.idleMainLooper();

        boolean saved = false;
        for (Sticker sticker : StickerPackLoader.getStickerPack(app, pack.getIdentifier()).getStickers()) {
            saved |= "sticker_pe_1.webp".equals(sticker.getImageFileName());
        }
        assertTrue(saved);
        assertTrue(chooser.isFinishing());
        LocalPackDao.deleteByIdentifier(pack.getIdentifier()); // the Room database outlives the test
    }

    @Test
    public void theChooserRestoredAfterARotationIsTheOnlyOneAndClosingItClosesThePage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        StickerPack pack = PackHelper.createLocalPack("Dogs", "me", false);
        Intent toPack = new Intent(app, SaveToPackActivity.class)
                .putStringArrayListExtra("stickers", new ArrayList<>(Collections.singletonList("sticker_pe_2.webp")));
        ActivityController<SaveToPackActivity> controller = Robolectric.buildActivity(SaveToPackActivity.class, toPack).setup();
        assertTrue(await(() -> controller.get().getSupportFragmentManager().findFragmentByTag("SaveToPackBottomSheetDialogFragment") != null));

        controller.recreate();
        SaveToPackActivity chooser = controller.get();
        DialogFragment sheet = (DialogFragment) chooser.getSupportFragmentManager().findFragmentByTag("SaveToPackBottomSheetDialogFragment");
        assertTrue(await(() -> sheet.getDialog() != null));
        int sheets = 0;
        for (Fragment fragment : chooser.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof PackChooseDialog) sheets++;
        }
        assertEquals(1, sheets);
        sheet.dismiss();
        ShadowLooper.idleMainLooper();
        assertTrue(chooser.isFinishing());
        LocalPackDao.deleteByIdentifier(pack.getIdentifier()); // the Room database outlives the test
        controller.pause().stop().destroy();
    }
}

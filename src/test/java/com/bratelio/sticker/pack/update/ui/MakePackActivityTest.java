package com.bratelio.sticker.pack.update.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.bratelio.sticker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.RuntimeEnvironment;
import screens.Backend;
import storage.KeyValueStore;
import app.sticker.loader.LocalPackDao;
import com.bratelio.sticker.pojo.Sticker;
import com.bratelio.sticker.pojo.StickerPack;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.flow.FlowKt;
import viewmodel.StickerSelectViewModel;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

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

    @Test
    public void thePickerShowsEachStickersPicture() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String[] names = {"s1.webp", "s2.webp", "s3.webp"};
        Backend.stickerFiles(names);
        KeyValueStore.getInstance().putArray("LocalStickerKey", names);
        MakePackActivity maker = Robolectric.buildActivity(MakePackActivity.class, new Intent(app, MakePackActivity.class)).setup().get();
        Backend.await(() -> maker.getSupportFragmentManager().findFragmentByTag("StickerSelectDialogFragment") != null);
        DialogFragment picker = (DialogFragment) maker.getSupportFragmentManager().findFragmentByTag("StickerSelectDialogFragment");
        ViewGroup rows = picker.requireDialog().findViewById(R.id.sticker_list);
        assertEquals(3, rows.getChildCount());
        // each row holds its sticker's picture, with a size and the picture loaded
        ImageView picture = (ImageView) ((ViewGroup) rows.getChildAt(0)).getChildAt(0);
        assertTrue(Backend.await(() -> picture.getWidth() > 0 && picture.getDrawable() != null));
        maker.finish();
        ShadowLooper.idleMainLooper();
        KeyValueStore.getInstance().remove("LocalStickerKey");
    }

    @Test
    public void thePickedStickersMakeAPackListedWithTheCreatedPacks() throws Exception {
        String[] names = {"m1.webp", "m2.webp", "m3.webp"};
        Backend.stickerFiles(names);
        StickerSelectViewModel picked = new StickerSelectViewModel();
        picked.setStickers(Arrays.asList(new Sticker(names[0]), new Sticker(names[1]), new Sticker(names[2])));
        StickerPack pack = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, done) -> FlowKt.first(picked.loadPack("My Pack"), done));
        try {
            assertEquals(3, pack.getStickers().size());
            // the mine tab's created packs are those in LocalPackDao
            assertTrue(LocalPackDao.getLocalPackIds().contains(pack.getIdentifier()));
        } finally {
            LocalPackDao.deleteByIdentifier(pack.getIdentifier());
            KeyValueStore.getInstance().removeFromArray("download_packs", pack.getIdentifier());
        }
    }
}

package com.bratelio.sticker.moudle.main.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static screens.ComposeNodes.clickable;
import static screens.ComposeNodes.hasText;
import static screens.ComposeNodes.measured;
import static screens.Backend.await;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.bratelio.sticker.R;
import com.bratelio.sticker.moudle.main.mine.v3.data.sticker.MineLocalSticker;
import com.bratelio.sticker.pack.StickerPackLoader;
import com.bratelio.sticker.pojo.Sticker;
import com.bratelio.sticker.pojo.StickerPack;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.sticker.loader.LocalPackDao;
import core.AppContext;
import screens.Backend;
import storage.KeyValueStore;

/** The mine sticker and pack pages (MineStickerPage/TalraRoPage and their Style* forms): what they list and what their controls open. */
@RunWith(RobolectricTestRunner.class)
public class MinePagesTest {
    @Rule
    public final Backend backend = new Backend();

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @org.junit.After
    public void closePages() {
        for (ActivityController<?> page : opened) page.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void downloadedStickersListAndATapOpensTheSticker() throws Exception {
        backend.giveStickers(backend.logIn(), "s11");
        Intent intent = Backend.startedBy(from -> MineStickerPageActivity.Companion.start(from, MineStickerPageType.DOWNLOAD));
        Activity page = open(MineStickerPageActivity.class, intent);
        assertTrue(backend.awaitRequest("/downloaded/stickers"));
        assertTrue(await(20, () -> hasText(measured(page), app.getString(R.string.get_more_download_sticker_hint))));
        assertTrue(await(20, () -> clickable(measured(page), null) != null));

        clickable(measured(page), null).getAction().invoke();
        assertTrue(await(20, () -> shadowOf(page).peekNextStartedActivity() != null));
        assertTrue(shadowOf(page).getNextStartedActivity().getComponent().getClassName().contains("Sticker"));
    }

    @Test
    public void createdPacksOfferTheCreatePackButton() {
        Intent intent = Backend.startedBy(from -> TalraRoPageActivity.Companion.start(from, true));
        assertTrue(intent.getBooleanExtra("create", false));
        Activity page = open(TalraRoPageActivity.class, intent);
        assertTrue(await(20, () -> clickable(measured(page), app.getString(R.string.mine_create_pack)) != null));

        clickable(measured(page), app.getString(R.string.mine_create_pack)).getAction().invoke();
        assertEquals("MakePackActivity", shadowOf(page).getNextStartedActivity().getComponent().getShortClassName().replaceAll(".*\\.", ""));
    }

    @Test
    public void stylePackPageListsTheDownloadedPacks() throws Exception {
        downloadedPack("Cats");
        Activity page = open(com.bratelio.sticker.moudle.main.mine.page.StyleTalraRoPageActivity.class,
                new Intent(app, com.bratelio.sticker.moudle.main.mine.page.StyleTalraRoPageActivity.class));
        assertTrue(await(20, () -> clickable(measured(page), app.getString(R.string.download)) != null));
        clickable(measured(page), app.getString(R.string.download)).getAction().invoke();
        assertTrue(await(20, () -> hasText(measured(page), "Cats")));
        assertTrue(hasText(measured(page), app.getString(R.string.get_more_download_pack_hint)));
        assertFalse(hasText(measured(page), app.getString(R.string.mine_create_pack)));
    }

    @Test
    public void styleStickerPageWithNothingMadeOpensTheMaker() {
        for (MineLocalSticker made : LocalPackDao.INSTANCE.getAll()) LocalPackDao.INSTANCE.delete(made.getId());
        Activity page = open(com.bratelio.sticker.moudle.main.mine.page.StyleMineStickerPageActivity.class,
                new Intent(app, com.bratelio.sticker.moudle.main.mine.page.StyleMineStickerPageActivity.class));
        assertTrue(await(20, () -> clickable(measured(page), app.getString(R.string.mine_create_sticker)) != null));

        clickable(measured(page), app.getString(R.string.mine_create_sticker)).getAction().invoke();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(((FragmentActivity) page).getSupportFragmentManager().findFragmentByTag("gallery_editor"));
    }

    @Test
    public void otherStyleStickerPageShowsTheDownloadedStickersTab() throws Exception {
        backend.giveStickers(backend.logIn(), "s11");
        Intent intent = Backend.startedBy(com.bratelio.sticker.moudle.main.style.mine.page.StyleMineStickerPageActivity.Companion::start);
        Activity page = open(com.bratelio.sticker.moudle.main.style.mine.page.StyleMineStickerPageActivity.class, intent);
        assertTrue(await(20, () -> clickable(measured(page), app.getString(R.string.create_my_sticker_download)) != null));
        clickable(measured(page), app.getString(R.string.create_my_sticker_download)).getAction().invoke();
        assertTrue(backend.awaitRequest("/downloaded/stickers"));
        assertTrue(await(20, () -> clickable(measured(page), null) != null));
    }

    @Test
    public void otherStylePackPageShowsTheCreatedPacks() {
        Intent intent = Backend.startedBy(com.bratelio.sticker.moudle.main.style.mine.page.StyleTalraRoPageActivity.Companion::start);
        Activity page = open(com.bratelio.sticker.moudle.main.style.mine.page.StyleTalraRoPageActivity.class, intent);
        assertTrue(await(20, () -> hasText(measured(page), app.getString(R.string.mine_packs_empty))));
        assertNotNull(clickable(measured(page), app.getString(R.string.mine_create_pack)));
    }

    @Test
    public void waStickersShowAndATapOpensTheSticker() throws Exception {
        File file = new File(app.getCacheDir(), "wa1.webp");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{1, 2, 3, 4});
        }
        AppContext.put("MINE_WA_SAVE_KEY", Collections.singletonList(Uri.fromFile(file)));
        Activity page = open(com.bratelio.sticker.moudle.main.mine.page.StyleMineWaStickerPageActivity.class,
                new Intent(app, com.bratelio.sticker.moudle.main.mine.page.StyleMineWaStickerPageActivity.class));
        assertNull(AppContext.get("MINE_WA_SAVE_KEY"));
        assertTrue(await(20, () -> clickable(measured(page), null) != null));

        clickable(measured(page), null).getAction().invoke();
        assertTrue(await(20, () -> shadowOf(page).peekNextStartedActivity() != null));
        assertTrue(shadowOf(page).getNextStartedActivity().getComponent().getClassName().contains("Sticker"));
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    private void downloadedPack(String name) throws Exception {
        for (String file : new String[]{"tray.webp", "a.webp", "b.webp", "c.webp"}) {
            try (FileOutputStream out = new FileOutputStream(new File(app.getFilesDir(), file))) {
                out.write(new byte[]{1, 2, 3, 4});
            }
        }
        StickerPack pack = new StickerPack(name, "tray.webp", Arrays.asList(new Sticker("a.webp"), new Sticker("b.webp"), new Sticker("c.webp")));
        StickerPackLoader.addStickerPack(app, pack);
        KeyValueStore.getInstance().putArray("download_packs", new String[]{pack.getIdentifier()});
    }
}

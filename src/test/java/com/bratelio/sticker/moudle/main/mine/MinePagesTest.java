package com.bratelio.sticker.moudle.main.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.compose.ui.node.RootForTest;
import androidx.compose.ui.semantics.AccessibilityAction;
import androidx.compose.ui.semantics.SemanticsActions;
import androidx.compose.ui.semantics.SemanticsConfigurationKt;
import androidx.compose.ui.semantics.SemanticsNode;
import androidx.compose.ui.semantics.SemanticsProperties;
import androidx.compose.ui.text.AnnotatedString;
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
import java.util.function.BooleanSupplier;

import app.sticker.loader.LocalPackDao;
import core.AppContext;
import kotlin.jvm.functions.Function0;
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
        Intent intent = Backend.startedBy(from -> MineStickerPageActivity.Companion.start(from, MineStickerPageType.DOWNLOAD));
        Activity page = open(MineStickerPageActivity.class, intent);
        assertTrue(backend.awaitRequest("/downloaded/stickers"));
        waitFor(() -> hasText(page, app.getString(R.string.get_more_download_sticker_hint)));
        waitFor(() -> untitledClick(page) != null);

        untitledClick(page).getAction().invoke();
        waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
        assertTrue(shadowOf(page).getNextStartedActivity().getComponent().getClassName().contains("Sticker"));
    }

    @Test
    public void createdPacksOfferTheCreatePackButton() {
        Intent intent = Backend.startedBy(from -> TalraRoPageActivity.Companion.start(from, true));
        assertTrue(intent.getBooleanExtra("create", false));
        Activity page = open(TalraRoPageActivity.class, intent);
        waitFor(() -> click(page, app.getString(R.string.mine_create_pack)) != null);

        click(page, app.getString(R.string.mine_create_pack)).getAction().invoke();
        assertEquals("MakePackActivity", shadowOf(page).getNextStartedActivity().getComponent().getShortClassName().replaceAll(".*\\.", ""));
    }

    @Test
    public void stylePackPageListsTheDownloadedPacks() throws Exception {
        downloadedPack("Cats");
        Activity page = open(com.bratelio.sticker.moudle.main.mine.page.StyleTalraRoPageActivity.class,
                new Intent(app, com.bratelio.sticker.moudle.main.mine.page.StyleTalraRoPageActivity.class));
        waitFor(() -> click(page, app.getString(R.string.download)) != null);
        click(page, app.getString(R.string.download)).getAction().invoke();
        waitFor(() -> hasText(page, "Cats"));
        assertTrue(hasText(page, app.getString(R.string.get_more_download_pack_hint)));
        assertFalse(hasText(page, app.getString(R.string.mine_create_pack)));
    }

    @Test
    public void styleStickerPageWithNothingMadeOpensTheMaker() {
        for (MineLocalSticker made : LocalPackDao.INSTANCE.getAll()) LocalPackDao.INSTANCE.delete(made.getId());
        Activity page = open(com.bratelio.sticker.moudle.main.mine.page.StyleMineStickerPageActivity.class,
                new Intent(app, com.bratelio.sticker.moudle.main.mine.page.StyleMineStickerPageActivity.class));
        waitFor(() -> click(page, app.getString(R.string.mine_create_sticker)) != null);

        click(page, app.getString(R.string.mine_create_sticker)).getAction().invoke();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(((FragmentActivity) page).getSupportFragmentManager().findFragmentByTag("gallery_editor"));
    }

    @Test
    public void otherStyleStickerPageShowsTheDownloadedStickersTab() throws Exception {
        Intent intent = Backend.startedBy(com.bratelio.sticker.moudle.main.style.mine.page.StyleMineStickerPageActivity.Companion::start);
        Activity page = open(com.bratelio.sticker.moudle.main.style.mine.page.StyleMineStickerPageActivity.class, intent);
        waitFor(() -> click(page, app.getString(R.string.create_my_sticker_download)) != null);
        click(page, app.getString(R.string.create_my_sticker_download)).getAction().invoke();
        assertTrue(backend.awaitRequest("/downloaded/stickers"));
        waitFor(() -> untitledClick(page) != null);
    }

    @Test
    public void otherStylePackPageShowsTheCreatedPacks() {
        Intent intent = Backend.startedBy(com.bratelio.sticker.moudle.main.style.mine.page.StyleTalraRoPageActivity.Companion::start);
        Activity page = open(com.bratelio.sticker.moudle.main.style.mine.page.StyleTalraRoPageActivity.class, intent);
        waitFor(() -> hasText(page, app.getString(R.string.mine_packs_empty)));
        assertNotNull(click(page, app.getString(R.string.mine_create_pack)));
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
        waitFor(() -> untitledClick(page) != null);

        untitledClick(page).getAction().invoke();
        waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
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

    private static void waitFor(BooleanSupplier condition) {
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end && !condition.getAsBoolean(); ) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue(condition.getAsBoolean());
    }

    private static SemanticsNode root(Activity activity) {
        RootForTest root = findRoot(activity.getWindow().getDecorView());
        if (root == null) return null;
        // Lazy lists compose their rows when measured; the test window is not drawn, so measure here.
        root.measureAndLayoutForTest();
        return root.getSemanticsOwner().getUnmergedRootSemanticsNode();
    }

    private static boolean hasText(Activity activity, String text) {
        SemanticsNode node = root(activity);
        return node != null && hasText(node, text);
    }

    /** The click of the enabled node showing text, or null. */
    private static AccessibilityAction<Function0<Boolean>> click(Activity activity, String text) {
        SemanticsNode node = root(activity);
        return node == null ? null : find(node, text);
    }

    /** The click of the first node that shows no text (a sticker picture), or null. */
    private static AccessibilityAction<Function0<Boolean>> untitledClick(Activity activity) {
        SemanticsNode node = root(activity);
        return node == null ? null : find(node, null);
    }

    private static AccessibilityAction<Function0<Boolean>> find(SemanticsNode node, String text) {
        AccessibilityAction<Function0<Boolean>> click = SemanticsConfigurationKt.getOrNull(node.getConfig(), SemanticsActions.INSTANCE.getOnClick());
        boolean enabled = SemanticsConfigurationKt.getOrNull(node.getConfig(), SemanticsProperties.INSTANCE.getDisabled()) == null;
        if (click != null && enabled && (text == null ? !hasAnyText(node) : hasText(node, text))) return click;
        for (SemanticsNode child : node.getChildren()) {
            AccessibilityAction<Function0<Boolean>> found = find(child, text);
            if (found != null) return found;
        }
        return null;
    }

    private static boolean hasText(SemanticsNode node, String text) {
        List<AnnotatedString> texts = SemanticsConfigurationKt.getOrNull(node.getConfig(), SemanticsProperties.INSTANCE.getText());
        if (texts != null) {
            for (AnnotatedString t : texts) if (t.getText().equals(text)) return true;
        }
        for (SemanticsNode child : node.getChildren()) if (hasText(child, text)) return true;
        return false;
    }

    private static boolean hasAnyText(SemanticsNode node) {
        if (SemanticsConfigurationKt.getOrNull(node.getConfig(), SemanticsProperties.INSTANCE.getText()) != null) return true;
        for (SemanticsNode child : node.getChildren()) if (hasAnyText(child)) return true;
        return false;
    }

    private static RootForTest findRoot(View view) {
        if (view instanceof RootForTest) return (RootForTest) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RootForTest found = findRoot(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}

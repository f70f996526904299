package com.bratelio.sticker.moudle.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static screens.ComposeNodes.clickable;
import static screens.ComposeNodes.hasText;
import static screens.ComposeNodes.nodes;
import static screens.Backend.await;

import android.app.Activity;
import androidx.appcompat.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bratelio.sticker.R;
import com.bratelio.sticker.moudle.box.PackBoxActivity;
import com.bratelio.sticker.moudle.cards.CardActivity;
import com.bratelio.sticker.moudle.main.status.StatusDetailActivity;
import com.bratelio.sticker.moudle.main.style.sticker.show.detail.more.AddMoreStickerActivity;
import com.bratelio.sticker.moudle.main.task.PackStickerTaskActivity;
import com.bratelio.sticker.moudle.maker.pack.connect.PackEditPageActivity;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import app.brand.PackBoxHelper;
import screens.Backend;
import storage.KeyValueStore;

/** The style part's screens that nothing opens yet, each opened by the Intent its extras imply. */
@RunWith(RobolectricTestRunner.class)
public class StyleScreensTest {
    @Rule
    public Backend backend = new Backend();

    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void theBoxShowsItsStickersAndEditModeTakesOneOut() throws Exception {
        KeyValueStore.getInstance().remove("BoxPackKey");
        Backend.stickerFiles("box1.webp", "box2.webp", "box3.webp");
        PackBoxHelper.createBoxPacks("box1.webp", "box2.webp", "box3.webp");
        ActivityController<PackBoxActivity> box = Robolectric.buildActivity(PackBoxActivity.class, new Intent(app, PackBoxActivity.class)).setup();
        RecyclerView list = box.get().findViewById(R.id.box_list);
        int shown = list.getAdapter().getItemCount();
        assertEquals(PackBoxHelper.getBoxPack(false).getStickers().size(), shown);
        assertTrue(shown >= 3);

        TextView edit = findText(box.get().getWindow().getDecorView(), app.getString(R.string.menu_edit));
        edit.performClick();
        assertEquals(app.getString(R.string.common_operate_cancel), edit.getText().toString());
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        list.getChildAt(0).performClick();
        assertEquals(shown - 1, list.getAdapter().getItemCount());
        assertEquals(shown - 1, PackBoxHelper.getBoxPack(false).getStickers().size());
        box.destroy();
        KeyValueStore.getInstance().remove("BoxPackKey");
    }

    @Test
    public void aCardShowsTheStickersOfItsGroup() throws Exception {
        Intent intent = new Intent(app, CardActivity.class).putExtra("id", "g1").putExtra("style", 1).putExtra("title", "Cats");
        ActivityController<CardActivity> card = Robolectric.buildActivity(CardActivity.class, intent).setup();
        assertTrue(backend.awaitRequest("/r/g/groups/g1/stickers"));
        assertTrue(Backend.texts(card.get().getWindow().getDecorView()).contains("Cats|"));
        RecyclerView list = card.get().findViewById(R.id.content_list);
        assertTrue(await(20, () -> list.getAdapter().getItemCount() == 2));
        card.destroy();
    }

    @Test
    public void aStatusShowsItsImage() throws Exception {
        File file = new File(app.getCacheDir(), "status.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(app, StatusDetailActivity.class).putExtra("status", file.getPath()).putExtra("portal", "Pop");
        ActivityController<StatusDetailActivity> status = Robolectric.buildActivity(StatusDetailActivity.class, intent).setup();
        ImageView image = status.get().findViewById(R.id.status_image);
        assertEquals(View.GONE, status.get().findViewById(R.id.status_video).getVisibility());
        assertTrue(await(20, () -> image.getDrawable() != null));
        status.destroy();
    }

    @Test
    public void addMorePutsTheTickedStickersInThePickedPack() throws Exception {
        Backend.stickerFiles("tray.webp", "a.webp", "b.webp", "c.webp", "more.webp");
        StickerPack pack = new StickerPack("Cats", "tray.webp", Arrays.asList(new Sticker("a.webp"), new Sticker("b.webp"), new Sticker("c.webp")));
        StickerPackLoader.addStickerPack(app, pack);
        KeyValueStore.getInstance().putArray("LocalStickerKey", new String[]{"more.webp"});
        ActivityController<AddMoreStickerActivity> screen = Robolectric.buildActivity(AddMoreStickerActivity.class, new Intent(app, AddMoreStickerActivity.class)).setup();
        assertTrue(await(20, () -> clickable(screen.get(), "Cats") != null));
        clickable(screen.get(), "Cats").getAction().invoke();
        ShadowLooper.idleMainLooper();

        AlertDialog sheet = (AlertDialog) ShadowDialog.getLatestDialog();
        ((ViewGroup) sheet.findViewById(R.id.sticker_list)).getChildAt(0).performClick();
        sheet.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(4, StickerPackLoader.getStickerPack(app, pack.getIdentifier()).getStickers().size());
        assertTrue(await(20, () -> clickable(screen.get(), app.getString(android.R.string.ok)) != null));
        assertTrue(hasText(nodes(screen.get()), app.getString(R.string.add_more_added, "Cats")));
        screen.destroy();
        KeyValueStore.getInstance().remove("LocalStickerKey");
    }

    @Test
    public void aStickerSheetRestoredByARotationClosesInsteadOfLosingItsPicks() throws Exception {
        Backend.stickerFiles("tray.webp", "a.webp");
        StickerPack pack = new StickerPack("Dogs", "tray.webp", Arrays.asList(new Sticker("a.webp")));
        StickerPackLoader.addStickerPack(app, pack);
        ActivityController<AddMoreStickerActivity> screen = Robolectric.buildActivity(AddMoreStickerActivity.class, new Intent(app, AddMoreStickerActivity.class)).setup();
        assertTrue(await(20, () -> clickable(screen.get(), "Dogs") != null));
        clickable(screen.get(), "Dogs").getAction().invoke();
        ShadowLooper.idleMainLooper();
        assertNotNull(screen.get().getSupportFragmentManager().findFragmentByTag("AddMoreSticker"));
        screen.recreate();
        ShadowLooper.idleMainLooper();
        // the sheet comes back without its pack and callback: it closes, so no Add drops the picks
        assertNull(screen.get().getSupportFragmentManager().findFragmentByTag("AddMoreSticker"));
        screen.destroy();
    }

    @Test
    public void theTaskShowsTheOwnStickersAndOpensThePackEditor() throws Exception {
        KeyValueStore.getInstance().putArray("LocalStickerKey", new String[]{"s1.webp", "s2.webp", "s3.webp"});
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        PackStickerTaskActivity.Companion.start(from);
        Intent intent = shadowOf(from).getNextStartedActivity();
        ActivityController<PackStickerTaskActivity> task = Robolectric.buildActivity(PackStickerTaskActivity.class, intent).setup();
        String make = app.getString(R.string.make_pack, 3);
        assertTrue(await(20, () -> clickable(task.get(), make) != null));
        clickable(task.get(), make).getAction().invoke();
        Intent started = shadowOf(task.get()).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(PackEditPageActivity.class.getName(), started.getComponent().getClassName());
        assertFalse(task.get().isFinishing());
        task.destroy();
        KeyValueStore.getInstance().remove("LocalStickerKey");
    }

    private static TextView findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}

package com.bratelio.sticker.moudle.maker.pack.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bratelio.sticker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import app.data.PackEditFragment;
import app.login.ContentOpener;
import screens.Backend;
import storage.KeyValueStore;

/**
 * The pack editor as ContentOpener opens it: its page shows, and making a pack with fewer than three stickers asks for more;
 * the user's own stickers come chosen, in the strip (a tap takes one off), after the add tile of the grid.
 */
@RunWith(RobolectricTestRunner.class)
public class PackEditPageActivityTest {

    @Test
    public void makeWithoutThreeStickersAsksForMore() {
        Application app = RuntimeEnvironment.getApplication();
        FragmentActivity from = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ContentOpener.openPackEditor(from, "Mine", null);
        Intent open = shadowOf(from).getNextStartedActivity();
        assertEquals(PackEditPageActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("Mine", open.getStringExtra("portal"));

        PackEditPageActivity editor = Robolectric.buildActivity(PackEditPageActivity.class, open).setup().get();
        ShadowLooper.idleMainLooper();
        assertTrue(editor.getSupportFragmentManager().getFragments().get(0) instanceof PackEditFragment);
        // With no sticker yet the grid starts with its empty state: the plus picture over the row a tap adds stickers with.
        RecyclerView grid = editor.findViewById(R.id.sticker_list);
        assertTrue(Backend.await(() -> grid.getAdapter().getItemCount() > 0 && grid.getAdapter().getItemViewType(0) == 101));
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 800);
        assertTrue(Backend.apart(grid.getChildAt(0).findViewById(R.id.icon_image_3), grid.getChildAt(0).findViewById(R.id.row_layout_2)));

        editor.findViewById(R.id.make_pack_btn).performClick();
        assertEquals(app.getString(R.string.selected_stickers), ShadowToast.getTextOfLatestToast());
        editor.finish();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void theOwnStickersShowInTheStripAndATapTakesOneOff() throws Exception {
        String[] names = {"s1.webp", "s2.webp", "s3.webp"};
        Backend.stickerFiles(names);
        KeyValueStore.getInstance().putArray("LocalStickerKey", names);
        KeyValueStore.getInstance().putArray("KEY_MAKE_PACK_GALLERY_STICKERS", names);
        FragmentActivity from = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ContentOpener.openPackEditor(from, "Mine", null);
        PackEditPageActivity editor = Robolectric.buildActivity(PackEditPageActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        RecyclerView strip = editor.findViewById(R.id.selected_sticker_list);
        RecyclerView grid = editor.findViewById(R.id.sticker_list);
        assertTrue(Backend.await(() -> strip.getAdapter().getItemCount() == 3));
        for (RecyclerView list : new RecyclerView[]{strip, grid}) {
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 800);
        }
        // the chosen stickers side by side in the strip; the add tile's picture beside the first sticker
        assertTrue(Backend.apart(strip.getChildAt(0).findViewById(R.id.photo), strip.getChildAt(1).findViewById(R.id.photo)));
        assertTrue(Backend.apart(grid.getChildAt(0).findViewById(R.id.ad_photo), grid.getChildAt(1).findViewById(R.id.thumbnail)));
        strip.getChildAt(0).performClick();
        assertTrue(Backend.await(() -> strip.getAdapter().getItemCount() == 2));
        editor.finish();
        ShadowLooper.idleMainLooper();
        KeyValueStore.getInstance().remove("LocalStickerKey");
        KeyValueStore.getInstance().remove("KEY_MAKE_PACK_GALLERY_STICKERS");
    }
}

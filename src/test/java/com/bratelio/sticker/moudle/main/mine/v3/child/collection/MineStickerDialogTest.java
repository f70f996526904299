package com.bratelio.sticker.moudle.main.mine.v3.child.collection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bratelio.sticker.R;
import com.bratelio.sticker.utils.ImageLoader;

import org.junit.Rule;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import app.collection.CollectionManager;
import app.collection.Sticker2;
import app.collection.StickerManager;
import app.feed.OnlineStickerItem;
import app.mine2.StickerAdapter;
import kotlin.Unit;
import screens.Backend;

/** A collection is filled from the user's downloaded stickers (MineStickerDialog, the collection's add panel). */
@RunWith(RobolectricTestRunner.class)
public class MineStickerDialogTest {
    @Rule
    public Backend backend = new Backend();

    @Before
    public void signInAgainstTheStandIn() throws Exception {
        ImageLoader.ensureInitialized(RuntimeEnvironment.getApplication());
        backend.giveStickers(backend.logIn(), "s11", "s12");
    }


    @Test
    public void listsTheDownloadedStickersNotInTheCollectionAndHandsThePickedOneBack() throws Exception {
        CollectionManager.INSTANCE.newCollection("Cats", false, false, 0, "");
        StickerManager.getInstance().addSticker("Cats", 0, new Sticker2("s11", 0, ""));
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        List<OnlineStickerItem> picked = new ArrayList<>();

        MineStickerDialog dialog = MineStickerDialog.Factory.newInstance(false, "Cats", "BookmarkDetail",
                activity.getSupportFragmentManager(), item -> {
                    picked.add(item);
                    return Unit.INSTANCE;
                });
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = dialog.requireView().findViewById(R.id.list_2);
        Backend.await(() -> list.getAdapter().getItemCount() > 0);

        StickerAdapter adapter = (StickerAdapter) list.getAdapter();
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) ids.add(adapter.peek(i).getId());
        assertFalse(ids.contains("s11"));
        assertTrue(ids.contains("s12"));

        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ids.get(0), picked.get(0).getId());
        assertFalse(dialog.isAdded());
    }

    @Test
    public void aDialogOpenWhenTheScreenIsRecreatedClosesInsteadOfCrashing() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        MineStickerDialog.Factory.newInstance(false, "Cats", "BookmarkDetail",
                controller.get().getSupportFragmentManager(), item -> Unit.INSTANCE);
        shadowOf(Looper.getMainLooper()).idle();

        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(controller.get().getSupportFragmentManager().findFragmentByTag("Bookmark"));
    }
}

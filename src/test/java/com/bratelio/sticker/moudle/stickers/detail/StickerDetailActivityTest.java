package com.bratelio.sticker.moudle.stickers.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bratelio.sticker.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import app.bookmark.BookmarkSelectDialog;
import app.collection.CollectionManager;
import app.collection.StickerCollection;
import app.databinding.DialogBookmarkBinding;
import app.databinding.DialogBookmarkSelectBinding;
import app.databinding.ItemBookmarkSelectBinding;
import app.login.ContentOpener;
import app.sticker.detail2.StickerDetailFragment;
import app.ui.binding2.ItemDetailBinding;
import screens.Backend;
import sticker.feed.ad.StickerViewHolder;

/** A sticker's page, as ContentOpener opens it by id, loads the sticker through the detail presenter and shows it; its bookmark button saves it and records the bookmark. */
@RunWith(RobolectricTestRunner.class)
public class StickerDetailActivityTest {
    @Rule
    public Backend backend = new Backend();

    @Test
    public void aStickerOpenedByIdShowsTheSticker() throws Exception {
        StickerDetailActivity activity = open("s11");

        assertTrue(Backend.texts(activity.getWindow().getDecorView()).contains("#love|"));
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof StickerDetailFragment);
        assertFalse(activity.isFinishing());
        // Send sticker beside the plain share button, wider than it
        assertTrue(activity.findViewById(R.id.sd_download_card).getWidth() > activity.findViewById(R.id.sd_share_button).getWidth());
        // the related stickers below the sticker
        RecyclerView list = activity.findViewById(R.id.sd_list);
        assertTrue(Backend.await(() -> { list.scrollBy(0, 300); return Backend.row(list, StickerViewHolder.class) != null; }));
        ItemDetailBinding cell = ItemDetailBinding.bind(Backend.row(list, StickerViewHolder.class));
        assertTrue(Backend.apart(cell.avatar, cell.titleText));
    }

    @Test
    public void backingOutAtOnceClosesThePage() throws Exception {
        ContentOpener.openStickerAsync(RuntimeEnvironment.getApplication(), "s11", null, null, true, "Main", null, 0, 0, null, null);
        Backend.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        ActivityController<StickerDetailActivity> page = Robolectric.buildActivity(StickerDetailActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        page.get().getOnBackPressedDispatcher().onBackPressed();
        // A device stops and destroys the page soon after the back press, before its deferred fragment removal.
        page.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(page.get().isDestroyed());
    }

    @Test
    public void theBookmarkBannersChangeListsTheCollectionsAndMovesTheStickerToThePickedOne() throws Exception {
        CollectionManager.INSTANCE.newCollection("Desk cats", null, false, 0, "");
        CollectionManager.INSTANCE.newCollection("Desk dogs", null, false, 0, "");
        try {
            StickerDetailActivity activity = open("s32");
            StickerDetailFragment page = (StickerDetailFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            Backend.clearTapGuards();
            activity.getBinding().bookmarkButton.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // The tap keeps the sticker in the most recently used collection and shows the banner.
            assertEquals(Arrays.asList("Desk dogs"), names("s32"));
            FrameLayout banner = page.requireView().findViewById(2131362106);
            DialogBookmarkBinding.bind(banner.getChildAt(0)).btnChange.performClick();
            shadowOf(Looper.getMainLooper()).idle();

            BookmarkSelectDialog dialog = (BookmarkSelectDialog) page.getChildFragmentManager().findFragmentByTag("dialog_bookmark_select");
            DialogBookmarkSelectBinding list = DialogBookmarkSelectBinding.bind(dialog.requireView());
            Backend.await(() -> Backend.texts(list.llContainer).contains("Desk dogs|"));
            for (int i = 0; i < list.llContainer.getChildCount(); i++) {
                ItemBookmarkSelectBinding row = ItemBookmarkSelectBinding.bind(list.llContainer.getChildAt(i));
                String name = row.tvName.getText().toString();
                if (name.equals("Desk cats") || name.equals("Desk dogs")) row.getRoot().performClick();
            }
            list.btnComplete.performClick();
            shadowOf(Looper.getMainLooper()).idle();

            assertEquals(Arrays.asList("Desk cats"), names("s32"));
            assertTrue(dialog.isRemoving() || !dialog.isAdded());
            activity.finish();
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            CollectionManager.INSTANCE.deleteCollection("Desk cats");
            CollectionManager.INSTANCE.deleteCollection("Desk dogs");
        }
    }

    @Test
    public void collectingTheStickerRecordsItsBookmarkOperation() throws Exception {
        CollectionManager.INSTANCE.newCollection("Desk cats", null, false, 0, "");
        try {
            StickerDetailActivity activity = open("s32");
            assertFalse(backend.requested("/r/s/stickers/s32/operation"));
            Backend.clearTapGuards();
            activity.getBinding().bookmarkButton.performClick();
            assertTrue(backend.awaitRequest("/r/s/stickers/s32/operation"));
            activity.finish();
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            CollectionManager.INSTANCE.deleteCollection("Desk cats");
        }
    }

    private static List<String> names(String stickerId) {
        return CollectionManager.INSTANCE.collectionsOfSticker(stickerId, Integer.MAX_VALUE, null)
                .stream().map(StickerCollection::getName).collect(Collectors.toList());
    }

    /** The sticker's page as ContentOpener opens it by id. */
    private StickerDetailActivity open(String stickerId) throws Exception {
        ContentOpener.openStickerAsync(RuntimeEnvironment.getApplication(), stickerId, null, null, true, "Main", null, 0, 0, null, null);
        Backend.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(stickerId, intent.getStringExtra("sticker"));
        StickerDetailActivity activity = Robolectric.buildActivity(StickerDetailActivity.class, intent).setup().get();
        assertTrue(backend.awaitRequest("/r/s/stickers/" + stickerId + "/relateds?"));
        return activity;
    }
}

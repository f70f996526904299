package com.bratelio.sticker.moudle.main.style.bookmark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bratelio.sticker.moudle.main.mine.v3.child.collection.MineCollectionDetailActivity;
import com.bratelio.sticker.moudle.main.style.bookmark.mine.MineBookmarkDetailActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import app.sharepanel.StickerShareDialog;
import app.ui.binding2.PhotoGridBinding;

import app.collection.CollectionManager;
import app.bookmark.BookmarkRenameDialog;
import app.mine2.BookmarkDeleteDialog;
import app.mine2.ConfirmDialog;
import app.ui.binding2.FlowGridBinding;
import app.databinding.BookmarkRenameBinding;
import databinding.DeleteDialogBinding;
import app.collection.Sticker2;
import app.collection.StickerManager;
import app.login.ContentOpener;
import app.mine2.BookmarkDeleteDialog;
import app.mine2.ConfirmDialog;
import screens.Backend;

/** A bookmark opened by id (ContentOpener) and a collection of the user's stickers (BookmarkListAdapter) show their stickers. */
@RunWith(RobolectricTestRunner.class)
public class BookmarkPagesTest {
    @Rule
    public Backend backend = new Backend();

    @Test
    public void aBookmarkOpenedByIdLoadsItsStickers() throws Exception {
        Intent intent = Backend.startedBy(a -> ContentOpener.openBookmarkById(a, "b1", "Push"));
        assertNotNull(intent);
        StyleBookmarkDetailActivity activity = Robolectric.buildActivity(StyleBookmarkDetailActivity.class, intent).setup().get();

        assertTrue(backend.awaitRequest("/r/b/bookmarks/b1/stickers?"));
        backend.awaitRequest("/r/b/bookmarks/b1?");
        assertFalse(activity.isFinishing());
        assertTrue(Backend.texts(activity.getWindow().getDecorView()).contains("Ana Artist|"));
        RecyclerView stickers = activity.findViewById(com.bratelio.sticker.R.id.sticker_list);
        assertTrue(Backend.await(() -> stickers.getChildCount() > 0 && Backend.apart(stickers.getChildAt(0)))); // its stickers show, below the header
        assertFalse(stickers.getChildAt(0).findViewById(com.bratelio.sticker.R.id.ad_cover_image).isShown()); // no select mark outside select mode
    }

    @Test
    public void withoutABookmarkThePageCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StyleBookmarkDetailActivity.class);
        StyleBookmarkDetailActivity activity =
                Robolectric.buildActivity(StyleBookmarkDetailActivity.class, intent).setup().get();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aCollectionShowsItsStickers() throws Exception {
        CollectionManager.INSTANCE.newCollection("Cats to keep", null, false, 0, "");
        for (String id : Arrays.asList("s11", "s12")) {
            StickerManager.getInstance().addStickerToCollections(new Sticker2(id, 0, id + ".png"), false, Arrays.asList("Cats to keep"));
        }
        Intent intent = Backend.startedBy(a -> MineCollectionDetailActivity.Launcher.start(a, Arrays.asList("s11", "s12"), "Cats to keep"));
        MineCollectionDetailActivity activity = Robolectric.buildActivity(MineCollectionDetailActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(com.bratelio.sticker.R.id.recycler_view);
        Backend.await(() -> list.getAdapter().getItemCount() >= 2);

        assertTrue(Backend.texts(activity.getWindow().getDecorView()).contains("Cats to keep|"));
        assertEquals(2, list.getAdapter().getItemCount());
        // each sticker a square cell, side by side
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        View sticker = list.getChildAt(0).findViewById(com.bratelio.sticker.R.id.ad_photo);
        assertTrue(sticker.getWidth() == sticker.getHeight() && Backend.apart(sticker, list.getChildAt(1).findViewById(com.bratelio.sticker.R.id.ad_photo)));
        assertFalse(list.getChildAt(0).findViewById(com.bratelio.sticker.R.id.ad_cover_image).isShown()); // no select mark outside select mode
    }

    @Test
    public void aMineBookmarkShowsItsStickers() throws Exception {
        CollectionManager.INSTANCE.newCollection("Dogs to keep", null, false, 0, "");
        for (String id : Arrays.asList("s21", "s22", "s23")) {
            StickerManager.getInstance().addStickerToCollections(new Sticker2(id, 0, id + ".png"), false, Arrays.asList("Dogs to keep"));
        }
        Intent intent = Backend.startedBy(a -> MineBookmarkDetailActivity.Companion.start(a, Arrays.asList("s21", "s22", "s23"), "Dogs to keep"));
        MineBookmarkDetailActivity activity = Robolectric.buildActivity(MineBookmarkDetailActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(com.bratelio.sticker.R.id.recycler_view);
        Backend.await(() -> list.getAdapter().getItemCount() >= 3);

        assertTrue(Backend.texts(activity.getWindow().getDecorView()).contains("Dogs to keep|"));
        assertEquals(3, list.getAdapter().getItemCount());
    }

    @Test
    public void retryOnAMineBookmarksPackSheetBuildsThePackAgainOnThePage() throws Exception {
        CollectionManager.INSTANCE.newCollection("Dogs to pack", null, false, 0, "");
        for (String id : Arrays.asList("s21", "s22", "s23")) {
            StickerManager.getInstance().addStickerToCollections(new Sticker2(id, 0, id + ".png"), false, Arrays.asList("Dogs to pack"));
        }
        try {
            Intent intent = Backend.startedBy(a -> MineBookmarkDetailActivity.Companion.start(a, Arrays.asList("s21", "s22", "s23"), "Dogs to pack"));
            MineBookmarkDetailActivity activity = Robolectric.buildActivity(MineBookmarkDetailActivity.class, intent).setup().get();
            RecyclerView list = activity.findViewById(com.bratelio.sticker.R.id.recycler_view);
            Backend.await(() -> list.getAdapter().getItemCount() >= 3);
            Backend.clearTapGuards();
            activity.findViewById(com.bratelio.sticker.R.id.add_btn).performClick();
            Backend.await(() -> activity.getSupportFragmentManager().findFragmentByTag("Bookmark") != null);
            DialogFragment sheet = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("Bookmark");
            shadowOf(Looper.getMainLooper()).idle();

            sheet.requireView().findViewById(com.bratelio.sticker.R.id.nameContainer).performClick();
            shadowOf(Looper.getMainLooper()).idle();

            assertFalse(activity.isFinishing());
            assertTrue(Backend.await(() -> activity.getSupportFragmentManager().findFragmentByTag("Bookmark") != sheet
                    && activity.getSupportFragmentManager().findFragmentByTag("Bookmark") != null));
            activity.finish();
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            CollectionManager.INSTANCE.deleteCollection("Dogs to pack");
        }
    }

    @Test
    public void deletingACollectionFromItsMoreMenuRemovesItAndClosesThePage() {
        CollectionManager.INSTANCE.newCollection("Old dogs", null, false, 0, "");
        StickerManager.getInstance().addStickerToCollections(new Sticker2("s13", 0, "s13.png"), false, Arrays.asList("Old dogs"));
        Intent intent = Backend.startedBy(a -> MineCollectionDetailActivity.Launcher.start(a, Arrays.asList("s13"), "Old dogs"));
        MineCollectionDetailActivity activity = Robolectric.buildActivity(MineCollectionDetailActivity.class, intent).setup().get();

        activity.findViewById(com.bratelio.sticker.R.id.more_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ConfirmDialog menu = (ConfirmDialog) activity.getSupportFragmentManager().findFragmentByTag("Bookmark");
        FlowGridBinding.bind(menu.requireView()).bottomFlow.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        BookmarkDeleteDialog confirm = (BookmarkDeleteDialog) activity.getSupportFragmentManager().findFragmentByTag("Bookmark");
        DeleteDialogBinding.bind(confirm.requireView()).confirmButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(StickerManager.getInstance().findCollection("Old dogs"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void renamingACollectionFromItsMoreMenuRenamesItAndTheTitle() {
        CollectionManager.INSTANCE.newCollection("Fat cats", null, false, 0, "");
        StickerManager.getInstance().addStickerToCollections(new Sticker2("s14", 0, "s14.png"), false, Arrays.asList("Fat cats"));
        Intent intent = Backend.startedBy(a -> MineCollectionDetailActivity.Launcher.start(a, Arrays.asList("s14"), "Fat cats"));
        MineCollectionDetailActivity activity = Robolectric.buildActivity(MineCollectionDetailActivity.class, intent).setup().get();

        activity.findViewById(com.bratelio.sticker.R.id.more_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ConfirmDialog menu = (ConfirmDialog) activity.getSupportFragmentManager().findFragmentByTag("Bookmark");
        FlowGridBinding.bind(menu.requireView()).topFlow.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        BookmarkRenameDialog rename = (BookmarkRenameDialog) activity.getSupportFragmentManager().findFragmentByTag("dialog_bookmark_rename");
        BookmarkRenameBinding binding = BookmarkRenameBinding.bind(rename.requireView());
        binding.newEdt.setText("Slim cats");
        binding.doneBtn.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(StickerManager.getInstance().findCollection("Slim cats"));
        assertNull(StickerManager.getInstance().findCollection("Fat cats"));
        assertTrue(Backend.texts(activity.getWindow().getDecorView()).contains("Slim cats|"));
        activity.finish();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void sharingACollectionCreatesItsBookmarkAndHandsItsLinkToWhatsApp() throws Exception {
        backend.logIn();
        CollectionManager.INSTANCE.newCollection("Cats to share", false, true, 2, "");
        for (String id : Arrays.asList("s11", "s12", "s13")) {
            StickerManager.getInstance().addStickerToCollections(new Sticker2(id, 0, id + ".png"), false, Arrays.asList("Cats to share"));
        }
        String id = StickerManager.getInstance().findCollection("Cats to share").getId();
        Intent intent = Backend.startedBy(a -> MineCollectionDetailActivity.Launcher.start(a, Arrays.asList("s11", "s12", "s13"), "Cats to share"));
        MineCollectionDetailActivity activity = Robolectric.buildActivity(MineCollectionDetailActivity.class, intent).setup().get();
        // Without the bookmark pack feature, the right button (3 stickers or more) shares.
        View share = activity.findViewById(com.bratelio.sticker.R.id.right_btn);
        Backend.await(() -> share.getVisibility() == View.VISIBLE);
        Backend.clearTapGuards();
        share.performClick();

        assertTrue(backend.awaitRequest("/r/b/bookmarks/" + id + "/stickers"));
        Backend.await(() -> activity.getSupportFragmentManager().findFragmentByTag("Bookmark") != null);
        StickerShareDialog dialog = (StickerShareDialog) activity.getSupportFragmentManager().findFragmentByTag("Bookmark");
        assertTrue(backend.requested("/r/b/bookmarks/" + id + "?"));
        assertTrue(StickerManager.getInstance().findCollection("Cats to share").getUpdateId());
        PhotoGridBinding panel = PhotoGridBinding.bind(dialog.requireView());
        assertEquals("Sticker code: " + id, panel.itemPhotoGridContainer4.getText().toString());

        Backend.clearTapGuards();
        panel.uncheckIcon.performClick();
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Intent toWhatsApp = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.whatsapp", toWhatsApp.getPackage());
        assertEquals("Tap to download stickers\nhttps://getsticker.com/b/" + id, toWhatsApp.getStringExtra(Intent.EXTRA_TEXT));
        activity.finish();
        shadowOf(Looper.getMainLooper()).idle();
    }
}

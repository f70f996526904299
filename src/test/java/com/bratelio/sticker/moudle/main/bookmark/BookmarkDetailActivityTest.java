package com.bratelio.sticker.moudle.main.bookmark;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import screens.Backend;

/** The bookmark page (BookmarkDetailActivity.start with the bookmark's id) loads the bookmark and its stickers. */
@RunWith(RobolectricTestRunner.class)
public class BookmarkDetailActivityTest {
    @Rule
    public final Backend backend = new Backend();

    @Test
    public void bookmarkPageLoadsTheBookmarkAndItsStickers() throws Exception {
        Intent intent = Backend.startedBy(from -> BookmarkDetailActivity.start(from, "b1"));

        ActivityController<BookmarkDetailActivity> screen = Robolectric.buildActivity(BookmarkDetailActivity.class, intent).setup();
        BookmarkDetailActivity activity = screen.get();
        backend.awaitRequest("/r/b/bookmarks/b1/stickers");

        assertFalse(activity.isFinishing());
        assertTrue(backend.requested("/r/b/bookmarks/b1/stickers"));
        boolean detail = false;
        for (String request : backend.server.requests()) {
            detail |= request.contains("/r/b/bookmarks/b1") && !request.contains("/stickers");
        }
        assertTrue(detail);
        // Closing the page ends its loading, so no answer is left queued on Compose's main dispatcher for the next test.
        screen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void withoutAnIdThePageCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookmarkDetailActivity.class);
        BookmarkDetailActivity activity = Robolectric.buildActivity(BookmarkDetailActivity.class, intent).setup().get();
        assertTrue(activity.isFinishing());
    }
}

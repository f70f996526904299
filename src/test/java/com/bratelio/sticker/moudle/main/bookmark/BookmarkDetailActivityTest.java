package com.bratelio.sticker.moudle.main.bookmark;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import backend.BackendServer;
import core.AppContext;
import storage.KeyValueStore;

/** The bookmark page (BookmarkDetailActivity.start with the bookmark's id) loads the bookmark and its stickers. */
@RunWith(RobolectricTestRunner.class)
public class BookmarkDetailActivityTest {
    private BackendServer server;

    @Before
    public void pointTheAppAtTheStandIn() throws Exception {
        AppContext.init(RuntimeEnvironment.getApplication());
        server = BackendServer.start();
        KeyValueStore.getInstance().put("super_api_host", server.baseUrl());
        KeyValueStore.getInstance().putWithExpire("api_authorization", 1800000L, "debug-token");
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void bookmarkPageLoadsTheBookmarkAndItsStickers() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        BookmarkDetailActivity.start(from, "b1");
        Intent intent = shadowOf(from).getNextStartedActivity();

        ActivityController<BookmarkDetailActivity> screen = Robolectric.buildActivity(BookmarkDetailActivity.class, intent).setup();
        BookmarkDetailActivity activity = screen.get();
        for (int i = 0; i < 100 && !requested("/r/b/bookmarks/b1/stickers"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }

        assertFalse(activity.isFinishing());
        assertTrue(requested("/r/b/bookmarks/b1/stickers"));
        boolean detail = false;
        for (String request : server.requests()) {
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

    private boolean requested(String path) {
        for (String request : server.requests()) {
            if (request.contains(path)) return true;
        }
        return false;
    }
}

package com.bratelio.sticker.moudle.main.style.bookmark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.login.ContentOpener;
import backend.BackendServer;
import core.AppContext;
import storage.KeyValueStore;

/** A bookmark opened by id (ContentOpener.openBookmarkById): the page fetches it and shows its author. */
@RunWith(RobolectricTestRunner.class)
public class StyleBookmarkDetailActivityTest {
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
    public void bookmarkOpenedByIdShowsItsAuthor() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ContentOpener.openBookmarkById(app, "b1", "Test");
        Intent intent = shadowOf(app).getNextStartedActivity();

        ActivityController<StyleBookmarkDetailActivity> page =
                Robolectric.buildActivity(StyleBookmarkDetailActivity.class, intent).setup();
        TextView author = page.get().findViewById(2131364100);
        for (int i = 0; i < 100 && !"Ana Artist".contentEquals(author.getText()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }

        assertFalse(page.get().isFinishing());
        assertEquals("Ana Artist", author.getText().toString());
        page.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void withoutABookmarkThePageCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StyleBookmarkDetailActivity.class);
        StyleBookmarkDetailActivity activity =
                Robolectric.buildActivity(StyleBookmarkDetailActivity.class, intent).setup().get();
        assertTrue(activity.isFinishing());
    }
}

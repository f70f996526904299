package com.bratelio.sticker.moudle.main.mine.favorite;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.compose.ui.semantics.AccessibilityAction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import app.collection.CollectionManager;
import app.collection.Sticker2;
import app.collection.StickerManager;
import core.AppContext;
import kotlin.jvm.functions.Function0;
import screens.ComposeNodes;
import screens.Backend;

/**
 * The favourites page lists the user's collections (StickerManager); a row opens that collection's detail page
 * with its stickers, whose Select button switches the page into selection mode.
 */
@RunWith(RobolectricTestRunner.class)
public class MineFavoritesActivityTest {
    @Test
    public void favoritesListTheCollectionsAndARowOpensItsDetailPage() throws InterruptedException {
        AppContext.init(RuntimeEnvironment.getApplication());
        // The collections store is a process-wide singleton: a name of its own keeps other tests' collections apart.
        String name = "Favs" + System.nanoTime();
        CollectionManager.INSTANCE.newCollection(name, false, false, 1, "");
        for (String id : Arrays.asList("s11", "s12", "s13")) {
            CollectionManager.INSTANCE.addStickerToCollections(new Sticker2(id, 0, ""), false, Arrays.asList(name));
        }
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), MineFavoritesActivity.class);
            ActivityController<MineFavoritesActivity> screen = Robolectric.buildActivity(MineFavoritesActivity.class, intent).setup();
            AccessibilityAction<Function0<Boolean>> row = await(screen, name);
            assertNotNull(row);

            row.getAction().invoke();
            // The detail page lists the collection's three stickers: its title counts them and offers Select.
            assertNotNull(await(screen, name + " (3)"));
            AccessibilityAction<Function0<Boolean>> select = await(screen, "Select");
            assertNotNull(select);
            assertFalse(ComposeNodes.hasText(ComposeNodes.measured(screen.get()), "Update"));
            select.getAction().invoke();
            // Selection mode: the toggle now cancels and the bottom panel offers the pack button.
            assertNotNull(await(screen, "Cancel"));
            assertTrue(ComposeNodes.hasText(ComposeNodes.measured(screen.get()), "Update"));
            assertNull(shadowOf(screen.get()).getNextStartedActivity());
            screen.pause().stop().destroy();
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            StickerManager.getInstance().deleteCollection(name);
        }
    }

    /** The click action of the node showing text, once it composes (or null after ~12 s). */
    private static AccessibilityAction<Function0<Boolean>> await(ActivityController<MineFavoritesActivity> screen, String text) throws InterruptedException {
        Backend.await(50, () -> find(screen, text) != null);
        return find(screen, text);
    }

    private static AccessibilityAction<Function0<Boolean>> find(ActivityController<MineFavoritesActivity> screen, String text) {
        return ComposeNodes.clickable(ComposeNodes.measured(screen.get()), text);
    }
}

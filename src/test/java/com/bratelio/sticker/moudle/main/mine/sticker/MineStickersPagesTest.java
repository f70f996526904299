package com.bratelio.sticker.moudle.main.mine.sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static screens.ComposeNodes.measured;
import static screens.ComposeNodes.untitledClicks;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.ImageView;

import androidx.compose.ui.semantics.AccessibilityAction;


import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.List;

import app.login.ContentOpener;
import com.bratelio.sticker.R;
import com.bratelio.sticker.moudle.stickers.detail.StickerDetailActivity;
import kotlin.jvm.functions.Function0;
import screens.Backend;
import storage.KeyValueStore;

/** The mine sticker pages show the user's liked (thumbed up), favourite and commented stickers; a tile opens the sticker. */
@RunWith(RobolectricTestRunner.class)
public class MineStickersPagesTest {
    @Rule
    public final Backend backend = new Backend();

    @After
    public void tearDown() {
        KeyValueStore.getInstance().removeValue("thumbup_sticker_ids", "s11");
        KeyValueStore.getInstance().removeValue("favor_sticker_ids", "s21");
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void aStickerThumbedUpOnItsPageShowsOnTheLikedPageAndATapOpensIt() throws Exception {
        ContentOpener.openStickerAsync(RuntimeEnvironment.getApplication(), "s11", null, null, true, "Main", null, 0, 0, null, null);
        Backend.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        StickerDetailActivity sticker = Robolectric.buildActivity(StickerDetailActivity.class, page).setup().get();
        // The like shows its picture apart from the texts, and a tap turns the picture on.
        ImageView thumbup = sticker.findViewById(R.id.sd_thumbup_image);
        assertTrue(Backend.await(thumbup::hasOnClickListeners) && Backend.apart(thumbup));
        Drawable off = thumbup.getDrawable().getCurrent();
        thumbup.performClick();
        assertNotSame(off, thumbup.getDrawable().getCurrent());
        sticker.finish();

        Intent intent = Backend.startedBy(MineLikedStickersActivity.Companion::start);
        ActivityController<MineLikedStickersActivity> screen = Robolectric.buildActivity(MineLikedStickersActivity.class, intent).setup();
        assertTrue(backend.awaitRequest("/r/s/stickers/s11"));
        List<AccessibilityAction<Function0<Boolean>>> tiles = waitForTiles(screen.get(), 1);
        assertEquals(1, tiles.size());

        tiles.get(0).getAction().invoke();
        Backend.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("s11", opened.getStringExtra("sticker"));
        close(screen);
    }

    @Test
    public void favoritesPageShowsTheFavouriteSticker() throws Exception {
        KeyValueStore.getInstance().addValue("favor_sticker_ids", "s21");
        Intent intent = Backend.startedBy(MineFavoritesActivity.Companion::start);
        ActivityController<MineFavoritesActivity> screen = Robolectric.buildActivity(MineFavoritesActivity.class, intent).setup();
        assertTrue(backend.awaitRequest("/r/s/stickers/s21"));
        assertEquals(1, waitForTiles(screen.get(), 1).size());
        close(screen);
    }

    @Test
    public void commentPageShowsWhatTheServerListsForTheUser() throws Exception {
        String id = backend.logIn();
        backend.giveStickers(id, "s11");
        Intent intent = Backend.startedBy(MineCommentStickersActivity.Companion::start);
        ActivityController<MineCommentStickersActivity> screen = Robolectric.buildActivity(MineCommentStickersActivity.class, intent).setup();
        assertTrue(backend.awaitRequest("/r/u/users/" + id + "/commented/stickers"));
        assertTrue(waitForTiles(screen.get(), 1).size() >= 1);
        close(screen);
    }

    private static void close(ActivityController<?> screen) {
        screen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The page's sticker tiles: the click actions of nodes that show no text (the back row has one). */
    private static List<AccessibilityAction<Function0<Boolean>>> waitForTiles(Activity activity, int atLeast) throws InterruptedException {
        Backend.await(50, () -> untitledClicks(measured(activity)).size() >= atLeast);
        return untitledClicks(measured(activity));
    }
}

package com.bratelio.sticker.moudle.user;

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
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.paging.PagingSource;
import androidx.viewpager.widget.ViewPager;

import com.bratelio.sticker.R;
import com.bratelio.sticker.data.api.http.UserFollow;
import com.bratelio.sticker.moudle.user.follow.UserFollowActivity;
import com.bratelio.sticker.moudle.user.follow.UserFollowFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import api.sticker.UserFollowRepository;
import app.brand.UserFollowHelper;
import app.followlist.FollowPagingSource;
import app.login.ContentOpener;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import screens.Backend;
import storage.KeyValueStore;
import user.detail.UserBaseFragment;

/** A user's page, as ContentOpener opens it for an author, loads the user and their packs and stickers. */
@RunWith(RobolectricTestRunner.class)
public class UserScreensTest {
    @Rule
    public Backend backend = new Backend();

    @Test
    public void anAuthorsPageLoadsTheUserAndTheirPacksAndStickers() throws Exception {
        Intent intent = Backend.startedBy(a -> ContentOpener.openUserById(a, "u1", "PackList"));
        assertNotNull(intent);
        UserDetailActivity activity = Robolectric.buildActivity(UserDetailActivity.class, intent).setup().get();

        assertTrue(backend.awaitRequest("/r/u/users/u1/published/packs?"));
        assertFalse(activity.isFinishing());
        String texts = Backend.texts(activity.getWindow().getDecorView());
        assertTrue(texts, texts.contains("Ana Artist|") && texts.contains("Love Cats|"));
        // the bar's more (report, block) shows its mark
        android.widget.ImageView more = (android.widget.ImageView) ((android.view.ViewGroup) ((android.view.ViewGroup) activity.findViewById(R.id.custom_title_bar)).getChildAt(2)).getChildAt(0);
        assertTrue(Backend.apart(more) && more.getWidth() - more.getPaddingLeft() - more.getPaddingRight() > 1);

        ViewPager tabs = activity.findViewById(R.id.viewPager);
        tabs.setCurrentItem(0, false);
        assertTrue(backend.awaitRequest("/r/u/users/u1/published/stickers?"));
    }

    @Test
    public void anAuthorsPackRowShowsItsLockWhichOpensThePack() throws Exception {
        Intent intent = Backend.startedBy(a -> ContentOpener.openUserById(a, "u1", "PackList"));
        UserDetailActivity activity = Robolectric.buildActivity(UserDetailActivity.class, intent).setup().get();
        assertTrue(backend.awaitRequest("/r/u/users/u1/published/packs?"));
        ViewPager tabs = activity.findViewById(R.id.viewPager);
        tabs.setCurrentItem(1, false);
        // the pack is not on WhatsApp yet: its row shows the lock, and a tap on it opens the pack
        assertTrue(Backend.await(() -> {
            View lock = activity.findViewById(R.id.lock_view);
            return lock != null && lock.isShown();
        }));
        Backend.clearTapGuards();
        activity.findViewById(R.id.lock_view).performClick();
        assertTrue(Backend.await(() -> shadowOf(activity).peekNextStartedActivity() != null));
        assertTrue(shadowOf(activity).getNextStartedActivity().getComponent().getClassName().contains("PackDetail"));
    }

    @Test
    public void theBlockMenuAndConfirmRestoredByARotationCloseInsteadOfBlockingNothing() throws Exception {
        Intent intent = Backend.startedBy(a -> ContentOpener.openUserById(a, "u1", "PackList"));
        ActivityController<UserDetailActivity> page = Robolectric.buildActivity(UserDetailActivity.class, intent).setup();
        assertTrue(backend.awaitRequest("/r/u/users/u1/published/packs?"));
        tapMore(page.get());
        page.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // the menu and the confirm come back without their listeners: each closes, so no tap on block blocks nothing
        assertNull(page.get().getSupportFragmentManager().findFragmentByTag("report"));
        DialogFragment menu = tapMore(page.get());
        ((android.view.ViewGroup) menu.requireView()).getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(page.get().getSupportFragmentManager().findFragmentByTag("block"));
        page.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(page.get().getSupportFragmentManager().findFragmentByTag("block"));
    }

    private static DialogFragment tapMore(UserDetailActivity activity) {
        android.view.ViewGroup icons = (android.view.ViewGroup) ((android.view.ViewGroup) activity.findViewById(R.id.custom_title_bar)).getChildAt(2);
        assertTrue(Backend.await(() -> icons.getChildCount() > 0));
        icons.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("report");
    }

    @Test
    public void theFollowListOfAUserOpens() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserFollowActivity.class)
                .putExtra("user_id", "u1").putExtra("following", true).putExtra("portal", "User");
        UserFollowActivity activity = Robolectric.buildActivity(UserFollowActivity.class, intent).setup().get();
        assertTrue(backend.awaitRequest("/r/u/users/u1/following?"));
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof UserFollowFragment);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aFullPageOfTheFollowListGoesOnAfterItsLastUser() throws Exception {
        for (int i = 0; i < 30; i++) {
            String id = String.format("f%02d", i);
            put("/v1/r/u/users/" + id, "{\"name\":\"Fan " + i + "\"}");
            put("/v1/r/u/users/u1/follow/" + id, "{}");
        }
        FollowPagingSource source = new FollowPagingSource("u1", true, new UserFollowRepository());
        PagingSource.LoadParams<String> first = new PagingSource.LoadParams.Refresh<>(null, 30, false);
        Object page = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, continuation) -> source.load(first, (Continuation) continuation));
        // the next page starts after the last user of this one
        assertEquals("f29", ((PagingSource.LoadResult.Page<String, UserFollow>) page).getNextKey());
    }

    private void put(String path, String json) throws IOException {
        HttpURLConnection put = (HttpURLConnection) new URL(backend.server.baseUrl() + path).openConnection();
        put.setRequestMethod("PUT");
        put.setDoOutput(true);
        put.setRequestProperty("Authorization", "Bearer test");
        put.setRequestProperty("Content-Type", "application/json");
        put.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
        assertEquals(200, put.getResponseCode());
    }

    @Test
    public void aBlockedUsersPageShowsOnlyEmptyTabsAndClosesWithTheNotice() throws Exception {
        UserFollowHelper.addBlockedUser("u1");
        try {
            Intent intent = Backend.startedBy(a -> ContentOpener.openUserById(a, "u1", "PackList"));
            UserDetailActivity activity = Robolectric.buildActivity(UserDetailActivity.class, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            ViewPager tabs = activity.findViewById(R.id.viewPager);
            FragmentPagerAdapter pages = (FragmentPagerAdapter) tabs.getAdapter();
            assertEquals(2, pages.getCount());
            assertEquals(UserBaseFragment.class, pages.getItem(0).getClass());
            assertEquals(UserBaseFragment.class, pages.getItem(1).getClass());

            DialogFragment notice = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("blocked");
            notice.dismiss();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(activity.isFinishing());
        } finally {
            KeyValueStore.getInstance().remove("block_user_ids", "u1");
        }
    }
}

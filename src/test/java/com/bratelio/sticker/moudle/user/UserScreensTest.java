package com.bratelio.sticker.moudle.user;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.viewpager.widget.ViewPager;

import com.bratelio.sticker.R;
import com.bratelio.sticker.moudle.user.follow.UserFollowActivity;
import com.bratelio.sticker.moudle.user.follow.UserFollowFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.login.ContentOpener;
import screens.Backend;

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

        ViewPager tabs = activity.findViewById(R.id.viewPager);
        tabs.setCurrentItem(0, false);
        assertTrue(backend.awaitRequest("/r/u/users/u1/published/stickers?"));
    }

    @Test
    public void theFollowListOfAUserOpens() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserFollowActivity.class)
                .putExtra("user_id", "u1").putExtra("following", true).putExtra("portal", "User");
        UserFollowActivity activity = Robolectric.buildActivity(UserFollowActivity.class, intent).setup().get();
        assertTrue(backend.awaitRequest("/r/u/users/u1/following?"));
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof UserFollowFragment);
    }
}

package com.bratelio.sticker.moudle.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bratelio.sticker.R;
import com.bratelio.sticker.moudle.chat.one.ChatOneOneActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import gm.OfficialChatFragment;
import screens.Backend;

/** The chats, opened by their start functions: each lists the stickers shared in it, with who sent them. */
@RunWith(RobolectricTestRunner.class)
public class ChatScreensTest {
    @Rule
    public Backend backend = new Backend();

    @Test
    public void groupChatListsTheGroupsStickers() throws Exception {
        Intent intent = Backend.startedBy(a -> ChatGroupActivity.Companion.start(a, "g1"));
        ActivityController<ChatGroupActivity> controller = Robolectric.buildActivity(ChatGroupActivity.class, intent).setup();
        assertEquals(2, awaitRows(controller.get()));
        assertTrue(backend.requested("/r/g/groups/g1/stickers?"));
        assertTrue(Backend.texts(controller.get().getWindow().getDecorView()).startsWith("Ana Artist|Ana Artist|"));
        controller.pause().stop().destroy();
    }

    @Test
    public void oneToOneChatListsTheUsersStickers() throws Exception {
        Intent intent = Backend.startedBy(a -> ChatOneOneActivity.Companion.launchUser(a, "u2"));
        ActivityController<ChatOneOneActivity> controller = Robolectric.buildActivity(ChatOneOneActivity.class, intent).setup();
        assertEquals(6, awaitRows(controller.get())); // Ben's three stickers and his three meme templates
        assertTrue(backend.requested("/r/u/users/u2/published/stickers?"));
        assertTrue(Backend.texts(controller.get().getWindow().getDecorView()).startsWith("Ben Maker|"));
        controller.pause().stop().destroy();
    }

    @Test
    public void officialChatShowsTheAppsGroup() throws Exception {
        Intent intent = Backend.startedBy(ChatOneOneActivity.Companion::launchOfficial);
        ActivityController<ChatOneOneActivity> controller = Robolectric.buildActivity(ChatOneOneActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(controller.get().getSupportFragmentManager().findFragmentById(R.id.main_container) instanceof OfficialChatFragment);
        assertTrue(backend.awaitRequest("/r/g/groups/"));
        controller.pause().stop().destroy();
    }

    @Test
    public void aUserChatWithoutAUserCloses() {
        Intent intent = Backend.startedBy(a -> ChatOneOneActivity.Companion.launchUser(a, " "));
        ActivityController<ChatOneOneActivity> controller = Robolectric.buildActivity(ChatOneOneActivity.class, intent).create();
        assertTrue(controller.get().isFinishing());
        controller.destroy();
    }

    /** The chat's rows once its list has loaded (0 if nothing came in ~5 s). */
    private static int awaitRows(FragmentActivity activity) throws InterruptedException {
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        Backend.await(() -> list.getAdapter().getItemCount() > 0);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list.getAdapter().getItemCount();
    }
}

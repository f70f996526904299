package com.bratelio.sticker.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.Manifest;
import android.content.Intent;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.bratelio.sticker.R;
import com.bratelio.sticker.moudle.flash.FlashActivity;
import com.bratelio.sticker.moudle.main.MainActivity;
import com.bratelio.sticker.moudle.stickers.detail.StickerDetailActivity;
import com.bratelio.sticker.moudle.message.function.UserNotificationHandlerActivity;
import com.bratelio.sticker.moudle.message.bean.UserMsgPushBean;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.Map;

import app.push2.UserMessageStore;
import boot.ContextInstaller;
import screens.Backend;

/** Pushes from FCM post notifications: a creator push's tap opens the user's own page, a sticker push's the sticker's page. */
@RunWith(RobolectricTestRunner.class)
public class PushMessagingServiceTest {
    @Rule
    public Backend backend = new Backend();

    @Before
    public void setUp() {
        ContextInstaller.install(RuntimeEnvironment.getApplication());
        UserMessageStore.Storage.clearAll();
        // The app is in the background: a push then becomes a system notification.
        ((LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle()).setCurrentState(Lifecycle.State.CREATED);
    }

    @Test
    public void followPushNotifiesAndTapOpensMine() {
        PushMessagingService service = Robolectric.setupService(PushMessagingService.class);
        Map<String, String> data = new HashMap<>();
        data.put("pushType", "1");
        data.put("id", "u1");
        data.put("data", "{\"title\":\"Anna made a new pack\",\"isFollow\":true,\"fCount\":3}");
        service.onMessageReceived(new RemoteMessage.Builder("app@fcm.googleapis.com").setData(data).build());
        ShadowLooper.idleMainLooper();

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(manager).size());
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Anna made a new pack", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertTrue(UserMessageStore.Storage.containsId("u1"));

        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        UserNotificationHandlerActivity handler =
                Robolectric.buildActivity(UserNotificationHandlerActivity.class, tap).setup().get();
        Intent next = shadowOf(handler).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(handler.isFinishing());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        assertFalse(main.getSupportFragmentManager().findFragmentById(R.id.mine_entry).isHidden());
    }

    @Test
    public void aFollowPushIsHeldWhenItsFanCountIsBelowTheLastSent() throws Exception {
        for (String data : new String[]{"{\"isFollow\":true,\"fCount\":3}", "{\"isFollow\":true,\"fCount\":5}"}) {
            UserMsgPushBean sent = new UserMsgPushBean();
            sent.setId("u2");
            sent.setData(new Gson().fromJson(data, UserMsgPushBean.DataEntity.class));
            UserMessageStore.Storage.saveMessage(sent);
        }
        Map<String, String> data = new HashMap<>();
        data.put("pushType", "1");
        data.put("id", "u2");
        data.put("data", "{\"title\":\"Anna made a new pack\",\"isFollow\":true,\"fCount\":4}");
        Robolectric.setupService(PushMessagingService.class)
                .onMessageReceived(new RemoteMessage.Builder("app@fcm.googleapis.com").setData(data).build());
        ShadowLooper.idleMainLooper();
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();

        assertEquals(2, UserMessageStore.Storage.loadAll().size());
        UserMessageStore.Storage.clearAll();
    }

    @Test
    public void stickerPushTapOpensTheStickerPage() throws Exception {
        PushMessagingService service = Robolectric.setupService(PushMessagingService.class);
        Map<String, String> data = new HashMap<>();
        data.put("notification", "{\"title\":\"A sticker for you\",\"body\":\"Tap to see it\"}");
        data.put("intent", "{\"deep_link\":\"https://getsticker.com/s/s11\"}");
        service.onMessageReceived(new RemoteMessage.Builder("app@fcm.googleapis.com").setData(data).build());
        ShadowLooper.idleMainLooper();
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Intent tap = shadowOf(shadowOf(manager).getAllNotifications().get(0).contentIntent).getSavedIntent();

        // The tap starts the splash, which hands the link on to the main screen, which opens the sticker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        ActivityController<FlashActivity> flash = Robolectric.buildActivity(FlashActivity.class, tap).setup();
        Backend.await(500, () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
        Intent[] page = {null};
        Backend.await(() -> (page[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && String.valueOf(page[0].getComponent()).contains(StickerDetailActivity.class.getName()));
        assertEquals("s11", page[0].getStringExtra("sticker"));
        main.pause().stop().destroy();
        flash.pause().stop().destroy();
        ShadowLooper.idleMainLooper();
    }
}

/*
 * Receives Firebase Cloud Messaging traffic, drops every data message while UserMessageStore
 * reports notifications disabled, and routes the rest. Messages carrying pushType go to
 * PushCompetition. Messages carrying JSON under "notification" and "intent" are turned into a
 * FlashActivity intent and handed to NotificationHelper. Separately, showPushNotification
 * overrides the base hook for payload-driven pushes: it restyles the builder by a numeric style,
 * posts it, then cancels the ongoing task named in the builder extras. Analytics events record
 * receipt, show, image and large-icon downloads, with push_type, push_label and push_style
 * parameters derived from the payload or intent.
 */
package com.bratelio.sticker.push;

import app.analytics.EventParams;
import analytics.EventTracker;

import fcm.BitmapLoader;
import fcm.MessagingServiceBase;
import fcm.PushNotificationFactory.NotificationSpec;
import fcm.RemotePayload;

import app.notification.NotificationTools;
import app.push.NotificationHelper;
import app.push.PushType;

import ongoing.OngoingTasks;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Icon;
import android.text.TextUtils;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.google.firebase.messaging.RemoteMessage;
import com.calrolin.common.utils.RandomUtils;
import com.bratelio.sticker.R;
import com.bratelio.sticker.moudle.flash.FlashActivity;

import logging.Logger;
import core.AppContext;

import app.push2.PushCompetition;
import app.push2.UserMessageStore;

import push.PushApi;
import push.TrackEvent;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class PushMessagingService extends MessagingServiceBase {

    /**
     * Only style 4 reports "anim"; every other value, including the 0 used when a payload has no
     * style, reports "static".
     */
    private String getPushStyle(int style) {
        if (style == 4) {
            return "anim";
        } else {
            return "static";
        }
    }

    /**
     * Returns null only for a null payload, which trackFcmShow turns into a parameterless event.
     * The type is looked up from deep_link first and from the whole data map if that yields
     * nothing. The label comes from google.c.a.m_l, then parent_label. Empty values are left out,
     * so the map may hold push_style alone.
     */
    private EventParams buildFcmTrackParams(RemotePayload payload, int style) {
        if (payload == null) {
            return null;
        }
        Map<String, Object> map = new HashMap<>();
        String type = PushType.getTypeFromData(payload.getString("deep_link"));
        if (TextUtils.isEmpty(type)) {
            type = PushType.getTypeFromData(payload.getData());
        }
        if (!TextUtils.isEmpty(type)) {
            map.put("push_type", type);
        }
        String label = payload.getString("google.c.a.m_l");
        if (TextUtils.isEmpty(label)) {
            label = payload.getString("parent_label");
        }
        if (!TextUtils.isEmpty(label)) {
            map.put("push_label", label);
        }
        map.put("push_style", getPushStyle(style));
        return EventParams.make(map);
    }

    /**
     * Mirrors buildFcmTrackParams but reads intent extras; parseAndShowNotification copies both
     * label keys into the intent so they can be found here.
     */
    private EventParams buildIntentTrackParams(Intent data, int style) {
        if (data == null) {
            return null;
        }
        Map<String, Object> map = new HashMap<>();
        String type = PushType.getTypeFromIntent(data);
        if (!TextUtils.isEmpty(type)) {
            map.put("push_type", type);
        }
        String label = data.getStringExtra("google.c.a.m_l");
        if (TextUtils.isEmpty(label)) {
            label = data.getStringExtra("parent_label");
        }
        if (!TextUtils.isEmpty(label)) {
            map.put("push_label", label);
        }
        map.put("push_style", getPushStyle(style));
        return EventParams.make(map);
    }

    /**
     * Reports on the bitmap handed to showPushNotification: non-null counts as success. The label
     * is added only when non-empty, so the event may carry an empty map.
     */
    private void trackImageDownload(RemotePayload payload, Bitmap bitmap) {
        boolean succ = bitmap != null;
        String label = payload.getString("google.c.a.m_l");
        Map<String, Object> map = new HashMap<>();
        if (!TextUtils.isEmpty(label)) {
            map.put("label", label);
        }
        EventParams params = EventParams.make(map);
        if (succ) {
            EventTracker.send("Noti_Image_Download_Succ", params);
        } else {
            EventTracker.send("Noti_Image_Download_Fail", params);
        }
    }

    /**
     * pushTaskId -1, the default when the extra is absent, means there is no task to cancel. The
     * delay is passed through unchanged and is -1 when absent. Throwable is caught because this
     * runs after notify, and a failure here must not undo or interrupt the already posted
     * notification.
     */
    private void cancelOngoingTask(NotificationCompat.Builder b, Notification notification) {
        try {
            int pushTaskId = b.getExtras().getInt("pushTaskId", -1);
            long delay = b.getExtras().getLong("ongoingCancelTime", -1);
            Logger.d("PushMessaging", "pushTaskId = " + pushTaskId);
            if (pushTaskId != -1) {
                OngoingTasks.INSTANCE.cancel(pushTaskId, delay);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Only styles 1 to 3 have custom layouts; -1 makes showPushNotification keep the builder's own
     * views for style 0 and any unknown value, while style 4 takes its own branch.
     */
    private int getNotificationLayout(int style) {
        if (style == 1) {
            return R.layout.notification_style_1;
        }
        if (style == 2) {
            return R.layout.notification_style_2;
        }
        if (style == 3) {
            return R.layout.notification_style_3;
        }
        return -1;
    }

    /**
     * Prefers a bitmap downloaded from large_icon_static and falls back to a drawable named by
     * large_icon. Null results when neither yields an icon, when the payload is null, or when
     * resource lookup throws.
     */
    private Icon buildLargeIcon(RemotePayload payload) {
        if (payload == null) {
            return null;
        }
        String url = payload.getString("large_icon_static");
        if (!TextUtils.isEmpty(url)) {
            // BitmapLoader.load returns the bitmap directly, so this call waits for the download
            // before the notification is built. The outcome is tracked whether or not it succeeds.
            Bitmap bitmap = BitmapLoader.load(AppContext.get(), url);
            Logger.d("PushMessaging", "bitmap is null = " + (bitmap == null));
            trackLargeIconDownload(bitmap != null, payload);
            if (bitmap != null) {
                return Icon.createWithBitmap(bitmap);
            }
        }
        String icon = payload.getString("large_icon");
        if (TextUtils.isEmpty(icon)) {
            return null;
        }
        try {
            // getIdentifier returns 0 when no drawable has that name; the loadDrawable check below
            // rejects an icon that does not resolve, instead of posting one that cannot be drawn.
            int iconId = AppContext.get().getResources().getIdentifier(icon, "drawable", AppContext.get().getPackageName());
            Icon largeIcon = Icon.createWithResource(AppContext.get(), iconId);
            if (largeIcon.loadDrawable(AppContext.get()) != null) {
                return largeIcon;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Runs as the callback given to NotificationHelper.showNotification and only records the show
     * event; it posts nothing itself.
     */
    private void showIntentNotification(Intent intent, int style) {
        trackIntentShow(intent, style);
    }

    /**
     * Expects JSON strings under "notification" and "intent"; onMessageReceived only calls this
     * when both keys exist. Title and body fall back to the app name, the channel to "default" and
     * the style to 0. Any parse failure is caught and logged, and then no notification is shown
     * and Noti_Recv is not sent.
     */
    private void parseAndShowNotification(Map<String, String> data) {
        try {
            // Parse notification
            JSONObject notification = new JSONObject(data.get("notification"));
            String title = notification.optString("title", getString(R.string.app_name));
            String content = notification.optString("body", getString(R.string.app_name));
            String smallIcon = notification.optString("icon");
            String imageUrl = notification.optString("image");

            // Parse channel id
            String channelId = notification.optString("channel", "default");

            //parse style
            int style = notification.optInt("style", 0);

            // Parse intent
            Intent intent = new Intent(this, FlashActivity.class);
            // Every key of the intent JSON object becomes a string extra alongside push=true. A
            // missing or non-object "intent" value throws before anything is shown.
            intent.setAction(Intent.ACTION_MAIN);
            intent.putExtra("push", true);
            JSONObject data1 = new JSONObject(data.get("intent"));
            Iterator<String> iterator = data1.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                String value = data1.getString(key);
                intent.putExtra(key, value);
            }
            // Written after the loop, so it overrides any "style" key copied from the intent JSON;
            // it is stored as a string.
            intent.putExtra("style", String.valueOf(style));

            // The label keys are copied from the top-level data only when the intent JSON lacked
            // them, so buildIntentTrackParams can still report a label.
            if (!intent.hasExtra("google.c.a.m_l") && data.containsKey("google.c.a.m_l")) {
                intent.putExtra("google.c.a.m_l", data.get("google.c.a.m_l"));
            }

            if (!intent.hasExtra("parent_label") && data.containsKey("parent_label")) {
                intent.putExtra("parent_label", data.get("parent_label"));
            }

            // Sent before the helper call, so receipt is counted even if showing fails afterwards.
            // The notification id is drawn from RandomUtils.nextInt(0, 1000), which usually gives
            // separate messages separate notifications; equal draws share an id.
            EventTracker.track("Noti_Recv");
            NotificationHelper.showNotification(
                    this,
                    style,
                    title,
                    content,
                    smallIcon,
                    imageUrl,
                    channelId,
                    RandomUtils.nextInt(0, 1000),
                    intent,
                    "firebase",
                    () -> showIntentNotification(intent, style)
            );
        } catch (Throwable e) {
            Logger.e("PushMessaging", "parseNotification: ", e);
        }
    }

    /**
     * Nothing is sent when NotificationManagerCompat's areNotificationsEnabled() check is false.
     */
    private void trackFcmShow(RemotePayload payload, int style) {
        // A null payload still records the event, just without parameters.
        if (NotificationManagerCompat.from(this).areNotificationsEnabled()) {
            EventParams params = buildFcmTrackParams(payload, style);
            if (params == null) {
                EventTracker.track("Noti_FCM_Show");
            } else {
                EventTracker.send("Noti_FCM_Show", params);
            }
        }
    }

    private void trackIntentShow(Intent intent, int style) {
        if (NotificationManagerCompat.from(this).areNotificationsEnabled()) {
            EventParams params = buildIntentTrackParams(intent, style);
            if (params == null) {
                EventTracker.track("Noti_FCM_Show");
            } else {
                EventTracker.send("Noti_FCM_Show", params);
            }
        }
    }

    @Override
    public void showPushNotification(RemotePayload payload, NotificationSpec notificationSpec, Bitmap bitmap) {
        // A payload without a style is treated as style 0.
        Integer style = payload.getInteger("style");
        if (style == null) {
            style = 0;
        }

        // Built before branching because style 4 and styles 1 to 3 both use it. The static-icon
        // download is attempted and tracked for every style, even where the icon is then unused.
        Icon largeIcon = buildLargeIcon(payload);
        trackImageDownload(payload, bitmap);

        int notificationLayout = getNotificationLayout(style);
        // Style 4 replaces the spec entirely with the one NotificationTools returns, and posts
        // under that spec's tag and id.
        if (style == 4) {
            notificationSpec = NotificationTools.buildPushStyle4Noti(this, payload, notificationSpec, largeIcon);
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            Notification notification = notificationSpec.builder.build();
            notificationManager.notify(notificationSpec.tag, notificationSpec.id, notification);
            cancelOngoingTask(notificationSpec.builder, notification);
        } else {
            // The notification is built here only to read back the title and text the builder
            // already holds, so both custom views show the same strings.
            if (notificationLayout != -1) {
                try {
                    Notification notification = notificationSpec.builder.build();
                    RemoteViews contentView = new RemoteViews(getPackageName(), notificationLayout);
                    contentView.setTextViewText(R.id.noti_title, NotificationCompat.getContentTitle(notification));
                    contentView.setTextViewText(R.id.noti_content, NotificationCompat.getContentText(notification));
                    // Without a bitmap, the image view keeps whatever its layout defines.
                    if (bitmap != null) {
                        contentView.setImageViewBitmap(R.id.image, bitmap);
                    }

                    // Big style
                    RemoteViews bigStyleView = new RemoteViews(getPackageName(), R.layout.notification_style_big_image);
                    bigStyleView.setTextViewText(R.id.noti_title, NotificationCompat.getContentTitle(notification));
                    bigStyleView.setTextViewText(R.id.noti_content, NotificationCompat.getContentText(notification));
                    if (bitmap != null) {
                        bigStyleView.setImageViewBitmap(R.id.image, bitmap);
                    }

                    // DecoratedCustomViewStyle keeps the system header and actions around the
                    // custom content and big views.
                    notificationSpec.builder.setStyle(new NotificationCompat.DecoratedCustomViewStyle());
                    notificationSpec.builder.setLargeIcon(largeIcon);
                    notificationSpec.builder.setCustomBigContentView(bigStyleView);
                    notificationSpec.builder.setCustomContentView(contentView);
                } catch (Exception ignore) {
                }
            }
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            notificationSpec.builder.getExtras().getInt("pushTaskId");
            // Built after customisation so the posted notification carries the custom views and
            // large icon.
            Notification notification = notificationSpec.builder.build();
            notificationManager.notify(notificationSpec.tag, notificationSpec.id, notification);
            // Cancellation follows notify, so the ongoing task ends only once its replacement
            // notification is posted.
            cancelOngoingTask(notificationSpec.builder, notification);
        }
        // Recorded after posting for every style, unless notify or style 4's builder threw first.
        trackFcmShow(payload, style);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.d("PushMessaging", "onCreate");
    }

    @Override
    public void onDeletedMessages() {
        Logger.d("PushMessaging", "onDeletedMessages: ");
        super.onDeletedMessages();
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // The base class handles the message first. Failures during routing are logged here rather
        // than rethrown.
        super.onMessageReceived(remoteMessage);
        try {
            Logger.d("PushMessaging", "onMessageReceived: " + remoteMessage.getData());
            // This gate comes before routing, so PushCompetition messages are also dropped while
            // the setting is off.
            if (!UserMessageStore.isEnabled()) {
                Logger.d("PushMessaging", "onMessageReceived: user not allow noti by settings!");
                return;
            }

            Map<String, String> data = remoteMessage.getData();
            if (!data.isEmpty()) {
                // pushType wins even when notification and intent are also present. Messages with
                // neither shape are ignored.
                if (data.containsKey("pushType")) {
                    PushCompetition.onPushReceived(data);
                } else if (data.containsKey("notification") && data.containsKey("intent")) {
                    parseAndShowNotification(data);
                }
            }

        } catch (Throwable e) {
            Logger.e("PushMessaging", "onMessageReceived: ", e);
        }
    }

    @Override
    public void onNewToken(String s) {
        // Every refreshed token schedules an upload tagged ON_NEW_TOKEN.
        super.onNewToken(s);
        Logger.d("PushMessaging", "onNewToken: " + s);
        PushApi.scheduleUpload(TrackEvent.ON_NEW_TOKEN);
    }

    /**
     * Called from buildLargeIcon only when large_icon_static is non-empty; the label is included
     * only when non-empty.
     */
    public void trackLargeIconDownload(boolean succ, RemotePayload payload) {
        String label = payload.getString("google.c.a.m_l");
        Map<String, Object> map = new HashMap<>();
        if (!TextUtils.isEmpty(label)) {
            map.put("label", label);
        }
        EventParams params = EventParams.make(map);
        if (succ) {
            EventTracker.send("Noti_Large_Icon_Static_Download_Succ", params);
        } else {
            EventTracker.send("Noti_Large_Icon_Static_Download_Fail", params);
        }
    }
}

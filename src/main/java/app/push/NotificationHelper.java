/*
 * Builds and posts notifications, with showNotification as the entry point choosing between a
 * plain text path and custom layout paths. Style 0 is built and posted on the calling thread. Any
 * other style is passed to ThreadUtils.execute, which runs showStyledNotification, where a cover
 * image may be fetched by URL through loadBitmap. Both paths build the notification, register the
 * channel on API 26 and above, post it under the caller's id, run onShown and then track a
 * Noti_Show event carrying the style.
 */
package app.push;

import analytics.EventTracker;
import event.EventBuilder2;
import logging.Logger;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.calrolin.common.utils.ThreadUtils;
import com.bratelio.sticker.R;
import com.bratelio.sticker.utils.StreamUtils;
import com.bratelio.sticker.utils.StringUtils;

import java.io.IOException;
import java.io.InputStream;

public abstract class NotificationHelper {
    /**
     * Asks NotificationManagerCompat whether notifications are allowed; none of the show methods
     * here call it before posting.
     */
    public static boolean areNotificationsEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /**
     * Returns null below API 26; both callers pass the result to createNotificationChannel only on
     * API 26 and above, so the null never reaches the manager.
     */
    public static NotificationChannel createChannel(String channelId, String name) {
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationChannel channel = new NotificationChannel(channelId, name, NotificationManager.IMPORTANCE_HIGH);
            channel.enableLights(true);
            channel.setShowBadge(true);
            return channel;
        }
        return null;
    }

    /**
     * Returns null for an empty url, when StreamUtils.openStream gives no stream, or when decoding
     * throws. BitmapFactory.decodeStream can also return null for data it cannot decode, and
     * callers treat every null as a missing image. Once a stream is opened it is closed in the
     * finally block whatever happens, and a failing close is ignored.
     */
    private static Bitmap loadBitmap(String url) {
        InputStream stream;
        if (StringUtils.isEmpty(url) || (stream = StreamUtils.openStream(url, true)) == null) {
            return null;
        }
        try {
            return BitmapFactory.decodeStream(stream);
        } catch (Throwable th) {
            Logger.e("NotificationHelper", "getNotificationBitmap: ", th);
            return null;
        } finally {
            try {
                stream.close();
            } catch (IOException ignored) {
            }
        }
    }

    public static NotificationCompat.Builder createBuilder(Context context, String channelId) {
        return new NotificationCompat.Builder(context, channelId);
    }

    /**
     * Wraps showStyledNotification in a lambda handed to ThreadUtils.execute, so this method
     * returns without waiting for the image fetch or for the post.
     */
    public static void showAsync(final Context context, final int style, final String title, final String content, final String smallImageUrl, final String largeImageUrl, final String channelId, final int notificationId, final Intent intent, final String channelName, final Runnable onShown) {
        ThreadUtils.execute(() -> {
            showStyledNotification(context, style, title, content, smallImageUrl, largeImageUrl, channelId, notificationId, intent, channelName, onShown);
        });
    }

    /**
     * Style 1 fills the small-image layout from smallImageUrl and uses it as the collapsed
     * content. Style 2 fills the other layout from largeImageUrl and uses it as both the expanded
     * and the collapsed content. In both styles a missing image falls back to default_image. For
     * any other style no custom view is added, so only the title shows, because content text is
     * set only inside the layouts.
     */
    public static void showStyledNotification(Context context, int style, String title, String content, String smallImageUrl, String largeImageUrl, String channelId, int notificationId, Intent intent, String channelName, Runnable onShown) {
        NotificationCompat.Builder createBuilder = createBuilder(context, channelId);
        // FLAG_CANCEL_CURRENT | FLAG_IMMUTABLE
        PendingIntent activity = PendingIntent.getActivity(context, 0, intent, 335544320);
        if (style == 1) {
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.notification_custom_small_image);
            remoteViews.setTextViewText(R.id.tv_noti_title, title);
            remoteViews.setTextViewText(R.id.tv_noti_content, content);
            Bitmap bitmap = loadBitmap(smallImageUrl);
            if (bitmap == null) {
                remoteViews.setImageViewResource(R.id.iv_cover, R.drawable.default_image);
            } else {
                remoteViews.setImageViewBitmap(R.id.iv_cover, bitmap);
            }
            // Only style 1 binds the intent to the layout root; style 2 relies on the builder's
            // content intent set after the branches.
            remoteViews.setOnClickPendingIntent(R.id.ll_root_notification, activity);
            createBuilder.setContent(remoteViews);
        } else if (style == 2) {
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.notification_custom);
            remoteViews.setTextViewText(R.id.tv_noti_title, title);
            remoteViews.setTextViewText(R.id.tv_noti_content, content);
            Bitmap bitmap = loadBitmap(largeImageUrl);
            if (bitmap == null) {
                remoteViews.setImageViewResource(R.id.iv_cover, R.drawable.default_image);
            } else {
                remoteViews.setImageViewBitmap(R.id.iv_cover, bitmap);
            }
            createBuilder.setCustomBigContentView(remoteViews);
            createBuilder.setContent(remoteViews);
        }
        // Runs after the branches for every style, so the content intent, auto-cancel on tap,
        // timestamp and small icon are set even when no custom layout was built.
        createBuilder.setDefaults(Color.WHITE).setContentTitle(title).setContentIntent(activity).setWhen(System.currentTimeMillis()).setAutoCancel(true).setSmallIcon(R.drawable.ic_icon_padding_notification);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService("notification");
        // The channel is created before notify so the post targets a registered channel; creating
        // it again with an existing id does not add a second channel.
        if (Build.VERSION.SDK_INT >= 26) {
            notificationManager.createNotificationChannel(createChannel(channelId, channelName));
        }
        // Posting with an id already in use replaces that notification. onShown then runs on
        // whichever thread executed this method, and only after that is Noti_Show tracked with the
        // style as a string.
        notificationManager.notify(notificationId, createBuilder.build());
        onShown.run();
        EventTracker.track("Noti_Show", EventBuilder2.create().put("style", String.valueOf(style)).build());
    }

    /**
     * Builds a plain notification with title and text and no custom views, on the caller's thread.
     * It follows the same order as the styled path: channel, notify, callback, then tracking with
     * style "0".
     */
    public static void showSimpleNotification(Context context, String title, String content, String channelId, int notificationId, Intent intent, String channelName, Runnable onShown) {
        NotificationCompat.Builder createBuilder = createBuilder(context, channelId);
        createBuilder.setSmallIcon(R.drawable.ic_icon_padding_notification);
        createBuilder.setContentTitle(title);
        createBuilder.setContentText(content);
        createBuilder.setWhen(System.currentTimeMillis());
        createBuilder.setAutoCancel(true);
        createBuilder.setContentIntent(PendingIntent.getActivity(context, 0, intent, 335544320));
        NotificationManager notificationManager = (NotificationManager) context.getSystemService("notification");
        if (Build.VERSION.SDK_INT >= 26) {
            notificationManager.createNotificationChannel(createChannel(channelId, channelName));
        }
        notificationManager.notify(notificationId, createBuilder.build());
        onShown.run();
        EventTracker.track("Noti_Show", EventBuilder2.create().put("style", "0").build());
    }

    public static void showNotification(Context context, int style, String title, String content, String smallImageUrl, String largeImageUrl, String channelId, int notificationId, Intent intent, String channelName, Runnable onShown) {
        Logger.d("NotificationHelper", "showNotification: channelId=" + channelId);
        // Only style 0 is handled synchronously. Every other value goes through showAsync,
        // including values with no custom layout. For example, style 2 leads to showAsync, then
        // showStyledNotification, which loads largeImageUrl.
        if (style == 0) {
            showSimpleNotification(context, title, content, channelId, notificationId, intent, channelName, onShown);
        } else {
            showAsync(context, style, title, content, smallImageUrl, largeImageUrl, channelId, notificationId, intent, channelName, onShown);
        }
    }
}

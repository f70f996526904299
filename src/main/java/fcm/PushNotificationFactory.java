package fcm;

import android.content.Context;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.CommonNotificationBuilder;

/** Builds the notification of an FCM notification message the way FCM would show it. */
public final class PushNotificationFactory {
    private PushNotificationFactory() {
    }

    /** FCM's builder, tag and id for the message, with its channel made if missing. */
    public static NotificationSpec create(Context context, RemotePayload payload, Bundle metadata) {
        String channelId = CommonNotificationBuilder.getOrCreateChannel(context, payload.getNotificationChannelId(), metadata);
        CommonNotificationBuilder.DisplayNotificationInfo info =
                CommonNotificationBuilder.createNotificationInfo(context, context, payload, channelId, metadata);
        return new NotificationSpec(info.notificationBuilder, info.tag, info.id);
    }

    /** A notification ready to post: its builder, and the tag and id to post it under. */
    public static final class NotificationSpec {
        public final NotificationCompat.Builder builder;
        public final String tag;
        public final int id;

        public NotificationSpec(NotificationCompat.Builder builder, String tag, int id) {
            this.builder = builder;
            this.tag = tag;
            this.id = id;
        }
    }
}

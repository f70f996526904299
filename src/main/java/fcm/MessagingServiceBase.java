package fcm;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.NotificationParams;

/**
 * FCM service that shows notification messages itself: for each one it builds FCM's notification
 * (PushNotificationFactory), downloads its image and hands both to showPushNotification. Data
 * messages go to onMessageReceived as usual.
 */
public abstract class MessagingServiceBase extends FirebaseMessagingService {

    @Override
    public void handleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        if ("com.google.android.c2dm.intent.RECEIVE".equals(intent.getAction())
                && extras != null && NotificationParams.isNotification(extras)) {
            RemotePayload payload = new RemotePayload(extras);
            PushNotificationFactory.NotificationSpec spec = PushNotificationFactory.create(this, payload, getMetadata());
            Bitmap bitmap = BitmapLoader.load(this, payload.getString("gcm.n.image"));
            showPushNotification(payload, spec, bitmap);
            return;
        }
        super.handleIntent(intent);
    }

    /** The service's manifest meta-data (default icon, colour, channel), or an empty bundle. */
    private Bundle getMetadata() {
        try {
            Bundle metaData = getPackageManager()
                    .getServiceInfo(new ComponentName(this, getClass()), PackageManager.GET_META_DATA).metaData;
            return metaData != null ? metaData : Bundle.EMPTY;
        } catch (PackageManager.NameNotFoundException e) {
            return Bundle.EMPTY;
        }
    }

    /** Posts the notification of a received notification message; bitmap is its image or null. */
    public abstract void showPushNotification(RemotePayload payload, PushNotificationFactory.NotificationSpec notificationSpec, Bitmap bitmap);
}

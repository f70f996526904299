package fcm;

import android.net.Uri;
import android.os.Bundle;

import com.google.firebase.messaging.NotificationParams;

/** The fields of a received FCM notification message. */
public class RemotePayload extends NotificationParams {
    public RemotePayload(Bundle data) {
        super(data);
    }

    /** The message's link (gcm.n.link), or null. */
    public Uri getData() {
        return getLink();
    }
}

package bf

import android.app.Notification

/** Changes to a notification before it is posted again. */
object NotificationUtils {
    /** Makes the notification ongoing (not swipeable) or releases it. */
    @JvmStatic
    fun setOngoing(notification: Notification, ongoing: Boolean) {
        notification.flags = if (ongoing) {
            notification.flags or Notification.FLAG_ONGOING_EVENT or Notification.FLAG_NO_CLEAR
        } else {
            notification.flags and (Notification.FLAG_ONGOING_EVENT or Notification.FLAG_NO_CLEAR).inv()
        }
    }
}

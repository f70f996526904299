/*
 * Decides whether the resident notification needs refreshing. When it does, it loads content for
 * the configured type and posts it through NotificationTools. startResidentNotiCheck runs it on
 * the IO dispatcher.
 */
package app.notification

import android.app.NotificationManager
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import storage.KeyValueStore
import logging.Logger
import com.bratelio.sticker.moudle.notification.NotiType
import notification.NotificationType

internal class ResidentNotiAction(private val activity: AppCompatActivity) {

    fun run() {
        var notiShow = false
        val list =
            ContextCompat.getSystemService(activity, NotificationManager::class.java)?.activeNotifications
        list?.let {
            for (element in it) {
                notiShow = notiShow or (element.id == Int.MIN_VALUE)
            }
        }
        // Skips refreshing only when all three hold: the notification with id Int.MIN_VALUE is
        // still showing, it has not been clicked, and a last type is stored.
        if (notiShow && !KeyValueStore.getInstance()
                .getBoolean("has_click_resident_noti")
            && KeyValueStore.getInstance().contains("last_resident_noti_type")
        ) {
            return
        }

        // Style 1 means STICKER, and every other value, 0 included, means PACK.
        val residentType = if (NotificationTools.getResidentType() == 1) {
            NotificationType.STICKER
        } else {
            NotificationType.PACK
        }

        // Exceptions thrown while this call runs are caught and logged, so a failed load leaves
        // any current notification as it is.
        try {
            getResidentContent(activity, residentType) { type ->
                postResidentNoti(activity, residentType, type)
            }
        } catch (e: Exception) {
            Logger.e("NotificationTools", "showResidentNoti: $e")
        }
    }

    companion object {

        private fun postResidentNoti(
            activity: AppCompatActivity,
            residentType: NotificationType,
            type: NotiType
        ) {
            NotificationTools.showResidentNotification(
                activity,
                residentType,
                NotificationTools.buildResidentViews(activity, type)
            )
        }
    }
}

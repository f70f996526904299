/*
 * Shows a system notification for a user push message. notifyUser picks the large icon: the
 * bundled ic_user_noti drawable when there is no cover URL or loading the cover fails, otherwise
 * the loaded cover bitmap. postNotification puts the bean in an intent for
 * UserNotificationHandlerActivity and builds a notification showing pushTitle. It then registers
 * the "default" channel where the platform has channels and posts the notification under a random
 * id.
 */
package app.push2

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import core.AppContext
import com.calrolin.common.utils.RandomUtils
import com.bratelio.sticker.R
import com.bratelio.sticker.moudle.message.bean.UserMsgPushBean
import com.bratelio.sticker.moudle.message.function.UserNotificationHandlerActivity
import com.bratelio.sticker.utils.ImageLoader
import com.bratelio.sticker.utils.StringUtils
import callback.BitmapCallback

abstract class UserNotifier {
    companion object Presenter {
        /**
         * Fallback used when no cover bitmap is available, with the bundled drawable as large
         * icon.
         */
        private fun showDefaultNotification(bean: UserMsgPushBean) {
            createChannel()
            val bitmap = BitmapFactory.decodeResource(
                AppContext.get().resources,
                R.drawable.ic_user_noti
            )
            postNotification(bean, bitmap)
        }

        private fun postNotification(bean: UserMsgPushBean, targetBitmap: Bitmap) {
            val ctx = AppContext.get()
            var intent = Intent(ctx, UserNotificationHandlerActivity::class.java)
            intent?.putExtra("bean", bean)
            // FLAG_IMMUTABLE is required from Android 12 (S) on. The request code matches the
            // notification id, so each notification keeps its own PendingIntent and "bean" extra.
            val notificationId = RandomUtils.nextInt(0, 1000)
            val pendingIntent = PendingIntent.getActivity(
                ctx, notificationId, intent,
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_CANCEL_CURRENT
                else PendingIntent.FLAG_CANCEL_CURRENT
            )
            // The builder starts with channel id "firebase", but setChannelId below replaces it
            // with "default", the id createChannel uses. setPriority(1) is the high priority that
            // Android below 8.0 uses instead of channel importance.
            val notification =
                NotificationCompat.Builder(ctx, "firebase")
                    .setLargeIcon(targetBitmap)
                    .setSmallIcon(R.drawable.ic_user_noti)
                    .setContentTitle("Someone@you")
                    .setContentText(bean.pushTitle)
                    .setChannelId("default")
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent)
                    .setPriority(1)
                    .build()

            val manager = NotificationManagerCompat.from(AppContext.get())

            // Creating the channel on every post does not add duplicates, since Android keeps one
            // channel per id.
            val channel: NotificationChannel? = createChannel()
            channel?.let {
                manager.createNotificationChannel(channel)
            }
            manager.notify(
                notificationId, notification
            )
        }

        /**
         * Only builds the channel object and registers nothing: id "default", visible name
         * "firebase", high importance, with lights and badge on. It returns null below Android
         * 8.0, where channels do not exist.
         */
        fun createChannel(): NotificationChannel? {
            val channelId =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    val channel = NotificationChannel(
                        "default",
                        "firebase",
                        NotificationManager.IMPORTANCE_HIGH
                    )
                    channel.enableLights(true)
                    channel.setShowBadge(true)
                    channel
                } else {
                    null
                }
            return channelId
        }

        /**
         * Without a cover URL the notification posts at once. With one, posting waits for
         * ImageLoader, and each callback path ends in one posted notification.
         */
        fun notifyUser(userMsgPushBean: UserMsgPushBean) {
            when {
                StringUtils.isEmpty(userMsgPushBean.cover) -> {
                    showDefaultNotification(userMsgPushBean)
                }
                else -> ImageLoader.fetchBitmap(
                    userMsgPushBean.cover,
                    object : BitmapCallback {
                        override fun onFailure() {
                            showDefaultNotification(userMsgPushBean)
                        }

                        override fun onBitmapLoaded(bitmap: Bitmap) {
                            createChannel()
                            postNotification(userMsgPushBean, bitmap)
                        }

                    })
            }
        }
    }
}

/*
 * Builds and posts a non-dismissable resident notification showing four sticker thumbnails, and
 * restyles push notifications as conversation messages. startResidentNotiCheck creates the channel
 * and then runs ResidentNotiAction on the IO dispatcher. That action picks a type from
 * getResidentType and calls back into buildResidentViews and showResidentNotification.
 * createRemoteViews fills the layout and wires each tile to a PendingIntent for FlashActivity.
 * postNotification posts the result under the fixed id Int.MIN_VALUE, the same id
 * ResidentNotiAction looks for. buildPushStyle4Noti is a separate path that adds an optional
 * downloaded image, a dynamic shortcut and a MessagingStyle to a given builder.
 */
package app.notification

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Icon
import android.net.Uri
import android.os.Build
import android.widget.RemoteViews
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.app.Person
import androidx.core.content.FileProvider
import androidx.core.content.pm.ShortcutInfoCompat
import androidx.core.content.pm.ShortcutManagerCompat
import androidx.core.graphics.drawable.IconCompat
import androidx.lifecycle.lifecycleScope
import app.config2.ConfigLoader
import fcm.PushNotificationFactory.NotificationSpec
import fcm.RemotePayload
import analytics.EventTracker
import core.AppContext
import logging.Logger
import com.bumptech.glide.Glide
import com.bratelio.sticker.R
import com.bratelio.sticker.moudle.flash.FlashActivity
import com.bratelio.sticker.moudle.notification.NotiType
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import notification.NotificationType

object NotificationTools {
    /**
     * Raw style value from the loaded config. A value of 0 turns the resident notification off in
     * shouldShowResidentNotification. A value of 1 makes ResidentNotiAction choose STICKER, and
     * any other value makes it choose PACK.
     */
    fun getResidentType(): Int {
        return ConfigLoader.getInstance().residentNotificationStyle
    }

    /**
     * Public entry to createRemoteViews, so the same preconditions on notiType apply here.
     */
    fun buildResidentViews(context: Context, notiType: NotiType): RemoteViews {
        return createRemoteViews(context, notiType)
    }

    fun showResidentNotification(
        context: Context,
        type: NotificationType,
        remoteViews: RemoteViews
    ) {
        postNotification(context, type, remoteViews)
    }


    /**
     * True only when the configured style is non-zero and none of the listed other apps reports a
     * resident notification as showing. The provider queries run synchronously on the calling
     * thread.
     */
    fun shouldShowResidentNotification(): Boolean {
        val context = AppContext.getContext()
        var residentType = getResidentType()

        return !hasOtherAppShowedResidentNotification(context) && residentType != 0
    }

    /**
     * Asks each listed content provider, except the one for this app's own package, whether it has
     * shown a resident notification, and ORs the answers. A provider that is missing, refuses
     * access or throws is logged and counts as false. The result is true only if at least one
     * row's first column parses as true.
     */
    private fun hasOtherAppShowedResidentNotification(context: Context): Boolean {
        val providerList = HashMap<String, Uri>()
        providerList["com.style.personal"] =
            Uri.parse("content://com.style.personal.notification.isShowedResidentNotification/noti")
        providerList["com.dratetia.personal"] =
            Uri.parse("content://com.dratetia.personal.notification.isShowedResidentNotification/noti")
        providerList["com.dratetia.textsticker"] =
            Uri.parse("content://com.dratetia.textsticker.notification.isShowedResidentNotification/noti")
        providerList["com.stickerstudio.text"] =
            Uri.parse("content://com.stickerstudio.text.notification.isShowedResidentNotification/noti")
        providerList["com.style.sticker"] =
            Uri.parse("content://com.style.sticker.notification.isShowedResidentNotification/noti")

        // Dropping this app's own package keeps it from querying itself. When the package is not
        // in the map, remove does nothing.
        providerList.remove(context.packageName)


        var ans = false
        for ((packageName, uri) in providerList) {
            try {
                val resolver = context.contentResolver
                val cursor = resolver.query(uri, null, null, null, null)
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        // toBoolean yields true only for the text true in any letter case, so any
                        // other value leaves ans unchanged. Once ans is true, the OR keeps it true
                        // across later rows and providers.
                        ans = ans or cursor.getString(0).toBoolean()
                    }
                }
                cursor?.close()
            } catch (e: Exception) {
                Logger.i(
                    "NotificationTools",
                    "othersAppHasShowedResidentNotification: $e"
                )
            }
        }

        Logger.i(
            "NotificationTools",
            "othersAppHasShowedResidentNotification: other has show $ans"
        )
        return ans
    }

    /**
     * Posts the custom views as an ongoing notification, but only when the user has notifications
     * enabled for the app. When they are disabled, nothing is posted and no analytics event is
     * sent.
     */
    private fun postNotification(context: Context, type: NotificationType, remoteViews: RemoteViews) {
        // This channel id must match the one created in createNotificationChannel. From Android O
        // on, posting to a channel that was never created shows nothing.
        val builder = NotificationCompat.Builder(context, "residentNotificationChannelID")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            builder.setStyle(NotificationCompat.DecoratedCustomViewStyle())
                .setCustomContentView(remoteViews)
                .setCustomBigContentView(remoteViews)
        } else {
            builder.setStyle(NotificationCompat.DecoratedCustomViewStyle())
                .setCustomContentView(remoteViews)
                .setCustomBigContentView(remoteViews)
        }
        // With auto-cancel off, tapping a tile leaves the notification in place.
        builder.setSmallIcon(R.drawable.ic_noti_stickers)
            .setPriority(NotificationCompat.PRIORITY_MAX)
            .setAutoCancel(false)
        val notificationStatus = builder.build()
        // Assigning rather than OR-ing replaces every flag the builder set. Only no-clear and
        // ongoing remain, so the user cannot swipe the notification away.
        notificationStatus.flags = Notification.FLAG_NO_CLEAR or Notification.FLAG_ONGOING_EVENT
        val managerCompat = NotificationManagerCompat.from(context)
        // 如果通知被关闭则不弹
        if (managerCompat.areNotificationsEnabled()) {
            Logger.i(
                "NotificationTools",
                "showToolNotification: show notification"
            )

            // The portal value is packPush for PACK and stickerPush for any other type, matching
            // the residentType extra that createRemoteViews builds.
            EventTracker.sendMap(
                "Noti_Pin_Show",
                hashMapOf("portal" to if (type == NotificationType.PACK) "packPush" else "stickerPush")
            )
            // Because the id is fixed, each post replaces the previous resident notification
            // instead of adding another. ResidentNotiAction finds the notification among the
            // active ones by this same id.
            managerCompat.notify(Int.MIN_VALUE, notificationStatus)
        }
    }

    /**
     * The channel is created before anything is posted, so the later post has a channel to land
     * on. The work is launched in the activity's lifecycleScope, so it is cancelled when the
     * activity is destroyed.
     */
    fun startResidentNotiCheck(activity: AppCompatActivity) {
        createNotificationChannel(activity)

        activity.lifecycleScope.launch {
            withContext(Dispatchers.IO) {
                ResidentNotiAction(activity).run()
            }
        }
    }

    /** The picture at [uri], or null when it cannot be opened or decoded; the stream is closed. */
    private fun decodeBitmap(context: Context, uri: String?): Bitmap? =
        context.contentResolver.openInputStream(Uri.parse(uri))?.use { BitmapFactory.decodeStream(it) }

    /**
     * Inflates the resident layout and, for STICKER or PACK, sets four thumbnails and four click
     * targets. Both branches index stickers 0 to 3 with !!, so the matching notiStickers or
     * notiPack must be non-null with at least four entries, or this throws. A thumbnail whose uri
     * cannot be opened is set to null.
     */
    private fun createRemoteViews(context: Context, notiType: NotiType): RemoteViews {
        var remoteViews = RemoteViews(context.packageName, R.layout.layout_persistent_style)
        // Uses the same packPush or stickerPush mapping as the analytics event in
        // postNotification; the value reaches FlashActivity as the residentType extra.
        val type = if (notiType.type == NotificationType.PACK) "packPush" else "stickerPush"
        when (notiType.type) {
            NotificationType.STICKER -> {
                val bitmap1 = decodeBitmap(context, notiType.notiStickers!!.stickers[0].uri)
                val bitmap2 = decodeBitmap(context, notiType.notiStickers!!.stickers[1].uri)
                val bitmap3 = decodeBitmap(context, notiType.notiStickers!!.stickers[2].uri)
                val bitmap4 = decodeBitmap(context, notiType.notiStickers!!.stickers[3].uri)
                remoteViews.setImageViewBitmap(R.id.iv1, bitmap1)
                remoteViews.setImageViewBitmap(R.id.iv2, bitmap2)
                remoteViews.setImageViewBitmap(R.id.iv3, bitmap3)
                remoteViews.setImageViewBitmap(R.id.iv4, bitmap4)

                // Each tile gets its own request code: 0x02, 0x04, 0x08 and 0x10. The four intents
                // differ only in extras, which PendingIntent matching ignores. With a shared code,
                // FLAG_CANCEL_CURRENT would cancel the intents of the earlier tiles.
                remoteViews.setOnClickPendingIntent(
                    R.id.rl_1,
                    createClickIntent(
                        context,
                        hashMapOf(
                            "stickerId" to notiType.notiStickers!!.stickers[0].id!!,
                            "residentType" to type,
                            "deep_link" to "https://getsticker.com/s/${notiType.notiStickers!!.stickers[0].id!!}"
                        ),
                        0x02
                    )
                )

                remoteViews.setOnClickPendingIntent(
                    R.id.rl_2,
                    createClickIntent(
                        context,
                        hashMapOf(
                            "stickerId" to notiType.notiStickers!!.stickers[1].id!!,
                            "residentType" to type,
                            "deep_link" to "https://getsticker.com/s/${notiType.notiStickers!!.stickers[1].id!!}"
                        ),
                        0x04
                    )
                )

                remoteViews.setOnClickPendingIntent(
                    R.id.rl_3,
                    createClickIntent(
                        context,
                        hashMapOf(
                            "stickerId" to notiType.notiStickers!!.stickers[2].id!!,
                            "residentType" to type,
                            "deep_link" to "https://getsticker.com/s/${notiType.notiStickers!!.stickers[2].id!!}"
                        ),
                        0x08
                    )
                )

                remoteViews.setOnClickPendingIntent(
                    R.id.rl_4,
                    createClickIntent(
                        context,
                        hashMapOf(
                            "stickerId" to notiType.notiStickers!!.stickers[3].id!!,
                            "residentType" to type,
                            "deep_link" to "https://getsticker.com/s/${notiType.notiStickers!!.stickers[3].id!!}"
                        ),
                        0x10
                    )
                )
            }

            // Unlike the sticker branch, all four tiles open the same pack. The extras carry only
            // the pack id and its deep link, so the tiles differ only in request code.
            NotificationType.PACK -> {
                val bitmap1 = decodeBitmap(context, notiType.notiPack!!.stickers[0].uri)
                val bitmap2 = decodeBitmap(context, notiType.notiPack!!.stickers[1].uri)
                val bitmap3 = decodeBitmap(context, notiType.notiPack!!.stickers[2].uri)
                val bitmap4 = decodeBitmap(context, notiType.notiPack!!.stickers[3].uri)
                remoteViews.setImageViewBitmap(R.id.iv1, bitmap1)
                remoteViews.setImageViewBitmap(R.id.iv2, bitmap2)
                remoteViews.setImageViewBitmap(R.id.iv3, bitmap3)
                remoteViews.setImageViewBitmap(R.id.iv4, bitmap4)

                remoteViews.setOnClickPendingIntent(
                    R.id.rl_1,
                    createClickIntent(
                        context,
                        hashMapOf(
                            "packId" to notiType.notiPack!!.id,
                            "residentType" to type,
                            "deep_link" to "https://getsticker.com/p/${notiType.notiPack!!.id}"
                        ),
                        0x02
                    )
                )

                remoteViews.setOnClickPendingIntent(
                    R.id.rl_2,
                    createClickIntent(
                        context,
                        hashMapOf(
                            "packId" to notiType.notiPack!!.id,
                            "residentType" to type,
                            "deep_link" to "https://getsticker.com/p/${notiType.notiPack!!.id}"
                        ),
                        0x04
                    )
                )

                remoteViews.setOnClickPendingIntent(
                    R.id.rl_3,
                    createClickIntent(
                        context,
                        hashMapOf(
                            "packId" to notiType.notiPack!!.id,
                            "residentType" to type,
                            "deep_link" to "https://getsticker.com/p/${notiType.notiPack!!.id}"
                        ),
                        0x08
                    )
                )

                remoteViews.setOnClickPendingIntent(
                    R.id.rl_4,
                    createClickIntent(
                        context,
                        hashMapOf(
                            "packId" to notiType.notiPack!!.id,
                            "residentType" to type,
                            "deep_link" to "https://getsticker.com/p/${notiType.notiPack!!.id}"
                        ),
                        0x10
                    )
                )
            }

        }
        return remoteViews
    }


    /**
     * Creates the silent, default-importance channel that the resident notification posts to.
     * Below Android O channels do not exist, so nothing is done. Calling this again with the same
     * id keeps the existing importance but updates the name and description.
     */
    private fun createNotificationChannel(context: Context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channelName = "Daily Top"
            val description = "Daily recommended Sticker or Pack"
            val importance = NotificationManager.IMPORTANCE_DEFAULT
            val channel =
                NotificationChannel("residentNotificationChannelID", channelName, importance)
            channel.description = description
            channel.setSound(null, null)
            val notificationManager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(channel)
        }
    }

    /**
     * Wraps an intent for FlashActivity that carries every entry of args as a string extra. The
     * fixed portal and from_resident values are put last, so they override any key of the same
     * name in args.
     */
    private fun createClickIntent(
        context: Context,
        args: HashMap<String, String>,
        requestCode: Int
    ): PendingIntent {
        val intent = Intent(context, FlashActivity::class.java)
        for ((key, value) in args) {
            intent.putExtra(key, value)
        }
        intent.putExtra("portal", "noti_pin")
        intent.putExtra("from_resident", "noti")
        // FLAG_IMMUTABLE is required for PendingIntents on Android 12 and later.
        // FLAG_CANCEL_CURRENT drops any matching earlier PendingIntent so the new extras take
        // effect.
        return PendingIntent.getActivity(
            context, requestCode, intent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_CANCEL_CURRENT
        )
    }

    /**
     * Turns a push notification into a one-message conversation. The title and text are read back
     * from the builder; the text becomes both the sender name and the message body, and the title
     * becomes the shortcut id and label. The builder inside info is modified in place and the same
     * info is returned. The image download blocks, so this has to run off the main thread.
     */
    @JvmStatic
    fun buildPushStyle4Noti(
        context: Context,
        params: RemotePayload,
        info: NotificationSpec,
        largeIcon: Icon?
    ): NotificationSpec {
        // This notification is built only to read back the title and text; the builder itself is
        // styled further below.
        val noti = info.builder.build()
        val title = "" + NotificationCompat.getContentTitle(
            noti
        )
        val text = "" + NotificationCompat.getContentText(noti)
        val image = params.getString("gcm.notification.image")
        Logger.i("NotificationTools", "showPushStyle4Noti: $title $text $image")
        val user =
            Person.Builder()
                .setName("Me")
                .setImportant(true)
                .build()


        // left side profile
        val me: IconCompat? = if (largeIcon != null)
            // The large icon, or the launcher icon when none is given, serves as both the sender's
            // avatar and the shortcut icon.
            IconCompat.createFromIcon(context, largeIcon)
        else
            IconCompat.createWithResource(context, R.drawable.ic_launcher)
        val fromPerson: Person =
            Person.Builder()
                .setName(text)
                .setIcon(me)
                .setImportant(true)
                .build()
        var imageUri: Uri? = null
        if (image != null && image.isNotEmpty()) {
            try {
                // get() waits until the download finishes. Any failure in this block, including a
                // file path the FileProvider does not expose, is swallowed, and the message is
                // then sent without an image.
                val imageTarget = Glide.with(context)
                    .asFile().load(image)
                    .submit()
                val imageFile: File = imageTarget.get()
                // The copy goes under filesDir/images and overwrites any file with the same name.
                // The FileProvider URI must point into a directory that the provider exposes, and
                // the authority string must match the one the provider is declared with.
                val imageFolder = File(context.filesDir, "images")
                val toFile = File(imageFolder, imageFile.name)
                imageFile.copyTo(toFile, true)
                // Releases the Glide request once the file has been copied out of its cache.
                Glide.with(context).clear(imageTarget)
                imageUri = FileProvider.getUriForFile(
                    context,
                    context.packageName + ".fileProvider", toFile
                )
            } catch (ignored: Exception) {
            }
        }
        val fromMessage = NotificationCompat.MessagingStyle.Message(
            text, System.currentTimeMillis(),
            fromPerson
        )
        if (imageUri != null) {
            fromMessage.setData("image/*", imageUri)
        }


        val mb =
            NotificationCompat.MessagingStyle(user)
                .addMessage(
                    fromMessage
                )


        val intent =
            Intent(
                Intent.ACTION_MAIN,
                Uri.EMPTY,
                context,
                FlashActivity::class.java
            )
        intent.putExtra("portal", "shortcut")


        // Using the title as the id means pushes with the same title update one shortcut instead
        // of adding new ones. pushDynamicShortcut adds the shortcut or replaces the existing one.
        val shortcut: ShortcutInfoCompat = ShortcutInfoCompat.Builder(context, title)
            .setShortLabel(title)
            .setIcon(me)
            .setLongLived()
            .setLongLived(true)
            .setIntent(intent)
            .build()


        ShortcutManagerCompat.pushDynamicShortcut(context, shortcut)


        // Linking the shortcut lets the system treat the notification as a conversation tied to
        // that shortcut.
        info.builder.setStyle(mb)
            .setLargeIcon(largeIcon)
            .setShortcutInfo(shortcut)
        return info
    }
}

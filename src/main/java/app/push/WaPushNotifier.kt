/*
 * Shows one notification at a time, taken in turn from a list of messages that is cached in
 * KeyValueStore or fetched from the server, and cancels it after a configured delay.
 * sendNotification drives the flow: it loads the messages, picks the entry after the stored last
 * index, and may download an image exposed through a FileProvider. It then calls showNotification,
 * which builds the notification via buildNotification, and finally scheduleDismiss arms a
 * main-thread timer. The dismissed flag, the main-looper handler and notification id 1000 are
 * shared between the show path and the two dismissal paths.
 */
package app.push

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import androidx.core.app.NotificationCompat
import androidx.core.app.Person
import androidx.core.content.FileProvider
import androidx.core.content.pm.ShortcutInfoCompat
import androidx.core.content.pm.ShortcutManagerCompat
import androidx.core.graphics.drawable.IconCompat
import analytics.EventTracker
import app.config2.ConfigLoader
import com.bumptech.glide.Glide
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.bratelio.sticker.R
import com.bratelio.sticker.http.HttpApiHelper
import com.bratelio.sticker.http.Result
import com.bratelio.sticker.moudle.flash.FlashActivity
import com.bratelio.sticker.push.WAPushMessage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger
import storage.KeyValueStore
import superman.config.SuperManRemoteConfig
import com.bumptech.glide.integration.webp.decoder.WebpDrawable
import java.io.File
import java.util.concurrent.TimeUnit

object WaPushNotifier {

    /**
     * Reset to false after each show and set to true by dismiss, so the timed dismissal only
     * cancels and logs the dismiss event when nothing cancelled the notification first.
     */
    private var dismissed: Boolean = false
    /**
     * Bound to the main looper, so the delayed dismissal runs on the main thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Coroutines launched here start on the main thread, and the IO work switches dispatchers
     * inside the suspend helpers.
     */
    private val scope = MainScope()

    private fun buildNotification(context: Context, message: WAPushMessage): Notification {
        val intent = Intent(context, FlashActivity::class.java)
        intent.putExtra("portal", "WASession")
        intent.putExtra(
            "deep_link", message.deepLink
        )
        intent.putExtra("external_source", "push_wa")
        intent.putExtra("label", message.label)
        intent.putExtra("push_is_anim", message.isAnim)
        // The fixed request code 100 and FLAG_UPDATE_CURRENT make each new push reuse one
        // PendingIntent with the latest extras. FLAG_IMMUTABLE is the mutability flag newer
        // Android versions require.
        val pendingIntent = PendingIntent.getActivity(
            context, 100, intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        // The channel id "WA" must match the channel that showNotification creates on Android O
        // and later.
        val builder = NotificationCompat.Builder(context, "WA")
            .setSmallIcon(R.drawable.ic_small_icon)
            .setContentTitle(message.title)
            .setContentText(message.content)
            .setAutoCancel(true)
            .setContentIntent(pendingIntent)
            .setPriority(NotificationCompat.PRIORITY_MAX)

        val pushEmojiId = message.type
        // Only types 2 and 3 get the messaging style, shortcut, color and action buttons. Every
        // other type stays a plain title and text notification.
        if (pushEmojiId == 2 || pushEmojiId == 3) {
            val userPerson = Person.Builder()
                .setName("Me")
                .setBot(true).build()

            val shortcutIcon = IconCompat.createWithResource(context, R.drawable.ic_shortcut)
            val botPerson = Person.Builder()
                .setName(message.title)
                .setIcon(shortcutIcon)
                .setBot(true).build()
            val botMessage = NotificationCompat.MessagingStyle.Message(
                message.content,
                System.currentTimeMillis(),
                botPerson
            )


            // Attaches the image URI set by sendNotification, so the message can display the
            // downloaded picture.
            botMessage.setData("image/*", message.imageUri)
            val messagingStyle = NotificationCompat.MessagingStyle(userPerson)
                .addMessage(botMessage)

            //add shortcut
            val shortIntent = Intent(Intent.ACTION_MAIN, Uri.EMPTY, context, FlashActivity::class.java)
            shortIntent.putExtra("portal", "shortcut")
            // With a fixed id, every push replaces the same dynamic shortcut instead of adding
            // another one.
            val shortcutId = "1"
            val dynamicShortcut = ShortcutInfoCompat.Builder(context, shortcutId)
                .setShortLabel(message.title)
                .setIcon(shortcutIcon)
                .setAlwaysBadged()
                .setLongLived(true)
                .setIntent(shortIntent)
                .build()
            ShortcutManagerCompat.pushDynamicShortcut(context, dynamicShortcut)

            builder.setStyle(messagingStyle)
                .setColor(0xFF005330.toInt())
                .setShortcutInfo(dynamicShortcut)

            // Each action string becomes an icon-less button that fires the same PendingIntent as
            // tapping the notification body.
            message.actions?.forEach {
                val action =
                    NotificationCompat.Action.Builder(
                        null, it,
                        pendingIntent
                    )
                        .build()
                builder.addAction(action)
            }
        }
        return builder.build()
    }

    private fun scheduleDismiss(context: Context) {
        // The value is in seconds, and 0 turns auto-dismissal off. For example, 30 posts the
        // callback after 30 * 1000 = 30000 ms.
        val delayValue = ConfigLoader.instance.waSessionPushDismiss
        if (delayValue == 0L) {
            return
        }

        // Drops any callback still pending, so only the timer from the most recent push can fire.
        handler.removeCallbacksAndMessages(null)
        handler.postDelayed({
            dismissIfNotShown(context)
        }, delayValue * 1000)
    }

    private fun dismissIfNotShown(context: Context) {
        if (dismissed) {
            return
        }
        dismiss(context)
        EventTracker.send("WA_Session_Push_Dismiss")
    }

    @JvmStatic
    fun dismiss(context: Context) {
        Logger.d("WANotification", "dismiss notification")
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Id 1000 is the same id showNotification posts with, so this removes the current push.
        manager.cancel(1000)
        dismissed = true
    }

    /**
     * Returns a content URI for a copy of the image plus an animation marker: 1 when the image
     * decodes as a WebP with more than one frame, otherwise -1.
     */
    private suspend fun fetchImageUri(context: Context, url: String): Pair<Uri, Int> {
        return withContext(Dispatchers.IO) {
            //get static image file
            val srcTarget = Glide.with(context).asFile().load(url).submit()
            val src = srcTarget.get()
            val storeDir = File(context.filesDir, "images")
            val cacheFile = File(storeDir, src.name)
            // Kotlin's copyTo creates the missing "images" directory and overwrites any earlier
            // file with the same name.
            src.copyTo(cacheFile, true)
            Glide.with(context).clear(srcTarget)

            // The URI uses the authority packageName + ".fileProvider", so the system UI can read
            // the file from private storage.
            val uri = FileProvider.getUriForFile(
                context,
                "${context.packageName}.fileProvider",
                cacheFile
            )

            var count = -1
            // A second load decodes the image as a drawable only to count frames. Any failure is
            // printed and leaves the marker at -1, so the static copy is still used.
            try {
                //if the drawable has more than 1 frame, it says the static image has animations
                val animTarget = Glide.with(context).asDrawable().load(url)
                    .submit()
                val animWebpDrawable = animTarget.get()
                if (animWebpDrawable is WebpDrawable) {
                    Logger.d("WANotification", "webp drawable frame count = ${animWebpDrawable.frameCount}")
                    count = if (animWebpDrawable.frameCount <= 1) -1 else 1
                }
                Glide.with(context).clear(animTarget)
            } catch (e: Throwable) {
                e.printStackTrace()
            }

            Pair(uri, count)
        }
    }

    /**
     * A non-empty remote-config value "debug_wa_img" replaces every image URL. Otherwise the given
     * URL is returned unchanged.
     */
    private fun resolveImageUrl(url: String): String? {
        val debugImageUrl = SuperManRemoteConfig.getStringOrNull("debug_wa_img")
        return if (TextUtils.isEmpty(debugImageUrl)) {
            url
        } else {
            debugImageUrl
        }
    }

    private fun buildSampleMessage(context: Context): WAPushMessage {
        val content = context.getString(R.string.wa_demo_push_title)
        val title = context.getString(R.string.wa_demo_push_msg)

        return WAPushMessage(1, content, title, "", "default")
    }

    /**
     * Returns the cached list. When the stored JSON is empty or "[]", it fetches from the server
     * first and stores the result with TimeUnit.DAYS.toMillis(3), i.e. 259200000.
     */
    private suspend fun loadCachedMessages(): List<WAPushMessage> {
        return withContext(Dispatchers.IO) {
            val moshiAdapter = Moshi.Builder().build().adapter<List<WAPushMessage>>(
                Types.newParameterizedType(
                    List::class.java,
                    WAPushMessage::class.java
                )
            )
            var messageJsonStr =
                KeyValueStore.getInstance().getString("wa_push_messages")
            Logger.d("WANotification", "local messages: $messageJsonStr")

            if (TextUtils.isEmpty(messageJsonStr) || "[]" == messageJsonStr) {
                val remoteMessages = fetchRemoteMessages()
                messageJsonStr = moshiAdapter.toJson(remoteMessages)
                KeyValueStore.getInstance().put(
                    "wa_push_messages",
                    TimeUnit.DAYS.toMillis(3), messageJsonStr
                )
                // Clearing the stored index makes the rotation restart at the first entry of the
                // new list.
                KeyValueStore.getInstance().remove("wa_push_messages_last_index")
            }

            moshiAdapter.fromJson(messageJsonStr) ?: listOf()
        }
    }

    private suspend fun fetchRemoteMessages(): List<WAPushMessage> {
        val params = mutableMapOf<String, Any>("limit" to 10)
        // The install time is sent as "client_ver" only while HttpApiHelper.isEnabled() is false.
        // The request always asks for at most 10 messages.
        if (!HttpApiHelper.isEnabled()) {
            val installTimeStr = ConfigLoader.instance.appInstallTime
            params["client_ver"] = installTimeStr
        }

        val result =
            HttpApiHelper.getSuspend("/r/u/users/suggest/wapush", params) as Result

        // A null body parse gives an empty list, which loadCachedMessages caches as "[]" and tries
        // to refill on the next call.
        return Moshi.Builder().build()
            .adapter<List<WAPushMessage>>(
                Types.newParameterizedType(
                    MutableList::class.java,
                    WAPushMessage::class.java
                )
            )
            .fromJson(result.content)
            ?: listOf()
    }

    @JvmStatic
    fun sendNotification(context: Context) {
        Logger.d("WANotification", "send notification")
        // Returns early without launching any work or touching the stored index.
        if (!NotificationHelper.areNotificationsEnabled(context)) {
            Logger.d("WANotification", "notifications disabled")
            return
        }

        scope.launch {
            try {
                val list = ArrayList<WAPushMessage>()
                // Any exception from the cache or the network falls back to a single sample
                // message built from string resources.
                try {
                    val remoteList = loadCachedMessages()
                    list.addAll(remoteList)
                } catch (e: Exception) {
                    //fall back to the demo message
                    list.add(buildSampleMessage(context))
                }

                if (list.isEmpty()) {
                    Logger.d("WANotification", "empty messages")
                    return@launch
                }
                // With no stored index the default -1 gives 0. With 3 messages and a stored index
                // of 2, nextIndex is 3, which wraps to 0.
                val nextIndex =
                    KeyValueStore.getInstance()
                        .getInt("wa_push_messages_last_index", -1) + 1
                val finalIndex: Int = if (nextIndex >= list.size) 0 else nextIndex
                val message = list[finalIndex]

                Logger.d("WANotification", "message: message=$message, index=$finalIndex")
                val url = message.imageUrl
                // A failed image download is only logged, and the notification is still shown
                // without the image fields.
                if (url != null) {
                    try {
                        val actualUrl: String =
                            resolveImageUrl(url) ?: url
                        Logger.d("WANotification", "download image = $actualUrl")
                        val imageUri = fetchImageUri(context, actualUrl)
                        message.imageUri = imageUri.first
                        message.isAnim = imageUri.second
                    } catch (e: Exception) {
                        Logger.e("WANotification", "download image error.", e)
                    }
                }
                showNotification(context, message)
                EventTracker.sendMap(
                    "WA_Session_Push_Show", mutableMapOf(
                        "portal" to message.label
                    )
                )
                // Cleared after showing, so the timer scheduled below can cancel this push unless
                // dismiss runs first.
                dismissed = false

                // Saved only after a successful show, so a failure before this point retries the
                // same entry next time.
                KeyValueStore.getInstance().put("wa_push_messages_last_index", finalIndex)

                scheduleDismiss(context)
            } catch (e: Exception) {
                Logger.e("WANotification", "send notification error.", e)
            }
        }
    }

    private fun showNotification(context: Context, message: WAPushMessage) {
        Logger.d("WANotification", "show notification")
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Notification channels exist only from Android O. Creating the same id again does not
        // reset importance the user changed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(
                NotificationChannel(
                    "WA",
                    "WA",
                    NotificationManager.IMPORTANCE_HIGH
                )
            )
        }
        manager.notify(1000, buildNotification(context, message))
    }
}

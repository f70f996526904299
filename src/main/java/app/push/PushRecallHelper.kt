/*
 * Decides whether to post a recall notification and then posts it. scheduleRecall compares a
 * per-day run count with the recall config and launches doWork. doWork takes at most one
 * suggestion from suggestFlow, pads the run to its timeout, raises the count and, for a logged-out
 * user, hands the item to showRecallData. suggestFlow requests from the server at most once per
 * calendar step of DateUtils.currentDay. It keeps the extra items of a multi-item reply in the
 * key-value store and serves one per later call. checkNotificationPermission is separate: it posts
 * one throwaway notification on a short-lived channel.
 */
package app.push

import core.AppContext
import storage.KeyValueStore
import logging.Logger
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import android.os.SystemClock
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import analytics.EventTracker
import app.config2.ConfigLoader
import app.login.ActivityProvider
import app.sticker.helper.DateUtils
import com.calrolin.common.utils.RandomUtils
import com.calrolin.common.utils.ThreadUtils
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.bratelio.sticker.R
import com.bratelio.sticker.data.config.PushRecallConfig
import com.bratelio.sticker.http.HttpApiHelper
import com.bratelio.sticker.http.Result
import com.bratelio.sticker.http.ResultCallback
import com.bratelio.sticker.initializer.StickerInitializer
import com.bratelio.sticker.moudle.flash.FlashActivity
import com.bratelio.sticker.push.PushRecallData
import com.bratelio.sticker.push.PushRecallDataJsonAdapter
import com.bratelio.sticker.utils.ImageLoader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.flowOn
import callback.BitmapCallback

/**
 * Holds no fields; all persisted state lives in KeyValueStore under the push_recall keys and
 * noti_permission_checked.
 */
object PushRecallHelper {
    /**
     * Runs one second after checkNotificationPermission posts its notification; runCatching
     * absorbs any failure, so the delayed task never throws.
     */
    private fun deleteChannel(chId: String) {
        runCatching {
            val context = AppContext.get() ?: return@runCatching
            val nm = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            nm.deleteNotificationChannel(chId)
        }
    }

    /**
     * Quiet channel for the throwaway notification; below API 26 channels do not exist, so it
     * returns null and the caller skips creating one.
     */
    private fun createBlankChannel(): NotificationChannel? {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return NotificationChannel("blank", ":)", NotificationManager.IMPORTANCE_DEFAULT).apply {
                enableLights(false)
                setShowBadge(false)
            }
        }
        return null
    }

    /**
     * Its id must match the channel id given to NotificationCompat.Builder in showRecallData.
     */
    private fun createRecallChannel(): NotificationChannel? {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return NotificationChannel("push_recall", "Recall", NotificationManager.IMPORTANCE_HIGH).apply {
                enableLights(true)
                setShowBadge(true)
            }
        }
        return null
    }

    /**
     * The first Moshi only feeds the generated PushRecallData adapter; the second registers that
     * adapter so the returned adapter can parse a JSON array into List<PushRecallData>.
     */
    private fun createAdapter(): JsonAdapter<List<PushRecallData>> {
        val moshi = Moshi.Builder()
            .build()
        return Moshi.Builder()
            .add(PushRecallData::class.java, PushRecallDataJsonAdapter(moshi))
            .build()
            .adapter(Types.newParameterizedType(List::class.java, PushRecallData::class.java))
    }

    /**
     * Emits at most one item and then closes. On a new day it requests up to 6 suggestions. A new
     * day means today is greater than the stored fetch day, which starts at -1. Otherwise it
     * serves the next item of the cached reply, or nothing once the cache is gone.
     */
    private fun suggestFlow() = callbackFlow<PushRecallData> {
        try {
            val jsonAdapter = createAdapter()
            val lastFetchDay = KeyValueStore.store().getInt("push_recall_last_fetch_day", -1)
            val today = DateUtils.currentDay()
            val cache = KeyValueStore.store().getString("push_recall_cache")
            if (today > lastFetchDay) {
                val params = linkedMapOf<String, Any>()
                // client_ver and day are sent only when HttpApiHelper reports itself disabled.
                if (!HttpApiHelper.isEnabled()) {
                    params["client_ver"] = ConfigLoader.getInstance().appInstallTime
                    params["day"] = today
                }
                params["limit"] = 6
                HttpApiHelper.getAsync("/r/u/users/suggest/push", params, null, false, 0, object : ResultCallback {
                    override fun onSuccess(result: Result?) {
                        // A null content or a parse failure throws before the fetch day is stored.
                        // It ends as null, so a later call on the same day requests again.
                        val obj = runCatching {
                            val content = result?.content!!
                            val list: List<PushRecallData> = jsonAdapter.fromJson(content)!!
                            // A reply with at most one item clears any older cache; an empty one
                            // still marks today as fetched, so no further request or send happens today.
                            if (list.size <= 1) {
                                KeyValueStore.store().remove("push_recall_cache")
                            }
                            KeyValueStore.store().put("push_recall_last_fetch_day", today)
                            val got = list.firstOrNull()
                            KeyValueStore.store().remove("push_recall_cache_day${lastFetchDay}_next") // 移除旧版
                            if (list.size > 1) { // 如果有多条缓存起来，第一条默认发出去，剩余缓存
                                // Index 1 is stored because item 0 is sent now. With a 3-item
                                // reply, item 0 goes out now, item 1 on the next call and item 2
                                // on the call after that, which also clears the cache.
                                KeyValueStore.store().put("push_recall_cache_day${today}_next", 1)
                                KeyValueStore.store().put("push_recall_cache", content)
                            }
                            got
                        }.getOrNull()
                        if (obj != null) {
                            trySend(obj)
                        }
                        // Closing ends awaitClose, so firstOrNull in doWork returns whether or not
                        // an item was sent.
                        channel.close()
                    }

                    override fun onFailure(result: Result?) {
                        // The fetch day stays unchanged, so the next call today repeats the
                        // request.
                        channel.close()
                    }
                })
            } else if (cache.isNullOrBlank()) {
                channel.close()
            } else {
                // Index of the cached item to serve now. With 3 cached items and index 2, 2+1 >= 3
                // removes both keys and item 2 is still sent; with index 1 the stored index
                // becomes 2.
                val intValue = KeyValueStore.store().getInt("push_recall_cache_day${today}_next")
                val list: List<PushRecallData> = jsonAdapter.fromJson(cache)!!
                if (intValue + 1 >= list.size) {
                    KeyValueStore.store().remove("push_recall_cache")
                    KeyValueStore.store().remove("push_recall_cache_day${today}_next")
                } else {
                    KeyValueStore.store().put("push_recall_cache_day${today}_next", intValue + 1)
                }
                // An index at or past the end sends nothing.
                if (intValue < list.size) {
                    trySend(list[intValue])
                }
                channel.close()
            }
        } catch (e: Throwable) {
            Logger.w("PushRecallHelper", e)
            channel.close()
        }
        // callbackFlow needs awaitClose to keep the producer open until one of the close calls
        // runs. The HTTP callback may arrive after execution has reached this point.
        awaitClose { }
    }

    /**
     * Emits the loaded bitmap once, or closes empty when ImageLoader reports failure.
     */
    private fun bitmapFlow(url: String) = callbackFlow<Bitmap> {
        var bitmapCallback: BitmapCallback? = null
        try {
            bitmapCallback = object : BitmapCallback {
                override fun onBitmapLoaded(bitmap: Bitmap) {
                    trySend(bitmap)
                    channel.close()
                }

                override fun onFailure() {
                    channel.close()
                }
            }
            ImageLoader.fetchBitmap(url, bitmapCallback)
        } catch (e: Throwable) {
        }
        // Dropping the reference on close or cancellation means the flow no longer holds the
        // listener.
        awaitClose {
            bitmapCallback = null
        }
    }

    private suspend fun showRecallData(data: PushRecallData) {
        Logger.d("PushRecallHelper", "showRecallData: ")
        val context: Context = AppContext.get() ?: return
        val intent = Intent(context, FlashActivity::class.java).apply {
            putExtra("from_recall", true)
            putExtra("deep_link", data.deepLink)
            putExtra("external_source", "push_recall")
        }
        // Android 12 and later demand an explicit mutability flag, so FLAG_IMMUTABLE is added
        // there. FLAG_UPDATE_CURRENT refreshes the extras of a matching PendingIntent.
        val pendingIntent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            val flag1 = PendingIntent.FLAG_IMMUTABLE
            val flag2 = PendingIntent.FLAG_UPDATE_CURRENT
            PendingIntent.getActivity(context, intent.hashCode(), intent, flag1 or flag2)
        } else {
            PendingIntent.getActivity(context, intent.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT)
        }
        // Suspends until the image loads or fails; a null or blank URL, or a failed load, leaves
        // icon null.
        val icon = data.imageUrl?.takeIf { it.isNotBlank() }?.let { bitmapFlow(it).firstOrNull() }
        val remoteViews = RemoteViews(AppContext.get().packageName,R.layout.push_recall_layout).apply {
            setImageViewBitmap(R.id.icon, icon)
            setTextViewText(R.id.title, data.title.orEmpty())
            setTextViewText(R.id.subtitle, data.content)
        }
        val notification = NotificationCompat.Builder(context, "push_recall")
            .setSmallIcon(R.drawable.logo)
            .setContentTitle(data.title.orEmpty())
            .setContentText(data.content)
            .setAutoCancel(true)
            .setContentIntent(pendingIntent)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setCustomBigContentView(remoteViews)
            .build()
        val nm = NotificationManagerCompat.from(context)
        // The channel is created just before notify so it exists on the first run; creating an
        // existing channel again does not reset the importance the user chose.
        createRecallChannel()?.let { nm.createNotificationChannel(it) }
        // With a fixed id, a new recall replaces one still showing instead of stacking.
        nm.notify(0x4000_0000, notification)
        EventTracker.send("Noti_Recall_Show")
    }

    /**
     * 在 Android 13+ 上只检查一次通知权限
     * 检查方式：发一个用户不可知的通知，并 1s 后删除该通知渠道
     */
    fun checkNotificationPermission() {
        // The flag is stored before the context lookup, so the check runs at most once even when
        // no context is available.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
            !KeyValueStore.store().getBoolean("noti_permission_checked", false)
        ) {
            KeyValueStore.store().put("noti_permission_checked", true)
            val chId = "blank"
            val context = AppContext.get() ?: return
            val notification = NotificationCompat.Builder(context, chId)
                .setSmallIcon(R.drawable.logo)
                .setContentTitle(" ")
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .build()
            val nm = NotificationManagerCompat.from(context)
            createBlankChannel()?.let { nm.createNotificationChannel(it) }
            val id = RandomUtils.randomInt(0, 1000)
            nm.notify(id, notification)
            // The blank channel is removed 1000 ms later through deleteChannel.
            ThreadUtils.postDelayed({ deleteChannel(chId) }, 1000)
        }
    }

    /**
     * dayNum selects the run-count key to raise, and timeout is the minimum run length in
     * milliseconds.
     */
    suspend fun doWork(dayNum: Int = 1, timeout: Long = 10000) {
        try {
            val startTime = SystemClock.elapsedRealtime()
            val data = suggestFlow().flowOn(Dispatchers.IO)
                .catch { e ->
                    Logger.e("PushRecallHelper", "fetch error", e)
                }.firstOrNull()
            Logger.d("PushRecallHelper", "doWork: fetch success=$data")
            // Pads the run to the full timeout. A fetch that takes 3,000 ms with the default
            // 10,000 leads to a 7,000 ms delay; a slower fetch gets no delay.
            val remain = startTime + timeout - SystemClock.elapsedRealtime()
            if (remain > 0) {
                delay(remain)
            }
            // The day's count rises on every run that reaches this line, even when nothing is
            // shown.
            KeyValueStore.store().increase("push_recall_day${dayNum}_count")
            // Only a logged-out user with an item gets the notification.
            if (ActivityProvider.isLoggedIn() || data == null) {
                return
            }
            showRecallData(data)
        } catch (e: Throwable) {
            Logger.w("PushRecallHelper", e)
        }
    }

    /**
     * runCatching is inline, so each return exits scheduleRecall itself. Nothing happens until the
     * initializer has run, a context exists and a recall config is loaded.
     */
    fun scheduleRecall() {
        runCatching {
            if (!StickerInitializer.isInitialized(AppContext.get()) || AppContext.get() == null) {
                return
            }
            val config: PushRecallConfig = ConfigLoader.getInstance().recallConfig ?: return
            val today = DateUtils.currentDay()
            val key = "push_recall_day${today}_count"
            // config.count caps runs per day. The count rises only near the end of doWork, so
            // calls made while a run is still waiting see the old count.
            if (KeyValueStore.store().getInt(key) >= config.count) {
                // 已达进入次数上限
            } else {
                // GlobalScope ties the run to no lifecycle, so it continues after the caller is
                // gone.
                GlobalScope.launch {
                    doWork(today)
                }
            }
        }
    }
}

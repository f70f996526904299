/*
 * Runs queued cloud storage downloads as background work and shows notifications while they run
 * and after they finish. doWork keeps draining the pack task map, then the sticker task map,
 * watching the first key of each through packFlow or stickerFlow. Each flow promotes the worker to
 * a foreground service with a cancellable ongoing notification on its first emission. When work
 * existed at the start, a completion notification is posted whose deep link picks the pack or
 * sticker tab.
 */
package com.bratelio.sticker.worker

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import cl.CloudStorageTaskHelper
import com.calrolin.common.utils.RandomUtils
import com.stickerstudio.text.R
import com.bratelio.sticker.moudle.flash.FlashActivity
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.collect
import logging.Logger
import cache.AppCache
import androidx.work.ForegroundInfo
import androidx.work.WorkManager

class DownloadWorker(appContext: Context, params: WorkerParameters) :
    CoroutineWorker(appContext, params) {
    private val notificationManager: NotificationManager
    /**
     * Foreground notifications use this id plus one, so they never share an id with the completion
     * notification.
     */
    private val notificationId: Int = RandomUtils.randomInt(0, 1000)

    override suspend fun doWork(): ListenableWorker.Result {
        return try {
            // Sampled once before the loop, so the completion notification still shows even though
            // both maps are empty once the loop exits.
            val pack = CloudStorageTaskHelper.packTasks.keys.isNotEmpty()
            val sticker = CloudStorageTaskHelper.stickerTasks.keys.isNotEmpty()
            val needShowNotification = pack || sticker
            // Each pass handles one key, checking packs before stickers, and the loop exits only
            // when both maps report no keys.
            while (true) {
                when {
                    CloudStorageTaskHelper.packTasks.keys.isNotEmpty() -> {
                        packFlow().catch {
                            Logger.error(TAG, it)
                        }.collect()
                    }

                    // Reached only when no pack keys remain, so stickers wait until all packs are
                    // handled.
                    CloudStorageTaskHelper.stickerTasks.keys.isNotEmpty() -> {
                        stickerFlow().catch {
                            Logger.error(TAG, it)
                        }.collect()
                    }

                    else -> {
                        break
                    }
                }
            }
            // For example, if only sticker tasks were queued at the start, pack is false and the
            // notification opens the sticker tab.
            if (needShowNotification) {
                notifyDownloadComplete(pack, sticker)
            }
            ListenableWorker.Result.success()
        } catch (throwable: Throwable) {
            ListenableWorker.Result.success()
        }
    }

    /**
     * Watches only the first pack key. The caller's loop repeats the call for later keys.
     */
    suspend fun packFlow(): Flow<Int> = channelFlow {
        var showNotification = false
        // first() throws if the map was emptied since doWork's check. The catch operator in doWork
        // logs the error, and the loop checks the maps again.
        val key = CloudStorageTaskHelper.packTasks.keys.first()
        CloudStorageTaskHelper.observe(key).collect {
            if (!showNotification) {
                // The flag limits the foreground promotion to the first emission of each flow.
                setForeground(createForegroundInfo())
                showNotification = true
            }
            // status 1 ends the flow
            if (it.status() == 1) {
                channel.close()
            }
        }
        // Keeps the channelFlow open until the channel is closed, which happens once a status of 1
        // arrives.
        awaitClose()
    }

    /**
     * Same as packFlow, but for the first sticker key.
     */
    suspend fun stickerFlow(): Flow<Int> = channelFlow {
        var showNotification = false
        val key = CloudStorageTaskHelper.stickerTasks.keys.first()
        CloudStorageTaskHelper.observe(key).collect {
            if (!showNotification) {
                setForeground(createForegroundInfo())
                showNotification = true
            }
            // status 1 ends the flow
            if (it.status() == 1) {
                channel.close()
            }
        }
        awaitClose()
    }

    /**
     * The same channel is used for the ongoing and the completion notifications. Creating it again
     * with the same id does not add a second channel.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    private fun createNotificationChannel() {
        val name = "Download task"
        val desc = "Download task"
        val importance: Int = NotificationManager.IMPORTANCE_DEFAULT
        val channel = NotificationChannel(CHANNEL_ID2, name, importance)
        channel.description = desc
        val mNotificationManager =
            applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        mNotificationManager.createNotificationChannel(channel)
    }

    private fun createForegroundInfo(): ForegroundInfo {
        // WorkManager's cancel intent for this work id, used by the Cancel action to stop the
        // worker.
        val intent: PendingIntent = WorkManager.getInstance(applicationContext).createCancelPendingIntent(id)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel()
        }
        val intent2 = Intent(AppCache.getContext(), FlashActivity::class.java)
        intent2.action = Intent.ACTION_MAIN
        intent2.putExtra("deep_link", "meme://sticker.example/m/downloading")
        // The request code comes from the cancel intent's hash. FLAG_CANCEL_CURRENT replaces any
        // matching earlier PendingIntent.
        val intent3 = PendingIntent.getActivity(
            AppCache.getContext(),
            intent.hashCode(),
            intent2,
            PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        val notification: Notification = NotificationCompat.Builder(applicationContext, CHANNEL_ID2)
            .setContentTitle("Downloading")
            .setTicker("Downloading")
            .setContentText("Tap to View downloading list")
            .setContentIntent(intent3)
            .setSmallIcon(R.drawable.ic_small_icon)
            .setOngoing(true)
            .addAction(
                android.R.drawable.ic_delete, "Cancel", intent
            ).build()
        // Ongoing notification that opens the downloading list, under this worker's shifted id.
        return ForegroundInfo(notificationId + 1, notification)
    }

    /**
     * Posts an auto-cancelling notification whose tap opens FlashActivity. The deep link targets
     * the pack tab when any pack task was queued at the start, and the sticker tab otherwise.
     */
    private fun notifyDownloadComplete(
        pack: Boolean,
        sticker: Boolean
    ) { // create NotificationChannel instance
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel()
        }
        val intent = Intent(AppCache.getContext(), FlashActivity::class.java)
        intent.action = Intent.ACTION_MAIN
        // Packs take precedence, so when both kinds were queued, the notification opens the pack
        // tab.
        if (pack) {
            intent.putExtra(
                "deep_link",
                "meme://sticker.example/m/category?tab=pack"
            )
        } else {
            intent.putExtra(
                "deep_link",
                "meme://sticker.example/m/category?tab=sticker"
            )
        }
        val intent2 = PendingIntent.getActivity(
            AppCache.getContext(),
            intent.hashCode(),
            intent,
            PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        val build = NotificationCompat.Builder(applicationContext, CHANNEL_ID2)
            .setContentTitle("Download success")
            .setContentText("Please add to WhatsApp")
            .setAutoCancel(true)
            .setSmallIcon(R.drawable.ic_small_icon)
            .setContentIntent(intent2)
            .build()
        // Uses the unshifted id, so it stays separate from the foreground notification.
        notificationManager.notify(notificationId, build)
    }

    init {
        notificationManager =
            appContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    }

    companion object {
        private const val TAG = "DownloadWorker"
        /**
         * Channel id shared by both notification kinds.
         */
        const val CHANNEL_ID2 = "Download Task"
    }
}

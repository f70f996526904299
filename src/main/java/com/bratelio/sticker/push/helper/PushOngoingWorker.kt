/*
 * Runs as a WorkManager job that finds the active notification carrying the input pushTaskId extra
 * and makes it no longer ongoing. The task id doubles as the ongoing marker: the worker clears it
 * to -1 and reposts under the same tag and id, which replaces the notification already shown.
 */
package com.bratelio.sticker.push.helper

import android.app.NotificationManager
import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import bf.NotificationUtils
import logging.Logger
import core.AppContext
import java.util.concurrent.TimeUnit

class PushOngoingWorker(context: Context, workerParams: WorkerParameters) :
    Worker(context, workerParams) {
    private val firstDelayMillis = TimeUnit.MINUTES.toMillis(10)
    private val secondDelayMillis = TimeUnit.MINUTES.toMillis(30)

    override fun doWork(): Result {
        Logger.d("PushOngoing", "finish delay")
        // A missing input gives -1, which then matches any notification without the extra;
        // isOngoing is false for that one, so the job fails.
        val pushTaskId = inputData.getInt("pushTaskId", -1)
        val notificationManager = AppContext.get().getSystemService(Context.NOTIFICATION_SERVICE)
        if (notificationManager is NotificationManager) {
            val sbn = notificationManager.activeNotifications.firstOrNull {
                pushTaskId == it.notification.extras.getInt("pushTaskId", -1)
            }
            if (sbn == null) {
                Logger.d("PushOngoing", "find nothing!")
                return Result.failure()
            }
            val notification = sbn.notification
            // A notification still carrying its task id is treated as ongoing
            val isOngoing = notification.extras.getInt("pushTaskId", -1) != -1
            Logger.d("PushOngoing", "isOngoing = $isOngoing")
            if (isOngoing) {
                NotificationUtils.setOngoing(notification, false)
                // With the extra reset, a later run for the same id finds nothing and fails
                // instead of reposting.
                notification.extras.putInt("pushTaskId", -1)
                notificationManager.notify(sbn.tag, sbn.id, notification)
                Logger.d("PushOngoing", "notification update ongoing!")
                return Result.success()
            }
        }
        return Result.failure()
    }
}

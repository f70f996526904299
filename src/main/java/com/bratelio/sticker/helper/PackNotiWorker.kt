/*
 * Runs the pack notification load and send as one background WorkManager job. start enqueues it
 * under the unique name "pack_noti", and doWork calls the load and then the send on the IO
 * dispatcher.
 */
package com.bratelio.sticker.helper

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import core.AppContext
import kotlinx.coroutines.withContext
import logging.Logger
import kotlinx.coroutines.Dispatchers
import vl.PackNotiManager

class PackNotiWorker(context: Context, workerParams: WorkerParameters) : CoroutineWorker(
    context,
    workerParams
) {

    override suspend fun doWork(): Result {
        try {
            // Load runs before send, and a throwable from either one is logged and then swallowed.
            withContext(Dispatchers.IO) {
                PackNotiManager.loadPackNotifications()
                PackNotiManager.sendPackNotifications()
            }
        } catch (e: Throwable) {
            Logger.e("PackNotiWorker", e)
        }
        // Success is returned even after a failure, so WorkManager never retries a failed run.
        return Result.success()
    }

    companion object {
        /** Enqueues the pack notification as unique work; a run still waiting is kept. */
        fun start() {
            WorkManager.getInstance(AppContext.get()).enqueueUniqueWork("pack_noti", ExistingWorkPolicy.KEEP,
                OneTimeWorkRequest.Builder(PackNotiWorker::class.java).build())
        }
    }
}

/*
 * Schedules one WorkManager request for PriviZaWorker, either at once or after a delay, and sends
 * a sync broadcast limited to this app's package. A delayed start runs in a GlobalScope coroutine
 * that is tracked in pendingJob. Each new start cancels the job still waiting, and a coroutine
 * that wakes up enqueues only if it is still the tracked job. Every enqueue uses one unique work
 * name with REPLACE, so a newer request replaces an older one that is still queued or running.
 */
package app.priviza

import android.content.ComponentName
import android.content.Intent
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.multiprocess.RemoteWorkerService
import core.AppContext
import logging.Logger
import com.bratelio.sticker.priviza.PriviZaWorker
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

object PriviZaHelper {

    private const val TAG = "PriviZaHelper"
    private const val DEFAULT_REASON = "wa_pack_sync"

    /**
     * Holds the newest delayed start that is still waiting, and is read and written only inside
     * synchronized(this).
     */
    @Volatile
    private var pendingJob: Job? = null

    /**
     * Falls back to DEFAULT_REASON when the intent is null or has no reason extra. That extra is
     * the one notifyWaPackSync puts on its broadcast.
     */
    @JvmStatic
    fun getReason(intent: Intent?): String {
        return intent?.getStringExtra("reason") ?: DEFAULT_REASON
    }

    /**
     * A delay of zero or less enqueues now and drops any waiting delayed start. A positive delay,
     * such as the 5000 ms default, replaces any earlier waiting start, so only the last call in
     * the window enqueues. Exceptions are logged and not rethrown.
     */
    @JvmStatic
    fun start(delayMillis: Long = 5_000L) {
        runCatching {
            Logger.d(TAG, "start delay=$delayMillis")

            // The request is built at call time, so a delayed start enqueues the object created
            // here and not a new one.
            val request = buildWorkRequest()
            if (delayMillis <= 0) {
                cancelPending("start_immediate")
                enqueueWork(request)
            } else {
                val job = GlobalScope.launch {
                    delay(delayMillis)
                    // 仅当自己仍是最新的待执行任务时才入队
                    val scheduledJob = coroutineContext[Job]
                    // If a later start or cancelPending took this job out of the slot in the
                    // meantime, clearIfMatch returns false and nothing is enqueued.
                    if (scheduledJob != null && clearIfMatch(scheduledJob)) {
                        enqueueWork(request)
                    }
                }
                // Cancels the previous waiting start, then records this job as the only one
                // allowed to enqueue.
                replacePending(job)
            }
        }.onFailure {
            Logger.exception(TAG, it)
        }
    }

    @JvmStatic
    fun cancelPending(reason: String) {
        // The job is taken out under the lock but cancelled outside it. The method returns
        // silently when nothing is pending.
        val job = synchronized(this) {
            val existing = pendingJob
            pendingJob = null
            existing
        } ?: return
        Logger.d(TAG, "cancelPendingStart: reason=$reason")
        job.cancel()
    }

    private fun replacePending(job: Job) {
        cancelPending("reschedule")
        synchronized(this) {
            pendingJob = job
        }
    }

    /**
     * Compares jobs by identity and clears the slot on a match, so a given job can win at most
     * once.
     */
    private fun clearIfMatch(job: Job): Boolean {
        synchronized(this) {
            if (pendingJob == job) {
                pendingJob = null
                return true
            }
        }
        return false
    }

    /**
     * Puts the package and class of RemoteWorkerService into the input data, under keys named for
     * RemoteListenableWorker's package and class arguments.
     */
    private fun buildWorkRequest(): OneTimeWorkRequest {
        val startServiceClassName = RemoteWorkerService::class.java.name
        val componentName = ComponentName(AppContext.getContext().packageName, startServiceClassName)
        val workData = Data.Builder()
            .putString("androidx.work.impl.workers.RemoteListenableWorker.ARGUMENT_PACKAGE_NAME", componentName.packageName)
            .putString("androidx.work.impl.workers.RemoteListenableWorker.ARGUMENT_CLASS_NAME", componentName.className)
            .build()
        return OneTimeWorkRequest.Builder(PriviZaWorker::class.java)
            .setInputData(workData)
            .addTag("priviZa")
            .build()
    }

    /**
     * The unique name plus REPLACE means each new request cancels any earlier one of the same name
     * that has not finished.
     */
    private fun enqueueWork(request: OneTimeWorkRequest) {
        Logger.d(TAG, "enqueue id=${request.id}; policy=REPLACE")
        WorkManager.getInstance(AppContext.getContext())
            .enqueueUniqueWork("fat_man", ExistingWorkPolicy.REPLACE, request)
    }

    /**
     * 发送仅限本应用包接收的 WA 贴纸包同步广播。
     */
    @JvmStatic
    fun notifyWaPackSync(reason: String) {
        // Failures, such as a missing context, are logged and swallowed.
        runCatching {
            val ctx = AppContext.getContext()
            val intent = Intent("com.bratelio.sticker.action.WA_PACK_SYNC").apply {
                setPackage(ctx.packageName)
                putExtra("reason", reason)
            }
            ctx.sendBroadcast(intent)
            Logger.d(TAG, "notifyWAPackSync reason=$reason")
        }.onFailure {
            Logger.exception(TAG, it)
        }
    }

}

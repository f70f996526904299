package ongoing

import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.workDataOf
import com.bratelio.sticker.push.helper.PushOngoingWorker
import core.AppContext
import java.util.concurrent.TimeUnit

/** Releases ongoing push notifications later, through PushOngoingWorker. */
object OngoingTasks {
    /** After delay ms (none when negative), the notification of pushTaskId stops being ongoing. */
    fun cancel(pushTaskId: Int, delay: Long) {
        val request = OneTimeWorkRequest.Builder(PushOngoingWorker::class.java)
            .setInputData(workDataOf("pushTaskId" to pushTaskId))
            .setInitialDelay(delay.coerceAtLeast(0), TimeUnit.MILLISECONDS)
            .build()
        WorkManager.getInstance(AppContext.get())
            .enqueueUniqueWork("push_ongoing_$pushTaskId", ExistingWorkPolicy.REPLACE, request)
    }
}

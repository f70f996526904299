/*
 * Logs elapsed times for a staged flow, keeping the start timestamp in the key-value store so
 * later calls can read it. markStageStart records the current elapsed-realtime time and logs a
 * zero duration. logStage measures from that stored start, and logStageAndClear does the same and
 * then removes it. Store errors are swallowed, and a missing start reads as -1, which formats as
 * unknown.
 */
package app.brand

import logging.Logger
import storage.KeyValueStore
import android.os.SystemClock

object WaAuthPerfTracer {
    private const val LOG_TAG = "WAAuthPerf"
    private const val KEY_TRACE_START_AT = "wa_pack_auth_trace_start_at"

    private fun readTraceStart(): Long {
        return try {
            KeyValueStore.getInstance()?.getLong(KEY_TRACE_START_AT, -1L) ?: -1L
        } catch (ignored: Throwable) {
            -1L
        }
    }

    private fun saveTraceStart(startAt: Long) {
        try {
            KeyValueStore.getInstance()?.putLong(KEY_TRACE_START_AT, startAt)
        } catch (ignored: Throwable) {
        }
    }

    @JvmStatic
    fun clearTraceStart() {
        try {
            KeyValueStore.getInstance()?.remove(KEY_TRACE_START_AT)
        } catch (ignored: Throwable) {
        }
    }

    @JvmStatic
    fun markStageStart(stage: String, extra: String?) {
        // elapsedRealtime counts from boot, so a stored start can only be compared within the same
        // boot.
        val now = SystemClock.elapsedRealtime()
        saveTraceStart(now)
        Logger.log(LOG_TAG, formatTraceLine(stage, now, now, extra))
    }

    @JvmStatic
    fun logStage(stage: String, extra: String?) {
        val end = SystemClock.elapsedRealtime()
        val start = readTraceStart()
        Logger.log(LOG_TAG, formatTraceLine(stage, start, end, extra))
    }

    @JvmStatic
    fun logStageAndClear(stage: String, extra: String?) {
        val end = SystemClock.elapsedRealtime()
        val start = readTraceStart()
        Logger.log(LOG_TAG, formatTraceLine(stage, start, end, extra))
        clearTraceStart()
    }

    fun formatTraceLine(stage: String, start: Long, end: Long, extra: String?): String {
        // Example: start 1000 and end 1250 give "250ms"; a start of -1, or an end before the
        // start, gives "unknown".
        val elapsed = if (start >= 0 && end >= start) "${end - start}ms" else "unknown"
        val suffix = extra?.trim().orEmpty()
        return if (suffix.isEmpty()) {
            "stage=$stage; elapsed=$elapsed"
        } else {
            "stage=$stage; elapsed=$elapsed; $suffix"
        }
    }
}

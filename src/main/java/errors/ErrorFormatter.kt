package errors

import android.util.Log

/** A throwable written out for the log: its class, message and stack trace. */
object ErrorFormatter {
    @JvmStatic
    fun format(e: Throwable): String = Log.getStackTraceString(e)
}

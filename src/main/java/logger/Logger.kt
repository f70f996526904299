package logger

import android.util.Log

object Logger {
    fun d(tag: String, message: String) {
        Log.d(tag, message)
    }

    fun e(tag: String, t: Throwable) {
        Log.e(tag, t.message, t)
    }
}

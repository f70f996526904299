package app.diagnostics

import android.util.Log

/** Diagnostics log, written to logcat under one tag. */
class Logger private constructor() {
    fun log(message: String) {
        Log.d(TAG, message)
    }

    companion object {
        private const val TAG = "Diagnostics"
        private val instance = Logger()

        fun getInstance(): Logger = instance
    }
}

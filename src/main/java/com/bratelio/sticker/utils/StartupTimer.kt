package com.bratelio.sticker.utils

import android.os.SystemClock
import android.util.Log

/** Measures a named startup span, from its first of() to end(). */
class StartupTimer private constructor(private val name: String) {
    private val start = SystemClock.elapsedRealtime()

    fun end() {
        Log.d("StartupTimer", "$name: ${SystemClock.elapsedRealtime() - start} ms")
        timers.remove(name)
    }

    companion object {
        private val timers = HashMap<String, StartupTimer>()

        @JvmStatic
        fun of(name: String): StartupTimer = timers.getOrPut(name) { StartupTimer(name) }
    }
}

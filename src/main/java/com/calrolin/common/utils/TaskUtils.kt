package com.calrolin.common.utils

import android.os.Handler
import android.os.Looper

/** Runs tasks on the main thread. */
object TaskUtils {
    private val main = Handler(Looper.getMainLooper())

    @JvmStatic
    fun postDelayed(task: () -> Unit, delayMillis: Long) {
        main.postDelayed(task, delayMillis)
    }
}

package com.bratelio.sticker.http

import java.util.concurrent.PriorityBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineDispatcher

/** The dispatcher that runs HttpApiHelper's suspend requests, oldest first. */
object HttpEngineHolder {
    private val dispatcher: CoroutineDispatcher by lazy {
        val executor = ThreadPoolExecutor(4, 4, 30L, TimeUnit.SECONDS, PriorityBlockingQueue())
        executor.allowCoreThreadTimeOut(true)
        ExecutorDispatcher(executor)
    }

    @JvmStatic
    fun getEngine(): CoroutineDispatcher = dispatcher
}

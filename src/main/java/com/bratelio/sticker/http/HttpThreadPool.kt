package com.bratelio.sticker.http

import java.util.concurrent.ExecutorService
import java.util.concurrent.PriorityBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

/** The threads that run HttpApiHelper's asynchronous requests, queued by their priority. */
object HttpThreadPool {
    private val pool: ExecutorService by lazy {
        ThreadPoolExecutor(4, 4, 30L, TimeUnit.SECONDS, PriorityBlockingQueue()).apply {
            allowCoreThreadTimeOut(true)
        }
    }

    @JvmStatic
    fun getExecutor(): ExecutorService = pool
}

/*
 * A coroutine dispatcher that hands every dispatched block to a given Executor, wrapped in a task
 * that records the time it was enqueued.
 */
package com.bratelio.sticker.http

import java.util.concurrent.Executor
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.ExecutorCoroutineDispatcher

class ExecutorDispatcher(override val executor: Executor) : ExecutorCoroutineDispatcher(){
    override fun dispatch(context: CoroutineContext, block: Runnable) {
        executor.execute(TimedTask(block, System.currentTimeMillis()))
    }

    override fun close() {
    }

    class TimedTask(private val block: Runnable, private val enqueueTime: Long) : Runnable, Comparable<TimedTask> {

        override fun run() {
            block.run()
        }

        /**
         * Tasks enqueued earlier sort first, for any queue that orders tasks by their natural
         * order.
         */
        override fun compareTo(other: TimedTask): Int {
            return enqueueTime.compareTo(other.enqueueTime)
        }
    }
}

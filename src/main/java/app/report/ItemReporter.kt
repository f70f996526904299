/*
 * Collects items for a subclass-defined upload in batches and hands each batch to one background
 * HandlerThread shared by every reporter. addItem queues under a lock and, once the queue reaches
 * batchLimit, sends it together with earlier failures; flush sends whatever is queued regardless
 * of size. The handler calls the subclass's upload on the background thread and, on failure, puts
 * the items back on the retry list, where they wait for the next batch or flush. flushAfter
 * schedules, on the same thread, a flush of five named caches and reporters.
 */
package app.report

import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import app.cache.ImpressionCache
import app.click.ClickCache
import app.download.ItemDownloadReporter
import app.dwell.DwellCache
import logging.Logger
import app.report2.ItemClickReporter
import com.bratelio.serverAnalysis.Item

/**
 * Item 批量上报基类
 * 负责管理待上报的Item队列和批量发送
 */
abstract class ItemReporter {

    /**
     * Guards both lists; the report thread takes it in addToRetryQueue while callers take it in
     * addItem and flush.
     */
    private val lock = Any()

    /** 待发送的Item队列 */
    private val pendingItems = mutableListOf<Item>()

    /** 上报失败的Item */
    private val retryItems = mutableListOf<Item>()

    /** 批量大小 */
    abstract val batchLimit: Int

    /** 上报器名称，用于日志 */
    abstract val reporterName: String

    /**
     * 实际上传数据
     * @param items 要上传的Item列表
     * @return true 表示上传成功，false 表示失败
     */
    abstract fun upload(items: List<Item>): Boolean

    /**
     * 添加一条Item到发送队列
     */
    open fun addItem(item: Item) {
        synchronized(lock) {
            val targetList = pendingItems
            Logger.debug("ItemReporter : $reporterName", "添加一条 : $item")
            targetList.add(item)

            // 达到批量大小时发送
            if (pendingItems.size >= batchLimit && pendingItems.isNotEmpty()) {
                // A copy is sent because both lists are cleared and then refilled by later adds
                // while the report thread still reads the batch.
                val sendList = mutableListOf<Item>()
                sendList.addAll(pendingItems)
                pendingItems.clear()
                // 重新发送失败队列的内容
                sendList.addAll(retryItems)
                retryItems.clear()
                sendBatch(sendList)
            }
        }
    }

    /**
     * 立刻发送所有待发送及失败的记录
     */
    fun flush() {
        synchronized(lock) {
            if (pendingItems.isNotEmpty() || retryItems.isNotEmpty()) {
                val sendList = mutableListOf<Item>()
                sendList.addAll(pendingItems)
                pendingItems.clear()
                sendList.addAll(retryItems)
                retryItems.clear()
                sendBatch(sendList)
            }
        }
    }

    /**
     * 添加失败的Item到重试队列
     */
    private fun addToRetryQueue(items: List<Item>) {
        synchronized(lock) {
            retryItems.addAll(items)
        }
    }

    /**
     * 发送一批数据到服务器
     */
    private fun sendBatch(items: List<Item>) {
        // Only a message is posted, so sendBatch returns at once even under the lock; upload runs
        // later on the report thread.
        val msg = reportHandler.obtainMessage(W_MSG_TYPE, Pair(this, items))
        reportHandler.sendMessage(msg)
    }

    companion object {
        /** 自定义消息类型 */
        const val W_MSG_TYPE = 1

        /** 后台线程 */
        private val reportThread = HandlerThread("ViewReportThread").apply {
            // Started once when the companion is first used; every subclass shares this thread, so
            // uploads run one at a time in posting order.
            start()
        }

        /** 上报用的Handler */
        private val reportHandler = object : Handler(reportThread.looper) {
            override fun handleMessage(msg: Message) {
                if (msg.what == W_MSG_TYPE) {
                    val pair = msg.obj as? Pair<*, *> ?: return
                    val reporter = pair.first as ItemReporter
                    @Suppress("UNCHECKED_CAST")
                    val items = pair.second as List<Item>

                    Logger.debug("ItemReporter : ${reporter.reporterName}", "正在发送 ${items.size} 条数据到服务器...")
                    items.map { it.prepareForUpload() }

                    val success = reporter.upload(items)
                    if (success) {
                        Logger.debug("ItemReporter : ${reporter.reporterName}", "发送成功")
                    } else {
                        Logger.debug("ItemReporter : ${reporter.reporterName}", "发送失败")
                        // Failed items go back under the lock and wait until a later addItem fills
                        // a batch or flush runs.
                        reporter.addToRetryQueue(items)
                    }
                }
            }
        }

        /**
         * 提交一个定时器，在指定延迟后发送所有缓存的数据
         * @param delayMs 延迟时间（毫秒）
         */
        @JvmStatic
        fun flushAfter(delayMs: Long) {
            postFlushDelayed(delayMs)
        }

        /**
         * 提交一个定时器，在指定延迟后触发所有缓存的刷新
         */
        private fun postFlushDelayed(delayMs: Long) {
            // The delayed flush runs on the report thread, after any batches already posted to it.
            reportHandler.postDelayed({
                flushAllCaches()
            }, delayMs)
        }

        /**
         * 刷新所有缓存中的数据
         */
        private fun flushAllCaches() {
            ImpressionCache.flush()
            ClickCache.flush()
            ItemDownloadReporter.flush()
            DwellCache.flush()
            ItemClickReporter.flush()
        }

    }
}

/*
 * Reports item clicks through ItemReporter, with a batch size that comes from ItemConfig's click
 * limit. addItem queues a copy whose value is set to "0" and whose timestamp is refreshed. upload
 * flushes ImpressionCache first and then returns the result of LogUploader.sendOpenLogs.
 */
package app.report2

import app.report.ItemReporter
import api.sticker.LogUploader
import com.bratelio.serverAnalysis.Item
import com.bratelio.serverAnalysis.ItemConfig
import app.cache.ImpressionCache
import logging.Logger

object ItemClickReporter : ItemReporter() {
    override val reporterName: String = "Click"
    override val batchLimit: Int
        get() = ItemConfig.getInstance().clickLimit()

    override fun upload(items: List<Item>): Boolean {
        ImpressionCache.flush()
        return LogUploader
            .sendOpenLogs(items)
    }

    override fun addItem(item: Item) {
        // Only the copy gets the "0" value and new timestamp, and the log shows the copy's itemId
        // with the original item's type.
        val copy = item.copy()
        copy.setValue("0")
        copy.updateTimestamp()
        Logger.debug("ItemClickRep", "addReport itemId = ${copy.itemId} type = ${item.type}")
        super.addItem(copy)
    }
}

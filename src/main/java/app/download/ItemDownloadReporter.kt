/*
 * Feeds download items into the shared ItemReporter batching, gets its batch size from ItemConfig
 * and uploads batches through LogUploader.sendDownloadLogs.
 */
package app.download

import api.sticker.LogUploader

import com.bratelio.serverAnalysis.Item
import com.bratelio.serverAnalysis.ItemConfig

import app.report.ItemReporter

import logging.Logger

object ItemDownloadReporter : ItemReporter() {

    override fun addItem(item: Item) {
        val copyItem = item.copy()
        copyItem.updateTimestamp()
        // The copy is restamped while the original keeps its stamp, so the difference is the time
        // since the item was stamped.
        val duration = copyItem.getTimestamp().minus(item.getTimestamp())
        copyItem.setTime(duration.toString())
        Logger.log(
            "ItemDownloadRep",
            "addReport time = ${copyItem.getTime()} itemId = ${copyItem.getItemId()}"
        )
        super.addItem(copyItem)
    }


    override val reporterName: String get() {
        return "Down "
    }

    override val batchLimit: Int get() {
        return ItemConfig.getInstance().getDownloadBatchSize()
    }

    override fun upload(list: List<Item>): Boolean {
        return LogUploader.sendDownloadLogs(list)
    }
}

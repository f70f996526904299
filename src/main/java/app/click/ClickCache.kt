package app.click

import api.sticker.LogUploader
import app.report.ItemReporter
import com.bratelio.serverAnalysis.Item
import com.bratelio.serverAnalysis.ItemConfig

/** Detail pages opened from a reported item, sent in batches as open logs. */
object ClickCache : ItemReporter() {
    override val reporterName: String = "Open"
    override val batchLimit: Int
        get() = ItemConfig.getInstance().clickLimit()

    override fun upload(items: List<Item>): Boolean = LogUploader.sendOpenLogs(items)

    fun add(item: Item) {
        addItem(item)
    }
}

package app.cache

import api.sticker.LogUploader
import app.report.ItemReporter
import com.bratelio.serverAnalysis.Item

/** Items shown in a list (impressions), sent in batches as view logs. */
object ImpressionCache : ItemReporter() {
    override val reporterName: String = "Impression"
    override val batchLimit: Int = 20

    override fun upload(items: List<Item>): Boolean = LogUploader.sendViewLogs(items)
}

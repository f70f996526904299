package app.dwell

import android.os.SystemClock
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import api.sticker.LogUploader
import app.report.ItemReporter
import com.bratelio.serverAnalysis.Item

/**
 * How long a detail page stayed open: started when the page opens, the item is queued with the
 * milliseconds it was open when the page is destroyed, and sent in batches as view logs.
 */
object DwellCache : ItemReporter() {
    override val reporterName: String = "Dwell"
    override val batchLimit: Int = 20

    override fun upload(items: List<Item>): Boolean = LogUploader.sendViewLogs(items)

    fun start(owner: LifecycleOwner, item: Item) {
        val begin = SystemClock.elapsedRealtime()
        owner.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                val copy = item.copy()
                copy.setTime((SystemClock.elapsedRealtime() - begin).toString())
                addItem(copy)
            }
        })
    }
}

package app.feed

import android.net.Uri
import com.bratelio.sticker.pojo.OnlineSticker
import com.bratelio.sticker.pojo.WASticker
import java.io.File

/**
 * An online sticker row of a list that shows no author, such as generated results; or a row of a
 * sticker from the WhatsApp folder (waSticker), which shows that file.
 */
open class WaStickerItem(onlineSticker: OnlineSticker?) : OnlineStickerItem(onlineSticker) {
    var waSticker: WASticker? = null
        private set

    constructor(waSticker: WASticker) : this(OnlineSticker().apply { id = waSticker.path; createTime = waSticker.createTime; authorName = waSticker.author }) {
        this.waSticker = waSticker
    }

    override fun getThumbUrl(): String? = waSticker?.let { Uri.fromFile(File(it.path)).toString() } ?: super.getThumbUrl()
}

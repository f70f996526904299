package download

import com.bratelio.sticker.utils.StreamUtils
import core.AppContext
import java.io.File

/** Fetches one online sticker into the app's files folder. */
object StickerDownloader {

    /** Saves the image at [url] as "<name>.webp" in the files folder; false when it cannot be fetched or written. */
    @JvmStatic
    fun download(name: String?, url: String?): Boolean {
        if (name.isNullOrBlank() || url.isNullOrBlank()) return false
        val target = File(AppContext.getContext().filesDir, "$name.webp")
        return try {
            val input = StreamUtils.openStream(url, true) ?: return false
            input.use { i -> target.outputStream().use { i.copyTo(it) } }
            true
        } catch (e: Throwable) {
            false
        }
    }
}

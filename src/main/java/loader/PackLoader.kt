package loader

import android.net.Uri
import android.os.Environment
import com.bratelio.sticker.pojo.OnlineSticker
import com.bratelio.sticker.pojo.OnlineStickerPack
import com.bratelio.sticker.utils.FileUtils
import java.io.File
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import request.PackRequest

/**
 * Saves stickers into the public Pictures folder, for the user to keep: a sticker of the app's
 * files (by its file name), or an online sticker or pack (downloaded from their image URLs). In
 * pack mode a pack's stickers go into a folder of their own.
 */
class PackLoader private constructor(
    private val sources: List<String>,
    private val local: Boolean,
    private val packId: String? = null
) {
    private var packMode = false

    fun packMode(): PackLoader {
        packMode = true
        return this
    }

    /** The first saved copy, or null when nothing could be saved. */
    suspend fun await(): File? = withContext(Dispatchers.IO) { save().firstOrNull() }

    /** Saves off the main thread; the callback hears whether all were saved, and the copies. */
    fun load(callback: (Boolean, List<File>?) -> Unit) {
        Thread {
            val files = save()
            callback(files.isNotEmpty() && files.size == sources.size, files)
        }.start()
    }

    private fun save(): List<File> {
        var dir = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Stickers")
        if (packMode && packId != null) dir = File(dir, packId)
        dir.mkdirs()
        return sources.mapNotNull { source ->
            runCatching {
                if (local) {
                    File(FileUtils.rootPath, source).copyTo(File(dir, File(source).name), true)
                } else {
                    val target = File(dir, Uri.parse(source).lastPathSegment ?: source.hashCode().toString())
                    URL(source).openStream().use { input -> target.outputStream().use { input.copyTo(it) } }
                    target
                }
            }.getOrNull()
        }
    }

    companion object {
        @JvmStatic
        fun load(request: PackRequest): PackLoader = PackLoader(listOf(request.name), true)

        @JvmStatic
        fun of(sticker: OnlineSticker): PackLoader =
            PackLoader(listOfNotNull(sticker.original ?: sticker.url), false)

        @JvmStatic
        fun of(pack: OnlineStickerPack): PackLoader =
            PackLoader(pack.stickers.orEmpty().mapNotNull { it.original }, false, pack.identifier)
    }
}

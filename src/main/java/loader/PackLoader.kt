package loader

import android.net.Uri
import android.os.Environment
import com.bratelio.sticker.moudle.detail.SimpleSticker
import com.bratelio.sticker.pojo.MixSticker
import com.bratelio.sticker.pojo.OnlineSticker
import com.bratelio.sticker.pojo.OnlineStickerPack
import com.bratelio.sticker.pojo.VirtualSticker
import com.bratelio.sticker.pojo.WASticker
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

    /** The same as load, with the callback optional (a save nobody waits on). */
    fun then(callback: ((Boolean, List<File>) -> Unit)?) = load { ok, files -> callback?.invoke(ok, files.orEmpty()) }

    /** Asks for copies without a watermark: this loader saves the files as they are, so it changes nothing. */
    fun noWatermark(): PackLoader = this

    private fun save(): List<File> {
        var dir = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Stickers")
        if (packMode && packId != null) dir = File(dir, packId)
        dir.mkdirs()
        return sources.mapNotNull { source ->
            runCatching {
                if (local) {
                    (File(source).takeIf { it.isAbsolute } ?: File(FileUtils.rootPath, source)).copyTo(File(dir, File(source).name), true)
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

        /** A sticker of the detail page: an online sticker by its image URL, the other kinds by their file or URL. */
        @JvmStatic
        fun load(sticker: Any?): PackLoader = when (sticker) {
            is OnlineSticker -> of(sticker)
            is MixSticker -> ofPath(sticker.path)
            is WASticker -> ofPath(sticker.path)
            is VirtualSticker -> ofPath(sticker.path)
            is SimpleSticker -> ofPath(sticker.uri.path)
            else -> PackLoader(emptyList(), true)
        }

        private fun ofPath(path: String?): PackLoader =
            PackLoader(listOfNotNull(path), path?.startsWith("http") != true)

        @JvmStatic
        fun of(sticker: OnlineSticker): PackLoader =
            PackLoader(listOfNotNull(sticker.original ?: sticker.url), false)

        @JvmStatic
        fun of(pack: OnlineStickerPack): PackLoader =
            PackLoader(pack.stickers.orEmpty().mapNotNull { it.original }, false, pack.identifier)
    }
}

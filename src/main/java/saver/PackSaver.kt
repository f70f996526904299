package saver

import android.content.ContentValues
import android.os.Environment
import android.provider.MediaStore
import com.bratelio.sticker.pojo.StickerPack
import core.AppContext
import java.io.File

/** Saves the sticker files of a made pack to the phone's pictures (Pictures/<pack name>). */
class PackSaver(private val pack: StickerPack) {

    /** onDone gets whether every sticker was saved and the saved pictures' uris. */
    fun savePack(onDone: (Boolean, List<String>) -> Unit) {
        val resolver = AppContext.get().contentResolver
        val saved = mutableListOf<String>()
        for (sticker in pack.stickers) {
            val file = File(AppContext.get().filesDir, sticker.imageFileName)
            val values = ContentValues().apply {
                put(MediaStore.Images.Media.DISPLAY_NAME, sticker.imageFileName)
                put(MediaStore.Images.Media.MIME_TYPE, "image/webp")
                put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/" + pack.name)
            }
            val uri = runCatching { resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values) }.getOrNull()
            val ok = uri != null && file.exists() && runCatching {
                resolver.openOutputStream(uri)?.use { out -> file.inputStream().use { it.copyTo(out) } } != null
            }.getOrDefault(false)
            if (!ok) {
                if (uri != null) runCatching { resolver.delete(uri, null, null) }
                onDone(false, saved)
                return
            }
            saved.add(uri.toString())
        }
        onDone(saved.isNotEmpty(), saved)
    }
}

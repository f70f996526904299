package stickers

import app.sticker.loader.LocalPackDao
import core.AppContext
import java.io.File

/** The user's own stickers on the device: a webp in the files directory and a row of LocalPackDao. */
object MineStickerStore {
    /** Forgets the sticker with this id and deletes its file; an unknown id changes nothing. */
    @JvmStatic
    fun remove(id: String) {
        LocalPackDao.delete(id)
        File(AppContext.get().filesDir, "$id.webp").delete()
    }
}

package utils

import core.AppContext
import java.io.File

/** Files kept in the app's files directory, where the local stickers live. */
object FileStore {
    fun write(name: String, bytes: ByteArray) {
        File(AppContext.get().filesDir, name).writeBytes(bytes)
    }
}

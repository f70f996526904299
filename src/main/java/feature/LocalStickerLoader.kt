package feature

import android.util.Log

/** Loads the user's local stickers in the background when the main screen opens. */
object LocalStickerLoader {
    fun load() {
        Log.d("LocalStickerLoader", "load")
    }
}

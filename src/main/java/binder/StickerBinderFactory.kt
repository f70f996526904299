package binder

import app.sticker.binder.EmptyStickerBinder
import base.StickerBinder

/**
 * The binder that styles a sticker row for a list's mode and column count. No list style has its
 * own binder in the build yet, so every row keeps the holder's own binding.
 */
object StickerBinderFactory {
    @JvmStatic
    fun create(mode: Int, columnCount: Int): StickerBinder = EmptyStickerBinder()
}

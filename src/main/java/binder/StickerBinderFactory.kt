package binder

import app.sticker.binder.CompactStickerBinder
import app.sticker.binder.DailyTopStickerBinder
import app.sticker.binder.EmptyStickerBinder
import app.sticker.binder.HiddenInfoStickerBinder
import app.sticker.binder.StickerCardBinder
import base.StickerBinder

/**
 * The binder that styles a sticker row for a list's mode (the tab's uiStyle) and column count;
 * more than two columns is the compact form. Mode 1 (the daily top and trending tabs of
 * MainTabConfig) shows only the time; other modes keep the holder's own binding.
 */
object StickerBinderFactory {
    @JvmStatic
    fun create(mode: Int, columnCount: Int): StickerBinder = when (mode) {
        1 -> CompactStickerBinder()
        2 -> HiddenInfoStickerBinder()
        203 -> StickerCardBinder(columnCount > 2)
        -2 -> DailyTopStickerBinder(columnCount > 2)
        else -> EmptyStickerBinder()
    }
}

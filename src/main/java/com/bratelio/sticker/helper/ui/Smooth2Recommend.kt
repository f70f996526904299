package com.bratelio.sticker.helper.ui

/**
 * The remote setting of the smooth scroll to the recommended stickers; none is served. mode 1
 * scrolls the pack detail page to its related packs once the download dialog closes.
 */
class Smooth2Recommend {
    fun mode(): Int = 0
}

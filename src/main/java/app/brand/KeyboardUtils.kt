/*
 * Returns a new array of the receiver's sticker ids, in their original order, without any id
 * listed in the configured default stickers.
 */
@file:JvmName("StickerArrayUtils")

package app.brand

import app.di.ServiceLocator
import app.remoteconfig.StickerConfig

fun Array<String>.excludeDefaultStickers(): Array<String> {
    val result = mutableListOf<String>()
    for (id in this) {
        val defaultStickers = ServiceLocator.get(StickerConfig::class.java).Constants_DEFAULT_STICKERS()
        if (!defaultStickers.contains(id)) {
            result.add(id)
        }
    }
    return result.toTypedArray()
}

package com.bratelio.sticker.moudle.maker.emotion

import storage.KeyValueStore

/** The emotion stickers saved so far: LocalStickerHelper.addEmotionSticker keeps their names under EmotionStickerKey. */
object EmotionStickerRepository {

    /** Their names or paths, the newest first. */
    fun loadSavedStickers(): List<String> = KeyValueStore.getInstance().getArray("EmotionStickerKey").reversed()
}

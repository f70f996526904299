package sticker

import util.IdGenerator

/** Shared holder of the id generator that names stored sticker files. */
class OnlineStickerItem private constructor() {
    fun getIdGenerator(): IdGenerator = IdGenerator

    companion object {
        private val instance = OnlineStickerItem()

        @JvmStatic
        fun getInstance(): OnlineStickerItem = instance
    }
}

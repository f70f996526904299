package com.bratelio.sticker.moudle.main.mine

/**
 * Which of the user's stickers a mine sticker list shows: the ones the user created (online and on
 * the phone), the ones made on this phone, or the downloaded ones. MineStickerPageActivity passes
 * the name as its "type" extra.
 */
enum class MineStickerPageType {
    CREATE, DIY, DOWNLOAD
}

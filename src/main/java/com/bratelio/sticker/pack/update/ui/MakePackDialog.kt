package com.bratelio.sticker.pack.update.ui

/** The pack-making flow: whether the picked stickers make a new pack or go into an existing one. */
class MakePackDialog {
    object Factory {
        enum class Kind { CREATE, UPDATE }
    }
}

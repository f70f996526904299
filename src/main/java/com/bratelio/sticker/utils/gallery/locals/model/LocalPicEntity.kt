package com.bratelio.sticker.utils.gallery.locals.model

import com.bratelio.sticker.moudle.maker.gallery.MediaFile

/** A picture from shared storage, as the local picture pages list it. */
class LocalPicEntity(val mediaFile: MediaFile, private val anim: Boolean) {
    fun isAnim(): Boolean = anim
}

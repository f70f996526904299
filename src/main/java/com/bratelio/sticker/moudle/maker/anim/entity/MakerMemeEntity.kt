package com.bratelio.sticker.moudle.maker.anim.entity

import androidx.annotation.Keep

/** A meme picture of the maker's meme list: its id and the url of its image. */
@Keep
data class MakerMemeEntity(
    val id: String? = null,
    val thumb: String? = null
)

package com.bratelio.sticker.moudle.flash

import com.squareup.moshi.JsonClass

/** Remote setting for the notification request on the flash screen: how often, and which style. */
@JsonClass(generateAdapter = true)
data class FlashNotiRequestConfig(
    val num: Int,
    val style: Int
)

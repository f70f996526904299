/*
 * Holds the long-press setting read from JSON; neither field has a default.
 */
package com.bratelio.sticker.moudle.maker.pack

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LongPressConfig(
    val enable: Boolean,
    val duration: Int
)

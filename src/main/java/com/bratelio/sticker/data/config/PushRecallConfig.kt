/*
 * Moshi model holding a count and a delay, defaulting to 2 and 10000.
 */
package com.bratelio.sticker.data.config

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PushRecallConfig(
    val count: Int = 2,
    val delay: Long = 10000,
)

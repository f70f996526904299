/*
 * Moshi config of an enable flag, an interval in days and a limit, defaulting to false, 1 and 1.
 */
package com.bratelio.sticker.data.config

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FeatureFrequencyConfig(
    val enable: Boolean = false,
    val intervalDays: Int = 1,
    val limit: Int = 1
) {
}

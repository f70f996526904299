/*
 * Holds a recommend style parsed from JSON: an enable flag that defaults to false and three
 * optional strings, read only through getter functions.
 */
package com.bratelio.sticker.moudle.recommend

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ZalroVexRecommendStyle(
    private val enable: Boolean = false,
    private val bg: String? = null,
    private val buttonNormal: String? = null,
    private val buttonAd: String? = null,
) {
    fun getEnable() = enable

    fun getBg() = bg

    fun getButtonNormal() = buttonNormal

    fun getButtonAd() = buttonAd
}

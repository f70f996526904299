/*
 * Holds one integer style setting, default 0, serialized through Moshi.
 */
package com.bratelio.sticker.helper

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ShareZXingStyleConfig(
        val style: Int = 0
)

/*
 * A flag and an icon URL, defaulting to false and an empty string.
 */
package com.bratelio.sticker.moudle.main.component

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MainSearchByImageConfig(
    val isOpen:Boolean = false,
    val iconUrl:String = ""
)

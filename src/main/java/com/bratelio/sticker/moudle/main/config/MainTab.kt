/*
 * Holds optional sticker and pack tab lists, both null by default.
 */
package com.bratelio.sticker.moudle.main.config

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MainTab(
    val stickers : List<Tab>? = null,
    val packs : List<Tab>? = null,
) {}

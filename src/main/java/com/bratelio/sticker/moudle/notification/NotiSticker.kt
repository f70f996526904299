/*
 * A notification sticker with a required uri and an optional id.
 */
package com.bratelio.sticker.moudle.notification

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class NotiSticker(val id: String?, val uri: String)

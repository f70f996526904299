/*
 * A notification with a required type and optional, mutable sticker-list and pack payloads that
 * default to null.
 */
package com.bratelio.sticker.moudle.notification

import notification.NotificationType
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class NotiType(
    val type: NotificationType,
    var notiStickers: NotiStickers? = null,
    var notiPack: NotiPack? = null,
) {
}

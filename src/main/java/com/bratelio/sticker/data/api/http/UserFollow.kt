/*
 * Moshi model of a followed user with a required id and name and an optional description and
 * photo.
 */
package com.bratelio.sticker.data.api.http

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UserFollow(
    val id: String,
    val name: String,
    val desc: String?,
    val photoUrl: String?,
) {
}

/*
 * Moshi-parsed push config; a missing new_user_delay_hours defaults to 0.
 */
package com.bratelio.sticker.push.entity

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class WaPushConfigEntity(
    val new_user_delay_hours: Long = 0L,
)

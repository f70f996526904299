/*
 * Immutable sticker entry record; @Keep keeps it intact through code shrinking.
 */
package com.calrolin.collection

import androidx.annotation.Keep

@Keep
data class EntrySticker(
    val id: String,
    val anim: Int,
    val thumbnail: String
)

package com.calrolin.collection

import androidx.annotation.Keep

/** Links a sticker to a collection by their names. */
@Keep
data class EntryCollectionSticker(
    val collectionName: String,
    val stickerId: String
)

package com.calrolin.collection

import androidx.annotation.Keep

/**
 * One row of the collections table. anim is -1 (any), 0 (static) or 1 (animated); sourceType is a
 * bit set; sourceValue is the id the server knows the collection by.
 */
@Keep
data class EntryCollection(
    val id: String,
    val name: String,
    val anim: Int,
    val allowSearch: Boolean,
    val updateId: Boolean,
    val sourceType: Int,
    val sourceValue: String?
)

/*
 * Holds a template's materials; the list is null when none are given.
 */
package com.yalantis.ucrop.widgets.photoeditor

import androidx.annotation.Keep

@Keep
data class StickerTemplate(
    val materials: MutableList<Material>? = null,
)

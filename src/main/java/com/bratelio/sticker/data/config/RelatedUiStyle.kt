package com.bratelio.sticker.data.config

import com.squareup.moshi.JsonClass

/** Remote style of the related stickers list; sd picks the layout variant, 0 the default one. */
@JsonClass(generateAdapter = true)
data class RelatedUiStyle(val sd: Int = 0)

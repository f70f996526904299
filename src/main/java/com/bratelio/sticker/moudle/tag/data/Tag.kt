/*
 * Holds one tag's image URL, text and tag string, plus four optional fields that default to null.
 */
package com.bratelio.sticker.moudle.tag.data

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Tag constructor(
    val imagUrl: String,
    val text:String,
    val tag:String,
     val backgroudcolor: String? = null,
     val isSuperTag :Boolean? = null,
     val bigImageUrl:String ? = null,
     val childTags : List<String> ? = null
)

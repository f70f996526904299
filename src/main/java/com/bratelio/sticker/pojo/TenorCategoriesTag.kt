/*
 * Holds one category tag's search term, path, image and name, all optional.
 */
package com.bratelio.sticker.pojo

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TenorCategoriesTag(
    val searchterm: String? = null,
    val path: String? = null,
    val image: String? = null,
    val name: String? = null
)

/*
 * Holds a category list with an optional locale; tags defaults to empty when absent.
 */
package com.bratelio.sticker.pojo

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TenorCategoriesBean(val locale: String? = null, val tags: List<TenorCategoriesTag> = emptyList())

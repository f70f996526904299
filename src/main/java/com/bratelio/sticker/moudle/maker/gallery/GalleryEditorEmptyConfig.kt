/*
 * Five optional fields, all null by default except imageRatio (0f), mapped to and from JSON by the
 * Moshi adapter that generateAdapter requests.
 */
package com.bratelio.sticker.moudle.maker.gallery

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class GalleryEditorEmptyConfig(val image: String? = null,
                                    val imageRatio: Float? = 0f,
                                    val title: String? = null,
                                    val subtitle: String? = null,
                                    val action: String? = null,)

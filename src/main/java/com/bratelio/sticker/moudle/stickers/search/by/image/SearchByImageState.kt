/*
 * Three states of image search: idle, searching with a picked local picture, and sticker results
 * paired with the picture they came from.
 */
package com.bratelio.sticker.moudle.stickers.search.by.image

import com.bratelio.sticker.pojo.OnlineSticker
import com.bratelio.sticker.utils.gallery.locals.model.LocalPicEntity

sealed class SearchByImageState {
    data object Init : SearchByImageState()

    data class Loading(val image: LocalPicEntity) : SearchByImageState()
    data class LoadResult(
        val images: List<OnlineSticker>,
        val currentImage: LocalPicEntity
    ) : SearchByImageState()
}

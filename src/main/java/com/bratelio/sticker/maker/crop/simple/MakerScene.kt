package com.bratelio.sticker.maker.crop.simple

/** What the simple maker shows: nothing yet, loading, the crop screen, or an error. */
sealed class MakerScene {
    object None : MakerScene()
    object Loading : MakerScene()
    object Normal : MakerScene()

    /** finish: the screen closes. */
    data class Error(val finish: Boolean) : MakerScene()
}

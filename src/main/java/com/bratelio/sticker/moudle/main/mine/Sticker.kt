package com.bratelio.sticker.moudle.main.mine

/**
 * One sticker of a mine sticker list: its id, the picture's url, and whether it exists only on the
 * phone (a local sticker opens its detail page by the local id).
 */
data class Sticker(val id: String, val url: String, val local: Boolean = false)

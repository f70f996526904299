package com.bratelio.sticker.moudle.maker.anim.entity

import androidx.annotation.Keep

/**
 * A tab of the maker's emoji and meme sheet: tab is "EMOJI" or "MEME", tag filters the memes,
 * preview is the url of the tab icon, isSelect opens the sheet on this tab.
 */
@Keep
data class MakerEmojiMemeTab(
    val tab: String? = null,
    val title: String? = null,
    val preview: String? = null,
    val tag: String? = null,
    val isSelect: Boolean = false
)

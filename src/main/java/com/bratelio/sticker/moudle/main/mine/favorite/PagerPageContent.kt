/*
 * Draws one pager page by mapping the page's stickerId to an image url and showing it full size.
 * When the map has no usable url, the missing name is reported and an empty box keeps the page's
 * space.
 */
package com.bratelio.sticker.moudle.main.mine.favorite

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import bookmark.BookmarkItem
import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.PagerScope
import image.StickerImage

@OptIn(ExperimentalPagerApi::class)
class PagerPageContent(
    private val items: List<BookmarkItem>,
    private val names: Map<String, String>,
    private val onMissing: ((String) -> Unit)?
) {
    @Composable
    fun drawPage(scope: PagerScope, page: Int) {
        // page must lie within items, since it is used as a list index directly.
        val name = items[page].stickerId
        val webp = names[name]
        if (webp.isNullOrBlank()) {
            // Called during composition, so it fires again on every recomposition of a page whose
            // url is still missing.
            onMissing?.invoke(name)
            Box(modifier = Modifier.fillMaxSize()) {}
        } else {
            StickerImage(url = webp, modifier = Modifier.fillMaxSize())
        }
    }
}

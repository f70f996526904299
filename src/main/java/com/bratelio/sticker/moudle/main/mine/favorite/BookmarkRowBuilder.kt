/*
 * Builds the cells of a lazy row of bookmark previews that is tied to a pager. Tapping a cell
 * scrolls the pager to that cell's index, and the cell whose index equals the pager's current page
 * is shown as current. Each cell also reports its sticker id through the optional callback.
 */
package com.bratelio.sticker.moudle.main.mine.favorite

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import bookmark.BookmarkItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import com.google.accompanist.pager.PagerState

class BookmarkRowBuilder(
    private val list: List<BookmarkItem>,
    private val scope: CoroutineScope,
    private val state: PagerState,
    private val map: Map<String, String>,
    private val previewSize: Float,
    private val onSelect: ((String) -> Unit)?
) : (LazyListScope) -> Unit {
    override fun invoke(lazyRow: LazyListScope) {
        lazyRow.items(list.size) { index ->
            val item = list[index]
            Box(
                modifier = Modifier
                    .size(100.dp)
                    .padding(4.dp)
                    .clickable {
                        // animateScrollToPage suspends, so it runs in the given scope. The cell
                        // index is used as the page index, so the list order must match the
                        // pager's page order.
                        scope.launch { state.animateScrollToPage(index) }
                    },
                contentAlignment = Alignment.TopStart
            ) {
                // Keyed on the item, so the callback fires when the cell first composes and again
                // only if this index holds a different item. A null callback does nothing.
                LaunchedEffect(item) {
                    onSelect?.invoke(item.stickerId)
                }
                // The name is null when the map has no entry for the sticker id.
                PreviewItem(
                    name = map[item.stickerId],
                    isCurrent = state.currentPage == index,
                    cornerRadius = previewSize
                )
            }
        }
    }
}

/*
 * Turns each emitted index into an animated scroll of a lazy list.
 */
package com.bratelio.sticker.moudle.main.mine.favorite

import androidx.compose.foundation.lazy.LazyListState
import kotlinx.coroutines.flow.FlowCollector

class ScrollToItemCollector(
    private val listState: LazyListState
) : FlowCollector<Int> {
    /**
     * emit suspends until the animation ends, so a flow collected with this handles the next index
     * only after the current scroll finishes.
     */
    override suspend fun emit(value: Int) {
        scrollToItem(value)
    }

    private suspend fun scrollToItem(index: Int) {
        listState.animateScrollToItem(index)
    }
}

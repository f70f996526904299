/*
 * Exposes a pager's current page as a function that takes no arguments and reads the page anew on
 * every call.
 */
package com.bratelio.sticker.moudle.main.mine.favorite

import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.PagerState

@OptIn(ExperimentalPagerApi::class)
class PageIndexProvider(
    private val state: PagerState
) : () -> Int {
    /**
     * Reading currentPage inside a snapshot or composition records the read, so callers there see
     * later changes.
     */
    override fun invoke() = state.currentPage
}

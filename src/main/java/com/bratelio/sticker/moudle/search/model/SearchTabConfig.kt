/*
 * Describes which search tabs appear and which one is selected first.
 */
package com.bratelio.sticker.moudle.search.model

import androidx.annotation.Keep

@Keep
data class SearchTabConfig(
    val tabs: List<SearchTab> = listOf(SearchTab.All, SearchTab.Sticker, SearchTab.Pack),
    val default: SearchTab = SearchTab.All
) {
    /**
     * Gives -1 when default is not in tabs, as getIndex does for absent tabs.
     */
    val defaultIndex: Int get() = tabs.indexOf(default)
    fun getIndex(tab: SearchTab): Int {
        return tabs.indexOf(tab)
    }
}

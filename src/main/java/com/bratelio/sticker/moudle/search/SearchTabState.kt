package com.bratelio.sticker.moudle.search

import com.bratelio.sticker.moudle.search.model.SearchTab

/**
 * 定义 Tab 显示状态的密封类
 */
sealed class SearchTabState {
    // Tab 初始化状态
    data object InitTabState : SearchTabState()

    // 显示单个 Tab 的状态，携带搜索关键词
    data class SingleTabState(val keyWord: String, val tab: SearchTab) : SearchTabState()

    // 显示所有 Tab 的状态，携带搜索关键词
    data class AllTabState(val keyWord: String) : SearchTabState() {
        /**
         * Gives the same shape as a generated data class toString, e.g. AllTab(keyWord=cat).
         */
        override fun toString(): String {
            return "AllTab(keyWord=$keyWord)"
        }
    }
}

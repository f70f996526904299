/*
 * A sealed set of three search screen states, each one a singleton object.
 */
package com.bratelio.sticker.moudle.search

sealed class SearchState {
    // 初始状态
    data object InitState : SearchState()

    // 显示搜索建议列表
    data object SuggestState : SearchState()

    // 显示搜索组合页面
    data object CombineState : SearchState()
}

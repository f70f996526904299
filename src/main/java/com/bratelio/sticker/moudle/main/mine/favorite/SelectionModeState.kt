package com.bratelio.sticker.moudle.main.mine.favorite

import androidx.compose.runtime.MutableState

/** Whether the favorites grid is picking stickers. */
internal fun callIsSelectionMode(state: MutableState<Boolean>): Boolean = state.value

internal fun callSetSelectionMode(state: MutableState<Boolean>, selecting: Boolean) {
    state.value = selecting
}

/*
 * The label for the top-bar select button shows "Cancel" while callIsSelectionMode reports true
 * for the state, and "Select" otherwise.
 */
package com.bratelio.sticker.moudle.main.mine.favorite

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Composable
internal fun RowScope.SelectButtonLabel(state: MutableState<Boolean>) {
    Text(
        text = if (callIsSelectionMode(state)) {
            "Cancel"
        } else {
            "Select"
        }
    )
}

/*
 * The click handler for the select button flips the selection mode, drops the picked names when
 * leaving the mode, and logs which way it switched.
 */
package com.bratelio.sticker.moudle.main.mine.favorite

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import analytics.EventLogger

internal class SelectToggleAction(
    private val names: SnapshotStateList<String>,
    private val state: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        callSetSelectionMode(state, !callIsSelectionMode(state))
        // The mode is read again after the flip. Going from true to false empties names and logs
        // "Disable"; going from false to true keeps names and logs "Enable".
        if (!callIsSelectionMode(state)) {
            names.clear()
        }
        EventLogger.logEvent(
            "Bookmark",
            "Sticker",
            "Detail",
            "Select",
            if (callIsSelectionMode(state)) "Enable" else "Disable"
        )
    }
}

/*
 * Runs a load only after `markDirty` and at most once per mark, with the state's `isLoadData`
 * choosing between the first-load action and the optional reload action.
 */
package com.bratelio.sticker.utils

class LazyLoadController(
    private val firstLoadAction: () -> Unit,
    private val reloadAction: (() -> Unit)? = null
) {

    private val stateData = LazyStateData()

    fun markDirty() {
        stateData.need = true
    }

    fun dispatchLoad() {
        if (!stateData.need) {
            return
        }
        // The flag is cleared before the action runs, so a `markDirty` during the action schedules
        // one more load.
        stateData.need = false
        if (stateData.isLoadData) {
            firstLoadAction()
        } else {
            reloadAction?.invoke()
        }
    }

    companion object
}

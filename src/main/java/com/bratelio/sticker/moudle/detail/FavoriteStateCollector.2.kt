package com.bratelio.sticker.moudle.detail

import kotlinx.coroutines.flow.FlowCollector

/**
 * Passes each favorite flag unchanged to the activity.
 */
class FavoriteStateCollector(private val activity: PackDetail2Activity) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        activity.applyFavorite(value)
    }
}

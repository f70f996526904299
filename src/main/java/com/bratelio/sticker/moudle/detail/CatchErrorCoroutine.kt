package com.bratelio.sticker.moudle.detail

import kotlinx.coroutines.flow.FlowCollector

/**
 * Its signature fits Flow.catch's action, so passing it there ends the flow without emitting.
 */
internal suspend fun FlowCollector<*>.catchError(exception: Throwable) {
    // The error is swallowed.
}

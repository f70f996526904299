/*
 * Takes a flow collector and an error and ignores both, so nothing is emitted or rethrown.
 */
package com.bratelio.sticker.moudle.detail

import kotlinx.coroutines.flow.FlowCollector

class PackDetailErrorHandler {

    suspend fun handle(collector: FlowCollector<*>, error: Throwable) {
        // no-op
    }
}

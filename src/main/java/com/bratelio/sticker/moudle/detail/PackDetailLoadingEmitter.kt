/*
 * Dismisses the activity's loading indicator whenever false arrives; true values do nothing.
 */
package com.bratelio.sticker.moudle.detail

import kotlinx.coroutines.flow.FlowCollector

class PackDetailLoadingEmitter(private val activity: PackDetail2Activity) : FlowCollector<Boolean> {

    override suspend fun emit(value: Boolean) {
        if (!value) activity.dismissLoading()
    }
}

/*
 * Finishes the pack detail activity on each emitted value, but only while the send sticker
 * dialog's activity context is not destroyed.
 */
package com.bratelio.sticker.moudle.detail

import kotlinx.coroutines.flow.FlowCollector

import com.bratelio.sticker.utils.ViewUtils

import sendsticker.ui.SendStickerDialog

class PackDetailFinishEmitter(
    private val dialog: SendStickerDialog,
    private val activity: PackDetail2Activity
) : FlowCollector<Unit> {

    override suspend fun emit(value: Unit) {
        val ctx = dialog.activity
        // The check is made on the dialog's own activity, not on the activity that gets finished.
        if (!ViewUtils.isContextDestroyed(ctx)) {
            activity.finish()
        }
    }
}

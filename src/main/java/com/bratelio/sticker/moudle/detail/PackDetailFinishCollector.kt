/*
 * Collects the view model's reportPack flow and hands each emission to PackDetailFinishEmitter,
 * which may finish the activity. The run method suspends until that flow completes.
 */
package com.bratelio.sticker.moudle.detail

import sendsticker.ui.SendStickerDialog

class PackDetailFinishCollector(
    private val activity: PackDetail2Activity,
    private val dialog: SendStickerDialog
) {

    suspend fun run() {
        val flow = activity.viewModel.reportPack()
        flow.collect(PackDetailFinishEmitter(dialog, activity))
    }
}

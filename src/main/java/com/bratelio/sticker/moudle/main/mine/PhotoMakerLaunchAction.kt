/*
 * Opens the ToolsMakerProcess mask entry for the held activity; a null activity throws
 * NullPointerException.
 */
package com.bratelio.sticker.moudle.main.mine

import android.app.Activity
import com.bratelio.sticker.moudle.maker.ToolsMakerProcess

internal class PhotoMakerLaunchAction(private val activity: Activity?) : Function0<Unit> {
    override fun invoke() {
        ToolsMakerProcess.instance().openMask(activity!!, "MineSticker")
    }
}

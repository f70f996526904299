/*
 * Opens the ToolsMakerProcess text entry with null as its second argument; a null activity throws
 * NullPointerException.
 */
package com.bratelio.sticker.moudle.main.mine

import android.app.Activity
import com.bratelio.sticker.moudle.maker.ToolsMakerProcess

internal class TextMakerLaunchAction(private val activity: Activity?) : Function0<Unit> {
    override fun invoke() {
        ToolsMakerProcess.instance().openText(activity!!, null, "MineSticker")
    }
}

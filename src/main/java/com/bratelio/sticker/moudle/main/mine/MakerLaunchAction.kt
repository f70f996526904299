/*
 * Opens the ToolsMakerProcess gallery entry for the held activity, passing "MineSticker".
 */
package com.bratelio.sticker.moudle.main.mine

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import com.bratelio.sticker.moudle.maker.ToolsMakerProcess

internal class MakerLaunchAction(private val activity: Activity?) : Function0<Unit> {
    override fun invoke() {
        activity?.let {
            // A non-FragmentActivity is passed as null; a null activity skips the call entirely.
            ToolsMakerProcess.instance().openGalleryFromActivity(it as? FragmentActivity, "MineSticker")
        }
    }
}

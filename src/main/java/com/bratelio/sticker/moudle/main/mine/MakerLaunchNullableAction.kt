/*
 * Opens the same gallery entry as MakerLaunchAction, but requires a non-null activity.
 */
package com.bratelio.sticker.moudle.main.mine

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import com.bratelio.sticker.moudle.maker.ToolsMakerProcess

internal class MakerLaunchNullableAction(private val activity: Activity?) : Function0<Unit> {
    override fun invoke() {
        // Throws NullPointerException when activity is null.
        ToolsMakerProcess.instance().openGalleryFromActivity(activity!! as? FragmentActivity, "MineSticker")
    }
}

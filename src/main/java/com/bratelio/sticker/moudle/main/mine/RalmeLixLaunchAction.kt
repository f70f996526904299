package com.bratelio.sticker.moudle.main.mine

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import com.bratelio.sticker.moudle.maker.ToolsMakerProcess

internal class RalmeLixLaunchAction(private val activity: Activity?) : Function0<Unit> {
    override fun invoke() {
        // A null activity, or one that is not a FragmentActivity, reaches openRalmeLix as null
        // instead of throwing.
        ToolsMakerProcess.instance().openGalleryFromActivity(activity as? FragmentActivity, "MineSticker")
    }
}

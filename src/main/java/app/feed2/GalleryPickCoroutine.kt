package app.feed2

import android.content.Context
import android.net.Uri
import com.bratelio.sticker.moudle.main.MainActivity
import com.bratelio.sticker.moudle.maker.ToolsMakerProcess
import com.bratelio.sticker.utils.CropHelper
import app.config2.RemoteConfigKey
import gallery.canCrop
import image.WebpUtil
import state.LaunchState

/**
 * Chooses between the simple maker and the crop screen for the picked uri.
 */
internal suspend fun galleryPickCoroutine(uri: Uri, context: Context, activity: MainActivity, fragment: KitMainGalleryFragment) {
    val handler = canCrop(uri, context)
    // The simple maker is used only when the uri can't be cropped and the remote flag is off.
    val useSimple = !handler && !RemoteConfigKey.NGALLERY_SIMPLE_MAKER_ENABLE.getBoolean()
    if (useSimple) {
        ToolsMakerProcess.CREATOR.getInstance()
            .setMakeStartFrom(2)
            .setFromTag("NGallery")
            .makeFromNGallery(context, uri, "ngallery", "NGallery")
    } else {
        // WebP and animated WebP skip cropping; every other format is cropped.
        val needCrop = !(WebpUtil.isWebp(context, uri) || WebpUtil.isAnimatedWebp(context, uri))
        // 20001 is the camera permission request code used on the gallery page.
        val startFrom = if (LaunchState.lastRequestCode == 20001) "camera" else "ngallery"
        // If buildFromUri returns null, nothing starts.
        CropHelper.buildFromUri(uri, needCrop, "NGallery", startFrom, -1)?.start(activity, fragment)
    }
}

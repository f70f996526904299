/*
 * Sends a picked gallery image to one of two editors. When hasSystemPermission returns false and
 * the remote simple-maker flag is off, the uri goes straight to the maker process. Otherwise a
 * crop flow starts, with needCrop false for WebP images and the source labelled camera when the
 * last request code was 20001.
 */
package app.feed2

import android.content.Context
import android.net.Uri
import com.bratelio.sticker.moudle.main.MainActivity
import com.bratelio.sticker.moudle.maker.ToolsMakerProcess
import com.bratelio.sticker.utils.CropHelper
import app.config2.RemoteConfigKey
import app.media.UriPermissionChecker
import com.bratelio.sticker.utils.BitmapUtils
import crop.CropSourceTracker

internal suspend fun galleryPickCoroutine(uri: Uri, context: Context, activity: MainActivity, fragment: KitMainGalleryFragment) {
    val handler = UriPermissionChecker.hasSystemPermission(uri, context)
    val useSimple = !handler && !RemoteConfigKey.NGALLERY_SIMPLE_MAKER_ENABLE.isEnabled()
    if (useSimple) {
        ToolsMakerProcess.CREATOR.getInstance()
            .addFlags(2048)
            .withSuffix("NGallery")
            .openUri(context, uri, "ngallery", "NGallery")
    } else {
        val needCrop = !BitmapUtils.isWebp(uri)
        val startFrom = if (CropSourceTracker.lastRequestCode == 20001) "camera" else "ngallery"
        // The safe call means nothing starts when buildCacheCrop returns null.
        CropHelper.buildCacheCrop(uri, needCrop, "NGallery", startFrom, -1)?.start(activity, fragment)
    }
}

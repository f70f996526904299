/*
 * Registers an InternalUploadCallback on the shared download session and asks the session to
 * publish the view model's local pack. It then suspends until the callback closes the channel or
 * collection is cancelled, and unregisters the listener at that point. The local pack must be
 * non-null, because the !! throws otherwise.
 */
package com.bratelio.sticker.moudle.detail

import androidx.fragment.app.FragmentActivity
import app.sticker.helper.DownloadManagerHolder
import app.sticker.helper.PackDownloadHub
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose

internal suspend fun ProducerScope<ExportResult.DownloadProgress>.internalUpload(
    activity: FragmentActivity,
    viewModel: PackDetailViewModel,
    shouldShowAd: Boolean
) {
    var callback: PackDownloadHub.DownloadListener<*>? = InternalUploadCallback(viewModel, this)
    DownloadManagerHolder.getInstance().session.addListener(callback)
    DownloadManagerHolder.getInstance().session.publishPack(
        activity,
        viewModel.getLocalPack()!!,
        shouldShowAd,
        false,
        "PackDetail"
    )
    awaitClose {
        DownloadManagerHolder.getInstance().session.removeListener(callback)
        callback = null
    }
}

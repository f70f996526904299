/*
 * Downloads the view model's online pack through the shared session, with a DownloadCallback that
 * sends SaveProgress stages on this producer. It suspends until that callback closes the channel
 * or collection is cancelled, and then unregisters the listener.
 */
package com.bratelio.sticker.moudle.detail

import androidx.fragment.app.FragmentActivity
import app.sticker.helper.DownloadManagerHolder
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose

internal suspend fun ProducerScope<ExportResult.SaveProgress>.startDownload(
    activity: FragmentActivity,
    viewModel: PackDetailViewModel
) {
    // This timestamp is taken before the download starts, and the callback hands it to
    // waitRemainTime on success.
    val startTime = System.currentTimeMillis()
    val callback = DownloadCallback(viewModel, this, startTime)
    DownloadManagerHolder.getInstance().session.addListener(callback)
    DownloadManagerHolder.getInstance().session.download(activity, viewModel.getOnlinePack())
    awaitClose { DownloadManagerHolder.getInstance().session.removeListener(callback) }
}

package com.bratelio.sticker.moudle.detail

import androidx.fragment.app.FragmentActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * A pack not on the device yet is downloaded first when WhatsApp is there; the page calls
 * addToWhatsApp again on the download's UI success, and the saved pack then goes to WhatsApp.
 */
internal suspend fun CoroutineScope.addOrDownloadPack(activity: FragmentActivity, viewModel: PackDetailViewModel) {
    val packageManager = activity.packageManager
    if (viewModel.getLocalPack() == null && withContext(Dispatchers.IO) { checkWaInstalled(packageManager) }) {
        viewModel.downloadPack(activity)
    } else {
        viewModel.addPackToWhatsApp(activity)
    }
}

/*
 * Returns true if any of three WhitelistCheck probes on the given PackageManager passes, stopping
 * at the first true.
 */
package com.bratelio.sticker.moudle.detail

import android.content.pm.PackageManager
import app.brand.WhitelistCheck
import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.checkWaInstalled(pm: PackageManager): Boolean {
    return WhitelistCheck.isWhatsAppEnabled(pm) || WhitelistCheck.isWhatsAppBusinessEnabled(pm) || WhitelistCheck.isGbWhatsAppInstalled(pm)
}

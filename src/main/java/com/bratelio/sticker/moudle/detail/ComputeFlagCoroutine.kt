/*
 * Returns WaHelper.isWaToDownloadEnabled called with true as its argument.
 */
package com.bratelio.sticker.moudle.detail

import app.brand.WaHelper
import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.computeFlag(): Boolean {
    return WaHelper.isWaToDownloadEnabled(true)
}

/*
 * Calls PackRepository.prepare once and suspends until it returns.
 */
package com.bratelio.sticker.moudle.detail

import app.sticker.helper.PackRepository

class PackDetailPrepareCoroutine {

    suspend fun run() {
        PackRepository.prepare()
    }
}

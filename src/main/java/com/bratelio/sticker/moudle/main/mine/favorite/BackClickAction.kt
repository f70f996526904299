/*
 * Logs a back-tap analytics event, then runs the back callback only if one was given.
 */
package com.bratelio.sticker.moudle.main.mine.favorite

import analytics.EventLogger

internal class BackClickAction(private val onBack: (() -> Unit)?) : () -> Unit {
    override fun invoke() {
        EventLogger.logEvent("Mine", "Favorite", "Sticker", "Detail", "Back")
        onBack?.invoke()
    }
}

package com.bratelio.sticker.moudle.main.mine

import android.app.Activity
import app.core.StickerConfig
import events.AppEvent
import event.EventCenter

/**
 * Builds the callback that finishes [activity] and opens the for-you tab
 * of either the style or the pack page.
 */
fun finishAndOpenMeme(activity: Activity?): () -> Unit {
    return {
        // A null activity skips both finishing and posting.
        activity?.let { hostActivity ->
            hostActivity.finish()
            // The style mode is read at click time. The activity is finished before the event is
            // posted.
            val deeplink = if (StickerConfig.isStyleEnabled()) {
                "meme://sticker.style/m/style?tab=for_you"
            } else {
                "meme://sticker.style/m/pack?tab=for_you"
            }
            EventCenter.getInstance().post(AppEvent(610000, deeplink))
        }
    }
}

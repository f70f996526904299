package app.sticker

import app.core.StickerConfig
import events.EventBus
import events.StickerEvent

abstract class StickerLinks {
    companion object {
        private fun openTab(tab: String) {
            // When the style flag is on, the tab argument is ignored and the style tab always
            // opens.
            val link = if (StickerConfig.isStyleEnabled()) {
                "meme://sticker.style/m/style?tab=for_you"
            } else {
                "meme://sticker.style/m/$tab?tab=for_you"
            }
            EventBus.getDefault().post(StickerEvent(610000, link))
        }

        fun openStickerTab() {
            openTab("sticker")
        }
    }
}

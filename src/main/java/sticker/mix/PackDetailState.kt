package sticker.mix

import app.sticker.fragment.StickerOnlineFragment
import com.bratelio.sticker.moudle.main.config.Tab

/**
 * One tab of StyleStickerMixFragment: the online sticker list its list type names (1 new,
 * 7 DIY, 5 HD), loaded like the stickers tab's pages of the same names.
 */
class PackDetailState : StickerOnlineFragment() {
    fun setListType(listType: Int) {
        val url = when (listType) {
            7 -> "/r/s/tabs/diys"
            5 -> "/r/s/tabs/hds"
            else -> "/r/s/tabs/news"
        }
        setCurrentTab(Tab(title ?: "", tabKey ?: "", url = url))
    }
}

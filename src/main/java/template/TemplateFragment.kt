package template

import app.task.AIGeneratedFragment
import com.bratelio.sticker.pojo.OnlineSticker

/** The "Template" search tab: the found stickers that are made from a template. */
class TemplateFragment : AIGeneratedFragment() {
    override fun keep(sticker: OnlineSticker): Boolean = sticker.stickerTemplate != null

    companion object {
        fun build() = TemplateFragment()
    }
}

package gm

import app.di.ServiceLocator
import app.remoteconfig.StickerConfig
import com.bratelio.sticker.moudle.chat.ChatGroupFragment

/** The official chat: the app's own group (the configured default group) and the stickers shared in it. */
class OfficialChatFragment : ChatGroupFragment() {
    override fun chatList(): Pair<Int, String> =
        Pair(3, ServiceLocator.get(StickerConfig::class.java).getDefaultGroup()?.id.orEmpty())
}

package jm

import android.os.Bundle
import com.bratelio.sticker.moudle.chat.ChatGroupFragment

/** A chat with one user: the stickers the user has published, one row a sticker. */
class ChatOneFragment : ChatGroupFragment() {

    companion object {
        fun newInstance(userId: String): ChatOneFragment = ChatOneFragment().apply {
            arguments = Bundle().apply { putString("user_id", userId) }
        }
    }

    // List type 2: /r/u/users/{userId}/published/stickers.
    override fun chatList(): Pair<Int, String> = Pair(2, requireArguments().getString("user_id")!!)
}

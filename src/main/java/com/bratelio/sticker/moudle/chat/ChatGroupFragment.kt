package com.bratelio.sticker.moudle.chat

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import api.sticker.StickerApi
import app.listener.ListListener
import com.bratelio.sticker.R
import com.bratelio.sticker.pojo.OnlineSticker
import com.bratelio.sticker.utils.ImageLoader
import com.calrolin.uc.UserCenter
import logging.Logger

/**
 * A group's chat: the stickers shared in the group (the backend's group sticker list), one row a
 * sticker with who sent it. Without a session id it is the user's own group.
 */
open class ChatGroupFragment : Fragment() {

    companion object {
        fun newInstance(sessionId: String?): ChatGroupFragment = ChatGroupFragment().apply {
            arguments = Bundle().apply { putString("session_id", sessionId) }
        }
    }

    private val messages = mutableListOf<OnlineSticker>()

    /** The StickerApi list type and the id whose stickers this chat shows (any type other than 1, 2, 4-6 and 44 lists a group's stickers). */
    protected open fun chatList(): Pair<Int, String> =
        Pair(3, arguments?.getString("session_id") ?: UserCenter.getInstance().remoteUserGroupId)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        RecyclerView(inflater.context).apply {
            id = R.id.recycler_view
            layoutManager = LinearLayoutManager(context)
            adapter = MessageAdapter()
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val (type, id) = chatList()
        StickerApi.loadStickerListById(hashCode().toString(), "ChatGroup", type, id, false, 0, 10000L, true, true,
            object : ListListener<OnlineSticker> {
                override fun onResult(resetPage: Boolean, hasMore: Boolean, data: List<OnlineSticker>) {
                    // The listener is called on a worker thread.
                    view.post {
                        messages.clear()
                        messages.addAll(data)
                        (view as RecyclerView).adapter?.notifyDataSetChanged()
                    }
                }

                override fun onError(data: List<OnlineSticker>, msg: String?) {
                    Logger.log("ChatGroup", "load failed: $msg")
                }

                override fun onUpdate(data: List<OnlineSticker>) {
                }
            })
    }

    private class MessageHolder(val row: LinearLayout, val sticker: ImageView, val sender: TextView) :
        RecyclerView.ViewHolder(row)

    private inner class MessageAdapter : RecyclerView.Adapter<MessageHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MessageHolder {
            val size = (96 * parent.resources.displayMetrics.density).toInt()
            val row = LinearLayout(parent.context)
            val sticker = ImageView(parent.context)
            val sender = TextView(parent.context)
            row.addView(sticker, LinearLayout.LayoutParams(size, size))
            row.addView(sender)
            return MessageHolder(row, sticker, sender)
        }

        override fun onBindViewHolder(holder: MessageHolder, position: Int) {
            val message = messages[position]
            holder.sender.text = message.authorName
            ImageLoader.load(holder.sticker, message.thumb)
        }

        override fun getItemCount(): Int = messages.size
    }
}

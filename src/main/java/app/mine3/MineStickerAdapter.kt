package app.mine3

import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.bratelio.sticker.R
import com.bratelio.sticker.feed.BaseFeedAdapter
import com.bratelio.sticker.moudle.main.mine.v3.data.sticker.MineSticker
import com.bratelio.sticker.pojo.OnlineSticker
import com.facebook.drawee.view.SimpleDraweeView
import db.ListItem

/**
 * The user's created stickers (MineStickerFeedItem rows): the online copy's thumbnail when there
 * is one, else the local file; a tap opens the sticker, the more button its menu.
 */
class MineStickerAdapter(layoutInflater: LayoutInflater) : BaseFeedAdapter(layoutInflater) {
    private var onItemClick: ((ListItem) -> Unit)? = null
    private var onItemMoreClick: ((ListItem) -> Unit)? = null

    fun setOnItemClick(onItemClick: (ListItem) -> Unit) {
        this.onItemClick = onItemClick
    }

    fun setOnItemMoreClick(onItemMoreClick: (ListItem) -> Unit) {
        this.onItemMoreClick = onItemMoreClick
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(layoutInflater.inflate(R.layout.item_mine_sticker, parent, false)) {}

    override fun onBindItem(holder: RecyclerView.ViewHolder, item: ListItem) {
        val sticker = item.data as MineSticker
        val image = ViewCompat.requireViewById<SimpleDraweeView>(holder.itemView, R.id.sticker_image)
        val online = sticker.onlineSticker
        if (online != null) {
            image.setImageURI(online.getThumbWithSize(OnlineSticker.ThumbSize.MEDIUM))
        } else {
            image.setImageURI(sticker.localSticker?.generateStickerUri() ?: Uri.EMPTY)
        }
        holder.itemView.setOnClickListener { onItemClick?.invoke(item) }
        ViewCompat.requireViewById<ImageView>(holder.itemView, R.id.more_btn).setOnClickListener { onItemMoreClick?.invoke(item) }
    }
}

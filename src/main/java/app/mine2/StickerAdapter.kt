/*
 * Shows paged stickers as image cards. It loads each thumbnail into the card photo and passes the
 * tapped sticker, wrapped as an OnlineStickerItem, to the optional click callback. Diffing matches
 * both item identity and contents by id alone.
 */
package app.mine2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import com.bratelio.sticker.R
import com.bratelio.sticker.pojo.OnlineSticker
import com.bratelio.sticker.utils.ImageLoader
import app.feed.OnlineStickerItem
import logging.Logger

class StickerAdapter(private val onItemClick: ((OnlineStickerItem) -> Unit)?) : PagingDataAdapter<OnlineSticker, StickerViewHolder>(object : DiffUtil.ItemCallback<OnlineSticker>() {
    /**
     * An old/new pair counts as the same item when their ids match.
     */
    override fun areItemsTheSame(oldItem: OnlineSticker, newItem: OnlineSticker) = oldItem.id == newItem.id

    /**
     * Because contents also compare by id, changes to any other field never cause a rebind through
     * diffing.
     */
    override fun areContentsTheSame(oldItem: OnlineSticker, newItem: OnlineSticker) = oldItem.id == newItem.id
}) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StickerViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.ad_card, parent, false)
        return StickerViewHolder(view)
    }

    override fun onBindViewHolder(holder: StickerViewHolder, position: Int) {
        bindSticker(holder, position)
    }

    private fun bindSticker(holder: StickerViewHolder, position: Int) {
        Logger.log("MineStickerDialog", "onBindViewHolder: $holder")
        // getItem can return null for placeholders; the null then flows into the thumbnail load
        // and into the wrapped click item.
        val item = getItem(position)
        ImageLoader.loadUrlAdaptive(holder.binding.adPhoto, item?.getThumbWithSize(null))
        // The item is captured at bind time, so a tap reports the sticker that was shown when the
        // row was bound.
        holder.itemView.setOnClickListener { onStickerClicked(item, it) }
    }

    private fun onStickerClicked(item: OnlineSticker?, it: View) {
        onItemClick?.invoke(OnlineStickerItem(item))
    }
}

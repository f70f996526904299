/*
 * Shows a grid of collected stickers and an add tile, with a selection mode that numbers the
 * stickers picked. EmptyFeedItem's type gets an ActionViewHolder wired to onAddClick, and
 * StickerItem's type gets a CollectionViewHolder. All other types go to BaseRecyclerAdapter. While
 * selectMode is on, taps toggle ids in selectedIds, notify onSelectionChanged and redraw the list.
 * Otherwise taps go to clickListener.
 */
package com.bratelio.sticker.moudle.main.mine.v3.child.collection

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bratelio.sticker.R
import app.feed.EmptyFeedItem
import db.ListItem
import app.feed.OnlineStickerItem
import app.feed.StickerItem
import app.mine2.ActionViewHolder
import app.mine2.CollectionViewHolder
import com.bratelio.sticker.feed.BaseRecyclerAdapter
import com.bratelio.sticker.utils.ViewUtils
import com.bratelio.sticker.utils.ImageLoader

class CollectionAdapter(layoutInflater: LayoutInflater, private val clickListener: OnItemClickListener?) : BaseRecyclerAdapter(layoutInflater) {

    /**
     * Every change redraws the whole list. Turning the mode off also empties the selection, so
     * entering it again starts with nothing picked.
     */
    var selectMode = false
        set(value) {
            field = value
            if (!value) {
                selectedIds.clear()
            }
            notifyDataSetChanged()
        }
    var onAddClick: (() -> Unit)? = null

    /**
     * Kept in tap order. A card's number is its index here plus one, so removing an id renumbers
     * every id after it.
     */
    val selectedIds: MutableList<String> = mutableListOf()

    var onSelectionChanged: (() -> Unit)? = null

    fun interface OnItemClickListener {
        fun onItemClick(view: View, item: OnlineStickerItem)
    }

    private fun onItemClick(item: ListItem?, view: View) {
        if (selectMode) {
            // Ids already present are removed and new ones are appended to the end.
            val m = item as OnlineStickerItem
            if (selectedIds.contains(m.id)) {
                selectedIds.remove(m.id)
            } else {
                selectedIds.add(m.id)
            }
            onSelectionChanged?.invoke()
            // A full refresh is needed because a removal shifts the numbers shown on other
            // selected cards.
            notifyDataSetChanged()
        } else {
            // Outside select mode, ViewUtils.isFastClick filters quick repeat taps on the same
            // view before they reach clickListener.
            if (!ViewUtils.isFastClick(view)) {
                clickListener?.onItemClick(view, item as OnlineStickerItem)
            }
        }
    }

    //=====================重写扩展 Start====================
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when {
            EmptyFeedItem.isType(viewType) -> ActionViewHolder(inflater.inflate(R.layout.item_interest_add, parent, false))
            StickerItem.isType(viewType) -> CollectionViewHolder(inflater.inflate(R.layout.item_mine_collection_sticker, parent, false))
            else -> super.onCreateViewHolder(inflater, parent, viewType)
        }
    }

    override fun onBindItem(holder: RecyclerView.ViewHolder, item: ListItem?) {
        if (holder is ActionViewHolder) {
            holder.bindClick(onAddClick)
        }

        if (holder is CollectionViewHolder && item is OnlineStickerItem) {
            ImageLoader.loadUrlAdaptive(holder.binding.adPhoto, item.imageUrl)
            holder.binding.adFrame.visibility = if (selectMode) View.VISIBLE else View.GONE
            val contains = selectedIds.contains(item.id)
            holder.binding.adCoverImage.visibility = if (!contains) View.VISIBLE else View.GONE
            holder.binding.adIconImage.visibility = if (contains) View.VISIBLE else View.GONE
            holder.binding.adTitle.visibility = if (contains) View.VISIBLE else View.GONE
            if (contains) {
                // For example, with selectedIds [x, y], the card for y shows 2, and once x is
                // removed it shows 1.
                holder.binding.adTitle.text = (selectedIds.indexOf(item.id) + 1).toString()
            }
            holder.itemView.setOnClickListener {
                onItemClick(item, it)
            }
        }
        // The base adapter's binding runs after this for every holder, including the two types
        // handled above.
        super.onBindItem(holder, item)
    }

    //=====================重定扩展 End====================

    companion object {
        const val SPAN_COUNT = 8
    }

    fun containsFeedItem(feedItem: OnlineStickerItem): Boolean {
        // Items are matched by id against the adapter's current items, so a different instance
        // with the same id counts as present.
        return null != onItemsForCheck().find { it is OnlineStickerItem && it.id == feedItem.id }
    }
}

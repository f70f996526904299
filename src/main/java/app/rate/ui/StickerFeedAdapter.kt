/*
 * A feed adapter for sticker search results, built on BaseRecyclerAdapter. It creates a
 * RateItemHolder for OnlineStickerItem rows, and all other view types fall back to the base class.
 * The footer view given to setFooterView is handed to the FeedAdapter header holder, and setting
 * it also installs the header item. Every bind does its own work first, then calls the base
 * class's bind.
 */
package app.rate.ui

import analytics.EventTracker
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bratelio.sticker.R
import com.bratelio.sticker.feed.BaseRecyclerAdapter
import com.bratelio.sticker.feed.FeedAdapter
import com.bratelio.sticker.feed.FeedItemsHolder
import com.bratelio.sticker.pojo.OnlineSticker
import ui.ViewUtils
import db.HeaderItem
import db.ListItem
import logging.Logger

class StickerFeedAdapter(layoutInflater: LayoutInflater) : BaseRecyclerAdapter(layoutInflater) {

    /**
     * Stays null until setFooterView is called; createHeaderViewHolder passes it on as it is.
     */
    private var footerView: View? = null
    private var itemClickListener: ((OnlineSticker) -> Unit)? = null

    /**
     * Setting a footer is also what adds the HEADER item, and this footer view is placed inside
     * the header holder. So call this before the header holder is created.
     */
    fun setFooterView(footerView: View) {
        this.footerView = footerView
        this.headerItem = HeaderItem(FeedItemsHolder.HEADER)
    }

    fun setItemClickListener(listener: ((OnlineSticker) -> Unit)?) {
        itemClickListener = listener
    }

    override fun bindItem(holder: RecyclerView.ViewHolder?, data: Any?) {
        // Data that is not null and not a ListItem throws ClassCastException here.
        bindViewHolder(holder, data as ListItem?)
    }

    override fun onCreateFooterView(inflater: LayoutInflater?, viewGroup: ViewGroup?): RecyclerView.ViewHolder {
        Logger.d("Adapters", "onCreateFooterView: ")
        return super.onCreateFooterView(inflater, viewGroup)
    }

    override fun createHeaderViewHolder(inflater: LayoutInflater?, viewGroup: ViewGroup?): RecyclerView.ViewHolder {
        return FeedAdapter(footerView).also {
            setHeaderHolder(it)
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater?, parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        // When parent is null, the base class handles creation, even for the sticker view type.
        if (OnlineStickerItem.isType(viewType) && parent != null) {
            return RateItemHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.search_sticker_item,
                    parent,
                    false
                )
            )
        }
        return super.onCreateViewHolder(inflater, parent, viewType)
    }

    override fun bindViewHolder(viewHolder: RecyclerView.ViewHolder?, data: ListItem?) {
        if (viewHolder is RateItemHolder) {
            // Assumes only OnlineStickerItem data is bound to a RateItemHolder; any other data
            // throws here.
            val item = data as OnlineStickerItem
            val sticker = item.getSticker()
            viewHolder.itemView.isClickable = true
            viewHolder.itemView.setOnClickListener {
                if (!ViewUtils.isFastClick(it)) {
                    EventTracker.sendMap("AISearch_Item_Click", mapOf("portal" to "Sticker"))
                    itemClickListener?.invoke(sticker)
                }
            }
            viewHolder.binding.also { binding ->
                binding.title.visibility = View.GONE
                binding.badge.visibility = View.GONE
                // Uses the thumbnail when it is not null or blank, and falls back to the original
                // image.
                binding.avatar.setImageURI(
                    if (!sticker.thumb.isNullOrBlank()) sticker.thumb else sticker.original
                )
            }
        }
        if (viewHolder is FeedAdapter) {
            // Registers the header holder again on each bind, so the base adapter keeps a
            // reference to the holder currently bound.
            setHeaderHolder(viewHolder)
        }
        if (viewHolder is FeedItemsHolder) {
            Logger.d("Adapters", "onBindViewHolder: ")
        }
        // Runs for every holder type, after the type-specific binding above.
        super.bindViewHolder(viewHolder, data)
    }

    override fun setFooterState(status: Int) {
        Logger.d("ADPATERS", "setStatus: $status")
        super.setFooterState(status)
    }
}

/*
 * Extends the sticker feed adapter so that online sticker feed rows use a `StickerCardViewHolder`
 * built from `ItemAdBinding`, while other view types fall back to the parent. At bind time it
 * passes the shared callbacks and two optional listeners to each card. `insertAds` places ads into
 * a page that has just been appended, relative to the rows before it.
 */
package app.sticker.filter

import android.view.LayoutInflater
import android.view.ViewGroup
import api.sticker.StickerApi
import app.tools.FeedAdHelper
import androidx.recyclerview.widget.RecyclerView
import app.feed.OnlineStickerFeedItem
import app.ui.binding2.ItemAdBinding
import com.bratelio.sticker.pojo.OnlineSticker
import db.ListItem
import sticker.feed.ad.StickerCardViewHolder
import sticker.feed.ad.StickerFeedAdapter

class ReportItemAdapter(
    layoutInflater: LayoutInflater,
    private val callbacks: StickerFeedAdapter.StickerClickListener?
) : StickerFeedAdapter(layoutInflater, callbacks) {

    private var clickListener: ((OnlineSticker) -> Unit)? = null

    private var actionListener: ((StickerApi.StickerOperation, OnlineSticker) -> Unit)? = null

    override fun bindItem(holder: RecyclerView.ViewHolder?, item: Any?) {
        // This throws a `ClassCastException` for a non-null item that is not a `ListItem`.
        bindViewHolder(holder, item as ListItem?)
    }

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup?,
        viewType: Int
    ): RecyclerView.ViewHolder {
        return if (OnlineStickerFeedItem.isType(viewType)) {
            val binding =
                ItemAdBinding.inflate(inflater, parent, false)
            StickerCardViewHolder(binding.root)
        } else {
            super.onCreateViewHolder(inflater, parent, viewType)
        }
    }

    override fun bindViewHolder(holder: RecyclerView.ViewHolder?, item: ListItem?) {
        if (holder is StickerCardViewHolder && item is OnlineStickerFeedItem) {
            // The listeners are passed in their current state at bind time, so a listener set
            // later only reaches rows bound after that.
            holder.bind(item, callbacks, actionListener, clickListener)
        }
        // The parent still binds every row, including cards that were already bound above.
        super.bindViewHolder(holder, item)
    }

    fun setOnItemClick(listener: (OnlineSticker) -> Unit) {
        this.clickListener = listener
    }

    fun setOnItemAction(listener: (StickerApi.StickerOperation, OnlineSticker) -> Unit) {
        this.actionListener = listener
    }

    /** Puts the online feed's ads among the page just added (the last rows), spaced on from the rows before it. */
    fun insertAds(page: List<ListItem>) {
        // `page` must be the last `page.size` entries of `items`. For example, with 30 items and a
        // page of 10, `rows` holds the first 20. A page larger than `items` throws. The copies
        // leave `items` untouched until `setItems` runs.
        val rows = ArrayList(items.subList(0, items.size - page.size))
        val pageWithAds = ArrayList<ListItem>(page)
        FeedAdHelper.insertFeedAds("sticker_online", rows, pageWithAds, 2)
        rows.addAll(pageWithAds)
        setItems(rows)
    }
}

package app.sticker.filter

import android.view.LayoutInflater
import android.view.ViewGroup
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

    private var actionListener: ((OnlineSticker, Any) -> Unit)? = null

    /**
     * item must be a ListItem or null; any other type fails the cast.
     */
    override fun bindData(holder: RecyclerView.ViewHolder?, item: Any?) {
        bindItem(holder, item as ListItem?)
    }

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup?,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // Ad view types get a StickerCardViewHolder over the ad layout, and every other type is
        // built by the base adapter.
        return if (OnlineStickerFeedItem.isAdType(viewType)) {
            val binding =
                ItemAdBinding.inflate(inflater, parent, false)
            StickerCardViewHolder(binding.root)
        } else {
            super.onCreateViewHolder(inflater, parent, viewType)
        }
    }

    override fun bindItem(holder: RecyclerView.ViewHolder?, item: ListItem?) {
        if (holder is StickerCardViewHolder && item is OnlineStickerFeedItem) {
            // Passes the listeners current at bind time, so they must be set before items are
            // bound.
            holder.bind(item, callbacks, actionListener, clickListener)
        }
        // Runs for every holder, card holders included.
        super.bindItem(holder, item)
    }

    fun setOnItemClick(listener: (OnlineSticker) -> Unit) {
        this.clickListener = listener
    }

    fun setOnItemAction(listener: (OnlineSticker, Any) -> Unit) {
        this.actionListener = listener
    }
}

/*
 * Shows paged FeedItem rows, choosing a holder class from each item's viewType: 1 gets
 * FeedAdViewHolder, and any other value gets a StickerViewHolder. Binding goes through bindItem,
 * which skips positions whose item is still a null placeholder. Content changes are detected with
 * equals.
 */
package app.feed2

import androidx.paging.PagingDataAdapter
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import com.bratelio.sticker.pojo.OnlineSticker

class ImageListAdapter :
    PagingDataAdapter<FeedItem, BaseStickerViewHolder>(
        object : DiffUtil.ItemCallback<FeedItem>() {
            override fun areItemsTheSame(oldItem: FeedItem, newItem: FeedItem): Boolean {
                return true
            }

            override fun areContentsTheSame(
                oldItem: FeedItem,
                newItem: FeedItem
            ): Boolean {
                return oldItem.equals(newItem)
            }
        }
    ){
    // Read only when a sticker holder is created, so set it before rows are inflated; holders made
    // earlier keep the old value.
    private var clickListener: ((OnlineSticker) -> Unit)? = null

    override fun getItemViewType(position: Int): Int {
        return getItem(position)?.viewType ?: 0
    }

    fun bindItem(holder: BaseStickerViewHolder, item: Int) {
        getItem(item)?.let {
            holder.bind(it, item)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseStickerViewHolder {
        if (viewType == 1) {
            return FeedAdViewHolder(parent, this)
        }
        return StickerViewHolder(clickListener, parent)
    }

    override fun onBindViewHolder(holder: BaseStickerViewHolder, position: Int) {
        bindItem(holder, position)
    }

    fun setClickListener(listener: ((OnlineSticker) -> Unit)?) {
        clickListener = listener
    }
}

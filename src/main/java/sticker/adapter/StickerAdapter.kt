/*
 * Shows a paged list of OnlineSticker items as thumbnails. Paging supplies the items, and the diff
 * callback matches them by id. Each bound row loads a medium thumbnail and forwards taps to a
 * click callback set from outside. The callbacks live in nullable fields and the listener reads
 * the field only when tapped, so rows bound before a setter is called still reach the newest
 * callback.
 */
package sticker.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding2.ItemStickerBinding
import com.bratelio.sticker.R
import com.bratelio.sticker.pojo.OnlineSticker
import com.bratelio.sticker.utils.ImageLoader
import androidx.paging.PagingDataAdapter

class StickerAdapter : PagingDataAdapter<OnlineSticker, StickerAdapter.StickerViewHolder>(object : DiffUtil.ItemCallback<OnlineSticker>() {
    override fun areItemsTheSame(oldItem: OnlineSticker, newItem: OnlineSticker): Boolean {
        return oldItem.id == newItem.id
    }

    override fun areContentsTheSame(oldItem: OnlineSticker, newItem: OnlineSticker): Boolean {
        return oldItem.id == newItem.id
    }

}) {
    private var onStickerClick: ((OnlineSticker) -> Unit)? = null
    private var onStickerAction: ((sticker: OnlineSticker, view: View) -> Unit)? = null
    
    class StickerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val binding = ItemStickerBinding.bind(itemView)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StickerViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_sticker, parent, false)
        return StickerViewHolder(view)
    }
    
    override fun onBindViewHolder(holder: StickerViewHolder, position: Int) {
        bindSticker(holder, position)
    }

    fun bindSticker(holder: StickerViewHolder, position: Int) {
        // For a placeholder that paging has not loaded yet, getItem returns null, and binding is
        // skipped.
        val item = getItem(position) ?: return
        with(holder.binding) {
            this.root .setOnClickListener { onStickerClicked(this@StickerAdapter,item,it) }
            ImageLoader.loadSized(this.stickerThumb,item.getThumbWithSize(OnlineSticker.ThumbSize.MEDIUM),R.drawable.default_sticker,8)
        }
    }

    private fun onStickerClicked(adapter: StickerAdapter, sticker: OnlineSticker, view: View) {
        adapter.onStickerClick?.invoke(sticker)
    }

    // A receiver-style lambda can be stored in a one-argument function field, because Kotlin
    // treats both as the same function type.
    fun setOnStickerClick(onStickerClick: (OnlineSticker.() -> Unit)?) {
        this.onStickerClick = onStickerClick
    }

    fun setOnStickerAction(onStickerAction: ((sticker: OnlineSticker, view: View) -> Unit)?) {
        this.onStickerAction = onStickerAction
    }


}

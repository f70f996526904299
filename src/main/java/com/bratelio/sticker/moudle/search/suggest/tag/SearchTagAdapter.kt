/*
 * Shows recommended search tags as grid cells with the tag text and a cover image, and opens the
 * tag sticker screen when a cell is tapped. setItems only swaps the list reference and sends no
 * change notification, so the list must be set before the adapter is attached, as
 * SearchTagFragment does.
 */
package com.bratelio.sticker.moudle.search.suggest.tag

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import analytics.EventTracker
import com.bratelio.sticker.R
import databinding.SearchTagItemBinding
import com.bratelio.sticker.moudle.tag.ui.sticker.TagStickerActivity
import com.bratelio.sticker.utils.ImageLoader

class SearchTagAdapter : RecyclerView.Adapter<SearchTagAdapter.ViewHolder>() {
    private var items: List<SearchTagItemEntity> = emptyList()

    /**
     * Logs the click with the tag as "portal", then records "searchTag" as the search origin
     * before starting TagStickerActivity, passing the tag as both of its first two arguments.
     */
    private fun onItemClick(entity: SearchTagItemEntity, holder: ViewHolder, v: View) {
        EventTracker.sendMap(
            "Search_Tags_Click",
            mapOf("portal" to entity.tag)
        )
        SearchTagUtils.saveSearchWhere("searchTag")
        TagStickerActivity.startWithWhere(
            holder.binding.root.context,
            entity.tag,
            entity.tag,
            "SearchTag",
            "SearchTag"
        )
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.search_tag_item, parent, false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // A position past the list binds nothing instead of throwing.
        val item = items.getOrNull(position) ?: return
        holder.binding.txtTag.text = item.tag
        ImageLoader.loadFit(holder.binding.imgView, item.cover)
        // The listener is replaced on every bind, so a recycled holder opens the tag of the item
        // it currently shows.
        holder.binding.container.setOnClickListener { onItemClick(item, holder, it) }
    }

    override fun getItemCount(): Int = items.size

    fun setItems(items: List<SearchTagItemEntity>) {
        this.items = items
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * The binding is created on first access and reused on every later bind of this holder.
         */
        val binding: SearchTagItemBinding by lazy {
            SearchTagItemBinding.bind(view)
        }
    }
}

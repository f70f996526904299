/*
 * Lists search-result stickers as grid cells. setStickers copies a list into the adapter's own
 * items, and RecyclerView asks for holders and counts. bindItem loads each sticker's medium
 * thumbnail with Glide and wires the cell's tap to the onItemClick callback passed in.
 */
package search.image.select

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding2.StickerItemBinding
import com.bratelio.sticker.R
import com.bumptech.glide.Glide
import com.bratelio.sticker.pojo.OnlineSticker
import com.bumptech.glide.integration.webp.decoder.WebpDrawable
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation
import com.bumptech.glide.load.resource.bitmap.FitCenter

class StickerAdapter(
    private val onItemClick: (OnlineSticker) -> Unit,
) : RecyclerView.Adapter<StickerAdapter.StickerViewHolder>() {

    /**
     * Owned by the adapter; setStickers fills it by copying, so later changes to the caller's list
     * do not show here.
     */
    private val items = ArrayList<OnlineSticker>()

    class StickerViewHolder(val binding: StickerItemBinding) : RecyclerView.ViewHolder(binding.root)

    private fun onItemClicked(sticker: OnlineSticker, view: View) {
        onItemClick(sticker)
    }

    fun bindItem(holder: StickerViewHolder, position: Int) {
        // position must be below getItemCount, otherwise the list lookup throws
        // IndexOutOfBoundsException.
        val sticker = items[position]
        val binding = holder.binding

        val options = FitCenter()

        // The same options object is applied to the request directly and again inside WebpDrawableTransformation for WebpDrawable.
        Glide.with(binding.image)
            .load(sticker.getThumbWithSize(OnlineSticker.ThumbSize.MEDIUM))
            .transform(options)
            .placeholder(R.color.search_sticker_placeholder)
            .transform(WebpDrawable::class.java, WebpDrawableTransformation(options))
            .into(binding.image)

        // The listener captures the sticker bound at this moment, so a rebind after setStickers
        // replaces it with the new one.
        binding.root.setOnClickListener { onItemClicked(sticker, it) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StickerViewHolder {
        val binding = StickerItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return StickerViewHolder(binding)
    }

    /**
     * Replaces the whole list, then tells the list that its data changed.
     */
    fun setStickers(list: List<OnlineSticker>) {
        items.clear()
        items.addAll(list)
        // Every visible cell is rebound, since no finer change range is reported.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size


    override fun onBindViewHolder(holder: StickerViewHolder, position: Int) {
        bindItem(holder, position)
    }

}

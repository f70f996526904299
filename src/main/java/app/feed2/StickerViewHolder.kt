/*
 * Feed holder for one sticker: inflates the sticker item layout, loads the medium thumbnail into
 * its image with Glide behind a color placeholder, and sends clicks on the click area to the
 * optional onClick callback. Items whose payload is not an OnlineSticker are skipped.
 */
package app.feed2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.ui.binding2.StickerItemBinding
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bratelio.sticker.pojo.OnlineSticker
import com.bumptech.glide.integration.webp.decoder.WebpDrawable
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation
import com.bumptech.glide.load.resource.UnitTransformation
import com.bratelio.sticker.R

class StickerViewHolder(private var onClick: ((OnlineSticker) -> Unit)?, parent: ViewGroup) :
    BaseStickerViewHolder(
        parent,
        StickerItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    ) {

    companion object {
        /**
         * Built once and shared by every holder.
         */
        private val placeholderOptions =
            RequestOptions().placeholder(R.color.loading_placeholder)

        private fun onItemClick(
            holder: StickerViewHolder,
            sticker: OnlineSticker,
            view: View?
        ) {
            // A null onClick makes clicks do nothing; the view argument is unused.
            holder.onClick?.let {
                it(sticker)
            }
        }
    }

    override fun bind(feedItem: FeedItem, position: Int?) {
        // Smart cast that exposes the sticker layout's views; a binding of another type throws
        // ClassCastException.
        binding as StickerItemBinding
        // Such items return early and keep whatever image and listener the recycled holder already
        // had.
        val sticker = feedItem.item as? OnlineSticker ?: return
        Glide.with(binding.image.context)
            .load(sticker.getThumbWithSize(OnlineSticker.ThumbSize.MEDIUM))
            .apply(placeholderOptions)
            .transform(WebpDrawable::class.java, WebpDrawableTransformation(UnitTransformation.get()))
            .into(binding.image)
        // The listener is replaced on each bind, so a recycled holder reports the sticker it
        // currently shows.
        binding.clickArea.setOnClickListener { onItemClick(this, sticker, it) }
    }


}

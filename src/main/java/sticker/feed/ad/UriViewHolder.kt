/*
 * Binds a local image Uri into the same detail cell layout used for stickers, hiding the text
 * fields and putting a wallpaper icon on the date text. A tap on the cell passes the fast-click
 * check and then reaches the callback's long-click method. A tap on the divider view goes straight
 * to the click method without that check.
 */
package sticker.feed.ad

import android.net.Uri
import android.view.View
import app.ui.binding2.ItemDetailBinding
import com.bratelio.sticker.R
import com.bratelio.sticker.utils.ImageLoader
import ui.ViewUtils

class UriViewHolder(itemView: View) : AdViewHolderBase(itemView) {
    companion object {
        private fun onShareClick(callback: StickerFeedAdapter.UriCallback?, uri: Uri, view: View) {
            if (ViewUtils.isFastClick(view)) {
                return
            }
            // A normal tap on the cell is reported as onUriLongClick.
            callback?.onUriLongClick(uri)
        }

        private fun onMenuClick(callback: StickerFeedAdapter.UriCallback?, uri: Uri, view: View) {
            callback?.onUriClick(uri)
        }
    }

    private val binding = ItemDetailBinding.bind(itemView)

    fun bind(uri: Uri, callback: StickerFeedAdapter.UriCallback?) {
        val binding = binding
        binding.subTitleText.visibility = View.INVISIBLE
        binding.titleText.visibility = View.INVISIBLE
        binding.nameType.visibility = View.INVISIBLE
        // divider1 and star are made visible here but set GONE further down, and the later setting
        // is the one that remains.
        binding.divider1.visibility = View.VISIBLE
        binding.star.visibility = View.VISIBLE
        binding.logo.visibility = View.GONE
        ImageLoader.loadUriAdaptive(binding.avatar, uri)
        itemView.setOnClickListener { onShareClick(callback, uri, it) }
        binding.divider1.setOnClickListener { onMenuClick(callback, uri, it) }
        binding.group1.visibility = View.GONE
        binding.nameText.visibility = View.GONE
        binding.divider1.visibility = View.GONE
        binding.star.visibility = View.GONE
        // Zero padding keeps the wallpaper icon flush against the date text.
        binding.dateText.compoundDrawablePadding = 0
        binding.dateText.setCompoundDrawablesWithIntrinsicBounds(
            itemView.resources.getDrawable(R.drawable.ic_wallpaper),
            null,
            null,
            null
        )
    }
}

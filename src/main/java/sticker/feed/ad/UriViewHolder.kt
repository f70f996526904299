package sticker.feed.ad

import android.net.Uri
import android.view.View
import app.ui.binding2.ItemDetailBinding
import com.bratelio.sticker.R
import com.bratelio.sticker.utils.ImageLoader
import ui.ViewUtils

class UriViewHolder(itemView: View) : AdViewHolderBase(itemView) {
    companion object {
        /**
         * Fast repeated taps are dropped. A tap on the row is reported as onUriLongClick.
         */
        private fun onShareClick(callback: StickerFeedAdapter.UriCallback?, uri: Uri, view: View) {
            if (ViewUtils.isFastClick(view)) {
                return
            }
            callback?.onUriLongClick(uri)
        }

        private fun onMenuClick(callback: StickerFeedAdapter.UriCallback?, uri: Uri, view: View) {
            callback?.onUriClick(uri)
        }
    }

    private val binding = ItemDetailBinding.bind(itemView)

    /**
     * Binds a local image URI. Counts, author and menu end up hidden, and the final state of
     * menuBtn and menuView is GONE.
     */
    fun bind3(uri: Uri, callback: StickerFeedAdapter.UriCallback?) {
        val binding = binding
        binding.shareCount.visibility = View.INVISIBLE
        binding.time.visibility = View.INVISIBLE
        binding.downloadCount.visibility = View.INVISIBLE
        binding.menuBtn.visibility = View.VISIBLE
        binding.menuView.visibility = View.VISIBLE
        binding.hdFlag.visibility = View.GONE
        ImageLoader.loadUriAdaptive(binding.avatarView, uri)
        itemView.setOnClickListener { onShareClick(callback, uri, it) }
        binding.menuBtn.setOnClickListener { onMenuClick(callback, uri, it) }
        binding.countLayout.visibility = View.GONE
        binding.author.visibility = View.GONE
        binding.menuBtn.visibility = View.GONE
        binding.menuView.visibility = View.GONE
        // The wallpaper icon sits before the text with no padding between them.
        binding.downloadOnly.compoundDrawablePadding = 0
        binding.downloadOnly.setCompoundDrawablesWithIntrinsicBounds(
            itemView.resources.getDrawable(R.drawable.ic_wallpaper),
            null,
            null,
            null
        )
    }
}

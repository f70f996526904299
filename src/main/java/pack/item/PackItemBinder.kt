/*
 * Builds one pack row from a PackItem whose data must be an OnlineStickerPack. It inflates
 * profile_header, fills up to five thumbnail slots and the text fields from the pack, and returns
 * the root view. Taps on statusText and subtitleText first pass a fast-click check, then reach the
 * supplied OnItemClickListener with a numeric event code and the same PackItem.
 */
package pack.item

import android.view.LayoutInflater
import android.view.View
import com.bratelio.sticker.R
import id.ItemAdapter.OnItemClickListener
import app.bratevex.PackItem
import logging.Logger
import ui.ViewUtils
import app.ui.binding2.ProfileHeaderBinding
import com.bratelio.sticker.pojo.OnlineStickerPack
import com.bratelio.sticker.utils.ImageLoader
import com.bratelio.sticker.utils.StringUtils

class PackItemBinder : PackStyleRenderer() {

    override fun createView(
        layoutInflater: LayoutInflater,
        packItem: PackItem,
        onItemClickedListener: OnItemClickListener<PackItem>,
    ): View {

        val binding = ProfileHeaderBinding.bind(layoutInflater.inflate(R.layout.profile_header, null))

        val imageViews = listOf(
            binding.avatarImage, binding.coverImage, binding.badgeImage,
            binding.thumbImage, binding.bannerImage
        )

        // The cast throws ClassCastException if data holds anything other than an
        // OnlineStickerPack.
        val pack = packItem.data as OnlineStickerPack
        val authorInfo = pack.authorInfo

        // For a pack of 12 stickers this reads "12 Stickers".
        binding.countText.text = "${pack.stickers.size} Stickers"

        // Slot order follows the imageViews list, so index 0 takes the first medium thumb. With
        // three thumbs, indexes 3 and 4 get null from getOrNull instead of throwing.
        imageViews.withIndex().forEach { (index, imageView) ->
            val thumb = pack.getThumbWithSize(OnlineStickerPack.ThumbSize.MEDIUM).getOrNull(index)
            if (StringUtils.isEmpty(thumb)) {
                imageView!!.visibility = View.INVISIBLE
            } else {
                imageView!!.visibility = View.VISIBLE
                ImageLoader.loadUrlAdaptive(imageView, thumb)
            }
        }

        Logger.log("Pl106", "authorInfo = $authorInfo")
        binding.dateText.text = StringUtils.toDisplayText(pack.name)
        binding.statusText.text = pack.getdCount().toString()
        binding.subtitleText.text = pack.getsCount().toString()

        // Without author info, nameText keeps whatever the layout set.
        if (authorInfo != null) {
            binding.nameText.text = authorInfo.name
        }

        binding.statusText.setOnClickListener {
            onDownloadClick(onItemClickedListener, packItem, it)
        }

        binding.subtitleText.setOnClickListener {
            onShareClick(onItemClickedListener, packItem, it)
        }

        return binding.root
    }

    // The listener tells the clicks apart by their event code.
    private fun onDownloadClick(listener: OnItemClickListener<PackItem>, packItem: PackItem, view: View) {
        // A tap that ViewUtils.isFastClick flags is dropped without notifying the listener.
        if (ViewUtils.isFastClick(view)) return
        listener.onItemClick(1, packItem)
    }

    private fun onShareClick(listener: OnItemClickListener<PackItem>, packItem: PackItem, view: View) {
        if (ViewUtils.isFastClick(view)) return
        listener.onItemClick(4, packItem)
    }
}

/*
 * Fills one pack row from an entity's online sticker pack and forwards taps to the adapter's click
 * listener. bind writes the sticker count, up to five thumbnails, name, two counters and author,
 * then sets three click handlers. Each handler drops taps that ViewUtils.isFastClick flags and
 * otherwise calls one listener method.
 */
package sticker.packlist

import android.annotation.SuppressLint
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import app.telegram.TelegramPacksEntity
import app.ui.binding2.PackItemBinding

import com.bratelio.sticker.pojo.OnlineStickerPack
import com.bratelio.sticker.utils.ImageLoader
import com.bratelio.sticker.utils.StringUtils

import ui.ViewUtils

class PackViewHolder constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val binding = PackItemBinding.bind(itemView)

    /**
     * Same fast-tap guard as the other two notify methods; only the listener method called
     * differs.
     */
    private fun notifyPackClicked(clickListener: PacksAdapter.ClickListener, entity: TelegramPacksEntity, it: View) {
        if (ViewUtils.isFastClick(it)) return
        clickListener.onPackClick(entity)
    }

    private fun notifyDownloadClicked(clickListener: PacksAdapter.ClickListener, entity: TelegramPacksEntity, position: Int, it: View) {
        if (ViewUtils.isFastClick(it)) return
        clickListener.onDownloadClick(entity, position)
    }

    private fun notifyStickersClicked(clickListener: PacksAdapter.ClickListener, entity: TelegramPacksEntity, it: View) {
        if (ViewUtils.isFastClick(it)) return
        clickListener.onStickerCountClick(entity)
    }

    @SuppressLint("SetTextI18n")
    fun bind(entity: TelegramPacksEntity, clickListener: PacksAdapter.ClickListener, position: Int) {
        // Banner rows and rows without a pack return before touching any view.
        if (entity.isBanner) {
            return
        }
        val onlineStickerPack = entity.onlineStickerPack ?: return
        val iconViews = listOf(binding.ivSticker1, binding.ivSticker2, binding.ivSticker3, binding.ivSticker4, binding.ivSticker5)
        val authorInfo = onlineStickerPack.authorInfo
        // For a pack with 12 stickers this reads "12 Stickers".
        val stickerCount = onlineStickerPack.stickers.size.toString() + " Stickers"
        binding.tvStickerCount.text = stickerCount
        // Slot i shows the i-th medium thumbnail, and getOrNull gives null past the end. With 3
        // thumbnails, slots 4 and 5 turn INVISIBLE but keep their layout space.
        for ((index, view) in iconViews.withIndex()) {
            val thumbs = onlineStickerPack.getThumbWithSize(OnlineStickerPack.ThumbSize.MEDIUM)
            val iconUrl = thumbs.getOrNull(index)
            if (StringUtils.isEmpty(iconUrl)) {
                view.visibility = View.INVISIBLE
            } else {
                view.visibility = View.VISIBLE
                ImageLoader.loadUrlAdaptive(view, iconUrl)
            }
        }
        binding.tvPackName.text = StringUtils.formatName(onlineStickerPack.name)
        binding.tvDCount.text = onlineStickerPack.getdCount().toString()
        binding.tvSCount.text = onlineStickerPack.getsCount().toString()
        // Clears the text when there is no author, so a recycled row does not keep the previous
        // pack's author.
        if (authorInfo != null)
            binding.tvAuthor.text = authorInfo.name
        else
            binding.tvAuthor.text = ""

        binding.packContent.setOnClickListener {
            notifyPackClicked(clickListener, entity, it)
        }

        // position is the adapter position at bind time and goes to the listener with the download
        // tap.
        binding.tvDCount.setOnClickListener {
            notifyDownloadClicked(clickListener, entity, position, it)
        }
        binding.tvSCount.setOnClickListener {
            notifyStickersClicked(clickListener, entity, it)
        }
    }
}

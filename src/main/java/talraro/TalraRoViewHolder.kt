/*
 * Fills one pack row from a FeedItem<TalraRo>, using the online pack when there is one and
 * otherwise the local pack. It leaves the row untouched when the item has neither. Both paths set
 * the lock icon, name, sticker count and button listeners, then fill up to five preview slots with
 * the stickers left after placeholder filtering. Unused slots are hidden, and a default cover is
 * shown when no stickers remain. Any exception during binding is logged, not thrown, so the views
 * keep whatever they already held.
 */
package talraro

import com.bratelio.sticker.R
import android.view.View
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import app.brand.PackHelper
import app.feed.BaseViewHolder
import app.ui.binding2.ItemTalraRoBinding
import com.bratelio.sticker.moudle.main.mine.v3.data.pack.TalraRo
import com.bratelio.sticker.pack.countNonBundledStickers
import com.bratelio.sticker.pojo.OnlineStickerPack
import com.bratelio.sticker.pojo.StickerPack
import com.bratelio.sticker.utils.ImageLoader
import logging.Logger
import core.AppContext
import db.FeedItem
import util.UriHelper
import java.io.File

/**
 * Binds one TalraRo row with up to five preview images, a name, a count and two buttons.
 */
class TalraRoViewHolder(view: View) : BaseViewHolder(view) {
    fun bindPack(
        feedItem: FeedItem<TalraRo>,
        onPrimaryClick: ((FeedItem<TalraRo>) -> Unit)?,
        onSecondaryClick: ((FeedItem<TalraRo>) -> Unit)?
    ) {
        // Null data returns without touching the views, so a recycled row keeps its previous
        // content.
        val talraRo = feedItem.data ?: return
        // bind() looks up the child views on itemView at every call; the holder caches no binding.
        val binding = ItemTalraRoBinding.bind(itemView)

        val onlinePack = talraRo.onlinePack
        val localPack = talraRo.localPack
        val stickerPack = localPack?.stickerPack
        kotlin.runCatching {
            when {
                // The online pack wins: when both packs are present, the local one is ignored.
                onlinePack != null -> bindOnlinePack(
                    binding, onlinePack, feedItem, onPrimaryClick, onSecondaryClick
                )

                stickerPack != null -> bindLocalPack(
                    binding, stickerPack, feedItem, onPrimaryClick, onSecondaryClick
                )

                else -> Unit
            }
        }.onFailure { e ->
            Logger.e(TAG, "error ,", e)
        }
    }

    private fun bindLocalPack(
        binding: ItemTalraRoBinding,
        pack: StickerPack,
        onlinePackWith: FeedItem<TalraRo>,
        onPrimaryClick: ((FeedItem<TalraRo>) -> Unit)?,
        onSecondaryClick: ((FeedItem<TalraRo>) -> Unit)?
    ) {
        // Local packs always show the lock icon, while on online packs it follows isPrivatePack.
        binding.lock.isVisible = true
        // The listeners hold the callbacks passed at bind time, so a null callback leaves the
        // button inert until the row binds again.
        binding.primaryButton.setOnClickListener {
            if (onPrimaryClick != null) {
                onPrimaryClick.invoke(onlinePackWith)
            }
        }
        binding.secondaryButton.setOnClickListener {
            if (onSecondaryClick != null) {
                onSecondaryClick.invoke(onlinePackWith)
            }
        }
        binding.name.text = pack.name ?: ""
        // The count uses countNonBundledStickers, while the previews use their own filter below,
        // so the count and the number of previews can differ.
        binding.count.text = "${pack.countNonBundledStickers()} Stickers"
        val imgs = arrayOf(binding.img1, binding.img2, binding.img3, binding.img4, binding.img5)
        // toMutableList makes a new list, so removing placeholders leaves pack.stickers unchanged.
        val stickers = pack.stickers.toMutableList()
        // preset and placeholder stickers are not shown as previews
        stickers.removeAll { sticker ->
            PackHelper.EMPTY_STICKERS.contains(sticker.imageFileName) ||
                    PackHelper.ANIM_EMPTY_STICKERS.contains(sticker.imageFileName) ||
                    sticker.imageFileName.startsWith("brand_preset")
        }
        // Slot idx shows the idx-th remaining sticker: with 3 stickers, img1 to img3 load and img4
        // and img5 become INVISIBLE but keep their layout space.
        for (idx in imgs.indices) {
            val imageView = imgs[idx]
            val sticker = stickers.getOrNull(idx)
            imageView.isInvisible = sticker == null
            if (sticker != null) {
                // Local sticker images are read from the app's filesDir by file name.
                val imageFile =
                    File(AppContext.get().filesDir, sticker.imageFileName)
                val imageUri = UriHelper.fromFile(imageFile)
                ImageLoader.loadUriAdaptive(imageView, imageUri)
            }
        }

        // With no stickers left, the loop has hidden img1 too, so it is made visible again to show
        // the placeholder cover.
        if (stickers.size == 0) {                   //当pack为空            设置默认封面
            binding.img1.visibility = View.VISIBLE
            binding.img2.visibility = View.INVISIBLE
            binding.img3.visibility = View.INVISIBLE
            binding.img4.visibility = View.INVISIBLE
            binding.img5.visibility = View.INVISIBLE
            Logger.d(TAG, "onBindViewHolder: pack is empty")
            binding.img1.setImageResource(R.drawable.ic_sticker_pack_cover_holder)
        }
    }

    private fun bindOnlinePack(
        binding: ItemTalraRoBinding,
        pack: OnlineStickerPack,
        onlinePackWith: FeedItem<TalraRo>,
        onPrimaryClick: ((FeedItem<TalraRo>) -> Unit)?,
        onSecondaryClick: ((FeedItem<TalraRo>) -> Unit)?
    ) {
        // The lock is shown only for private online packs.
        binding.lock.isVisible = pack.isPrivatePack
        binding.primaryButton.setOnClickListener {
            onPrimaryClick?.invoke(onlinePackWith)
        }
        binding.secondaryButton.setOnClickListener {
            onSecondaryClick?.invoke(onlinePackWith)
        }
        binding.name.text = pack.name ?: ""
        // The count is the raw list size with placeholders included: 6 stickers with 2
        // placeholders read "6 Stickers" but give 4 previews.
        binding.count.text = "${pack.stickers?.size ?: 0} Stickers"
        val imgs = arrayOf(binding.img1, binding.img2, binding.img3, binding.img4, binding.img5)
        val stickers = pack.stickers.toMutableList()
        // Only the placeholder lists are checked here; unlike the local path, there is no
        // "brand_preset" prefix check.
        stickers.removeAll { sticker ->
            PackHelper.EMPTY_STICKERS.contains(sticker.original) ||
                    PackHelper.ANIM_EMPTY_STICKERS.contains(sticker.original)
        }
        for (idx in imgs.indices) {
            val imageView = imgs[idx]
            val sticker = stickers.getOrNull(idx)
            imageView.isInvisible = sticker == null
            if (sticker != null) {
                // Online previews load directly from the sticker's original URL.
                ImageLoader.loadUrlAdaptive(imageView, sticker.original)
            }
        }

        if (stickers.size == 0) {
            binding.img1.visibility = View.VISIBLE
            binding.img2.visibility = View.INVISIBLE
            binding.img3.visibility = View.INVISIBLE
            binding.img4.visibility = View.INVISIBLE
            binding.img5.visibility = View.INVISIBLE
            Logger.d(TAG, "onBindViewHolder: pack is empty")

            binding.img1.setImageResource(R.drawable.ic_sticker_pack_cover_holder)
        }

    }

    companion object {
        private const val TAG = "TalraRoCreateVH"
    }
}

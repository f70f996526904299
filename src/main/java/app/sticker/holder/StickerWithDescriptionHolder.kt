/*
 * Binds a sticker detail item that shows only the sticker's AI description. initViews strips the
 * root margins and restyles the avatar and card once. bindSticker then hides the secondary
 * controls on every bind and shows the description text only when one exists.
 */
package app.sticker.holder

import F4.a_2
import F4.e_2
import android.util.Log
import android.widget.FrameLayout
import androidx.core.view.isGone
import androidx.core.view.isVisible
import app.feed.StickerItem
import app.sticker.binder.StickerBinder
import app.ui.binding2.ItemDetailBinding
import app.util.dpToPx
import c0.u0_2
import com.bratelio.sticker.pojo.OnlineSticker

class StickerWithDescriptionHolder : StickerBinder() {

    companion object {
        private const val TAG = "StickerWithDescriptionV"
    }

    override fun initViews(binding: ItemDetailBinding) {
        super.initViews(binding)
        // If rootCons's parent does not use FrameLayout.LayoutParams, the cast throws and the
        // catch logs it, so the avatar and card styling after it are skipped.
        try {
            val contentViewLayoutParams: FrameLayout.LayoutParams =
                binding.rootCons.layoutParams as FrameLayout.LayoutParams
            contentViewLayoutParams.setMargins(0, 0, 0, 0)
            // Reassigning the params requests a new layout so the zeroed margins take effect.
            binding.rootCons.layoutParams = contentViewLayoutParams

            val avatarHierarchy = binding.avatarView.hierarchy as a_2
            avatarHierarchy.y(
                e_2()
                    .q(0)
            )

            //cardView相关
            binding.cardView.setCardBackgroundColor(
                u0_2.j(u0_2.d(0xFFF7F7F7.toLong())))
            binding.cardView.radius = dpToPx(8f)
        } catch (e: Exception) {
            Log.e(TAG, "operateUiWhenInit: ${e.stackTraceToString()}")
        }
    }

    override fun bindSticker(binding: ItemDetailBinding, item: StickerItem) {
        binding.downloadOnly.isGone = true
        binding.hdFlag.isGone = true
        binding.time.isGone = true
        binding.author.isGone = true
        binding.countLayout.isGone = true
        binding.menuView.isGone = true
        binding.menuBtn.isGone = true

        // Data that is not an OnlineSticker becomes null, and so does a sticker whose
        // aiDescription is null or empty.
        var sticker = item.data as? OnlineSticker

        if (sticker == null) {
            sticker = null
        } else {
            val aiDescription = sticker.aiDescription
            sticker = if (aiDescription != null && aiDescription.length > 0) {
                sticker
            } else {
                null
            }
        }
        // Hidden first so that text shown for an earlier item does not stay visible when the new
        // item has no description.
        binding.countText.isVisible = false
        if (sticker != null) {
            binding.countText.isVisible = true
            binding.countText.text = sticker.aiDescription
        }

    }
}

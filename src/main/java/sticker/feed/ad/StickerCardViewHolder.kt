/*
 * Binds one online sticker feed item into an ad-styled card: cover and author avatar images,
 * author name, creation date, and favor and thumb-up toggles with their counts. bind reads the
 * sticker from the item and sets each button's activated state from StickerHelper's category
 * lookup. It also wires the click listeners to the companion handlers, which report the operation
 * through onOperation and then update the button and the count in place. The OnlineSticker object
 * itself holds the counts, so any change made on a tap or during bind stays on that object and
 * shows again when it is rebound.
 */
package sticker.feed.ad

import android.view.View
import api.sticker.StickerApi
import app.feed.OnlineStickerFeedItem
import app.sticker.helper.StickerHelper
import app.ui.binding2.ItemAdBinding
import com.bratelio.sticker.pojo.OnlineSticker
import app.sticker.helper.DateUtils
import com.bratelio.sticker.utils.ImageLoader
import com.bratelio.sticker.utils.ViewUtils
import java.util.Date

class StickerCardViewHolder(itemView: View) : AdViewHolderBase(itemView) {
    companion object {
        /**
         * The whole-card tap is forwarded as a menu request and, unlike the buttons, does not go
         * through the fast-click check.
         */
        private fun onItemClick(
            listener: StickerFeedAdapter.StickerClickListener?,
            item: OnlineStickerFeedItem,
            view: View
        ) {
            listener?.onItemMenu(view, item)
        }

        private fun onFavorClick(
            onOperation: ((StickerApi.StickerOperation, OnlineSticker) -> Unit)?,
            sticker: OnlineSticker,
            holder: StickerCardViewHolder,
            view: View
        ) {
            if (ViewUtils.isFastClick(view)) {
                return
            }
            // The callback runs before the button flips and the count changes, so it sees the
            // favor count from before this tap.
            onOperation?.invoke(StickerApi.StickerOperation.FAVOR, sticker)
            // The count follows the new state: favor 5 with the button off becomes 6 on a tap, and
            // a second tap brings it back to 5.
            holder.binding.favorButton.isActivated = !holder.binding.favorButton.isActivated
            if (holder.binding.favorButton.isActivated) {
                sticker.favor += 1
            } else {
                sticker.favor -= 1
            }
            // Keeps the shown count from going negative: deactivating at favor 0 would give -1,
            // which is held at 0.
            if (sticker.favor < 0) {
                sticker.favor = 0
            }
            holder.binding.favorCountText.text = sticker.favor.toString()
        }

        private fun onThumbupClick(
            onOperation: ((StickerApi.StickerOperation, OnlineSticker) -> Unit)?,
            sticker: OnlineSticker,
            holder: StickerCardViewHolder,
            view: View
        ) {
            if (ViewUtils.isFastClick(view)) {
                return
            }
            // Same order as the favor handler: report first, then flip the button and adjust and
            // clamp the thumb-up count.
            onOperation?.invoke(StickerApi.StickerOperation.THUMBUP, sticker)
            holder.binding.thumbupButton.isActivated = !holder.binding.thumbupButton.isActivated
            if (holder.binding.thumbupButton.isActivated) {
                sticker.thumbup += 1
            } else {
                sticker.thumbup -= 1
            }
            if (sticker.thumbup < 0) {
                sticker.thumbup = 0
            }
            holder.binding.thumbupCountText.text = sticker.thumbup.toString()
        }

        private fun onActionClick(
            onAction: ((item: OnlineSticker) -> Unit)?,
            item: OnlineSticker,
            view: View
        ) {
            if (ViewUtils.isFastClick(view)) {
                return
            }
            onAction?.invoke(item)
        }
    }

    private val binding = ItemAdBinding.bind(itemView)

    fun bind(
        item: OnlineStickerFeedItem,
        listener: StickerFeedAdapter.StickerClickListener?,
        onOperation: ((StickerApi.StickerOperation, sticker: OnlineSticker) -> Unit)?,
        onAction: ((item: OnlineSticker) -> Unit)?
    ) {
        itemView.setOnClickListener {
            onItemClick(listener, item, it)
        }

        val s = item.getSticker()
        ImageLoader.loadUrlAdaptive(binding.coverImage, item.getThumbUrl())
        ImageLoader.loadWithFallbackText(binding.avatarView, s.authorAvatar, s.authorName)
        binding.actionButton.setOnClickListener { onActionClick(onAction, s, it) }
        binding.authorNameText.text = s.authorName
        binding.dateText.text = DateUtils.format(Date(s.createTime))
        binding.favorButton.isActivated = StickerHelper.isInCategory(StickerApi.StickerOperation.FAVOR, s.id)
        binding.favorButton.setOnClickListener { onFavorClick(onOperation, s, this, it) }
        // A sticker the user has favored but whose count is 0 is shown as 1, so an active button
        // never sits next to a zero; this writes into the sticker object itself.
        if (s.favor == 0L && binding.favorButton.isActivated) {
            s.favor += 1
        }
        binding.favorCountText.text = s.favor.toString()
        binding.thumbupCountText.text = s.thumbup.toString()
        binding.thumbupButton
            .isActivated = StickerHelper.isInCategory(StickerApi.StickerOperation.THUMBUP, s.id)
        binding.thumbupButton.setOnClickListener { onThumbupClick(onOperation, s, this, it) }
        if (s.thumbup == 0L && binding.thumbupButton.isActivated) {
            s.thumbup += 1
        }
        // Sets the thumb-up text again after the bump above, so the shown number matches the
        // possibly raised count.
        binding.thumbupCountText.text = s.thumbup.toString()
    }
}

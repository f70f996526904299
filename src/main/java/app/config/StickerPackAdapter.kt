/*
 * Fills a RecyclerView with a pack's sticker thumbnails and, for user-created packs, adds a
 * leading row inflated from the footer layout that calls the "more" listener. The expanded flag
 * limits how many stickers show, and setExpanded and setStickers both trigger a full refresh. The
 * view type decides which layout is inflated. onBindViewHolder shifts positions past the extra
 * row, then loads either a Telegram placeholder or the sticker URI and wires the click handling.
 */
package app.config

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import analytics.EventTracker
import app.brand.TelegramHelper
import app.ui.binding2.FooterBinding
import app.ui.binding2.ItemPackDetailStickerBinding
import ui.ViewUtils
import com.bratelio.sticker.R
import com.bratelio.sticker.moudle.detail.PackDetail2Activity
import com.bratelio.sticker.moudle.detail.SimpleSticker
import com.bratelio.sticker.utils.ImageLoader

class StickerPackAdapter(private val activity: PackDetail2Activity) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Marks the footer row; every other view type inflates the sticker layout.
     */
    private val viewTypeMore = 0x80
    /**
     * The list starts expanded, so all stickers show until setExpanded collapses it.
     */
    private var expanded = true
    private val stickers = mutableListOf<SimpleSticker>()
    private var onItemClick: ((Int) -> Unit)? = null
    private var onMoreClick: (() -> Unit)? = null

    private fun getVisibleCount(): Int {
        return if (expanded) {
            stickers.size
        } else {
            // When collapsed, at most 5 stickers show if isCreatedByUser() is true, otherwise 6; shorter lists
            // show in full.
            minOf(stickers.size, if (activity.isCreatedByUser()) 5 else 6)
        }
    }

    override fun getItemCount(): Int {
        // When isCreatedByUser() is true, one extra row is added for the footer.
        return if (activity.isCreatedByUser()) getVisibleCount() + 1 else getVisibleCount()
    }

    /**
     * Example: a user-created pack has 8 stickers and is collapsed, giving 6 items. Position 0 is
     * the footer, positions 1 to 4 get type 1, and position 5 gets type 0; positions 1 to 5 are
     * bound to stickers[0] through stickers[4].
     */
    override fun getItemViewType(position: Int): Int {
        return if (activity.isCreatedByUser() && position == 0) {
            viewTypeMore
        } else if (position < getVisibleCount()) {
            1
        } else {
            // With isCreatedByUser(), the last position equals getVisibleCount() and gets type 0, which
            // onCreateViewHolder also inflates as a sticker.
            super.getItemViewType(position)
        }
    }

    fun setOnMoreClickListener(listener: (() -> Unit)?) {
        onMoreClick = listener
    }

    fun setOnItemClickListener(listener: ((Int) -> Unit)?) {
        onItemClick = listener
    }

    /**
     * The given list is copied into the adapter's own list, so later changes to the caller's list
     * do not show until this is called again.
     */
    fun setStickers(newStickers: List<SimpleSticker>) {
        stickers.clear()
        stickers.addAll(newStickers)
        notifyDataSetChanged()
    }

    /**
     * A null value toggles the current state; the callback receives the new state after the
     * refresh has been requested.
     */
    fun setExpanded(value: Boolean? = null, callback: ((Boolean) -> Unit)? = null) {
        expanded = value ?: !expanded
        notifyDataSetChanged()
        callback?.invoke(expanded)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Removes the leading footer row when isCreatedByUser() is true, e.g. position 3 maps to stickers[2].
        val actualPosition = if (activity.isCreatedByUser()) position - 1 else position

        if (holder is StickerViewHolder) {
            val binding = holder.binding
            val uri = stickers[actualPosition].uri

            // A Telegram sticker shows a placeholder image, and its tap opens that set in Telegram
            // instead of calling onItemClick.
            if (TelegramHelper.isTelegramUri(uri)) {
                ImageLoader.loadUrlAdaptive(binding.image, TelegramHelper.getPlaceholderUri(uri))
                val tgName = TelegramHelper.getTelegramName(uri)

                holder.itemView.setOnClickListener { view ->
                    if (ViewUtils.isFastDoubleClick(view)) return@setOnClickListener
                    EventTracker.track("PackDetail_TgItem_Click")
                    TelegramHelper.openTelegramStickers(activity, tgName, null)
                }
            } else {
                ImageLoader.loadUriAdaptive(binding.image, uri)

                // The index passed to onItemClick is the position in stickers, not the adapter
                // position, so it already leaves out the footer row.
                val currentPosition = actualPosition
                holder.itemView.setOnClickListener { view ->
                    if (ViewUtils.isFastDoubleClick(view)) return@setOnClickListener
                    onItemClick?.invoke(currentPosition)
                }
            }
        }

        if (holder is FooterViewHolder) {
            // Taps on the footer row go straight to onMoreClick, without the fast double-click
            // check used for sticker rows.
            holder.itemView.setOnClickListener { view ->
                onMoreClick?.invoke()
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == viewTypeMore) {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_pack_detail_footer, parent, false)
            return FooterViewHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_pack_detail_sticker, parent, false)
            return StickerViewHolder(view)
        }
    }

    class FooterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val binding: FooterBinding = FooterBinding.bind(itemView)
    }

    class StickerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val binding: ItemPackDetailStickerBinding = ItemPackDetailStickerBinding.bind(itemView)
    }
}

package sticker.feed.ad

import android.graphics.Color
import android.view.View
import app.feed.OnlineStickerItem
import app.feed.OnlineStickerItem2
import app.feed.StickerItem
import app.ui.binding2.ItemDetailBinding
import binder.StickerBinderFactory
import com.facebook.drawee.generic.RoundingParams
import com.calrolin.common.utils.RandomUtils
import com.bratelio.sticker.R
import com.bratelio.sticker.pojo.OnlineSticker
import app.sticker.helper.DateUtils
import com.bratelio.sticker.utils.ImageLoader
import filter.HiddenPackFilter
import app.brand.PgcHelper
import java.util.Date
import ui.ViewUtils

/**
 * Holder for one sticker row. The mode and column count fixed here choose the binder and the
 * one-time setup done in init.
 */
class StickerViewHolder(
    itemView: View,
    private val mode: Int,
    columnCount: Int,
) : AdViewHolderBase(itemView) {
    companion object {
        /**
         * Fast repeated taps are dropped. Otherwise the menu callback runs first, then online
         * items get their red dot cleared.
         */
        private fun onItemClick(
            listener: StickerFeedAdapter.StickerClickListener?,
            stickerItem: StickerItem,
            holder: StickerViewHolder,
            view: View
        ) {
            if (ViewUtils.isFastClick(view)) {
                return
            } else {
                listener?.onItemMenu(view, stickerItem)
                if (stickerItem is OnlineStickerItem) {
                    holder.onStickerUsed(stickerItem)
                }
            }
        }

        private fun onMenuClick(
            listener: StickerFeedAdapter.StickerClickListener?,
            stickerItem: StickerItem,
            view: View
        ) {
            if (ViewUtils.isFastClick(view)) {
                return
            }
            listener?.onItemAction(view, stickerItem)
        }
    }

    private val binding = ItemDetailBinding.bind(itemView)
    private val binder = StickerBinderFactory.create(mode, columnCount)

    init {
        // Setup runs once per holder, only for mode 203 or mode -2 with more than two columns.
        // bindItem at the end of bind2 runs for every mode.
        if (mode == 203 || (mode == -2 && columnCount > 2)) {
            binder.setup(binding)
        }
        if (mode == 2) {
            val sh = binding.avatarView.hierarchy
            val roundingParams = RoundingParams.fromCornersRadius(ViewUtils.dpToPx(4f).toFloat())
            roundingParams.q(Color.parseColor("#FFFFFF"))
            sh.setRoundingParams(roundingParams)
        }
    }

    /**
     * Only online items with mark == 1 show the view. Others get INVISIBLE rather than GONE, so
     * the row keeps its layout space.
     */
    private fun setViewVisible(view: View?, stickerItem: StickerItem) {
        if (view == null) {
            return
        }
        val isHd = stickerItem is OnlineStickerItem &&
                stickerItem.mark == 1
        view.visibility = if (isHd) View.VISIBLE else View.INVISIBLE
    }


    /**
     * A markType of 0 means there is no dot to clear. The dot is cleared only inside
     * StickerListWrapperAdapter when tabStartValue is 0. The refresh then redraws the row without
     * it.
     */
    private fun onStickerUsed(item: OnlineStickerItem) {
        if (item.markType == 0) {
            return
        }
        val s = item.item as OnlineSticker
        if (bindingAdapter is StickerListWrapperAdapter) {
            // 红点点击行为
            val wrapAdapter = bindingAdapter as StickerListWrapperAdapter
            val tabStart = wrapAdapter.tabStartValue
            if (tabStart == 0) {
                val stickerId = s.id
                HiddenPackFilter.markUsed(stickerId)
                item.markType = 0
                wrapAdapter.refresh()
            }
        }
    }

    fun bind2(
        stickerItem: StickerItem,
        listener: StickerFeedAdapter.StickerClickListener?
    ) {
        val binding = binding

        // Set a placeholder before loading, so a recycled holder replaces the previous item's
        // image.
        binding.avatarView.setImageResource(R.drawable.shape_oval_gray_light)
        ImageLoader.loadUrlAdaptive(binding.avatarView, stickerItem.thumbUrl)
        itemView.setOnClickListener {
            onItemClick(listener, stickerItem, this, it)
        }

        var showFlag = false
        val online = stickerItem is OnlineStickerItem
        if (online) {
            // set count
            val item = stickerItem as OnlineStickerItem
            val s = item.item as OnlineSticker
            binding.downloadOnly.text = s.getdCount().toString()
            val markType = item.markType
            showFlag = markType == 1

            var markView: View? = null

            // tabEndValue picks the view that shows the dot: 1 is the arrow and 2 is the close
            // button. Any other value shows no dot view.
            if (bindingAdapter is StickerListWrapperAdapter) {
                val adapter = bindingAdapter as StickerListWrapperAdapter
                when (adapter.tabEndValue) {
                    1 -> {
                        markView = binding.arrowImage
                    }

                    2 -> {
                        markView = binding.closeButton
                    }
                }
            }

            markView?.visibility = if (showFlag) View.VISIBLE else View.GONE

            // The time text is pushed 4dp right only while the dot view is shown.
            val nameTextMarginLeft = if (!showFlag) 0
            else ViewUtils.dpToPx(4f)
            binding.time.setPadding(
                nameTextMarginLeft,
                0,
                0,
                0
            )
        }

        if (!online) {
            // set random
            val random = RandomUtils.randomInt(1000, 3000).toString()
            binding.downloadOnly.text = random
        }

        // Reset first so a recycled holder never keeps an earlier HD flag. The online branch may
        // turn it back on.
        binding.hdFlag.visibility = View.INVISIBLE
        // set tag
        if (online) {
            binding.countLayout.visibility = View.VISIBLE
            val item = stickerItem as OnlineStickerItem
            val s = item.item as OnlineSticker
            // set counts
            binding.downloadCount.text = s.getdCount().toString()
            binding.shareCount.text = s.getsCount().toString()
            setViewVisible(binding.diyFlag, stickerItem)

            PgcHelper.setPgcUserFlag(binding.author, s.isArtist)
            // The HD flag and the DIY flag never show together. The DIY flag takes priority.
            binding.hdFlag.visibility =
                if (s.isHD == 1 && binding.diyFlag.visibility != View.VISIBLE) View.VISIBLE else View.INVISIBLE
        } else {
            binding.countLayout.visibility = View.GONE
        }

        binding.time.text = DateUtils.format(Date(stickerItem.time))
        binding.menuBtn.setOnClickListener { onMenuClick(listener, stickerItem, it) }
        ViewUtils.setVisible(binding.author, stickerItem.author.isNullOrBlank() && !online)
        if (!stickerItem.author.isNullOrBlank()) {
            binding.author.text = stickerItem.author
        }
        if (stickerItem is OnlineStickerItem2) {
            binding.author.visibility = View.GONE
        }
        // This block runs after the author and count settings above, so its visibility values are
        // the ones that remain.
        if (mode == 2) {
            binding.downloadOnly.visibility = View.VISIBLE
            binding.time.visibility = View.GONE
            binding.author.visibility = View.GONE
            binding.countLayout.visibility = View.GONE
            binding.menuView.visibility = View.GONE
            binding.menuBtn.visibility = View.GONE
        } else {
            binding.downloadOnly.visibility = View.GONE
            binding.time.visibility = View.VISIBLE
            binding.author.visibility = View.VISIBLE
            binding.countLayout.visibility = View.VISIBLE
            binding.menuView.visibility = View.VISIBLE
            binding.menuBtn.visibility = View.VISIBLE
        }

        binder.bindItem(binding, stickerItem)
    }

}

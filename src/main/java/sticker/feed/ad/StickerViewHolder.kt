/*
 * Binds a sticker item into the detail grid cell, with layout and visibility rules chosen by mode
 * and column count. A binder from StickerBinderFactory may adjust the layout at construction and
 * is called at the end of bind. For online items the cell shows counts, an optional red-dot view
 * picked by the wrapper adapter's tab end value, and mark or HD indicators. Other items get a
 * random count instead. Tapping an online item that has a red dot may record its pack as used,
 * clear the dot and refresh the whole adapter.
 */
package sticker.feed.ad

import android.graphics.Color
import android.view.View
import app.feed.OnlineStickerItem
import app.feed.WaStickerItem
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

class StickerViewHolder(
    itemView: View,
    private val mode: Int,
    columnCount: Int,
) : AdViewHolderBase(itemView) {
    companion object {
        /**
         * Fast repeated taps are dropped. Otherwise the open callback runs first, then online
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
                listener?.onItemAction(view, stickerItem)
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
            listener?.onItemMenu(view, stickerItem)
        }
    }

    private val binding = ItemDetailBinding.bind(itemView)
    private val binder = StickerBinderFactory.create(mode, columnCount)

    init {
        // Only mode 203, or mode -2 with more than two columns, lets the binder change the layout
        // up front; other modes keep the inflated layout.
        if (mode == 203 || (mode == -2 && columnCount > 2)) {
            binder.bindLayout(binding)
        }
        // Mode 2 gives the avatar 4dp rounded corners with a white overlay colour, so the cut
        // corners are painted white.
        if (mode == 2) {
            val hierarchy = binding.avatar.hierarchy
            val roundingParams = RoundingParams.fromCornersRadius(ViewUtils.dpToPx(4f).toFloat())
            roundingParams.setOverlayColor(Color.parseColor("#FFFFFF"))
            hierarchy.setRoundingParams(roundingParams)
        }
    }

    private fun setViewVisible(view: View?, stickerItem: StickerItem) {
        if (view == null) {
            return
        }
        // Only online items whose mark is 1, as set by StickerListWrapperAdapter.applyCachedState,
        // show this view; INVISIBLE rather than GONE keeps its space in the layout.
        val isHd = stickerItem is OnlineStickerItem &&
                stickerItem.mark == 1
        view.visibility = if (isHd) View.VISIBLE else View.INVISIBLE
    }


    private fun onStickerUsed(item: OnlineStickerItem) {
        // markType 1 means a red dot is showing; items without one need no clean-up.
        if (item.markType == 0) {
            return
        }
        val s = item.content as OnlineSticker
        if (bindingAdapter is StickerListWrapperAdapter) {
            // 红点点击行为
            val wrapAdapter = bindingAdapter as StickerListWrapperAdapter
            val tabStart = wrapAdapter.tabStartValue
            // Only tab start value 0 clears the dot on tap; other values keep it. Recording the
            // pack as used also stops markNewItems from marking it again on the next setItems.
            if (tabStart == 0) {
                val stickerId = s.id
                HiddenPackFilter.markUsed(stickerId)
                item.markType = 0
                // A full refresh rebinds the visible holders, so the dot view and title padding
                // update.
                wrapAdapter.notifyDataSetChanged()
            }
        }
    }

    fun bind(
        stickerItem: StickerItem,
        listener: StickerFeedAdapter.StickerClickListener?
    ) {
        val binding = binding

        // The gray oval is set before loading, so the cell does not keep the image from its
        // previous use until the new thumbnail arrives.
        binding.avatar.setImageResource(R.drawable.shape_oval_gray_light)
        ImageLoader.loadUrlAdaptive(binding.avatar, stickerItem.getThumbUrl())
        itemView.setOnClickListener {
            onItemClick(listener, stickerItem, this, it)
        }

        var showFlag = false
        val online = stickerItem is OnlineStickerItem
        if (online) {
            // set count
            val item = stickerItem as OnlineStickerItem
            val s = item.content as OnlineSticker
            binding.dateText.text = s.getdCount().toString()
            val markType = item.markType
            showFlag = markType == 1

            var markView: View? = null

            if (bindingAdapter is StickerListWrapperAdapter) {
                val adapter = bindingAdapter as StickerListWrapperAdapter
                // tabEndValue 1 uses the arrow and 2 uses imgClose as the red-dot view; any other
                // value leaves markView null, so no dot is shown.
                when (adapter.tabEndValue) {
                    1 -> {
                        markView = binding.arrow
                    }

                    2 -> {
                        markView = binding.imgClose
                    }
                }
            }

            markView?.visibility = if (showFlag) View.VISIBLE else View.GONE

            // The title shifts 4dp to the right only while the dot is visible.
            val nameTextMarginLeft = if (!showFlag) 0
            else ViewUtils.dpToPx(4f)
            binding.titleText.setPadding(
                nameTextMarginLeft,
                0,
                0,
                0
            )
        }

        if (!online) {
            // set random
            val random = RandomUtils.randomInt(1000, 3000).toString()
            binding.dateText.text = random
            binding.titleText.setPadding(0, 0, 0, 0)
            (bindingAdapter as? StickerListWrapperAdapter)?.let {
                when (it.tabEndValue) {
                    1 -> binding.arrow.visibility = View.GONE
                    2 -> binding.imgClose.visibility = View.GONE
                }
            }
        }

        binding.logo.visibility = View.INVISIBLE
        // set tag
        if (online) {
            binding.group1.visibility = View.VISIBLE
            val item = stickerItem as OnlineStickerItem
            val s = item.content as OnlineSticker
            // set counts
            binding.nameType.text = s.getdCount().toString()
            binding.subTitleText.text = s.getsCount().toString()
            setViewVisible(binding.circleImage, stickerItem)

            PgcHelper.setPgcUserFlag(binding.nameText, s.isArtist)
            // The HD logo needs the mark view to be hidden, so this check depends on
            // setViewVisible having run just above.
            binding.logo.visibility =
                if (s.isHD == 1 && binding.circleImage.visibility != View.VISIBLE) View.VISIBLE else View.INVISIBLE
        } else {
            binding.group1.visibility = View.GONE
        }

        binding.titleText.text = DateUtils.format(Date(stickerItem.time))
        binding.divider1.setOnClickListener { onMenuClick(listener, stickerItem, it) }
        ViewUtils.setVisible(binding.nameText, stickerItem.author.isNullOrBlank() && !online)
        if (!stickerItem.author.isNullOrBlank()) {
            binding.nameText.text = stickerItem.author
        }
        if (stickerItem is WaStickerItem) {
            binding.nameText.visibility = View.GONE
        }
        // This block runs after the per-type settings, so in either branch its visibility choices
        // replace those made above for the date, title, name, group, star and divider views.
        if (mode == 2) {
            binding.dateText.visibility = View.VISIBLE
            binding.titleText.visibility = View.GONE
            binding.nameText.visibility = View.GONE
            binding.group1.visibility = View.GONE
            binding.star.visibility = View.GONE
            binding.divider1.visibility = View.GONE
        } else {
            binding.dateText.visibility = View.GONE
            binding.titleText.visibility = View.VISIBLE
            binding.nameText.visibility = View.VISIBLE
            binding.group1.visibility = View.VISIBLE
            binding.star.visibility = View.VISIBLE
            binding.divider1.visibility = View.VISIBLE
        }

        // The binder is called after all of this holder's own view settings.
        binder.bindItem(binding, stickerItem)
    }

}

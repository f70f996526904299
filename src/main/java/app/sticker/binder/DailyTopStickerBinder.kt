/*
 * Shows an online sticker's two counts in nameType and subTitleText and hides the other text
 * views. The compact flag is fixed at construction and drives both hooks. In compact mode,
 * bindLayout reshapes the count row, and bindItem shortens numbers to K/M and re-anchors the star
 * and divider beside the count group. Otherwise, counts go through DigitUtils and the star only
 * gets a 2dp top margin. Any failure while reading the item is logged under logTag, not thrown.
 */
package app.sticker.binder

import base.StickerBinder
import app.feed.OnlineStickerItem
import app.feed.StickerItem
import app.ui.binding2.ItemDetailBinding
import android.text.TextUtils
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import com.bratelio.sticker.R
import com.bratelio.sticker.pojo.OnlineSticker
import logging.Logger
import extensions.DigitUtils
import ui.ViewUtils

class DailyTopStickerBinder(private val compact: Boolean) : StickerBinder() {

    companion object {}

    override fun bindLayout(binding: ItemDetailBinding) {
        if (compact) {
            applyCountLayout(binding)
        }
    }

    override fun bindItem(binding: ItemDetailBinding, stickerItem: StickerItem) {
        binding.nameText.isVisible = false
        binding.titleText.isVisible = false
        binding.dateText.isVisible = false
        // Items that are not an OnlineStickerItem keep the three views hidden above and get no
        // counts.
        if (stickerItem is OnlineStickerItem) {
            // The cast below throws if the item's data is not an OnlineSticker. The catch logs it
            // and leaves the count views as they were.
            try {
                val sticker = stickerItem.getData() as OnlineSticker
                val tf = ResourcesCompat.getFont(binding.root.context, R.font.comfortaa_bold)
                binding.nameType.apply {
                    text = formatCount(sticker.getdCount())
                    typeface = tf
                }
                binding.subTitleText.apply {
                    text = formatCount(sticker.getsCount())
                    typeface = tf
                    compoundDrawablePadding = ViewUtils.dpToPx(2f)
                }
                binding.nameType.compoundDrawablePadding = ViewUtils.dpToPx(2f)
                if (compact) {
                    applyMenuLayout(binding)
                } else {
                    binding.star.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                        topMargin = ViewUtils.dpToPx(2f)
                    }
                }
            } catch (e: Exception) {
                Logger.error(logTag, e)
            }
        }
    }

    /**
     * Centres the star and divider vertically on group1 and pins them to the parent's end.
     * Unsetting topToBottom drops any stack-below constraint that would clash with topToTop.
     */
    private fun applyMenuLayout(binding: ItemDetailBinding) {
        binding.star.updateLayoutParams<ConstraintLayout.LayoutParams> {
            topToTop = R.id.group1
            bottomToBottom = R.id.group1
            topToBottom = ConstraintLayout.LayoutParams.UNSET
            endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
        }
        binding.divider1.updateLayoutParams<ConstraintLayout.LayoutParams> {
            topToTop = R.id.group1
            bottomToBottom = R.id.group1
            topToBottom = ConstraintLayout.LayoutParams.UNSET
            endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
        }
    }

    private fun styleTextView(view: TextView) {
        view.maxLines = 1
        view.ellipsize = TextUtils.TruncateAt.END
        view.minWidth = 0
        scaleDrawable(view)
    }

    /**
     * Compact counts use integer division, so they round down: 1,234,567 gives "1M", 12,999 gives
     * "12K", 999 stays "999". In non-compact mode, a null DigitUtils result becomes "".
     */
    private fun formatCount(count: Long): String = if (compact) {
        when {
            count >= 1_000_000 -> "${count / 1_000_000}M"
            count >= 1_000 -> "${count / 1_000}K"
            else -> count.toString()
        }
    } else DigitUtils.convert(count.toString()).orEmpty()

    private fun scaleDrawable(tv: TextView, sizeDp: Float = 10f) {
        val drawables = tv.compoundDrawablesRelative
        // Only the start drawable is resized. setCompoundDrawablesRelative uses the bounds set
        // here, so the icon draws as a 10dp square. With no start drawable, nothing changes.
        drawables[0]?.mutate()?.let { dr ->
            val size = ViewUtils.dpToPx(sizeDp)
            dr.setBounds(0, 0, size, size)
            tv.setCompoundDrawablesRelative(dr, drawables[1], drawables[2], drawables[3])
        }
    }

    private fun applyCountLayout(binding: ItemDetailBinding) {
        // With width 0 and both ends constrained, group1 stretches from the parent start to
        // divider1. The start/end and left/right pairs are set alike, and the parent-end anchors
        // are unset so they cannot pull it.
        binding.group1.updateLayoutParams<ConstraintLayout.LayoutParams> {
            width = 0
            startToStart = ConstraintLayout.LayoutParams.PARENT_ID
            leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
            endToStart = R.id.divider1
            rightToLeft = R.id.divider1
            endToEnd = ConstraintLayout.LayoutParams.UNSET
            rightToRight = ConstraintLayout.LayoutParams.UNSET
            setMarginEnd(0)
        }
        binding.nameType.apply {
            styleTextView(this)
            updateLayoutParams<LinearLayout.LayoutParams> {
                width = ViewGroup.LayoutParams.WRAP_CONTENT
                weight = 0f
            }
        }
        // nameType wraps its text while subTitleText takes the row's leftover width, so an
        // over-long second count is cut with an ellipsis.
        binding.subTitleText.apply {
            styleTextView(this)
            updateLayoutParams<LinearLayout.LayoutParams> {
                width = 0
                weight = 1f
                marginStart = ViewUtils.dpToPx(6f)
            }
        }
    }
    private val logTag= "DailyTopVh"



}

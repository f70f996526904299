/*
 * Restyles a sticker card and fills it with an online sticker's counts and author name. bindLayout
 * sets the item-independent look: flat card corners, a rounded avatar, coloured count texts with
 * tinted icons, and star and divider positions. When compact is set, it then calls
 * applyCompactLayout. That call must come last, because it overrides padding and icon size set
 * earlier. bindItem only writes data, and compact also picks the count format.
 */
package app.sticker.binder

import base.StickerBinder
import app.feed.OnlineStickerItem
import app.feed.StickerItem
import app.ui.binding2.ItemDetailBinding
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.text.TextUtils
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.core.widget.TextViewCompat
import com.calrolin.common.utils.AppUtils
import com.bratelio.sticker.R
import com.bratelio.sticker.pojo.OnlineSticker
import com.facebook.drawee.generic.GenericDraweeHierarchy
import com.facebook.drawee.generic.RoundingParams
import extensions.DigitUtils

class StickerCardBinder(private val compact: Boolean) : StickerBinder() {

    companion object {}

    override fun bindLayout(binding: ItemDetailBinding) {
        val downloadColor = Color.parseColor("#4084D3")
        val shareColor = Color.parseColor("#FF0DB16A")
        // group2 loses all margins. The avatar then gets 2dp rounded corners, and the white
        // overlay colour paints the area outside them.
        binding.group2.updateLayoutParams<ViewGroup.MarginLayoutParams> {
            setMargins(0, 0, 0, 0)
        }
        (binding.avatar.hierarchy as GenericDraweeHierarchy).setRoundingParams(
            RoundingParams.fromCornersRadius(AppUtils.dp2px(2f).toFloat()).apply { setOverlayColor(Color.WHITE) }
        )
        binding.cardView.radius = 0f
        // distinct colors for the download and share counts
        binding.nameType.apply {
            setTextColor(downloadColor)
            setTypeface(typeface, Typeface.BOLD)
            // Sets the icon on the left by resource id, where 0 leaves the other sides empty, at
            // its intrinsic size. Compact mode later rescales it.
            setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_uniquevisitor, 0, 0, 0)
            TextViewCompat.setCompoundDrawableTintList(
                this, ColorStateList.valueOf(
                    downloadColor
                )
            )
            compoundDrawablePadding = AppUtils.dp2px(6f)
        }
        // No icon is set here, so the tint affects only a drawable subTitleText already has.
        binding.subTitleText.apply {
            setTextColor(shareColor)
            setTypeface(typeface, Typeface.BOLD)
            TextViewCompat.setCompoundDrawableTintList(
                this, ColorStateList.valueOf(
                    shareColor
                )
            )
            compoundDrawablePadding = AppUtils.dp2px(6f)
        }
        // The star becomes a half-transparent circle stretched to its bounds and top-aligned with
        // title_text_3. With bottomToBottom unset, it is not centred against a bottom anchor.
        binding.star.apply {
            setImageResource(R.drawable.icon_circle)
            alpha = 0.5f
            scaleType = ImageView.ScaleType.FIT_XY
            updateLayoutParams<ConstraintLayout.LayoutParams> {
                topToTop = R.id.title_text_3
                bottomToBottom = ConstraintLayout.LayoutParams.UNSET
                endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            }
        }
        binding.divider1.updateLayoutParams<ConstraintLayout.LayoutParams> {
            width = AppUtils.dp2px(20f)
            topMargin = 0
            topToBottom = R.id.title_text
            bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
        }
        // Width 0 with the end tied to star lets the author name fill the space up to the star
        // without overlapping it.
        binding.nameText.updateLayoutParams<ConstraintLayout.LayoutParams> {
            width = 0
            endToStart = R.id.star
            rightToLeft = R.id.star
        }
        if (compact) applyCompactLayout(binding)
    }

    override fun bindItem(binding: ItemDetailBinding, stickerItem: StickerItem) {
        // For other item types, only the date is hidden; counts and author text stay as they were.
        binding.dateText.isVisible = false
        if (stickerItem is OnlineStickerItem) {
            (stickerItem.getData() as OnlineSticker).let {
                binding.nameType.text = formatCount(it.getdCount())
                binding.subTitleText.text = formatCount(it.getsCount())
            }
            // A null author becomes "", and a blank name hides the view.
            val authorName = stickerItem.author.orEmpty()
            binding.nameText.text = authorName
            binding.nameText.isVisible = authorName.isNotBlank()
        }
    }

    /**
     * Runs only in compact mode, after bindLayout's styling. Its 2dp padding replaces the 6dp set
     * there, and scaleDrawable resizes the icon already applied.
     */
    private fun styleCountView(view: TextView) {
        view.maxLines = 1
        view.ellipsize = TextUtils.TruncateAt.END
        view.minWidth = 0
        view.compoundDrawablePadding = AppUtils.dp2px(2f)
        scaleDrawable(view)
    }

    /**
     * Rounds down as in the daily binder: 2,500,000 gives "2M" and 45,600 gives "45K". In
     * non-compact mode, a null DigitUtils result becomes "".
     */
    private fun formatCount(count: Long): String = if (compact) {
        when {
            count >= 1_000_000 -> "${count / 1_000_000}M"
            count >= 1_000 -> "${count / 1_000}K"
            else -> count.toString()
        }
    } else DigitUtils.convert(count.toString()).orEmpty()

    /**
     * setCompoundDrawablesRelative keeps the bounds set here, so the start icon is drawn as a
     * sizeDp square instead of at its intrinsic size.
     */
    private fun scaleDrawable(tv: TextView, sizeDp: Float = 10f) {
        val drawables = tv.compoundDrawablesRelative
        drawables[0]?.mutate()?.let { dr ->
            val size = AppUtils.dp2px(sizeDp)
            dr.setBounds(0, 0, size, size)
            tv.setCompoundDrawablesRelative(dr, drawables[1], drawables[2], drawables[3])
        }
    }

    private fun applyCompactLayout(binding: ItemDetailBinding) {
        binding.cardView.updateLayoutParams<FrameLayout.LayoutParams> { height = ViewGroup.LayoutParams.MATCH_PARENT }
        binding.avatar.updateLayoutParams<FrameLayout.LayoutParams> { height = ViewGroup.LayoutParams.MATCH_PARENT }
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
        binding.nameType.apply { styleCountView(this); updateLayoutParams<LinearLayout.LayoutParams> { width = ViewGroup.LayoutParams.WRAP_CONTENT; weight = 0f } }
        // The first count wraps its text, while the second takes the remaining width after a 6dp
        // gap and ellipsizes if too long.
        binding.subTitleText.apply { styleCountView(this); updateLayoutParams<LinearLayout.LayoutParams> { width = 0; weight = 1f; marginStart = AppUtils.dp2px(6f) } }
        // endToEnd = 0 equals ConstraintLayout's PARENT_ID, so star and divider1 are centred on
        // group1's height at the parent's end.
        binding.star.updateLayoutParams<ConstraintLayout.LayoutParams> { topToTop = R.id.group1; bottomToBottom = R.id.group1; topToBottom = ConstraintLayout.LayoutParams.UNSET; endToEnd = 0 }
        binding.divider1.updateLayoutParams<ConstraintLayout.LayoutParams> { topToTop = R.id.group1; bottomToBottom = R.id.group1; topToBottom = ConstraintLayout.LayoutParams.UNSET; endToEnd = 0 }
    }

}

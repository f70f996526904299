/*
 * Hides the name, count group and date views and restyles the title as the only visible text:
 * white, 10sp, in the bold font loaded from resources.
 */
package app.sticker.binder

import base.StickerBinder
import app.feed.StickerItem
import app.ui.binding2.ItemDetailBinding
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import com.bratelio.sticker.R
import ui.ViewUtils

class CompactStickerBinder() : StickerBinder() {
    override fun bindItem(binding: ItemDetailBinding, stickerItem: StickerItem) {
        binding.nameText.visibility = View.GONE
        binding.group1.isVisible = false
        binding.dateText.isVisible = false
        val tf = ResourcesCompat.getFont(binding.root.context, R.font.comfortaa_bold)
        binding.titleText.apply {
            setTextColor(resources.getColor(R.color.white))
            textSize = 10f
            typeface = tf
            // The 5dp left margin is applied only when the title's parent is a ConstraintLayout.
            // Under any other parent, its layout params are left unchanged.
            updateLayoutParams<ViewGroup.LayoutParams> {
                if (this is ConstraintLayout.LayoutParams) {
                    leftMargin = ViewUtils.dpToPx(5f)
                }
            }
        }
    }
}

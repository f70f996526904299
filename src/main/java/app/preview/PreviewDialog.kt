/*
 * Shows a dialog that cannot be cancelled, in which tapping one card switches its selected state
 * and slides a second card in or out. The close and reward listeners attach only once initView has
 * inflated the binding; before that the binding is null and nothing is attached.
 */
package app.preview

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import app.anim.AnimationUtils
import app.dialog.BaseDialog
import app.ui.binding2.ItemStickerActionBinding
import com.bratelio.sticker.R

class PreviewDialog(ctx: Context) : BaseDialog(ctx, R.style.CorDialog) {
    private var binding: ItemStickerActionBinding? = null

    private val context = ctx

    init {
        setCancelable(false)
    }

    override fun initView() {
        binding = ItemStickerActionBinding.inflate(LayoutInflater.from(getContext()),null,false)
        contentView = binding!!.root

        val closeView = binding!!.cardView1
        closeView.setOnClickListener{
            // The selected state sets the direction: the first tap selects the card and slides
            // cardView2 in, and the next tap slides it out.
            closeView.isSelected = !closeView.isSelected
            if(closeView.isSelected) AnimationUtils.slideIn(binding!!.cardView2, 1, 400, 0L, null)
            else AnimationUtils.slideOut(binding!!.cardView2, 3, 400, 0L, null)
        }
    }

    fun setCloseClickListener(onCloseClick: View.OnClickListener){
        binding?.btnClose?.setOnClickListener(onCloseClick)
    }

    fun setRewardClickListener(onRewardClick: View.OnClickListener){
        binding?.btnAction?.setOnClickListener(onRewardClick)
    }
}

/*
 * Builds a settings row by inflating its layout into this ConstraintLayout and filling the icon,
 * title, divider visibility and right-text visibility from XML attributes; setRightText later
 * changes only the right-side text.
 */
package com.bratelio.sticker.moudle.main.mine.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import app.ui.binding2.MineSettingsItemBinding
import com.dratetia.textsticker.R

class MineSettingsItemView(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs) {

    private var binding: MineSettingsItemBinding? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.mine_settings_item, this)
        binding = MineSettingsItemBinding.bind(this)
        attrs?.let {
            // Indices 0, 1, 3 and 4 are positions in the MineSettingsItemView styleable array;
            // when unset, the divider defaults to visible and the right text to hidden.
            val typedArray = context.obtainStyledAttributes(it, R.styleable.MineSettingsItemView)
            binding?.icon?.setImageDrawable(typedArray.getDrawable(0))
            binding?.title?.text = typedArray.getString(1)
            binding?.divider?.visibility = if(typedArray.getBoolean(3, true)){
                View.VISIBLE
            } else {
                View.GONE
            }
            binding?.rightText?.visibility = if(typedArray.getBoolean(4, false)){
                View.VISIBLE
            } else {
                View.GONE
            }
            typedArray.recycle()
        }
    }

    /**
     * Only the text changes here; the view stays hidden unless its attribute made it visible.
     */
    fun setRightText(rightText:String){
        binding?.rightText?.text = rightText
    }
}

/*
 * Custom ConstraintLayout that inflates the s_info_item layout into itself when constructed and
 * exposes an InfoItemBinding over those inflated children.
 */
package com.bratelio.sticker.moudle.main.style.bookmark.mine

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.bratelio.sticker.R
import app.ui.binding2.InfoItemBinding

class StickerEmptyView(context: Context, attrs: AttributeSet?) :
    ConstraintLayout(context, attrs) {
    /**
     * Lazy, so bind runs only after init has added the inflated children to this view.
     */
    val binding: InfoItemBinding by lazy {
        InfoItemBinding.bind(this)
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.s_info_item, this)
    }
}

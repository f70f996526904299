/*
 * Fades the background image in as the list scrolls, raising its alpha linearly from 0 at the top
 * to maxAlpha at thresholdInPixels and holding it there beyond.
 */
package com.bratelio.sticker.moudle.main.style.bookmark.mine

import androidx.recyclerview.widget.RecyclerView
import kotlin.math.max

/**
 * 列表滚动时按滚动距离修改图片透明度
 * */
class ScrollAlphaListener(
    private val thresholdInPixels: Int,
    private val activity: MineBookmarkDetailActivity,
    private val maxAlpha: Float
) : RecyclerView.OnScrollListener(){

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        // Negative offsets are clamped to 0.
        val scrollPosition = max(0, recyclerView.computeVerticalScrollOffset())
        val binding = getBinding(activity)
        if (scrollPosition > thresholdInPixels) {
            binding.bgImage.alpha = maxAlpha
        } else {
            // For example, threshold 100, maxAlpha 1 and offset 40 give 1*(1-60/100)=0.4; an
            // offset equal to the threshold gives maxAlpha.
            binding.bgImage.alpha =
                maxAlpha * (1 - (thresholdInPixels - scrollPosition) * 1.0f / thresholdInPixels)
        }
    }
}

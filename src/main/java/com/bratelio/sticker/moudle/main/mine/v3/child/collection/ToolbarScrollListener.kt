/*
 * Fades the title bar in as the list scrolls down. Alpha rises linearly from 0 at the top to
 * maxAlpha at the threshold offset and stays at maxAlpha past it.
 */
package com.bratelio.sticker.moudle.main.mine.v3.child.collection

import androidx.recyclerview.widget.RecyclerView
import databinding.MineBookmarkDetailLayoutBinding
import kotlin.math.max

// 滚动时设置标题的alpha，越接近顶部，alpha越小而直到最小，0～1
class ToolbarScrollListener(
    private val threshold: Int,
    private val activity: MineCollectionDetailActivity,
    private val maxAlpha: Float
) : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        // 取列表的纵向滚动偏移
        val scrollY = max(0, recyclerView.computeVerticalScrollOffset())
        val binding: MineBookmarkDetailLayoutBinding = activity.mBinding

        // Past the threshold the formula would give a negative percent and an alpha above
        // maxAlpha, so this branch caps the alpha at maxAlpha.
        if (scrollY > threshold) {
            binding.titleBar.alpha = maxAlpha
        } else {
            // 滑动时线性计算titlebar的alpha值
            var percent = (threshold - scrollY) * 1f / threshold
            // Example: with threshold 200, scrollY 50 and maxAlpha 1, percent is 0.75 and alpha is
            // 0.25. At scrollY 0 the alpha is 0.
            binding.titleBar.alpha = maxAlpha * (1 - percent)
        }
    }
}

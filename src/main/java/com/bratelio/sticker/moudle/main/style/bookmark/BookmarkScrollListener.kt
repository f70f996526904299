/*
 * Fades the share image in as the list scrolls: its alpha grows linearly from zero at the top to
 * minAlpha once the vertical offset passes threshold, and then stays at minAlpha.
 */
package com.bratelio.sticker.moudle.main.style.bookmark

import androidx.recyclerview.widget.RecyclerView

internal class BookmarkScrollListener(
    private val threshold: Int,
    private val activity: StyleBookmarkDetailActivity,
    private val minAlpha: Float,
) : RecyclerView.OnScrollListener() {

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        val currDy = recyclerView.computeVerticalScrollOffset().coerceAtLeast(0)
        if (currDy > threshold) {
            StyleBookmarkDetailActivity.getBinding(activity).shareImage.alpha = minAlpha
        } else {
            // For example, with threshold 200 and offset 50, percent is 0.75 and alpha is minAlpha
            // × 0.25.
            val sharePercent = 1f * (threshold - currDy) / threshold
            StyleBookmarkDetailActivity.getBinding(activity).shareImage.alpha = minAlpha * (1 - sharePercent)
        }
    }
}

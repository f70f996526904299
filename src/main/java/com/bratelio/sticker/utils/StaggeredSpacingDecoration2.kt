/*
 * Item decoration for a staggered grid that adds fixed top and bottom spacing to every item and
 * splits the horizontal gap so that each column gives up the same total width.
 */
package com.bratelio.sticker.utils

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import extensions.dpToPx
import kotlin.properties.Delegates

class StaggeredSpacingDecoration2(
    private val top: Int,
    private val bottom: Int,
    itemSpace: Int,
    spanCount: Int
) : RecyclerView.ItemDecoration() {
    private val spanCount: Int
    private var trueTop by Delegates.notNull<Int>()
    private var trueBottom by Delegates.notNull<Int>()
    private var trueItemSpace by Delegates.notNull<Int>()
    private val columnOffsets = LinkedHashMap<Int, Pair<Float, Float>>()

    init {
        trueTop = dpToPx(top)
        trueBottom = dpToPx(bottom)
        trueItemSpace = dpToPx(itemSpace)
        this.spanCount = spanCount
        // Example with spanCount 3 and a 30px space: the average is 2/3 × 30 = 20, giving column 0
        // (0, 20), column 1 (10, 10) and column 2 (20, 0), so each adjacent right plus left sums
        // to 30.
        val averageDistance = (spanCount - 1).toFloat() / spanCount * trueItemSpace
        columnOffsets[0] = Pair(0f, averageDistance)
        for (i in 1 until spanCount) {
            val leftOffset = trueItemSpace - columnOffsets[i - 1]!!.second
            val rightOffset = averageDistance - leftOffset
            columnOffsets[i] = Pair(leftOffset, rightOffset)
        }
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val layoutParams = view.layoutParams as? StaggeredGridLayoutManager.LayoutParams ?: return
        outRect.top = trueTop
        outRect.bottom = trueBottom
        if (layoutParams.isFullSpan) {
            return
        }
        // Full-span items returned above get only vertical spacing; spanIndex must lie in 0 until
        // spanCount, or the !! throws.
        val offset = columnOffsets[layoutParams.spanIndex]!!
        outRect.left = offset.first.toInt()
        outRect.right = offset.second.toInt()
    }
}

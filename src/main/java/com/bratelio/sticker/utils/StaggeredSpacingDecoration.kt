/*
 * Adds spacing around staggered-grid items. The dp sizes are turned into pixels once, in the
 * constructor, which also works out a left/right offset for each column so that every column takes
 * the same share of horizontal space. getItemOffsets sets top and bottom on every staggered item,
 * then looks up left/right by span index; full-span items get top and bottom only.
 */
package com.bratelio.sticker.utils

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import kotlin.properties.Delegates
import logging.Logger
import ui.ViewUtils

class StaggeredSpacingDecoration(
    /** 上间距（dp） */
    private val top: Int,

    /** 下间距（dp） */
    private val bottom: Int,

    /**
     * 左右间距（dp）
     * 只控制“最左边”和“最右边”
     */
    private val horizontal: Int,

    /**
     * 列与列之间的间距（dp）
     * 左边贴着的 item：右边加
     * 右边贴着的 item：左边加
     */
    private val itemSpace: Int,

    private val spanCount: Int
) : RecyclerView.ItemDecoration() {

    /**
     * 每一列左右 padding 分配结果
     * key = spanIndex
     * value = (left, right)
     */
    private val columnOffsets = mutableMapOf<Int, Pair<Float, Float>>()
    private var trueTop: Int by Delegates.notNull()
    private var trueBottom: Int by Delegates.notNull()
    private var trueHorizontal: Int by Delegates.notNull()
    private var trueItemSpace: Int by Delegates.notNull()

    init {
        trueTop = ViewUtils.dpToPx(top)
        trueBottom = ViewUtils.dpToPx(bottom)
        trueHorizontal = ViewUtils.dpToPx(horizontal)
        trueItemSpace = ViewUtils.dpToPx(itemSpace)
        // s is one column's share of the horizontal space: two edge margins plus spanCount-1 gaps,
        // divided by spanCount using integer division before the Float conversion. Example:
        // horizontal 10px, gap 8px, 3 spans gives (20+16)/3 = 12. A spanCount of zero would divide
        // by zero.
        val s =
            ((2 * trueHorizontal + (spanCount - 1) * trueItemSpace) / spanCount).toFloat()
        Logger.d("ItemDecoration", "s is : " + s)
        columnOffsets[0] = Pair(
            trueHorizontal.toFloat(), s - trueHorizontal
        )
        // Each left is the gap minus the previous column's right, so the two sides of a gap add up
        // to itemSpace. Continuing the example: column 0 is (10, 2), column 1 is (6, 6), column 2
        // is (2, 10), so the outer edges come back to horizontal.
        for (i in 1 until spanCount) {
            val left = trueItemSpace - columnOffsets[i - 1]!!.second
            columnOffsets[i] = Pair(
                left,
                s - left
            )
        }
        Logger.d("ItemDecoration", "columns : " + columnOffsets)
    }

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        if (view.layoutParams is StaggeredGridLayoutManager.LayoutParams) {
            outRect.top = trueTop
            outRect.bottom = trueBottom

            val lp = view.layoutParams as StaggeredGridLayoutManager.LayoutParams

            if (!lp.isFullSpan) {
                // spanIndex must lie in 0 until spanCount, or the !! throws.
                val pair = columnOffsets[lp.spanIndex]!!
                // toInt truncates any fractional offset.
                outRect.left = pair.first.toInt()
                outRect.right = pair.second.toInt()
                Logger.d(
                    "ItemDecoration",
                    "getItemOffsets: spanIndex " + lp.spanIndex + " outRec: left  " + outRect.left + " right " + outRect.right
                )
            }
        }
    }
}

/*
 * Draws the content and then, when the border is enabled, four green lines along the edges of the
 * drawn area at the given stroke width.
 */
package com.bratelio.sticker.moudle.main.mine.favorite

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.ContentDrawScope

class BorderDrawAction(
    private val showBorder: Boolean,
    private val strokeWidth: Float
) : (ContentDrawScope) -> Unit {
    override fun invoke(it: ContentDrawScope) {
        // The content is drawn first so the border lines are painted over it.
        it.drawContent()
        if (showBorder) {
            // Each line is centred on an edge, so half of each stroke falls outside the size
            // bounds.
            val c = Color(0xFF008940)
            // 上边线条
            it.drawLine(c, Offset(0f, 0f), Offset(it.size.width, 0f), strokeWidth)
            // 右边线条
            it.drawLine(
                c,
                Offset(it.size.width, 0f),
                Offset(it.size.width, it.size.height),
                strokeWidth
            )
            // 左边线条
            it.drawLine(c, Offset(0f, 0f), Offset(0f, it.size.height), strokeWidth)
            // 下边线条
            it.drawLine(
                c,
                Offset(0f, it.size.height),
                Offset(it.size.width, it.size.height),
                strokeWidth
            )
        }
    }
}

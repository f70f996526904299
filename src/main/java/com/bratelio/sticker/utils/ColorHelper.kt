/*
 * Turns an alpha int into two uppercase hex digits, zero-padded (5 becomes "05"), then parses "#"
 * plus those digits plus the color string.
 */
package com.bratelio.sticker.utils

import android.graphics.Color
import java.util.Locale

object ColorHelper {
    fun withAlpha(a: Int, color: String): Int {
        var alpha = Integer.toHexString(a).uppercase(Locale.getDefault())
        alpha = if (alpha.length == 1) "0$alpha" else alpha
        return Color.parseColor("#$alpha$color")
    }
}

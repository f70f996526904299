package app.text

import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp

data class FontSizeRange(
    /**
     * Minimum font size that the textView can support
     */
    val min: TextUnit,

    /**
     * Maximum font size that the textView can support
     */
    val max: TextUnit,

    /**
     * Minimum step size to which the font size has to be rounded off
     */
    val step: TextUnit = DefaultStep
) {
    /**
     * Construction throws IllegalArgumentException when min is not strictly below max (equal
     * values fail too) or when step is zero or negative.
     */
    init {
        require(min < max) { "min should be less than max, $this" }
        require(step.value > 0f) { "step should be greater than 0, $this" }
    }

    companion object {
        private val DefaultStep = 1.sp
    }
}

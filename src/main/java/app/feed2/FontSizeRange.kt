package app.feed2

import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp

/**
 * A range of text sizes.
 *
 * @param min The minimum allowed value of this text size range
 * @param max The maximum allowed value of this text size range
 * @param step The step size used to increment/decrement this text size range
 */
class FontSizeRange(
    val min: TextUnit,
    val max: TextUnit,
    val step: TextUnit = DEFAULT_STEP
) {
    init {
        // Comparing TextUnits needs both in the same unit type, so mixing sp and em throws here.
        require(min < max) {
            "min should be less than max, $this"
        }
        // Only the number is checked, not the unit. For example, 0.sp fails.
        require(step.value > 0f) {
            "step should be greater than 0, $this"
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FontSizeRange) return false

        if (min != other.min) return false
        if (max != other.max) return false
        if (step != other.step) return false

        return true
    }

    /**
     * Hashes the same three fields that equals compares, so equal ranges always hash equally.
     */
    override fun hashCode(): Int {
        var result = min.hashCode()
        result = 31 * result + max.hashCode()
        result = 31 * result + step.hashCode()
        return result
    }

    override fun toString(): String =
        "FontSizeRange(min=$min, max=$max, step=$step)"

    internal companion object {
        private val DEFAULT_STEP = 1.sp
    }
}

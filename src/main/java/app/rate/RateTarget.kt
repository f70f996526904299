/*
 * Splits star scores: 3 or below, including zero or negative values, means FEEDBACK, and 4 and up
 * means HIGH_SCORE.
 */
package app.rate

enum class RateTarget {
    FEEDBACK,
    HIGH_SCORE;

    companion object {
        fun fromScore(score: Int): RateTarget {
            return when {
                score <= 3 -> FEEDBACK
                else -> HIGH_SCORE
            }
        }
    }
}

/*
 * Carries a rating and a portal label that buildReport writes into the feedback email.
 */
package feedback

data class RateFeedbackMeta(
    val rate: Int,
    val portal: String
)

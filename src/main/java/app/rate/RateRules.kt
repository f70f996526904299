/*
 * Holds the pure rules over RateShowConfig and RateState. Every update returns a new state through
 * a positional copy, and callers must save it themselves.
 */
package app.rate

object RateRules {
    /**
     * Three days, 259,200,000 ms, after a "later" dismissal.
     */
    private const val SHOW_DELAY_MILLIS = 3 * 24 * 60 * 60 * 1000L
    /**
     * Seven days, 604,800,000 ms, after a low-score submission.
     */
    private const val LOW_SCORE_RETRY_DELAY_MILLIS = 7 * 24 * 60 * 60 * 1000L
    private const val MAX_EXPOSURE = 2

    fun shouldShow(config: RateShowConfig, state: RateState, now: Long): Boolean {
        // With exposureCount at 2, or after a completed high-score action, automatic prompts stop
        // for good.
        if (!config.enable || state.highScoreCompleted || state.exposureCount >= MAX_EXPOSURE) return false
        // A value of 0 means never set. Dismissing at T blocks a check at T plus two days, and a
        // check at T plus three days passes this step.
        if (state.lastDismissAt > 0L && now - state.lastDismissAt < SHOW_DELAY_MILLIS) return false
        if (state.lastLowScoreSubmitAt > 0L && now - state.lastLowScoreSubmitAt < LOW_SCORE_RETRY_DELAY_MILLIS) return false
        return true
    }

    fun incrementShowCount(state: RateState): RateState {
        // Raises the exposure count and resets enterCount to 0, so the enter trigger needs its
        // full count again.
        return state.copy(
            state.exposureCount + 1,
            0,
            state.lastDismissAt, state.lastLowScoreSubmitAt, state.highScoreCompleted,
            state.reviewRequestedOnce, state.quitConsumedVersion
        )
    }

    fun hasEnoughEnters(config: RateShowConfig, enterCount: Int): Boolean {
        return config.enable && config.scenes.hasEnterCount() && enterCount >= config.scenes.enterCount
    }

    fun isScoreChanged(currentScore: Int, state: RateState, quitEnabled: Boolean): Boolean {
        // Compares the score with the stored quit version; any difference counts as changed.
        return quitEnabled && state.quitConsumedVersion != currentScore
    }

    fun withPromptTime(state: RateState, now: Long): RateState {
        return state.copy(state.exposureCount, state.enterCount, now, state.lastLowScoreSubmitAt,
            state.highScoreCompleted, state.reviewRequestedOnce, state.quitConsumedVersion)
    }

    fun withRetryTime(state: RateState, now: Long): RateState {
        return state.copy(state.exposureCount, state.enterCount, state.lastDismissAt, now,
            state.highScoreCompleted, state.reviewRequestedOnce, state.quitConsumedVersion)
    }

    fun applyOutcome(state: RateState, outcome: RateEvent): RateState {
        return when (outcome) {
            RateEvent.MARKET_JUMP_COMPLETED -> state.copy(state.exposureCount, state.enterCount, state.lastDismissAt,
                state.lastLowScoreSubmitAt, true, state.reviewRequestedOnce, state.quitConsumedVersion)
            RateEvent.IN_APP_FLOW_REQUESTED -> state.copy(state.exposureCount, state.enterCount, state.lastDismissAt,
                state.lastLowScoreSubmitAt, true, true, state.quitConsumedVersion)
            // A retryable failure leaves the state unchanged, so later prompts stay possible.
            RateEvent.RETRYABLE_FAILURE -> state
        }
    }
}

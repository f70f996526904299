/*
 * Decides when to show the rating dialog, for entering a screen, download, share and quit, and for
 * a forced open from settings. Each automatic trigger checks the config's enable flag and its
 * scene switch. It then asks RateRules.shouldShow about the saved RateState, and finally calls
 * showPrompt. Two in-memory flags last as long as the object and are cleared only by reset().
 * dialogShown allows one automatic dialog per session, and quitPrompted blocks the quit trigger
 * once any automatic prompt has shown.
 */
package app.rate

import androidx.fragment.app.FragmentActivity
import app.config2.ConfigLoader

object RatePrompter {
    /**
     * Set after any dialog shows; it blocks further non-forced dialogs until reset().
     */
    private var dialogShown = false
    /**
     * Set by showPrompt, so any automatic prompt, not only the quit one, stops tryShowOnQuit.
     */
    private var quitPrompted = false

    @JvmStatic
    fun isEligible(enable: Boolean, sceneEnabled: Boolean, quitPrompted: Boolean): Boolean {
        return enable && sceneEnabled && !quitPrompted
    }

    @JvmStatic
    fun isRateEnabled(): Boolean {
        return ConfigLoader.getInstance().getRateShowConfig().enable
    }

    @JvmStatic
    fun tryShowAfterEnter(activity: FragmentActivity, portal: MenuAction): Boolean {
        val config = ConfigLoader.getInstance().getRateShowConfig()
        // An enterCount of zero or less turns the enter trigger off entirely.
        if (!config.enable || !config.scenes.hasEnterCount()) return false

        val state = RateStateStore.load()
        // The increment is saved before any check, so every enter counts even when no dialog
        // follows.
        val next = state.copy(state.exposureCount, state.enterCount + 1, state.lastDismissAt, state.lastLowScoreSubmitAt,
            state.highScoreCompleted, state.reviewRequestedOnce, state.quitConsumedVersion)
        RateStateStore.save(next)

        // With enterCount 3, the third enter since the last exposure passes, because showing a
        // dialog resets the count to 0.
        if (!RateRules.hasEnoughEnters(config, next.enterCount)) return false
        if (!RateRules.shouldShow(config, next, System.currentTimeMillis())) return false

        return showPrompt(activity, portal)
    }

    @JvmStatic
    fun tryShowAfterDownload(activity: FragmentActivity, portal: MenuAction): Boolean {
        val config = ConfigLoader.getInstance().getRateShowConfig()
        if (!config.enable || !config.scenes.download) return false

        val state = RateStateStore.load()
        if (!RateRules.shouldShow(config, state, System.currentTimeMillis())) return false

        return showPrompt(activity, portal)
    }

    @JvmStatic
    fun tryShowOnQuit(activity: FragmentActivity, currentScore: Int): Boolean {
        val config = ConfigLoader.getInstance().getRateShowConfig()
        val state = RateStateStore.load()

        if (!isEligible(config.enable, config.scenes.quit, quitPrompted)) return false
        // Passes only when the quit scene is on and currentScore differs from the stored
        // quitConsumedVersion.
        if (!RateRules.isScoreChanged(currentScore, state, config.scenes.quit)) return false
        if (!RateRules.shouldShow(config, state, System.currentTimeMillis())) return false

        // Passes currentScore on, so showPrompt records it as consumed once the dialog shows.
        return showPrompt(activity, MenuAction.QUIT, currentScore)
    }

    @JvmStatic
    fun tryShowAfterShare(activity: FragmentActivity, portal: MenuAction): Boolean {
        val config = ConfigLoader.getInstance().getRateShowConfig()
        if (!config.enable || !config.scenes.share) return false

        val state = RateStateStore.load()
        if (!RateRules.shouldShow(config, state, System.currentTimeMillis())) return false

        return showPrompt(activity, portal)
    }

    @JvmStatic
    fun reset() {
        dialogShown = false
        quitPrompted = false
    }

    @JvmStatic
    fun openRatePrompt(activity: FragmentActivity): Boolean {
        if (!isRateEnabled()) {
            // When rating is disabled, this hands off to RateDialogFragment2 and returns true
            // whatever that call does.
            RateDialogFragment2.showIfEligible(activity, true)
            return true
        }
        // force skips the dialogShown check and leaves the exposure count unchanged.
        return showDialog(activity, MenuAction.SETTINGS, true)
    }

    private fun showDialog(activity: FragmentActivity, portal: MenuAction, force: Boolean): Boolean {
        if (dialogShown && !force) return false
        if (!force) {
            // Only automatic prompts count toward the exposure limit and reset enterCount.
            RateStateStore.save(RateRules.incrementShowCount(RateStateStore.load()))
        }
        RateDialogFragment.show(activity, portal)
        dialogShown = true
        return true
    }

    // Any automatic prompt blocks the quit prompt for the rest of the session
    private fun showPrompt(activity: FragmentActivity, portal: MenuAction, quitVersion: Int? = null): Boolean {
        // The quit flag and quit version are recorded only when a dialog actually shows.
        if (!showDialog(activity, portal, false)) return false
        quitPrompted = true
        if (quitVersion != null) {
            val state = RateStateStore.load()
            // Stores the score as consumed, so the same value will not trigger the quit prompt
            // again.
            RateStateStore.save(state.copy(state.exposureCount, state.enterCount, state.lastDismissAt,
                state.lastLowScoreSubmitAt, state.highScoreCompleted, state.reviewRequestedOnce, quitVersion))
        }
        return true
    }
}

package app.rate

import org.json.JSONObject
import storage.KeyValueStore

/** Keeps the rate prompt's state across launches ("rate_state" in KeyValueStore); none kept reads as all zero. */
object RateStateStore {
    private const val KEY = "rate_state"

    @JvmStatic
    fun load(): RateState {
        val o = runCatching { JSONObject(KeyValueStore.getInstance().getString(KEY) ?: "") }.getOrNull() ?: JSONObject()
        return RateState(
            o.optInt("exposureCount"), o.optInt("enterCount"), o.optLong("lastDismissAt"),
            o.optLong("lastLowScoreSubmitAt"), o.optBoolean("highScoreCompleted"),
            o.optBoolean("reviewRequestedOnce"), o.optInt("quitConsumedVersion"),
        )
    }

    @JvmStatic
    fun save(state: RateState) {
        val o = JSONObject()
            .put("exposureCount", state.exposureCount).put("enterCount", state.enterCount)
            .put("lastDismissAt", state.lastDismissAt).put("lastLowScoreSubmitAt", state.lastLowScoreSubmitAt)
            .put("highScoreCompleted", state.highScoreCompleted).put("reviewRequestedOnce", state.reviewRequestedOnce)
            .put("quitConsumedVersion", state.quitConsumedVersion)
        KeyValueStore.getInstance().put(KEY, o.toString())
    }
}

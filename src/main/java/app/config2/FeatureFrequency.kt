/*
 * Limits how often a feature runs, using a remote JSON config and counts kept in shared
 * preferences. Callers check shouldRun before the feature and call recordRun after it. The count
 * and the date the period started are stored under keys built from the config key and sub-key.
 */
package app.config2

import core.AppContext
import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils
import com.squareup.moshi.Moshi
import com.bratelio.sticker.data.config.FeatureFrequencyConfig
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

class FeatureFrequency private constructor(
    private val rcKey: String,
    private val subKey: String?,
    private val config: FeatureFrequencyConfig
) {

    fun shouldRun(): Boolean {
        if (!config.enable) {
            return false
        }

        // An interval of 0 means no limit at all, so the stored count is never read.
        if (config.intervalDays == 0) {
            return true
        }

        // With a null subKey the string template writes the literal text null into the key.
        var lastDate = preferences.getString("$rcKey:$subKey-frequency_run_date", "") ?: ""

        // Whole days since the first run of the current period
        var duration = Long.MAX_VALUE
        if (lastDate.isNotEmpty()) {
            val date = dateFormat.parse(lastDate)
            val currentDate = Date()
            // Truncates to whole days: a date stored as midnight and a gap of 6 days 23 hours
            // gives 6.
            duration = TimeUnit.DAYS.convert(currentDate.time - date.time, TimeUnit.MILLISECONDS)
        }

        var runCount = preferences.getInt("$rcKey:$subKey-frequency_run_count", 0)
        // With no stored date, duration stays at Long.MAX_VALUE, which forces a reset. For
        // example, with interval 7 and limit 3, three runs on day 0 block further runs until day
        // 7, when the count resets.
        if (duration >= config.intervalDays) {
            resetRunCount()
            runCount = 0
        }

        return runCount < config.limit
    }

    private fun resetRunCount() {
        preferences.edit().apply {
            putInt("$rcKey:$subKey-frequency_run_count", 0)
            apply()
        }
    }

    fun recordRun() {
        val today = dateFormat.format(Date())
        val runCount = preferences.getInt("$rcKey:$subKey-frequency_run_count", 0)

        preferences.edit().apply {
            putInt("$rcKey:$subKey-frequency_run_count", runCount + 1)
            // Only the first run of a period writes the date, so the period starts there and later
            // runs don't extend it.
            if (runCount == 0) {
                putString("$rcKey:$subKey-frequency_run_date", today)
            }
            apply()
        }
    }

    companion object {
        private val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        private val preferencesLazy = lazy { AppContext.get().getSharedPreferences("feature_frequency_prefs", Context.MODE_PRIVATE) }

        private val moshi = Moshi.Builder()
            .build()
        private val configAdapter = moshi.adapter(FeatureFrequencyConfig::class.java)

        fun fromRemoteConfig(rcConfig: String, subKey: String?): FeatureFrequency {
            val defaultConfig = FeatureFrequency(rcConfig, subKey, FeatureFrequencyConfig(false, 0, 0))
            try {
                var json = ConfigLoader.getInstance().getRawConfig(rcConfig) ?: ""
                if (!TextUtils.isEmpty(json)) {
                    var subJson: JSONObject? = null
                    if (!TextUtils.isEmpty(subKey)) {
                        subJson = JSONObject(json).optJSONObject(subKey)
                    } else {
                        subJson = JSONObject(json)
                    }
                    // A missing sub-object leaves subJson null, so this throws and the catch
                    // returns the default.
                    val result = configAdapter.fromJson(subJson!!.toString())
                    if (result != null) {
                        return FeatureFrequency(rcConfig, subKey, result)
                    }
                }
            } catch (e: Exception) {
                // Missing or malformed config falls back to the disabled default
            }
            return defaultConfig
        }

        private val preferences: SharedPreferences
            get() = preferencesLazy.value
    }
}

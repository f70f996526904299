/*
 * Sends the AppsFlyer conversion data as a single `User_AF_Conversion` event per install, and only
 * when the config flag enables it and the data is non-empty. An in-memory flag covers the current
 * process and a stored boolean covers later launches. Before sending, keys are rewritten to
 * letters, digits and underscores, and duplicates get numeric suffixes.
 */
package com.bratelio.sticker.utils

import analytics.EventTracker
import app.analytics.EventParams
import app.config2.ConfigLoader
import storage.KeyValueStore
import java.util.concurrent.atomic.AtomicBoolean

object AttributionDataMapper {

    private const val CONVERSION_MESSAGE_KEY = "af_conversion_message_event_sent"
    private val invalidKeyCharsRegex = Regex("[^A-Za-z0-9_]")
    private val conversionSent = AtomicBoolean(false)

    fun sendConversionEvent(data: Map<String, Any>?) {
        // Either flag counts as already sent, so a restart after a successful send does not send
        // again.
        val sent = conversionSent.get() || KeyValueStore.getInstance().getBoolean(CONVERSION_MESSAGE_KEY, false)

        if (shouldSendConversion(
                isEnabled = ConfigLoader.getInstance().isAfConversionMessageEvent,
                alreadySent = sent,
                conversionData = data
            )
        ) {
            val normalized = normalizeKeys(data.orEmpty())
            // The compare-and-set lets only one of several concurrent callers that all passed the
            // check above go on to send.
            if (!conversionSent.compareAndSet(false, true)) {
                return
            }
            EventTracker.send("User_AF_Conversion", EventParams.factory.fromMap(normalized))
            // The persisted flag is written after the event is handed to the tracker.
            KeyValueStore.getInstance().put(CONVERSION_MESSAGE_KEY, true)
        }
    }

    fun shouldSendConversion(
        isEnabled: Boolean,
        alreadySent: Boolean,
        conversionData: Map<String, Any>?
    ): Boolean {
        return isEnabled && !alreadySent && !conversionData.isNullOrEmpty()
    }

    /**
     * Values become strings, and a null value becomes an empty string. Keys are made unique
     * against the keys already added, in the input map's iteration order: for example,
     * `media-source` followed by `media_source` yields `media_source` and `media_source_2`.
     */
    fun normalizeKeys(conversionData: Map<String, Any>): HashMap<String, String> {
        val result = HashMap<String, String>()
        conversionData.forEach { (key, value) ->
            val safeKey = uniqueKey(key, result)
            result[safeKey] = value?.toString().orEmpty()
        }
        return result
    }

    private fun uniqueKey(source: String, result: Map<String, String>): String {
        val base = sanitizeKey(source)
        if (!result.containsKey(base)) return base
        // Suffixes start at 2 and count up until a free key is found: `_2`, then `_3`, and so on.
        var suffix = 2
        var candidate = "${base}_$suffix"
        while (result.containsKey(candidate)) {
            suffix += 1
            candidate = "${base}_$suffix"
        }
        return candidate
    }

    /**
     * Each disallowed character becomes an underscore, and leading and trailing underscores are
     * trimmed. An empty result becomes `param`, and anything not starting with a letter gets an
     * `af_` prefix. For example, `1st click` becomes `1st_click` and then `af_1st_click`, and `--`
     * becomes `param`.
     */
    private fun sanitizeKey(source: String): String {
        val replaced = invalidKeyCharsRegex.replace(source, "_")
        val trimmed = replaced.trim('_')
        val candidate = if (trimmed.isEmpty()) "param" else trimmed
        return if (candidate.first().isLetter()) candidate else "af_$candidate"
    }
}

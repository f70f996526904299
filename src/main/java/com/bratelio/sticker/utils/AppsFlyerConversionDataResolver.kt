/*
 * Picks the attribution conversion data the app uses: a JSON map from remote config overrides the
 * real data passed in, but only when it parses and has non-blank media_source and campaign values;
 * otherwise the real data comes back unchanged. getConversionData reads the config key and
 * delegates to resolveConversionData, which parses with Gson, validates, then chooses.
 */
package com.bratelio.sticker.utils

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import superman.config.SuperManRemoteConfig
import java.lang.reflect.Type

object AppsFlyerConversionDataResolver {
    private val gson = Gson()
    private val mapType: Type = object : TypeToken<Map<String, Any>>() {}.type

    fun getConversionData(
        realConversionData: Map<String?, Any?>?
    ): Map<String?, Any?>? {
        return resolveConversionData(
            realConversionData = realConversionData,
            onlineConversionDataJson = SuperManRemoteConfig.getStringOrNull(
                "superman_af_conversionData"
            )
        )
    }

    fun resolveConversionData(
        realConversionData: Map<String?, Any?>?,
        onlineConversionDataJson: String?
    ): Map<String?, Any?>? {
        // A null or blank config string means no override, so the real data, even if null, is
        // returned as is.
        if (onlineConversionDataJson.isNullOrBlank()) return realConversionData

        val onlineConversionData = parseConversionData(onlineConversionDataJson)
        return if (onlineConversionData != null && isValidConversionData(onlineConversionData)) {
            onlineConversionData
        } else {
            realConversionData
        }
    }

    private fun parseConversionData(
        conversionDataJson: String
    ): MutableMap<String?, Any?>? {
        // Any Gson failure turns into null here, which sends resolveConversionData back to the
        // real data; null values are stored as empty strings in a new HashMap.
        return runCatching {
            gson.fromJson<Map<String?, Any?>>(conversionDataJson, mapType)
                ?.let { parsed ->
                    HashMap<String?, Any?>().apply {
                        parsed.forEach { (key, value) ->
                            put(key, value ?: "")
                        }
                    }
                }
        }.getOrNull()
    }

    private fun isValidConversionData(
        conversionData: Map<String?, Any?>
    ): Boolean {
        // Example: {"media_source":"x"} with no campaign fails the second check, so the real data
        // wins.
        val mediaSource = conversionData["media_source"]?.toString().orEmpty()
        if (mediaSource.isBlank()) return false

        val campaign = conversionData["campaign"]?.toString().orEmpty()
        if (campaign.isBlank()) return false

        return true
    }
}

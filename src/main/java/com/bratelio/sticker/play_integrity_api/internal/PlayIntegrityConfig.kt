/*
 * Holds the remote Play Integrity settings parsed from the JSON string that ConfigLoader supplies,
 * and derives normalized values from them. load() parses it with Moshi and falls back to an
 * all-default instance when parsing returns null or any step throws. Callers use isActive to check
 * enabled plus a usable project number, and isInRollout to test a bucket against the clamped
 * rollout.
 */
package com.bratelio.sticker.play_integrity_api.internal

import app.config2.ConfigLoader
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.squareup.moshi.Moshi

@JsonClass(generateAdapter = true)
internal class PlayIntegrityConfig(
    @Json(name = "enable") val remoteEnabled: Boolean = false,
    @Json(name = "cloud_project_number") val remoteCloudProjectNumber: String = "",
    @Json(name = "rollout") val remoteRollout: Float = 0.1F
) {

    val trimmedCloudProjectNumber: String
        get() = remoteCloudProjectNumber.trim()

    /**
     * Non-numeric, zero or negative values all become 0. For example, " 42 " gives 42, while "-5"
     * and "abc" both give 0.
     */
    val cloudProjectNumberLong: Long
        get() = trimmedCloudProjectNumber.toLongOrNull()
            ?.takeIf { it > 0L }
            ?: 0L

    val clampedRollout: Float
        get() = when {
            remoteRollout < 0F -> 0F
            remoteRollout > 1F -> 1F
            else -> remoteRollout
        }

    /**
     * The range is half-open: with rollout 0.1, bucket 0.05 is in and 0.1 is out. A rollout of 0
     * or below admits no bucket.
     */
    fun isInRollout(bucket: Float): Boolean {
        return bucket >= 0F && bucket < clampedRollout
    }

    val isActive: Boolean
        get() = remoteEnabled && cloudProjectNumberLong > 0L

    val isRemoteEnabled: Boolean
        get() = remoteEnabled

    companion object {
        @JvmStatic
        fun load(): PlayIntegrityConfig {
            // Any exception from the loader, the Moshi setup or the parse is swallowed here, so
            // load() never throws.
            return runCatching {
                val raw = ConfigLoader.getInstance().playIntegrityConfig
                Moshi.Builder().build()
                    .adapter(PlayIntegrityConfig::class.java)
                    .fromJson(raw)
                    ?: PlayIntegrityConfig()
            }.getOrElse {
                PlayIntegrityConfig()
            }
        }
    }
}

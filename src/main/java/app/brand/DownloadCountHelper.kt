/*
 * Keeps per-page download and download-intent counters in KeyValueStore, keyed by the enum key
 * strings and defaulting to 0. recordIntent records one intent, gathers all three intent counts
 * and, through getUserContentType, sets Firebase's "user_content_types" user property. Download
 * counts are only recorded and read; they never feed that property.
 */
package app.brand

import core.AppContext
import storage.KeyValueStore
import logging.Logger
import com.google.firebase.analytics.FirebaseAnalytics

object DownloadCountHelper {

    fun getIntentCount(pageType: IntentPageType): Int {
        return KeyValueStore.instance().getInt(pageType.key, 0)
    }

    fun getDownloadCount(pageType: DownloadPageType): Int {
        return KeyValueStore.instance().getInt(pageType.key, 0)
    }

    fun recordPage(pageType: DownloadPageType) {
        val curCount = KeyValueStore.instance().recordAndGet(pageType.key)
        Logger.d("DownloadCountHelper", "record page: ${pageType.name} cur count = $curCount")
    }

    fun recordIntent(pageType: IntentPageType) {
        val curCount = KeyValueStore.instance().recordAndGet(pageType.key)
        Logger.d("DownloadCountHelper", "record intent page: ${pageType.name} cur count = $curCount")
        // The page just recorded uses the count the store returned; the other two counts are read
        // back from the store.
        val stickerCount = if (pageType == IntentPageType.SD) curCount else getIntentCount(IntentPageType.SD)
        val pdCount = if (pageType == IntentPageType.PD) curCount else getIntentCount(IntentPageType.PD)
        val spCount = if (pageType == IntentPageType.SP) curCount else getIntentCount(IntentPageType.SP)
        Logger.d("DownloadCountHelper", "stickerCount = $stickerCount pdCount = $pdCount spCount = $spCount pd+sp = ${pdCount + spCount}")
        getUserContentType(stickerCount, pdCount, spCount)?.let {
            FirebaseAnalytics.getInstance(AppContext.get()).setUserProperty("user_content_types", it)
            Logger.d("DownloadCountHelper", "set user property user_content_types = $it")
        }
    }

    /**
     * Compares sticker intents with pack intents (pd plus sp). For example, sd 3, pd 1, sp 1 gives
     * 3 against 2, so the result is "Sticker". sd 2 with the same pack counts gives "Equals". All
     * zero gives null, so no property is set.
     */
    fun getUserContentType(sdCount: Int, pdCount: Int, spCount: Int): String? {
        val packDownloadCount = pdCount + spCount
        if (sdCount > 0 && sdCount > packDownloadCount) {
            return "Sticker"
        } else if (packDownloadCount > 0 && packDownloadCount > sdCount) {
            return "Pack"
        } else if (sdCount > 0 && sdCount == packDownloadCount) {
            return "Equals"
        }
        return null
    }

    enum class DownloadPageType(val key: String) {
        SD("user_sd_download_count"),
        PD("user_pd_download_count"),
        SP("user_sp_download_count"),
    }

    enum class IntentPageType(val key: String) {
        SD("user_sd_download_intent_count"),
        PD("user_pd_download_intent_count"),
        SP("user_sp_download_intent_count"),
    }
}

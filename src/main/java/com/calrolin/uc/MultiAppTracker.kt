/*
 * Reports each pairing of a user id with the device's advertising id to the "/r/u/users/device"
 * endpoint, once per distinct pair. setUserId stores the uid, then either starts an advertising-id
 * lookup on a single-thread executor or posts directly. The lookup stores the id and then posts
 * too. postTracking needs both ids, skips while a post is in flight, and skips when KeyValueStore
 * already holds the same pair from an earlier success. UidPostCallback clears the in-flight flag
 * on either outcome but records the pair only on success, so a failed post is tried again on the
 * next trigger.
 */
package com.calrolin.uc

import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.bratelio.sticker.http.HttpApiHelper
import com.bratelio.sticker.http.Result
import com.bratelio.sticker.http.ResultCallback
import config.AppConfigProvider
import core.AppContext
import app.di.ServiceLocator
import logging.Logger
import app.remoteconfig.StickerConfig
import storage.KeyValueStore
import java.util.Locale
import java.util.concurrent.Executors

object MultiAppTracker {

    /**
     * Set by setUserId; postTracking returns early while this is null.
     */
    private var userId: String? = null

    /**
     * Written by AaidFetcher on the executor thread; while it is null, setUserId starts a lookup
     * instead of posting.
     */
    private var advertisingId: String? = null

    /**
     * Resolved when the object is first initialised, so AppConfigProvider must be registered in
     * ServiceLocator before MultiAppTracker is first touched.
     */
    private val appName: String = ServiceLocator.get(AppConfigProvider::class.java).Constants_X_STICKER_APP()

    /**
     * True from the send until UidPostCallback answers; a pair arriving meanwhile is not posted
     * until a later trigger.
     */
    private var isPosting: Boolean = false

    /**
     * One thread, so repeated lookups run one after another.
     */
    private val aaidExecutor = Executors.newSingleThreadExecutor()

    /**
     * Locks the same object monitor as the synchronized(this) blocks in setUserId and
     * fetchAdvertisingId.
     */
    @Synchronized
    private fun postTracking() {
        val aaid = this.advertisingId ?: return
        val uid = this.userId ?: return
        if (isPosting) return
        KeyValueStore.getInstance().apply {
            Logger.log(
                "MultiAppTracking", "post: " + """
                    ${contains("key_last_post_aaid")}
                    ${getString("key_last_post_aaid")}
                    ${contains("key_last_post_uid")}
                    ${getString("key_last_post_uid")}
                """.trimIndent()
            )
            // Example: stored aaid "A" and uid "U"; a call with "A" and "U" returns here, while a
            // new uid "V" falls through and posts.
            if (contains("key_last_post_aaid") && getString("key_last_post_aaid") == aaid
                && contains("key_last_post_uid") && getString("key_last_post_uid") == uid
            ) {//post success -> return
                return
            }
        }
        Logger.log(
            "MultiAppTracking", "post: " + """
            app : ${appName}
            country : ${Locale.getDefault().country}
            uid : ${uid}
            lang : ${Locale.getDefault().language}
            contentLang : ${ServiceLocator.get(StickerConfig::class.java).contentLang()}
            deviceId : ${aaid}
            """.trimIndent()
        )
        isPosting = true
        val map = HashMap<String, String>()
        // The extra map carries client_ver only when HttpApiHelper reports not enabled; otherwise
        // it is sent empty.
        if (!HttpApiHelper.isEnabled()) {
            map["client_ver"] = ServiceLocator.get(StickerConfig::class.java).clientVersion()
        }
        // The callback captures uid and aaid, so the pair saved on success is exactly the one
        // sent, even if the fields change meanwhile.
        HttpApiHelper.postAsync(
            "/r/u/users/device", map, mapOf(
                "app" to appName,
                "country" to Locale.getDefault().country,
                "uid" to uid,
                "lang" to Locale.getDefault().language,
                "contentLang" to ServiceLocator.get(StickerConfig::class.java).contentLang()
                    .toString(),
                "deviceId" to aaid
            ), null, false, 0, UidPostCallback(uid, aaid)
        )
    }

    /**
     * The advertising id lookup blocks, so each call runs it on a shared single-thread executor.
     */
    fun fetchAdvertisingId() = synchronized(this) {
        AaidFetcher().let {
            aaidExecutor.execute(it)
        }
    }

    fun setUserId(gotUserId: String) = synchronized(this) {
        MultiAppTracker.userId = gotUserId
        Logger.log("MultiAppTracking", "setUid: uid : ${gotUserId}")
        if (advertisingId == null) {
            // The lookup posts once it finishes, so the uid just set is picked up then.
            fetchAdvertisingId()
        } else {
            postTracking()
        }
    }

    /**
     * getAdvertisingIdInfo blocks and may not be called on the main thread, which is why this runs
     * on aaidExecutor. Any exception is only logged, so the advertising id stays as it was and no
     * post follows.
     */
    private class AaidFetcher : Runnable {
        override fun run() {
            try {
                val advertisingIdInfo = AdvertisingIdClient.getAdvertisingIdInfo(AppContext.get())
                // Stored before postTracking so that the null check at its top sees the new id.
                advertisingId = advertisingIdInfo.id
                postTracking()
            } catch (e: Exception) {
                e.printStackTrace()
                Logger.log("MultiAppTracking", "getAaid: $e")
            }
        }
    }

    private class UidPostCallback(
        private val userId: String,
        private val advertisingId: String,
    ) : ResultCallback {
        override fun onFailure(result: Result?) {
            Logger.log("MultiAppTracking", "onFailed: " + result?.msg)
            // The stored pair is left untouched, so the next setUserId or lookup posts again.
            isPosting = false
        }

        override fun onSuccess(result: Result?) {
            Logger.log("MultiAppTracking", "onSuccess: " + result?.msg)
            // These keys are the ones postTracking compares against to skip repeat posts.
            KeyValueStore.getInstance().putString("key_last_post_uid", this.userId)
            KeyValueStore.getInstance().putString("key_last_post_aaid", this.advertisingId)
            isPosting = false
        }
    }
}

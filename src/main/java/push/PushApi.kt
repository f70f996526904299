/*
 * Uploads the device's FCM token, the analytics app instance id and the A/B test string to a
 * per-user token endpoint whenever a trigger reason fires. requestAppInstanceId fetches the
 * instance id asynchronously, caches it in the key-value store and schedules an upload.
 * scheduleUpload checks feature flags, then runs uploadPushInfo on a background scope. One mutex
 * serializes uploads, so concurrent triggers run one after another and each reads the
 * last-uploaded values the previous run wrote. After a successful PUT, the three values are stored
 * so later triggers can skip unchanged data.
 */
package push

import com.google.firebase.Firebase
import app.analytics3.getAnalytics
import config.AppConfigProvider
import flags.FeatureFlags
import core.AppContext
import app.di.ServiceLocator
import app.remoteconfig.StickerConfig
import storage.KeyValueStore
import logging.Logger
import com.google.firebase.messaging.FirebaseMessaging
import com.calrolin.uc.UserCenter
import com.bratelio.sticker.http.HttpApiHelper
import java.util.Collections
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.tasks.await

/**
 * Push Token 上传 API
 */
object PushApi {

    private const val TAG = "PushApi"
    /**
     * Held for the whole upload so two triggers cannot interleave the read, compare and write of
     * the "fcm_last_uploaded_*" keys.
     */
    private val mutex = Mutex()
    /**
     * SupervisorJob keeps one failed upload coroutine from cancelling the scope for later ones,
     * and Default runs the work off the main thread.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)


    /**
     * 异步获取 appInstanceId 并写入 SP。
     */
    @JvmStatic
    fun requestAppInstanceId() {
        Firebase.getAnalytics().appInstanceId
            .addOnSuccessListener { id -> onAppInstanceIdReady(id) }
            .addOnFailureListener { e -> onAppInstanceIdError(e) }
    }

    private fun onAppInstanceIdReady(appInstanceId: String?) {
        val id = appInstanceId ?: ""
        Logger.d(TAG, "appInstanceId ready: $id")
        // A null id becomes "", so neither a null nor an empty id is stored or triggers an upload.
        if (id.isNotEmpty()) {
            KeyValueStore.getInstance().putString("user_pseudo_id", id)
            // 保存到本地 SP 完成后立即触发异步上传
            scheduleUpload(TrackEvent.UPID)
        }
    }

    private fun onAppInstanceIdError(e: Exception) {
        Logger.e(TAG, "Failed to get appInstanceId", e)
    }

    /**
     * Uploading is allowed if any one of the five flags is on; with all of them off,
     * scheduleUpload returns without launching anything.
     */
    private fun shouldUpload(): Boolean {
        return FeatureFlags.isPushEnabled() ||
            FeatureFlags.isUploadEnabled() ||
            FeatureFlags.isTokenSyncEnabled() ||
            FeatureFlags.isAbTestEnabled() ||
            FeatureFlags.isPackageReportEnabled()
    }

    /**
     * Prefers the id cached by onAppInstanceIdReady and falls back to awaiting Firebase. Returning
     * "" on failure lets the upload go on without the id.
     */
    private suspend fun loadAppInstanceId(): String {
        val cached = KeyValueStore.getInstance().getString("user_pseudo_id", "")
        if (cached != null && !cached.isEmpty()) {
            return cached
        }
        return try {
            Firebase.getAnalytics().appInstanceId
                .await() ?: ""
        } catch (e: Exception) {
            Logger.e(TAG, "Failed to get appInstanceId", e)
            ""
        }
    }

    private suspend fun updateTokenRequest(
        userId: String,
        token: String,
        appInstanceId: String,
        xAbTest: String,
        reason: TrackEvent,
    ): Boolean {
        val headers = linkedMapOf<String, Any?>()
        // The client_ver header is added only when HttpApiHelper reports it is not enabled.
        if (!HttpApiHelper.isEnabled()) {
            headers["client_ver"] = ServiceLocator.get(StickerConfig::class.java).clientVersion()
        }
        val body = linkedMapOf<String, Any?>(
            "id" to userId,
            "token" to token,
            "timing" to reason.value,
        )
        // Empty optional values are left out of the body rather than sent as blank strings.
        if (appInstanceId.isNotEmpty()) {
            body["user_pseudo_id"] = appInstanceId
        }
        if (xAbTest.isNotEmpty()) {
            body["x_abtest"] = xAbTest
        }
        if (FeatureFlags.isPackageReportEnabled()) {
            body["pkg"] = AppContext.getContext().packageName
        }
        // Supplies the value for the {userId} placeholder in the request path.
        val params = Collections.singletonMap("userId", userId)
        val result = HttpApiHelper.putSuspend(
            "/r/u/users/{userId}/token",
            headers,
            body,
            params,
        )
        // Only a response code of exactly 10000 counts as success. Any other code makes
        // uploadPushInfo return before caching anything.
        return result.getCode() == 10000
    }

    @JvmStatic
    fun scheduleUpload(reason: TrackEvent) {
        if (!shouldUpload()) return
        scope.launch {
            mutex.withLock {
                try {
                    // The catch logs the error with the reason label, and withLock still releases
                    // the mutex so the next queued upload can run.
                    uploadPushInfo(reason)
                } catch (e: Exception) {
                    Logger.e(TAG, "[${reason.label}] Upload failed with exception", e)
                }
            }
        }
    }

    /**
     * 获取 FCM Token & appInstanceId
     *
     */
    private suspend fun uploadPushInfo(reason: TrackEvent) {
        val timing = reason.label
        Logger.d(TAG, "[$timing] Step 1: Getting FCM token...")
        val token: String
        try {
            token = FirebaseMessaging.getInstance().token.await()
        } catch (e: Exception) {
            Logger.e(TAG, "[$timing] Failed to get FCM token", e)
            return
        }
        // A blank token stops the run before the user check, so nothing is sent or cached.
        if (token.isNullOrBlank()) {
            Logger.d(TAG, "[$timing] FCM token is empty, skip upload")
            return
        }
        Logger.d(TAG, "[$timing] FCM token obtained: ${token.take(20)}...")

        // 判断用户是否存在
        if (!KeyValueStore.getInstance().getBoolean("key_user_existed", false)) {
            Logger.d(TAG, "[$timing] user not exist, task stop.")
            return
        }

        // 获取上次的 token
        val lastToken = KeyValueStore.getInstance().getString("fcm_last_uploaded_token", "")

        // 重新拉 xAbTest
        val xAbTest = ServiceLocator.get(AppConfigProvider::class.java).abTest() ?: ""
        val lastAbTest = KeyValueStore.getInstance().getString("fcm_last_uploaded_x_abtest", "")

        // 重新拉 appInstanceId
        val appInstanceId = loadAppInstanceId()
        val lastAppInstanceId = KeyValueStore.getInstance().getString("fcm_last_uploaded_user_pseudo_id", "")
        Logger.d(TAG, "[$timing] Step 2: xAbtest=$xAbTest, upid=$appInstanceId")

        // 判断是否需要重复上报
        if (reason == TrackEvent.ON_NEW_TOKEN && token == lastToken) {
            Logger.d(TAG, "[$timing] Token unchanged, skip upload")
            return
        }
        if (reason == TrackEvent.ABTEST && xAbTest == lastAbTest) {
            Logger.d(TAG, "[$timing] x_abtest unchanged, skip upload")
            return
        }
        if (reason == TrackEvent.UPID && appInstanceId == lastAppInstanceId) {
            Logger.d(TAG, "[$timing] user_pseudo_id unchanged, skip upload")
            return
        }
        if (reason == TrackEvent.APP_INIT) {
            // APP_INIT skips only when all three values match what was last uploaded; a difference
            // in any one of them sends the request.
            if (token == lastToken && xAbTest == lastAbTest && appInstanceId == lastAppInstanceId) {
                Logger.d(TAG, "[$timing] Token info unchanged, skip upload")
                return
            }
        }

        // 调用 updateToken API
        Logger.d(TAG, "[$timing] Calling updateToken API...")
        val userId = UserCenter.getInstance().getUserId()
        val success = updateTokenRequest(userId, token, appInstanceId, xAbTest, reason)
        if (!success) {
            Logger.w(TAG, "[$timing] updateToken API failed")
            return
        }
        Logger.d(TAG, "[$timing] updateToken API success!")

        // 保存到本地缓存
        KeyValueStore.getInstance().putString("fcm_last_uploaded_token", token)
        KeyValueStore.getInstance().putString("fcm_last_uploaded_x_abtest", xAbTest)
        KeyValueStore.getInstance().putString("fcm_last_uploaded_user_pseudo_id", appInstanceId)
        Logger.d(TAG, "[$timing] Upload state saved to local cache, upload complete!")
    }
}

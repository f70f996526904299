/*
 * Puts deferred deep links into the launching Intent, and they come from two places: a link stored
 * with a timestamp in a private preferences file, and a link fetched asynchronously through
 * Facebook's AppLinkData (or a SuperManRemoteConfig debug value). consumeDeferredLink gives out a
 * stored link once per timestamp by recording that timestamp in KeyValueStore. Both
 * injectDeferredLink and fetchDeferredLink write the link to the "deep_link" extra and tag
 * "external_source", which resolveSource later reads back.
 */
package deeplink

import core.AppContext
import storage.KeyValueStore
import logging.Logger
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.text.TextUtils
import analytics.EventTracker
import com.facebook.applinks.AppLinkData
import com.calrolin.common.utils.ThreadUtils
import com.bratelio.sticker.utils.UriUtils
import events.EventBuilder
import superman.config.SuperManRemoteConfig

object DeepLinkHandler {

    private const val TAG = "DeferredDeepLink"
    private const val PREFS_NAME = "google.analytics.deferred.deeplink.prefs"
    private const val PREF_DEEPLINK = "deeplink"
    private const val PREF_TIMESTAMP = "timestamp"
    private const val PREF_KEY_LAST_SHOW_TIME = "ddl_last_show_ad_timestamp"

    private val prefsLazy = lazy { openPrefs() }
    private val listenerLazy = lazy { createPrefsListener() }
    private val prefs: SharedPreferences get() = prefsLazy.value

    /**
     * "link_type" takes priority over "external_source", and a missing or empty extra falls
     * through to the next one; for example, link_type "" with external_source "AdsFB" returns
     * "AdsFB", and a null intent returns fallback.
     */
    @JvmStatic
    fun resolveSource(intent: Intent?, fallback: String): String =
        intent?.getStringExtra("link_type")?.takeIf { it.isNotEmpty() }
            ?: intent?.getStringExtra("external_source")?.takeIf { it.isNotEmpty() }
            ?: fallback

    @JvmStatic
    fun consumeDeferredLink(): String? {
        // The stored link is returned only when its timestamp is newer than the last one handed
        // out. For example, with last 0 and stored 1500 it returns the link and saves 1500, and
        // the next call sees 1500 < 1500 is false and returns null. With nothing stored, both
        // values are 0, so the result is null.
        val lastShowAdTimestamp = KeyValueStore.getInstance().getLong(PREF_KEY_LAST_SHOW_TIME, 0L)
        val deeplinkTimestamp = prefs.getLong(PREF_TIMESTAMP, 0L)
        val deeplink = prefs.getString(PREF_DEEPLINK, "")
        return if (lastShowAdTimestamp < deeplinkTimestamp) {
            KeyValueStore.getInstance().putLong(PREF_KEY_LAST_SHOW_TIME, deeplinkTimestamp)
            deeplink
        } else {
            null
        }
    }

    private fun createPrefsListener() =
        SharedPreferences.OnSharedPreferenceChangeListener(::onPrefsChanged)

    private fun onPrefsChanged(pref: SharedPreferences, key: String?) {
        Logger.debug(TAG, "OnSharedPreferenceChangeListener : $key")
        when (key) {
            PREF_DEEPLINK -> {
                // do nothing
            }
        }
    }

    /**
     * Opened lazily on first use of prefs, so AppContext must already hold a context before the
     * first consumeDeferredLink call.
     */
    private fun openPrefs() =
        AppContext.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    @JvmStatic
    fun fetchDeferredLink(activity: Activity, deeplinkRunner: DeepLinkRunner?) {
        // Exceptions thrown while starting the fetch are only printed.
        try {
            // The SDK's target URI is used first, then the remote-config debug value; an empty
            // result stops here without sending the event.
            AppLinkData.fetchDeferredAppLinkData(activity) { appLinkData ->
                val deeplink = appLinkData?.targetUri?.toString()
                    ?: if (!TextUtils.isEmpty(SuperManRemoteConfig.getStringOrNull("debug_fb_deeplink")))
                        SuperManRemoteConfig.getStringOrNull("debug_fb_deeplink")
                    else null
                if (TextUtils.isEmpty(deeplink)) return@fetchDeferredAppLinkData
                EventTracker.sendMap(
                    "Main_Open_Ads_Source",
                    EventBuilder().withPortal("AdsFB")
                )
                // The Intent changes and the runner are handed to ThreadUtils.post rather than run
                // inside the SDK callback.
                ThreadUtils.post {
                    try {
                        val intent = activity.intent
                            ?: Intent()
                        intent.putExtra("deep_link", UriUtils.parseUri(deeplink!!.replace("memesticker", "https")))
                        // Removing "link_type" makes resolveSource return "AdsFB" for this Intent.
                        intent.removeExtra("link_type")
                        intent.putExtra("external_source", "AdsFB")
                        activity.intent = intent
                        deeplinkRunner?.run()
                    } catch (ignored: Exception) {
                        Logger.debug(TAG, "Could not apply deferred link $deeplink: $ignored")
                        ignored.printStackTrace()
                    }
                }
            }
        } catch (ignored: Exception) {
            ignored.printStackTrace()
        }
    }

    @JvmStatic
    fun injectDeferredLink(intent: Intent?) {
        // An Intent that already carries "deep_link" wins, and consumeDeferredLink is not called,
        // so the stored link stays available for a later call.
        if (intent == null) return
        if (intent.hasExtra("deep_link")) return

        consumeDeferredLink()?.let { link ->
            Logger.debug(TAG, "link : $link")
            if (!TextUtils.isEmpty(link)) {
                try {
                    intent.putExtra("deep_link", Uri.parse(link))
                    intent.putExtra("external_source", "AdsGG")
                    EventTracker.sendMap(
                        "Main_Open_With_Ads",
                        EventBuilder().withPortal(link)
                    )
                } catch (ignored: Exception) {
                }
            }
        }
    }

    /**
     * Invoked by fetchDeferredLink after the fetched link has been written into the activity's
     * Intent.
     */
    interface DeepLinkRunner {
        fun run()
    }
}

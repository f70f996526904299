/*
 * Connects the AppsFlyer SDK once per process and forwards its conversion data into the app's own
 * attribution handling. `init` keeps the application context and registers `ConversionListener`.
 * It then either sets the stored `user_pseudo_id` as the customer user id, or holds the SDK until
 * the Firebase app instance id has been fetched, and then starts the SDK. When conversion data
 * arrives, the listener flattens it and resolves the install channel from `media_source` and
 * `campaign`. It then passes the data to `AttributionDataMapper` and, once `init` has stored the
 * context, sets the `install_channel` Firebase user property.
 */
package com.bratelio.sticker.utils

import android.content.Context
import com.appsflyer.AppsFlyerConversionListener
import com.appsflyer.AppsFlyerLib
import com.appsflyer.attribution.AppsFlyerRequestListener
import com.bratelio.sticker.R
import logging.Logger
import storage.KeyValueStore
import com.google.firebase.Firebase
import analytics.EventTracker
import app.analytics3.getAnalytics
import app.install.InstallChannelResolver
import superman.config.SuperManRemoteConfig
import java.util.concurrent.atomic.AtomicBoolean

object AppsFlyerConnector {

    /**
     * `getAndSet` lets exactly one `init` call proceed, even when calls race; every later call
     * only logs and returns.
     */
    private val initialized = AtomicBoolean(false)
    private val conversionDataListener = ConversionListener()

    private var appContext: Context? = null

    private class ConversionListener : AppsFlyerConversionListener {
        override fun onConversionDataSuccess(conversionData: MutableMap<String, Any>?) {
            Logger.debug("AFConnector", "onConversionDataSuccess")
            conversionData?.forEach {
                Logger.debug("AFConnector", "Conversion attribute: ${it.key}=${it.value}")
            }
            // The raw SDK map is flattened before any key is read, so `media_source` and
            // `campaign` are looked up in the resolved map rather than the raw one.
            val flattenData = AppsFlyerConversionDataResolver.getConversionData(conversionData as Map<String?, Any?>?)
            flattenData?.forEach {
                Logger.debug("AFConnector", "Resolved Conversion attribute: ${it.key}=${it.value}")
            }

            val mediaSource = flattenData?.get("media_source")?.toString()
            val campaign = flattenData?.get("campaign")?.toString()
            // The channel must be resolved here, before `getChannelName` is read below, so that
            // the user property reflects this conversion.
            InstallChannelResolver.resolve(mediaSource, campaign)

            // Whether the event is actually sent, and whether it is sent only once, is decided
            // inside `sendConversionEvent`; this listener calls it on every successful conversion
            // callback.
            AttributionDataMapper.sendConversionEvent(flattenData as Map<String, Any>?)

            // appContext is only a guard here; the property is set only after init has run.
            appContext?.let {
                val installChannel = InstallChannelResolver.getChannelName()
                Firebase.getAnalytics().setUserProperty("install_channel", installChannel)
            }
        }

        override fun onConversionDataFail(errorMessage: String?) {
            Logger.warn("AFConnector", "onConversionDataFail: $errorMessage")
        }

        override fun onAppOpenAttribution(attributionData: MutableMap<String, String>?) {
            Logger.debug("AFConnector", "onAppOpenAttribution")
        }

        override fun onAttributionFailure(errorMessage: String?) {
            Logger.warn("AFConnector", "onAttributionFailure: $errorMessage")
        }
    }

    @JvmStatic
    fun init(context: Context) {
        if (initialized.getAndSet(true)) {
            Logger.debug("AFConnector", "AF has already connected")
            return
        }
        Logger.debug("AFConnector", "Connecting AF...")

        val application = context.applicationContext
        val key = application.getString(R.string.appsflyer_dev_key)

        // The context is stored before the SDK is initialized and started, so a conversion
        // callback that arrives afterwards finds it set.
        appContext = application

        // SDK debug logging follows `SuperManRemoteConfig.isEnabled()`.
        val isDebug = SuperManRemoteConfig.isEnabled()
        AppsFlyerLib.getInstance().setDebugLog(isDebug)
        AppsFlyerLib.getInstance().init(key, conversionDataListener, application)

        val customerUserId = KeyValueStore.getInstance().getString("user_pseudo_id")
        Logger.debug("AFConnector", "customerUserId: $customerUserId")

        // With no stored id, `waitForCustomerUserId(true)` holds the SDK's launch until
        // `setCustomerIdAndLogSession` is called from one of the fetch callbacks. With a stored
        // id, the SDK proceeds with that id at once.
        if (customerUserId == null || customerUserId.isEmpty()) {
            AppsFlyerLib.getInstance().waitForCustomerUserId(true)
            fetchCustomerUserId(application)
        } else {
            AppsFlyerLib.getInstance().waitForCustomerUserId(false)
            AppsFlyerLib.getInstance().setCustomerUserId(customerUserId)
        }

        Logger.debug("AFConnector", "Starting AF...")
        // `start` is called on both branches; in the fetching branch, the actual session logging
        // waits for the customer id.
        AppsFlyerLib.getInstance().start(application, key, object : AppsFlyerRequestListener {
            override fun onSuccess() {
                Logger.debug("AFConnector", "AF was started successfully")
            }

            override fun onError(code: Int, errorMessage: String) {
                Logger.warn("AFConnector", "AF started error. code: $code, message: $errorMessage")
            }
        })
    }

    private fun fetchCustomerUserId(application: Context) {
        Logger.debug("AFConnector", "Fetching customerUserId...")
        // `Install_UPID_Start` here is paired with exactly one of `Install_UPID_Success`,
        // `Install_UPID_Empty` or `Install_UPID_Error` from the callbacks.
        EventTracker.logEvent("Install_UPID_Start")
        Firebase.getAnalytics().getAppInstanceId()
            .addOnSuccessListener { onCustomerIdFetched(application, it) }
            .addOnFailureListener { onCustomerIdFetchFailed(application, it) }
    }

    private fun onCustomerIdFetched(application: Context, customerUserId: String?) {
        // A null id becomes empty and is stored as such, so the next init sees it as missing and
        // fetches again.
        val firebaseAppInstanceId = customerUserId ?: ""
        Logger.debug("AFConnector", "customerUserId was fetched: $firebaseAppInstanceId")
        AppsFlyerLib.getInstance().setCustomerIdAndLogSession(firebaseAppInstanceId, application)
        // Only this success path stores the id; the failure path stores nothing, so the next
        // `init` fetches again.
        KeyValueStore.getInstance().put("user_pseudo_id", firebaseAppInstanceId)
        if (firebaseAppInstanceId.isEmpty()) {
            EventTracker.logEvent("Install_UPID_Empty")
        } else {
            EventTracker.logEvent("Install_UPID_Success")
        }
    }

    private fun onCustomerIdFetchFailed(application: Context, error: Exception) {
        Logger.error("AFConnector", "Failed to fetch customerUserId", error)
        // An empty id is still passed so the SDK stops waiting and logs the session instead of
        // staying held.
        AppsFlyerLib.getInstance().setCustomerIdAndLogSession("", application)
        EventTracker.logEvent("Install_UPID_Error")
    }

    @JvmStatic
    fun getAppContext(): Context? {
        return appContext
    }
}

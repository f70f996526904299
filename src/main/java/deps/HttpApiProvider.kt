package deps

import app.config2.ConfigLoader
import core.AppContext
import com.bratelio.sticker.data.config.HttpApisConf
import com.bratelio.sticker.http.CallTiming
import com.calrolin.uc.UserCenter
import storage.KeyValueStore

/**
 * What HttpApiHelper needs from the app: the API host, the auth token and the app's request
 * headers. Got through ServiceLocator. Without a token, requests end with -401 "auth empty"
 * before anything is sent.
 */
open class HttpApiProvider {
    open fun isHttpDebugEnabled(): Boolean = false

    /**
     * The http_apis config; a host picked on the debug screen (DebugUtils.setSuperApiHost keeps it
     * in KeyValueStore under super_api_host) takes the config host's place.
     */
    open fun getHttpApisConf(): HttpApisConf {
        val conf = ConfigLoader.getInstance().getHttpApisConf()
        val superHost = KeyValueStore.getInstance().getString("super_api_host")
        if (!superHost.isNullOrEmpty()) {
            conf.host = superHost
        }
        return conf
    }

    /**
     * The bearer token of UserCenter: the one it keeps (api_authorization, where fetched tokens
     * and UserCenter.saveDebugAuth put it, for 30 minutes), else a fetched one; empty when none.
     */
    open fun getAuthToken(timing: CallTiming, forceRefresh: Boolean): String =
        UserCenter.getInstance().fetchApiAuthorization(timing, forceRefresh) ?: ""

    /** Drops the kept token after a 401, as UserCenter.clearApiAuthorization does. */
    open fun resetAuthToken() {
        KeyValueStore.getInstance().remove("api_authorization")
    }

    open fun getAuthRetryTimes(defaultTimes: Int): Int = defaultTimes

    /** Default age limit of cached responses: one hour. */
    open fun getCacheExpiration(): Long = 60 * 60 * 1000L

    open fun Constants_X_STICKER_APP(): String = AppContext.getContext().packageName

    open fun Constants_X_APP_ID(): String = AppContext.getContext().packageName

    open fun getUserSubList(): List<String>? = emptyList()

    open fun getAbTest(): String? = null
}

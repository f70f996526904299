package config

import app.di.ServiceLocator
import app.remoteconfig.StickerConfig
import deps.HttpApiProvider

/** The app's values that go into request headers; got through ServiceLocator. */
open class AppConfigProvider {
    private val stickerConfig: StickerConfig
        get() = ServiceLocator.get(StickerConfig::class.java)

    private val httpApi: HttpApiProvider
        get() = ServiceLocator.get(HttpApiProvider::class.java)

    /** Headers named after the user's properties; none by default. */
    open val userPropertyHeaders: Map<String, String>
        get() = emptyMap()

    open fun contentLang(): String = stickerConfig.contentLang()

    open fun clientVersion(): String = stickerConfig.clientVersion()

    open fun dayNumber(): Int = stickerConfig.day().toInt()

    open fun shouldSendCommonHeaders(): Boolean = true

    open fun Constants_X_STICKER_APP(): String = httpApi.Constants_X_STICKER_APP()

    open fun Constants_X_APP_ID(): String = httpApi.Constants_X_APP_ID()

    open fun abTest(): String? = httpApi.getAbTest()

    /** The user's API token, for the Authorization header of the call timed by timing. */
    open fun signToken(timing: com.bratelio.sticker.http.CallTiming): String = httpApi.getAuthToken(timing, false)

    open fun subscriptions(): List<String> = httpApi.getUserSubList().orEmpty()
}

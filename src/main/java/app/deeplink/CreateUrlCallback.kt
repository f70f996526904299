package app.deeplink

/** Hears how DeepLinkManager.createShortLink ended. */
interface CreateUrlCallback {
    fun onResult(result: DeepLinkResult)

    fun onFailure(result: DeepLinkResult)
}

/*
 * Moves a chosen set of API calls onto a separate HTTPS host. intercept first asks shouldRewrite
 * whether the encoded path qualifies, and only then checks the host. The decode-token and mayLike
 * paths always qualify, while the search-suggest, tab and user-token paths also depend on feature
 * flags. When the remote-config debug switch is on, matching requests from any host go to staging.
 * Otherwise only matches already aimed at one of the two sticker hosts move to the third host, and
 * each rewrite is logged with its old and new URL.
 */
package app.interceptor

import flags.FeatureFlags
import logging.Logger
import okhttp3.Interceptor
import okhttp3.Response
import superman.config.SuperManRemoteConfig

class PlayIntegrityHostInterceptor : Interceptor {

    private fun isDecodeTokenPath(path: String): Boolean {
        return path.startsWith("/play-integrity/decode-token")
    }

    private fun isMayLikePath(path: String): Boolean {
        val likePath = "/r/t/tags/mayLike"
        return path.contains(likePath)
    }

    private fun isUserTokenPath(path: String): Boolean {
        return USER_TOKEN_PATH.matches(path)
    }

    private fun isTabPath(path: String): Boolean {
        for (tabPath in TAB_PATHS) {
            if (path.contains(tabPath)) {
                return true
            }
        }
        return false
    }

    private fun isSearchSuggestPath(path: String): Boolean {
        val searchPath = "/r/t/tags/searchSuggest"
        return path.contains(searchPath)
    }

    /**
     * Flags are read again on every request, so toggling one changes routing without rebuilding
     * the interceptor; the unconditional path checks run first and need no flag.
     */
    private fun shouldRewrite(path: String): Boolean {
        if (isDecodeTokenPath(path)) return true
        if (isMayLikePath(path)) return true
        if (FeatureFlags.isSearchSuggestEnabled() && isSearchSuggestPath(path)) return true
        if (FeatureFlags.isTabEnabled() && isTabPath(path)) return true
        // A user-token path qualifies if any one of the five flags is on; e.g. with only the
        // mayLike flag enabled, /r/u/users/42/token is rewritten while a tab path is not.
        if (
            (FeatureFlags.isUserTokenEnabled()
                || FeatureFlags.isSearchSuggestEnabled()
                || FeatureFlags.isMayLikeEnabled()
                || FeatureFlags.isDecodeEnabled()
                || FeatureFlags.isTabEnabled())
            && isUserTokenPath(path)
        ) {
            return true
        }
        return false
    }

    private fun isStickerHost(host: String): Boolean {
        return host.equals("first.backend.example", ignoreCase = true)
            || host.equals("second.backend.example", ignoreCase = true)
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()
        val originalUrl = originalRequest.url
        val enableDebugHost =
            SuperManRemoteConfig.getBooleanOrNull("superman_play_integrity_debug_host") == true
        if (!shouldRewrite(originalUrl.encodedPath)) {
            return chain.proceed(originalRequest)
        }
        // Without the debug switch, a matching path on any other host keeps its original target.
        if (!enableDebugHost && !isStickerHost(originalUrl.host)) {
            return chain.proceed(originalRequest)
        }

        val targetUrl = originalUrl.newBuilder()
            .scheme("https")
            .host(
                if (enableDebugHost) {
                    DEBUG_HOST
                } else {
                    "third.backend.example"
                }
            )
            .build()

        val targetRequest = originalRequest.newBuilder()
            .url(targetUrl)
            .build()
        Logger.log(TAG, "rewrite url: from=${originalUrl}, to=${targetUrl}")
        return chain.proceed(targetRequest)
    }

    companion object {
        private const val TAG = "PlayIntegrityHostInterceptor"
        private const val DEBUG_HOST = "staging.backend.example"
        private val TAB_PATHS = setOf(
            "/r/s/tabs/news",
            "/r/s/tabs/trendings",
            "/r/s/tabs/tops"
        )
        /**
         * Regex.matches needs the whole path to fit, so exactly one non-empty segment sits between
         * users/ and /token; /r/u/users/a/b/token or a prefixed /api/r/u/users/a/token do not
         * match.
         */
        private val USER_TOKEN_PATH = Regex("/r/u/users/[^/]+/token$")
    }
}

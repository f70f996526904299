/*
 * Sends requests for the viewLogs, openLogs and downloadLogs user paths to a fixed HTTPS host,
 * keeping their path, query and method, and lets every other request through unchanged. The host
 * is chosen on every call, so a change to the remote-config switch applies to the next matching
 * request.
 */
package app.interceptor

import okhttp3.Interceptor
import okhttp3.Response
import superman.config.SuperManRemoteConfig

class LogsHostInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()
        val originalUrl = originalRequest.url
        if (!originalUrl.encodedPath.startsWith("/r/u/users/viewLogs")
            && !originalUrl.encodedPath.startsWith("/r/u/users/openLogs")
            && !originalUrl.encodedPath.startsWith("/r/u/users/downloadLogs")
        ) {
            return chain.proceed(originalRequest)
        }
        val targetUrl = originalUrl.newBuilder()
            .scheme("https")
            .host(
                if (SuperManRemoteConfig.getBooleanOrNull("debug_server_analysis_debug_url") == true) {
                    DEBUG_HOST
                } else OTHER
            )
            .build()
        val targetRequest = originalRequest.newBuilder()
            .url(targetUrl)
            .build()
        return chain.proceed(targetRequest)
    }

    companion object {
        private const val DEBUG_HOST = "metrics-staging.backend.example"
        private const val OTHER = "metrics.backend.example"
    }
}

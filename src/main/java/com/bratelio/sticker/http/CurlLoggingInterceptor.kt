/*
 * Logs each outgoing request as a curl command when the remote config flag is on, then passes the
 * same request on down the chain.
 */
package com.bratelio.sticker.http

import logging.Logger
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import superman.config.SuperManRemoteConfig

class CurlLoggingInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        if (SuperManRemoteConfig.isEnabled()) {
            logCurl(request)
        }
        return chain.proceed(request)
    }

    private fun logCurl(request: Request) {
        // runCatching stops a failure in formatting or logging from breaking the call; in that
        // case only a short line with the error class and message is logged.
        runCatching {
            Logger.log(TAG, "CURL_COPY ${CurlFormatter.toCurl(request)}")
        }.onFailure { error ->
            Logger.log(TAG, "curl log failed: ${error::class.java.simpleName}: ${error.message}")
        }
    }

    companion object {
        private const val TAG = "okhttp.OkHttpCurl"
    }
}

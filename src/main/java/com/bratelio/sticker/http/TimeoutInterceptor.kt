package com.bratelio.sticker.http

import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Applies the custom_timeout header that HttpApiHelper sets for a request with its own timeout
 * (ms) to that call's connect, read and write timeouts; the header itself is not sent.
 */
class TimeoutInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val timeoutMs = request.header("custom_timeout")?.toIntOrNull()
            ?: return chain.proceed(request)
        val stripped = request.newBuilder().removeHeader("custom_timeout").build()
        return chain
            .withConnectTimeout(timeoutMs, TimeUnit.MILLISECONDS)
            .withReadTimeout(timeoutMs, TimeUnit.MILLISECONDS)
            .withWriteTimeout(timeoutMs, TimeUnit.MILLISECONDS)
            .proceed(stripped)
    }
}

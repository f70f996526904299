package com.bratelio.sticker.http

import okhttp3.Interceptor
import okhttp3.Response

/**
 * HttpApiHelper's network interceptor. What the server wants from it is not known here (no
 * server can be had), so it passes the request on unchanged.
 */
class HttpNetworkInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response = chain.proceed(chain.request())
}

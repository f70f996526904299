/*
 * Adds app-wide headers to every request before passing it on. It rebuilds the request with the
 * same method, body and headers. It then sets the content-language and client-version headers, any
 * user-property headers, an optional flavor header and, when the config allows, a block of device,
 * locale, app, A/B test, subscription and day headers. Because header() replaces existing values,
 * these override any headers of the same name that the caller set.
 */
package com.bratelio.sticker.http

import config.AppConfigProvider
import flags.FeatureFlags
import app.di.ServiceLocator
import okhttp3.Interceptor
import okhttp3.Response
import java.util.Locale

class HeaderInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val req = chain.request()
        val builder = req.newBuilder().method(req.method, req.body)
        // Each name is carried over with every value it holds, in their original order.
        for (name in req.headers.names()) {
            val value = req.headers.get(name)
            if (value != null) {
                // The builder already holds these values from newBuilder, so they are removed
                // first to stop each one being added twice.
                builder.removeHeader(name)
                req.headers.values(name).forEach { builder.addHeader(name, it) }
            }
        }
        builder.header("x-content-lang", ServiceLocator.get(AppConfigProvider::class.java).contentLang().toString())
        builder.header("x-client-ver", ServiceLocator.get(AppConfigProvider::class.java).clientVersion().toString())

        try {
            // Any exception raised while reading user-property headers is swallowed, so the
            // request still goes out, just without those headers.
            ServiceLocator.get(AppConfigProvider::class.java).userPropertyHeaders.forEach { (k, v) ->
                builder.header(k, v)
            }
        } catch (_: Exception) {
        }
        val isFlavorPid = FeatureFlags.isFlavorPid()
        if (isFlavorPid) {
            builder.header("x-flavor-pid", "6")
        }
        if (ServiceLocator.get(AppConfigProvider::class.java).shouldSendCommonHeaders()) {
            builder.header("OS", "android")
            builder.header("country", Locale.getDefault().country)
            builder.header("lang", Locale.getDefault().language)
            builder.header("x-sticker-app", ServiceLocator.get(AppConfigProvider::class.java).Constants_X_STICKER_APP())
            builder.header("x-app-pid", ServiceLocator.get(AppConfigProvider::class.java).Constants_X_APP_ID())
            val abTest = ServiceLocator.get(AppConfigProvider::class.java).abTest()
            // If the A/B value is null or empty, no header is sent.
            if (abTest?.isNotEmpty() == true) {
                builder.header("x-abtest", abTest)
            }
            val subscriptions = ServiceLocator.get(AppConfigProvider::class.java).subscriptions()
            if (subscriptions.isNotEmpty()) {
                // Several subscriptions are joined with commas; for example, [a, b] becomes "a,b".
                builder.header("x-user-sub", subscriptions.joinToString(separator = ","))
            }
            builder.header("x-day", ServiceLocator.get(AppConfigProvider::class.java).dayNumber().toString())
        }
        return chain.proceed(builder.build())
    }
}

/*
 * Builds the Retrofit TenorApi client once, on the first read of client. It sits on an OkHttp
 * client from HttpApiHelper, and full request and response bodies are logged to Logger under the
 * Tenor tag.
 */
package api.sticker

import app.brand.GifProvider
import com.bratelio.sticker.http.HttpApiHelper
import okhttp3.logging.HttpLoggingInterceptor
import logging.Logger
import storage.KeyValueStore
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

/**
 * Tenor API 提供者
 */
object TenorApiProvider {

    /**
     * Kotlin's default lazy is synchronized, so concurrent first reads build only one instance.
     * The base URL is read only at that point, so later changes to super_gif_host are not picked
     * up.
     */
    private val clientLazy = lazy { createClient() }
    val client: TenorApi get() = clientLazy.value

    const val size: Int = 8

    private fun createClient(): TenorApi {
        val builder = HttpApiHelper.buildClient(10000L)

        val interceptor = HttpLoggingInterceptor {
            logMessage(it)
        }

        interceptor.setLevel(HttpLoggingInterceptor.Level.BODY)
        builder.addInterceptor(interceptor)

        return Retrofit.Builder()
            // A GIF API host set for debugging (super_gif_host, beside the API's super_api_host)
            // takes the provider's place.
            .baseUrl(KeyValueStore.getInstance().getString("super_gif_host")
                .takeUnless { it.isNullOrEmpty() } ?: GifProvider.getApiBaseUrl())
            .client(builder.build())
            .addConverterFactory(MoshiConverterFactory.create())
            .build()
            .create(TenorApi::class.java)
    }

    private fun logMessage(message: String) {
        Logger.log("Tenor", message)
    }

}

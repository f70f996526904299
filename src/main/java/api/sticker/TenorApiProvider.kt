package api.sticker

import app.brand.GifProvider
import com.bratelio.sticker.http.HttpApiHelper
import ki.a_2
import logging.Logger
import vi.A_2

/**
 * Tenor API 提供者
 */
object TenorApiProvider {

    /**
     * The client is built once, on first access; the default lazy is synchronized, so concurrent
     * first calls share one instance.
     */
    private val clientLazy = lazy { createClient() }
    val client: TenorApi get() = clientLazy.value

    const val size: Int = 8

    private fun createClient(): TenorApi {
        val builder = HttpApiHelper.buildClient(10000L)

        val interceptor = a_2 {
            logMessage(it)
        }

        interceptor.b(a_2.a_3.BODY)
        builder.a(interceptor)

        return A_2.b_2()
            .c(GifProvider.getApiBaseUrl())
            .f(builder.c())
            .a(wi.a_2.f())
            .d()
            .b(TenorApi::class.java)
    }

    private fun logMessage(message: String) {
        Logger.log("Tenor", message)
    }

}

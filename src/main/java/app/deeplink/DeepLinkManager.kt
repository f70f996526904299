/*
 * Turns short-link codes into app deep links, and destination URIs into short URLs, through one
 * lazily built Retrofit client. On first use, api builds retrofit, which pulls in httpClient and
 * baseUrl. The client adds headers and a signature to every request and caches responses on disk.
 * resolve and createShortLink send their requests asynchronously. Their callbacks pass the
 * response to parseDeepLink or parseShortUrl, which reduce it to a success flag plus a URI or
 * string. Only an enqueue failure or bad input goes to the failure callback.
 */
package app.deeplink

import config.AppConfigProvider
import okhttp3.Cache
import okhttp3.EventListener
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody
import flags.FeatureFlags
import core.AppContext
import app.di.ServiceLocator
import logging.Logger
import sharelink.ShareLinkHelper
import deeplink.ResolveCallback
import okhttp3.logging.HttpLoggingInterceptor
import superman.config.SuperManRemoteConfig
import app.analytics.EventParams
import analytics.EventTracker
import app.interceptor.LogsHostInterceptor
import app.remoteconfig.StickerConfig
import com.bratelio.sticker.http.CallTiming
import com.bratelio.sticker.http.CurlLoggingInterceptor
import com.bratelio.sticker.http.HeaderInterceptor
import com.bratelio.sticker.http.HttpTimingListener
import com.bratelio.sticker.http.HttpNetworkInterceptor
import com.bratelio.sticker.http.SignInterceptor
import com.bratelio.sticker.http.TimeoutInterceptor
import com.bratelio.sticker.utils.FileNames
import com.bratelio.sticker.utils.StringUtils
import android.net.Uri
import android.util.Pair
import java.io.File
import java.util.Locale
import java.util.concurrent.TimeUnit
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response
import retrofit2.Retrofit

object DeepLinkManager {

    /**
     * Kotlin lazy is synchronized by default, so each of these four values is built once, whatever
     * thread touches api first.
     */
    private val httpClient: OkHttpClient by lazy { DeepLinkManager.createHttpClient() }
    private val retrofit: Retrofit by lazy { DeepLinkManager.createRetrofit() }
    private val baseUrl: String by lazy { DeepLinkManager.provideBaseUrl() }
    private val api: DeepLinkApi by lazy { DeepLinkManager.createApi() }

    private fun createApi(): DeepLinkApi {
        return retrofit.create(DeepLinkApi::class.java)
    }

    private fun provideBaseUrl(): String {
        return "https://link.shortener.example"
    }

    /**
     * Application interceptors run in the order they are added. The anonymous header interceptor
     * runs first, so the logging and curl interceptors later in the chain see the headers it sets.
     * The network interceptor runs only for requests that reach the network after the cache check.
     */
    private fun createHttpClient(): OkHttpClient {
        val loggingInterceptor =
            HttpLoggingInterceptor()
        // Bodies are logged only when the remote switch is on at the time the client is built,
        // because the client is built once.
        loggingInterceptor.level =
            if (SuperManRemoteConfig.isEnabled()) HttpLoggingInterceptor.Level.BODY else HttpLoggingInterceptor.Level.NONE
        // Keeps the bearer token out of logged output.
        loggingInterceptor.redactHeader("Authorization")

        val networkInterceptor =
            HttpNetworkInterceptor()

        // 设置缓存文件夹,大小为50mb
        val cache = Cache(File(AppContext.context().cacheDir, "HttpCache"), 1024L * 1024 * 50)

        val builder = OkHttpClient.Builder()
            .eventListenerFactory { call -> fallbackResponse(call) }
            // Adds auth, client and locale headers to every request
            .addInterceptor(object : Interceptor {
                override fun intercept(chain: Interceptor.Chain): okhttp3.Response {
                    val request: Request = chain.request()
                    // Each request gets a fresh id, and CallTiming built from it is handed to
                    // signToken, so the token is computed per request.
                    val callId: String = FileNames.randomUUID()
                    val callTiming = CallTiming(callId)
                    val headerSign =
                        ServiceLocator[AppConfigProvider::class.java].signToken(callTiming)
                    val headerAbTest = ServiceLocator[AppConfigProvider::class.java].abTest()
                    // header() replaces any existing value with the same name, so these override
                    // headers of the same name already on the request.
                    var newBuilder: Request.Builder = request.newBuilder()
                        .header("Authorization", "Bearer $headerSign")
                        .header("OS", "android")
                        .header("country", Locale.getDefault().country)
                        .header("lang", Locale.getDefault().language)
                        .header("x-sticker-app", ServiceLocator[AppConfigProvider::class.java].Constants_X_STICKER_APP())
                        .header("x-app-pid", ServiceLocator[AppConfigProvider::class.java].Constants_X_APP_ID())
                    // x-abtest is sent only when the provider returns a non-null, non-empty value.
                    if (!headerAbTest.isNullOrEmpty()) {
                        newBuilder = newBuilder.header("x-abtest", headerAbTest)
                    }
                    return chain.proceed(newBuilder.build())
                }
            })
            .addInterceptor(HeaderInterceptor())
            .addInterceptor(TimeoutInterceptor())
            .addInterceptor(SignInterceptor())
            .addInterceptor(loggingInterceptor)
        // LogsHostInterceptor sits between the body logger and the curl logger, and only in
        // log-enabled or debug builds.
        if (FeatureFlags.isLogEnabled() || FeatureFlags.isDebugBuild()) {
            builder.addInterceptor(LogsHostInterceptor())
        }
        builder.addInterceptor(CurlLoggingInterceptor())
            .addNetworkInterceptor(networkInterceptor)
            .cache(cache)
            .connectTimeout(30000L, TimeUnit.MILLISECONDS)
        return builder.build()
    }

    private fun fallbackResponse(call: okhttp3.Call): EventListener = HttpTimingListener()

    private fun createRetrofit(): Retrofit = Retrofit.Builder()
        .baseUrl(baseUrl)
        .client(httpClient)
        .build()

    fun parseDeepLink(response: Response<ResponseBody?>): Pair<Boolean, Uri?> {
        if (response.isSuccessful) {
            try {
                val resultStr: String? =
                    if (response.body() != null) response.body()!!.string() else null
                if (!StringUtils.isEmpty(resultStr)) {
                    val result = JSONObject(resultStr)
                    // optString turns a numeric code into text, so both "200" and 200 match.
                    if ("200" == result.optString("code")) {
                        val jsonResult: JSONObject? = result.getJSONObject("result")
                        if (jsonResult != null) {
                            val url = jsonResult.optString("url")
                            if (!StringUtils.isEmpty(url)) {
                                val deepLink = Uri.parse(url)
                                if (deepLink != null) {
                                    Logger.log("DeepLinkApi", "deeplink = $deepLink")
                                    return Pair(true, deepLink)
                                }
                            }
                        }
                    }
                }
            } catch (t: Throwable) {
                t.printStackTrace()
            }
        }
        return Pair(false, null)
    }

    /**
     * A non-null uri must be http or https, or toHttpUrl throws IllegalArgumentException
     * synchronously to the caller. A null uri gives no link and an immediate onFailure with status
     * "Unknown".
     */
    fun createShortLink(
        type: ShareLinkHelper.ShareLinkType, deepled: String?, shared: String?, uri: Uri?,
        callback: CreateUrlCallback
    ) {
        var link: String? = null
        if (uri != null) {
            // The uri's existing query is kept, and the utm and app parameters are appended after
            // it. OkHttp writes a parameter with a null value as its bare name, so a null deepled
            // gives "utm_content" with no "=".
            var builder: HttpUrl.Builder? = uri.toString().toHttpUrl().newBuilder().
                    addQueryParameter("utm_content", deepled).
                    addQueryParameter("utm_campaign", type.campaign()).
                    addQueryParameter("apn", AppContext.context().packageName).
                    addQueryParameter("ibi", ServiceLocator[StickerConfig::class.java].ibi())
            builder = builder!!.addQueryParameter("utm_medium", "link")
            link = builder.addQueryParameter("utm_source", shared)
                .toString()
        }
        Logger.log("DeepLinkApi", "destUrl = $link")
        // This starts as a failure so the null-link branch and onFailure can report it as is. Only
        // onResponse replaces it.
        var deepLinkResult = DeepLinkResult()
        deepLinkResult.status = "Unknown"
        deepLinkResult.isSuccess = false
        deepLinkResult.url = null
        if (link != null) {
            val jsonParams: MutableMap<String, Any> = HashMap()
            jsonParams["dest_url"] = link
            val jsonString = JSONObject(jsonParams).toString()
            Logger.log("DeepLinkApi", "jsonstring = $jsonString")
            api.createUrl(
                jsonString.toRequestBody("application/json".toMediaType())
            ).enqueue(object : Callback<ResponseBody?> {
                override fun onResponse(
                    call: Call<ResponseBody?>,
                    response: Response<ResponseBody?>
                ) {
                    // If parsing or tracking throws, runCatching swallows the error and
                    // deepLinkResult keeps its last value. The callback below still runs.
                    runCatching {
                            deepLinkResult = DeepLinkManager.parseShortUrl(response)
                            if (deepLinkResult.isSuccess && deepLinkResult.url != null) {
                                EventTracker.send("DeepLink_Api_Succ", EventParams.ofName("createUrl"))
                            } else {
                                EventTracker.send("DeepLink_Api_Fail", EventParams.ofName("createUrl"))
                            }
                        }
                    // onResult is called for every HTTP response, non-2xx included. The caller
                    // must check isSuccess and url rather than rely on which callback fired.
                    callback.onResult(deepLinkResult)
                }

                override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                    // An HttpException status is its HTTP code, such as "500". Other errors use
                    // the class's simple name, such as "SocketTimeoutException". An anonymous
                    // class has no simple name, so its status stays "Unknown".
                    if (t is HttpException) {
                        deepLinkResult.status = t.code().toString()
                    } else {
                        val status = t::class.simpleName
                        if (!status.isNullOrEmpty()) {
                            deepLinkResult.status = status
                        }
                    }
                    EventTracker.send("DeepLink_Api_Fail", EventParams.ofName("createUrl"))
                    callback.onFailure(deepLinkResult)
                }
            })
        } else {
            callback.onFailure(deepLinkResult)
        }
    }

    /**
     * status holds the HTTP code as text, such as "404", even when parsing fails later. So a
     * failed result can show "200" if the JSON lacked a non-empty "short_url".
     */
    fun parseShortUrl(response: Response<ResponseBody?>): DeepLinkResult {
        val deepLinkResult = DeepLinkResult()
        deepLinkResult.url = null
        deepLinkResult.status = response.code().toString()
        deepLinkResult.isSuccess = false
        if (response.isSuccessful) {
            try {
                val resultStr: String? = if (response.body() != null) response.body()!!.string() else null
                if (!StringUtils.isEmpty(resultStr)) {
                    val result = JSONObject(resultStr)
                    if ("200" == result.optString("code")) {
                        val jsonResult: JSONObject? = result.getJSONObject("result")
                        if (jsonResult != null) {
                            val url = jsonResult.optString("short_url")
                            if (!StringUtils.isEmpty(url)) {
                                Logger.log("DeepLinkApi", "short_url = $url")
                                deepLinkResult.isSuccess = true
                                deepLinkResult.url = url
                                return deepLinkResult
                            }
                        }
                    }
                }
            } catch (t: Throwable) {
                t.printStackTrace()
            }
        } else {
            Logger.log("DeepLinkApi", "task failed")
        }
        return deepLinkResult
    }

    /**
     * The code is the URI's last path segment. For example, a path of /s/Ab12 requests
     * /api/code/Ab12. The first segment is sent only for the "launch" case.
     */
    fun resolve(uri: Uri?, callback: ResolveCallback) {
        if (uri != null) {
            val pathSegments = uri.pathSegments
            // lastOrNull returns null for a URI with no path segments, which leads to the "target
            // null" failure below.
            val code = pathSegments.lastOrNull()
            var deepLinkResult: Pair<Boolean, Uri?> = Pair(false, null)
            if ("launch" == code) {
                EventTracker.send("DeepLink_From_Launch", EventParams.ofName(pathSegments.firstOrNull()))
                callback.onFailed(IllegalStateException("uri code is launch"))
                Logger.log("DeepLinkApi", "from launch")
                return
            }
            if (code != null) {
                Logger.log("DeepLinkApi", "start request get")
                api.getUrl(code).enqueue(object : Callback<ResponseBody?> {
                    override fun onResponse(
                        call: Call<ResponseBody?>,
                        response: Response<ResponseBody?>
                    ) {
                        // The result is parsed before tracking, so onResolved gets it even if
                        // EventTracker throws. The try/finally and the return make sure onResolved
                        // runs exactly once in either path.
                        deepLinkResult = parseDeepLink(response)
                        try {
                            if (deepLinkResult.first && deepLinkResult.second != null) {
                                EventTracker.send("DeepLink_Api_Succ", EventParams.ofName("getUrl"))
                            } else {
                                EventTracker.send("DeepLink_Api_Fail", EventParams.ofName("getUrl"))
                            }
                        } catch (t: Throwable) {
                            try {
                                t.printStackTrace()
                            } finally {
                                callback.onResolved(deepLinkResult)
                            }
                            return
                        }
                        // onResolved is also called when parsing yields (false, null). onFailed is
                        // reserved for a null URI or code, the "launch" code, and transport
                        // failures.
                        callback.onResolved(deepLinkResult)
                    }

                    override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                        EventTracker.send("DeepLink_Api_Fail", EventParams.ofName("getUrl"))
                        callback.onFailed(t)
                    }
                })
            } else {
                callback.onFailed(Throwable("target null"))
            }
        } else {
            callback.onFailed(Throwable("dynamicLink null"))
        }
    }

    /**
     * A null url gives false. The check matches "/nl/" anywhere in the string, the query included.
     */
    fun containsNlPath(url: String?): Boolean {
        return url?.contains("/nl/") ?: false
    }
}

/*
 * Builds, signs and sends authenticated HTTP calls through one shared OkHttp client, with
 * callback, coroutine and cache-only entry points. Each request entry point copies its maps into
 * JSONObjects, builds the endpoint URL from the provider's host and version plus path
 * placeholders, adds a pkg field to the body when that switch is on, and hands a RequestTask
 * either to HttpThreadPool (callbacks) or to HttpEngineHolder's context (suspend). RequestTask
 * appends the query string, attaches the bearer token and app headers, retries on empty tokens and
 * 401 responses, and reports timing metrics to EventTracker. Successful GETs with readCache set
 * are also written to a per-URL file under cacheDir/AppApi, which getSync and cacheResponse use
 * with the same key. The lazily built client and the in-flight counter are the mutable state
 * shared by all calls.
 */
package com.bratelio.sticker.http

import okhttp3.CacheControl
import okhttp3.FormBody
import okhttp3.Headers
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okhttp3.ResponseBody
import okhttp3.logging.HttpLoggingInterceptor
import app.analytics.EventParams
import app.interceptor.LogsHostInterceptor
import analytics.EventTracker
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.text.TextUtils
import core.AppContext
import com.calrolin.common.utils.HashUtils
import com.bratelio.sticker.utils.FileUtils
import com.bratelio.sticker.utils.StringUtils
import com.bratelio.sticker.utils.UuidUtils
import config.AppSwitches
import debug.DebugConfig
import deps.HttpApiProvider
import fileio.FileStreams
import com.bratelio.sticker.utils.StreamUtils
import java.io.File
import java.io.IOException
import java.util.Locale
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicLong
import kotlinx.coroutines.withContext
import app.di.ServiceLocator
import logging.Logger
import okio.Buffer
import org.json.JSONException
import org.json.JSONObject

/**
 * 通用型 API 请求工具类，注意所有回调接口都是异步执行
 *
 */
object HttpApiHelper {
    /**
     * Read from the provider on first access and then fixed for the process; only isEnabled reads
     * it.
     */
    private val debugFlag: Boolean by lazy {
        ServiceLocator.get(HttpApiProvider::class.java).isHttpDebugEnabled()
    }
    /**
     * Single client reused by every request; getClient creates it on demand and clearClient drops
     * it after an IOException so the next request builds a fresh one.
     */
    private var sharedClient: OkHttpClient? = null
    /**
     * Number of calls currently inside call.execute(); both send methods raise it before executing
     * and lower it in a finally block, and the raised value is copied to CallTiming as
     * concurrent_count.
     */
    private val concurrentCount = AtomicLong(0)

    fun isEnabled(): Boolean = debugFlag

    /**
     * 同步读取该请求的缓存内容
     *
     * @param function     要请求的接口名，域名和版本号由系统统一指定
     * @param replacements 需要替换的 url 参数
     * @param queryParams       get 或 post 请求时，都需要指定的参数
     * @param readCache    是否读缓存
     */
    @JvmStatic
    fun getSync(
        function: String,
        queryParams: Map<String, *>?,
        replacements: Map<String, *>? = null,
        readCache: Boolean = true
    ): String? {
        // Reads only the local file cache and never touches the network. The key is the same
        // buildQueryUrl(buildUrl(...)) string that a cached GET stores, so function, params and
        // replacements must match to hit. Expiry 0 means the provider's default, and with
        // readCache true (the default) the file's age is ignored. Any exception, including a
        // provider lookup failure, yields null.
        try {
            val jsonParams = JSONObject()
            // Android's JSONObject.put removes a key whose value is null, so null map entries
            // become absent query parameters.
            if (queryParams != null && queryParams.isNotEmpty()) {
                for (key in queryParams.keys) {
                    jsonParams.put(key, queryParams[key])
                }
            }
            val url = buildUrl(function, replacements)
            val fullUrl = buildQueryUrl(url, jsonParams)
            return getCache(fullUrl, 0, readCache)
        } catch (ignore: Throwable) {
        }
        return null
    }

    /**
     * 异步请求，回调在异步线程执行
     *
     * @param function     要请求的接口名，域名和版本号由系统统一指定
     * @param queryParams       get 或 post 请求时，都需要指定的参数
     * @param replacements 需要替换的 url 参数
     * @param readCache    是否读缓存
     * @param listener     监听器
     */
    @JvmStatic
    fun getAsync(
        function: String,
        queryParams: Map<String, *>? = null,
        replacements: Map<String, *>? = null,
        readCache: Boolean = false, expirationMs: Long = 0,
        listener: ResultCallback
    ) {
        // Code 100 selects GET in RequestTask; with no body map only the query parameters travel,
        // since a GET request never sends the extra JSON that requestAsync builds.
        requestAsync(
            function,
            queryParams,
            null,
            replacements,
            100,
            readCache,
            expirationMs,
            listener
        )
    }

    /**
     * 异步请求，在协程中请求 API，外层可在主线程中调用，方法内会使用线程池执行
     *
     * @param function     要请求的接口名，域名和版本号由系统统一指定
     * @param queryParams       get 或 post 请求时，都需要指定的参数
     * @param replacements 需要替换的 url 参数
     * @param readCache    是否读缓存
     */
    suspend fun getSuspend(
        function: String = "",
        queryParams: Map<String, *>? = null,
        replacements: Map<String, *>? = null,
        readCache: Boolean = false,
        expirationMs: Long = 0
    ): Result = requestSuspend(
        function,
        queryParams,
        null,
        replacements,
        100,
        readCache,
        expirationMs
    )

    /**
     * 异步请求，回调在异步线程执行
     *
     * @param function     要请求的接口名，域名和版本号由系统统一指定
     * @param queryParams       get 或 post 请求时，都需要指定的参数
     * @param postBody     post 请求时的 body 参数
     * @param replacements 需要替换的 url 参数
     * @param readCache    是否读缓存
     * @param listener     监听器
     */
    @JvmStatic
    fun postAsync(
        function: String,
        queryParams: Map<String, *>? = null, postBody: Map<String, *>? = null,
        replacements: Map<String, *>? = null, readCache: Boolean = false,
        expirationMs: Long = 0,
        listener: ResultCallback
    ) {
        // Code 101 selects POST: postBody becomes the JSON body, with pkg added when the switch is
        // on, while queryParams still go on the URL.
        requestAsync(
            function,
            queryParams,
            postBody,
            replacements,
            101,
            readCache,
            expirationMs,
            listener
        )
    }

    /**
     * 直接使用 Body 请求，支持空 Body 请求 (RequestBody.create(new byte[0]))
     */
    /**
     * 异步携带 Body 请求 (传入的Body为空，可以调用放，不会进行Body自动完善)
     */
    @JvmStatic
    fun postAsyncBody(
        function: String,
        queryParams: Map<String, *>? = null, body: RequestBody,
        replacements: Map<String, *>? = null,
        readCache: Boolean = false, expirationMs: Long = 0,
        customTimeoutMs: Long = 0,
        listener: ResultCallback
    ) {
        // The body is sent as given apart from the pkg completion in addPkgToBody; a
        // customTimeoutMs above 0 travels only as a custom_timeout header.
        postRequestAsync(
            function,
            queryParams,
            body,
            replacements,
            101,
            readCache,
            expirationMs,
            customTimeoutMs,
            listener
        )
    }

    /**
     * 协程Body
     */
    suspend fun postSuspendBody(
        function: String = "", queryParams: Map<String, *>? = null,
        postBody: RequestBody, replacements: Map<String, *>? = null,
        readCache: Boolean = false, expirationMs: Long = 0
    ): Result = requestSuspendBody(
        function, queryParams, postBody, replacements, 101, readCache, expirationMs
    )


    /**
     * 异步请求，在协程中请求 API，外层可在主线程中调用，方法内会使用线程池执行
     *
     * @param function     要请求的接口名，域名和版本号由系统统一指定
     * @param queryParams       get 或 post 请求时，都需要指定的参数
     * @param postBody     post 请求时的 body 参数
     * @param replacements 需要替换的 url 参数
     * @param readCache    是否读缓存
     */
    suspend fun postSuspend(
        function: String = "",
        queryParams: Map<String, *>? = null, postBody: Map<String, *>? = null,
        replacements: Map<String, *>? = null, readCache: Boolean = false,
        expirationMs: Long = 0
    ): Result =
        requestSuspend(
            function,
            queryParams,
            postBody,
            replacements,
            101,
            readCache,
            expirationMs
        )

    /**
     * PUT with a prebuilt body; it passes false and 0, so it never reads the cache and has no
     * expiration.
     */
    @JvmStatic
    fun putAsyncBody(
        function: String, queryParams: Map<String, *>?,
        body: RequestBody, replacements: Map<String, *>?,
        customTimeoutMs: Long, listener: ResultCallback
    ) {
        putRequestAsync(
            function,
            queryParams,
            body,
            replacements,
            102,
            false,
            0,
            customTimeoutMs,
            listener
        )
    }


    /**
     * PUT with map arguments; RequestTask's init clears readCache for every method but GET, so
     * passing true has no effect.
     */
    @JvmStatic
    fun putAsync(
        function: String,
        queryParams: Map<String, *>?, postBody: Map<String, *>?,
        replacements: Map<String, *>?, readCache: Boolean,
        expirationMs: Long,
        listener: ResultCallback
    ) {
        requestAsync(
            function,
            queryParams,
            postBody,
            replacements,
            102,
            readCache,
            expirationMs,
            listener
        )
    }

    suspend fun putSuspend(
        function: String = "",
        queryParams: Map<String, *>? = null, postBody: Map<String, *>? = null,
        replacements: Map<String, *>? = null, readCache: Boolean = false,
        expirationMs: Long = 0
    ): Result =
        requestSuspend(
            function,
            queryParams,
            postBody,
            replacements,
            102,
            readCache,
            expirationMs
        )

    /**
     * 以 Path 存参
     */
    @JvmStatic
    fun deleteAsyncPath(
        function: String,
        params: Map<String, *>, placeholders: Map<String, String>,
        listener: ResultCallback
    ) {
        // params go to the query string and placeholders fill :key or {key} path segments. With no
        // body map, the DELETE body is the JSON text of an empty object, or of an object holding
        // only pkg when the switch is on.
        requestAsync(
            function, params, null, placeholders, 103, false, 0, listener
        )
    }

    /**
     * 以 Query 存参
     *
     * @param function     要请求的接口名，域名和版本号由系统统一指定
     * @param queryParams       get 或 post 请求时，都需要指定的参数
     * @param postBody     Body params
     * @param replacements 需要替换的 url 参数
     */
    @JvmStatic
    fun deleteAsync(
        function: String,
        queryParams: Map<String, *>?, postBody: Map<String, *>?,
        replacements: Map<String, *>?, readCache: Boolean,
        expirationMs: Long,
        listener: ResultCallback
    ) {
        // Unlike deleteAsyncPath, a postBody map given here becomes the JSON body of the DELETE.
        requestAsync(
            function, queryParams, postBody, replacements,
            103, readCache, expirationMs, listener
        )
    }

    /**
     * 直接使用 Body 请求，支持空 Body 请求 (RequestBody.create(new byte[0]))
     */
    suspend fun deleteSuspendBody(
        function: String = "", queryParams: Map<String, *>? = null,
        postBody: RequestBody, replacements: Map<String, *>? = null,
        readCache: Boolean = false, expirationMs: Long = 0
    ): Result =
        requestSuspendBody(
            function, queryParams, postBody, replacements, 103, readCache,
            expirationMs
        )

    /**
     * 主动缓存内容（主要用于需要优先展示上次缓存数据的场景）
     *
     * @param function     要请求的接口名
     * @param params       参数列表
     * @param replacements 需要替换的 url 参数
     * @param content      返回结果
     */
    @JvmStatic
    fun cacheResponse(
        function: String,
        params: Map<String, *>?,
        replacements: Map<String, *>?,
        content: String
    ) {
        // Writes content under the key that a later getSync or cached GET with the same function,
        // params and replacements would use, so stored data can be shown before the network
        // answers. Empty content and a literal [] are not stored (see putCache), and every
        // exception is swallowed.
        try {
            val jsonParams = JSONObject()
            if (params != null && params.isNotEmpty()) {
                for (key in params.keys) {
                    jsonParams.put(key, params[key])
                }
            }
            putCache(
                buildQueryUrl(
                    buildUrl(function, replacements), jsonParams
                ), content
            )
        } catch (ignore: Throwable) {
        }
    }

    /**
     * Returns an unbuilt builder; getClient builds it once. Only connectTimeout takes timeoutMs,
     * and no read or write timeout is set here.
     */
    fun buildClient(timeoutMs: Long = 10000L): OkHttpClient.Builder {
        val logging = HttpLoggingInterceptor()
        // Debug builds log full bodies unless the debug_http_basic flag is on, which lowers
        // logging to request and response lines; non-debug builds log nothing.
        logging.setLevel(
            if (DebugConfig.isDebug() && DebugConfig.getFlag("debug_http_basic") == true)
                HttpLoggingInterceptor.Level.BASIC else if (DebugConfig.isDebug())
                HttpLoggingInterceptor.Level.BODY else HttpLoggingInterceptor.Level.NONE
        )
        val factory = HttpNetworkInterceptor()
        // Application interceptors run in the order added, so each one sees the request as changed
        // by those above it. The network interceptor runs only for calls that reach the network,
        // not for responses served from the cache. The disk cache lives in cacheDir/HttpCache and
        // is capped at 52428800 bytes.
        return OkHttpClient.Builder()
            .eventListenerFactory { HttpTimingListener() }
            .addInterceptor(LogsHostInterceptor())
            .addInterceptor(TimeoutInterceptor())
            .addInterceptor(SignInterceptor())
            .addInterceptor(logging)
            .addInterceptor(HeaderInterceptor()).addInterceptor(CurlLoggingInterceptor())
            .addInterceptor(ApiInterceptor())
            .addNetworkInterceptor(factory)
            .cache(
                okhttp3.Cache(
                    File(AppContext.getContext().cacheDir, "HttpCache"),
                    52428800L
                )
            )
            .connectTimeout(timeoutMs, TimeUnit.MILLISECONDS)
    }

    private fun requestAsync(
        function: String,
        queryParams: Map<String, *>?, postBody: Map<String, *>?,
        replacements: Map<String, *>?, method: Int, readCache: Boolean,
        expirationMs: Long,
        listener: ResultCallback
    ) {
        // Converts the maps and URL, then queues a RequestTask with timeout 0 and retryCount 3. If
        // any of this preparation throws, the listener gets code -1002 at once on the caller's
        // thread, not on the pool.
        try {
            val jsonParams = JSONObject()
            if (queryParams != null && queryParams.isNotEmpty()) {
                for (key in queryParams.keys) {
                    jsonParams.put(key, queryParams[key])
                }
            }
            val postParams = JSONObject()
            if (postBody != null && postBody.isNotEmpty()) {
                for (key in postBody.keys) {
                    postParams.put(key, postBody[key])
                }
            }
            // pkg goes only into the body JSON, never into the query parameters, and a pkg value
            // already set by the caller is kept.
            addPkgToJson(postParams)
            val url = buildUrl(function, replacements)

            execRequest(
                function, url, method, 0, 3, jsonParams, postParams, null,
                readCache, expirationMs, listener
            )
        } catch (e: Exception) {
            Logger.e("Cloud.HttpApiHelper", "request: ", e)
            val result = Result()
            result.code = -1002
            result.msg = e.message
            listener.onFailure(result)
        }
    }

    private fun postRequestAsync(
        function: String,
        queryParams: Map<String, *>?, postBody: RequestBody,
        replacements: Map<String, *>?, method: Int,
        readCache: Boolean, expirationMs: Long, customTimeoutMs: Long, listener: ResultCallback
    ) {
        // Same preparation as requestAsync but for a ready RequestBody: the timeout is the
        // caller's customTimeoutMs, and the empty JSONObject passed as extraParams is unused
        // because the body is non-null.
        try {
            val jsonParams = JSONObject()
            if (queryParams != null && queryParams.isNotEmpty()) {
                for (key in queryParams.keys) {
                    jsonParams.put(key, queryParams[key])
                }
            }
            // 发起请求前开始自动补齐 Body，添加所需的 Key (包含了 Multipart 和 Form)
            val realBody = addPkgToBody(postBody)
            val url = buildUrl(function, replacements)
            execRequest(
                function, url, method, customTimeoutMs, 3, jsonParams, JSONObject(), realBody,
                readCache, expirationMs, listener
            )
        } catch (e: Exception) {
            Logger.e("Cloud.HttpApiHelper", "request: ", e)
            val result = Result()
            result.code = -1002
            result.msg = e.message
            listener.onFailure(result)
        }
    }

    /**
     * Public twin of postRequestAsync in which the caller picks the verb. Codes other than 100 to
     * 103 fall to the else branch in RequestTask, which builds a URL-only request, so OkHttp sends
     * it as a GET.
     */
    @JvmStatic
    fun putRequestAsync(
        function: String,
        queryParams: Map<String, *>?, body: RequestBody,
        replacements: Map<String, *>?, method: Int,
        readCache: Boolean, expirationMs: Long, customTimeoutMs: Long, listener: ResultCallback
    ) {
        try {
            val jsonParams = JSONObject()
            if (queryParams != null && queryParams.isNotEmpty()) {
                for (key in queryParams.keys) {
                    jsonParams.put(key, queryParams[key])
                }
            }
            // 发起请求前开始自动补齐 Body，添加所需的 Key (包含了 Multipart 和 Form)
            val realBody = addPkgToBody(body)
            val url = buildUrl(function, replacements)
            execRequest(
                function, url, method, customTimeoutMs, 3, jsonParams, JSONObject(), realBody,
                readCache, expirationMs, listener
            )
        } catch (e: Exception) {
            Logger.e("Cloud.HttpApiHelper", "request: ", e)
            val result = Result()
            result.code = -1002
            result.msg = e.message
            listener.onFailure(result)
        }
    }

    private suspend fun requestSuspend(
        function: String,
        queryParams: Map<String, *>?, postBody: Map<String, *>?,
        replacements: Map<String, *>?,
        method: Int, readCache: Boolean, expirationMs: Long
    ): Result {
        // Suspending form of requestAsync, with the same JSON building and pkg completion. The
        // Result is returned rather than given to a listener, and preparation errors come back as
        // code -1002.
        try {
            val jsonParams = JSONObject()
            if (queryParams != null && queryParams.isNotEmpty()) {
                for (key in queryParams.keys) {
                    jsonParams.put(key, queryParams[key])
                }
            }
            val postParams = JSONObject()
            if (postBody != null && postBody.isNotEmpty()) {
                for (key in postBody.keys) {
                    postParams.put(key, postBody[key])
                }
            }
            addPkgToJson(postParams)
            val url = buildUrl(function, replacements)

            return executeSuspend(
                function,
                url,
                method,
                0,
                3,
                jsonParams,
                postParams,
                null,
                readCache,
                expirationMs
            )
        } catch (e: Exception) {
            Logger.e("Cloud.HttpApiHelper", "requestSuspend: ", e)
            val result = Result()
            result.code = -1002
            result.msg = e.message
            return result
        }
    }


    private suspend fun requestSuspendBody(
        function: String, queryParams: Map<String, *>?,
        postBody: RequestBody,
        replacements: Map<String, *>?, method: Int,
        readCache: Boolean, expirationMs: Long
    ): Result {
        // extraParams is passed as null; RequestTask never reads it because the body here is
        // non-null.
        try {
            val jsonParams = JSONObject()
            if (queryParams != null && queryParams.isNotEmpty()) {
                for (key in queryParams.keys) {
                    jsonParams.put(key, queryParams[key])
                }
            }
            // 发起请求前开始自动补齐 Body，添加所需的 Key (包含了 Multipart 和 Form)
            val realBody = addPkgToBody(postBody)
            val url = buildUrl(function, replacements)
            return executeSuspend(
                function,
                url,
                method,
                0,
                3,
                jsonParams,
                null,
                realBody,
                readCache,
                expirationMs
            )
        } catch (e: Exception) {
            Logger.e("Cloud.HttpApiHelper", "requestSuspend: ", e)
            val result = Result()
            result.code = -1002
            result.msg = e.message
            return result
        }
    }

    private fun execRequest(
        function: String, url: String, method: Int,
        timeoutMs: Long, retryCount: Int, params: JSONObject,
        extraParams: JSONObject?, body: RequestBody?, readCache: Boolean, expirationMs: Long,
        listener: ResultCallback?
    ) {
        // The listener is later called from RequestTask.run on an HttpThreadPool thread. timeoutMs
        // reaches the server only as a header, and RequestTask reads retryCount only in
        // compareByPriority.
        Logger.d(
            "Cloud.HttpApiHelper",
            "execRequest function=$function; url=$url; method=$method; params=$params"
        )
        val task = RequestTask(
            function,
            url,
            method,
            timeoutMs,
            retryCount,
            params,
            extraParams,
            body,
            readCache,
            expirationMs,
            listener
        )
        // RequestTask is Comparable on retryCount, which matters only if the executor orders its
        // queue.
        HttpThreadPool.getExecutor().execute(task)
    }

    private suspend fun executeSuspend(
        function: String, url: String, method: Int, timeoutMs: Long,
        retryCount: Int, params: JSONObject,
        postParams: JSONObject?, body: RequestBody?, readCache: Boolean,
        expirationMs: Long
    ): Result {
        Logger.d(
            "Cloud.HttpApiHelper",
            "execRequest function=$function; url=$url; method=$method; params=$params"
        )
        val task = RequestTask(
            function,
            url,
            method,
            timeoutMs,
            retryCount,
            params,
            postParams,
            body,
            readCache,
            expirationMs,
            null
        )
        // No listener is passed, so run() is not used. executeRequest is called directly inside
        // the context from HttpEngineHolder.getEngine(), and the caller suspends until it returns.
        return withContext(HttpEngineHolder.getEngine()) {
            task.executeRequest()
        }
    }

    private fun buildUrl(function: String, replacements: Map<String, *>?): String {
        val conf = ServiceLocator.get(HttpApiProvider::class.java).getHttpApisConf()
        // Example: host h, version v2 and function /user/:id give h/v2/user/:id. The only
        // separator added is between host and version, so function supplies its own leading slash.
        var url =
            TextUtils.concat(conf.host, "/", conf.version, function).toString()
        // Both the :key and {key} forms are replaced with value.toString(), every occurrence of
        // each form is replaced, and a placeholder with no matching entry stays in the URL.
        // Continuing the example, {id=5} turns h/v2/user/:id into h/v2/user/5.
        if (replacements != null) {
            for ((key, value) in replacements) {
                if (StringUtils.contains(url, ":$key")) {
                    url = url.replace(":$key", value.toString())
                }
                if (StringUtils.contains(url, "{$key}")) {
                    url = url.replace("{$key}", value.toString())
                }
            }
        }
        return url
    }


    /**
     * Appends each JSON entry as an encoded query parameter through Uri.Builder and keeps any
     * query already in preUrl. Values go through optString, so numbers and booleans become their
     * text form; a path ending in /list with {page=2} becomes /list?page=2. The result is both the
     * URL that is sent and the source of the file-cache key.
     */
    @JvmStatic
    fun buildQueryUrl(preUrl: String, params: JSONObject): String {
        val builder =
            Uri.parse(preUrl).buildUpon()
        val iterator = params.keys()
        while (iterator.hasNext()) {
            val key = iterator.next() as String
            val value = params.optString(key) ?: continue
            builder.appendQueryParameter(key, value)
        }
        val result = builder.build()
        return result.toString()
    }

    /**
     * Adds the app's package name as pkg only when the switch is on and the caller did not set
     * pkg; it changes params in place.
     */
    @Throws(JSONException::class)
    private fun addPkgToJson(params: JSONObject) {
        if (isPkgEnabled()) {
            if (!params.has("pkg")) {
                params.put("pkg", getPackageName3())
            }
        }
    }

    /**
     * FormBody cannot be changed. When no field is named pkg, the fields are copied in order into
     * a new FormBody with pkg appended last; if pkg already exists, the original object is
     * returned.
     */
    private fun addPkgToFormBody(body: FormBody): RequestBody {
        for (i in 0 until body.size) {
            if (body.name(i) == "pkg") {
                return body
            }
        }
        val builder = FormBody.Builder()
        for (i in 0 until body.size) {
            builder.add(body.name(i), body.value(i))
        }
        builder.add("pkg", getPackageName3())
        return builder.build()
    }

    // 仅处理以 "{" 开头的 JSON Body
    private fun addPkgToJsonBody(body: RequestBody): RequestBody {
        // Bodies not labelled application/json, or whose text does not start with {, come back
        // untouched. An empty body, a JSON array and invalid JSON also return the original object;
        // for invalid JSON that is because the parse error is swallowed.
        val contentType = body.contentType()
        if (contentType != null
            && contentType.toString().lowercase(Locale.US).contains("application/json")
        ) {
            try {
                val buffer = Buffer()
                // The body is written into a buffer to read its text; a new body is then built
                // from the edited JSON with the same content type.
                body.writeTo(buffer)
                val content = buffer.readUtf8()
                if (content.trim().startsWith("{")) {
                    val json = JSONObject(content)
                    if (!json.has("pkg")) {
                        json.put("pkg", getPackageName3())
                        // If pkg is already present, no new body is made and the original is
                        // returned below.
                        return json.toString().toRequestBody(contentType)
                    }
                }
            } catch (ignore: Throwable) {
            }
        }
        return body
    }

    /**
     * A part counts as pkg only when its Content-Disposition header contains name="pkg", and parts
     * without headers are skipped. Otherwise every part is copied into a new body of the same type
     * with a pkg form part added last, and the builder gives that body a new boundary.
     */
    private fun addPkgToMultipartBody(body: MultipartBody): RequestBody {
        for (part in body.parts) {
            val headers: Headers? = part.headers
            if (headers != null) {
                val disposition = headers.get("Content-Disposition")
                if (disposition == null || !disposition.contains("name=\"pkg\"")) {
                    continue
                }
                return body
            }
        }
        val builder = MultipartBody.Builder().setType(body.type)
        for (part in body.parts) {
            builder.addPart(part)
        }
        builder.addFormDataPart("pkg", getPackageName3())
        return builder.build()
    }

    /**
     * Order matters: FormBody and MultipartBody are matched first, and every other body type goes
     * to the JSON handler, which leaves non-JSON bodies unchanged.
     */
    private fun addPkgToBody(body: RequestBody): RequestBody {
        if (!isPkgEnabled()) {
            return body
        }
        if (body is FormBody) {
            return addPkgToFormBody(body)
        }
        if (body is MultipartBody) {
            return addPkgToMultipartBody(body)
        }
        return addPkgToJsonBody(body)
    }

    private fun getCache(url: String, expirationMs: Long, readCache: Boolean): String? {
        if (StringUtils.isEmpty(url)) {
            return null
        }
        // The cache file name is HashUtils.hash of the full URL, query string included, so
        // different parameter values map to different files.
        val key = HashUtils.hash(url)
        Logger.i("Cloud.HttpApiHelper", "getCache: key=$key; url=$url")
        try {
            val filename = buildCachePath(key!!) ?: return null
            val file = File(filename)
            if (!file.exists()) {
                return null
            }
            // expirationMs 0 means the provider's default expiry. With readCache false, a file
            // older than that expiry counts as a miss; with readCache true, the file is returned
            // however old it is. Example: an expiry of 60000 ms and a file written 90000 ms ago
            // give null when readCache is false.
            val cacheExpirationMs =
                if (expirationMs == 0L) ServiceLocator.get(HttpApiProvider::class.java)
                    .getCacheExpiration() else expirationMs
            if (!readCache
                && System.currentTimeMillis() - cacheExpirationMs > file.lastModified()
            ) {
                return null
            }
            val content = StreamUtils.readString(FileStreams.openInput(file))
            // An empty file counts as a miss: it is deleted and null is returned.
            if (StringUtils.isEmpty(content)) {
                file.delete()
                return null
            }
            return content
        } catch (e: Throwable) {
            Logger.e("Cloud.HttpApiHelper", "getCache: ", e)
        }
        return null
    }

    private fun putCache(url: String, content: String) {
        // Empty URLs, empty content and a literal [] are never written, so an empty list from the
        // server leaves any older cached copy in place.
        if (StringUtils.isEmpty(url) || StringUtils.isEmpty(content) || StringUtils.isEqual(content, "[]")) {
            return
        }
        val key = HashUtils.hash(url)
        Logger.i("Cloud.HttpApiHelper", "putCache: key=$key; url=$url")
        val filename = buildCachePath(key!!)
        if (!StringUtils.isEmpty(filename)) {
            FileUtils.writeBytes(filename, content.toByteArray())
        }
    }

    private fun buildCachePath(key: String): String? {
        // All API cache files sit flat in cacheDir/AppApi. mkdir creates only that last level, and
        // if it fails no path is returned.
        val cacheDir = AppContext.getContext().cacheDir
        val dir = "${cacheDir.absolutePath}/AppApi"
        val dirFile = File(dir)
        if (!dirFile.exists()) {
            val mkDir = dirFile.mkdir()
            if (!mkDir) {
                Logger.w("Cloud.HttpApiHelper", "obtainCachePath: create cache dir failed")
                return null
            }
        }
        return "$dir/$key"
    }


    private fun getPackageName3(): String {
        return AppContext.getContext().packageName
    }

    private fun isPkgEnabled(): Boolean {
        return AppSwitches.isPkgParamEnabled()
    }

    private fun getClient(timeoutMs: Long): OkHttpClient? {
        // Double-checked creation: the fast path returns an existing client without locking, and
        // the synchronized block builds one only if none exists yet. timeoutMs affects only the
        // call that builds the client; later calls with other values get the same client.
        val client = sharedClient
        if (client != null) return client

        return synchronized(HttpApiHelper::class.java) {
            var built = sharedClient
            if (null == built) {
                val builder = buildClient(timeoutMs)
                built = builder.build()
                sharedClient = built
            }
            built
        }
    }

    /**
     * 移除
     */
    private fun clearClient() {
        // Only the reference is dropped, so calls already running on the old client carry on with
        // it. The next getClient builds a new client with new interceptors and a new Cache object
        // over the same HttpCache directory.
        if (null == sharedClient) return

        synchronized(HttpApiHelper::class.java) {
            sharedClient = null
        }
    }

    @JvmStatic
    fun evictCache() {
        // Clears only OkHttp's HttpCache directory; files written by putCache in cacheDir/AppApi
        // are not touched. If no client exists yet, one is built with a 20000 ms connect timeout
        // and kept as the shared client.
        try {
            val client = getClient(20 * 1000L)
            client?.cache?.let {
                it.evictAll()
            }
        } catch (ignored: Throwable) {
        }
    }

    /**
     * 注意：当设置 BODY 时，优先 BODY
     */
    class RequestTask(
        private val mFunction: String,
        private val mUrl: String,
        private val method: Int,
        private val timeoutMs: Long,
        private var retryCount: Int,
        private val mParams: JSONObject,
        private val extraParams: JSONObject? = null,
        private val body: RequestBody? = null,
        private var readCache: Boolean,
        private val expirationMs: Long,
        private val listener: ResultCallback? = null
    ) : Runnable, Comparable<RequestTask> {

        /**
         * Always true, so logStart and logMetrics always report to EventTracker.
         */
        private fun isLogEnabled(): Boolean = true

        init {
            // Caching applies only to GET (code 100). For every other method readCache becomes
            // false, which also makes the send methods add no-cache and skip putCache.
            readCache = readCache && method == 100
        }

        /**
         * The label is used both as the portal value of the start event and as the name given to
         * EventParams.create; for example, code 101 with function /user gives Post:/user.
         */
        private fun describeMethod(): String {
            return when (method) {
                100 -> "Get:$mFunction"
                101 -> "Post:$mFunction"
                102 -> "Put:$mFunction"
                103 -> "Delete:$mFunction"
                else -> "Unknown:$mFunction"
            }
        }

        private fun logStart() {
            if (!isLogEnabled()) {
                return
            }

            Logger.d("Cloud.HttpApiHelper", "RecordTime Start -> $mFunction")
            val extras = mapOf("portal" to describeMethod())
            EventTracker.trackMap("HttpApi_Request_Start", extras)
        }

        private fun logMetrics(timing: CallTiming, result: Result, start: Long) {
            if (!isLogEnabled()) {
                return
            }

            // The total time is sent as a formatDuration bucket rather than a raw number, while
            // the CallTiming fields are sent as their string forms.
            val duration = formatDuration(System.currentTimeMillis() - start)
            val infos = EventParams.create(describeMethod())
                .put("time", duration)
                .put("dns_time", timing.dnsDuration.toString())
                .put("connect_time", timing.connectDuration.toString())
                .put("login_time", timing.loginTime.toString())
                .put("login_count", timing.loginCount.toString())
                .put("token_time", timing.tokenTime.toString())
                .put("token_count", timing.tokenCount.toString())
                .put("concurrent_count", timing.concurrentCount.toString())
                .put("request_h_time", timing.requestHeadersDuration.toString())
                .put("request_b_time", timing.requestBodyDuration.toString())
                .put("response_h_time", timing.responseHeadersDuration.toString())
                .put("response_b_time", timing.responseBodyDuration.toString())
                .put("server_time", timing.overallDuration.toString())

            if (result.isSuccess) {
                Logger.d("Cloud.HttpApiHelper", "RecordTime Success -> $mFunction : $duration")
                EventTracker.track("HttpApi_Request_Success", infos)
            } else {
                Logger.d("Cloud.HttpApiHelper", "RecordTime Failed  -> $mFunction : $duration")

                // Failure events also carry the error class name (empty if none), the Result code
                // and the one-letter network type from describeNetwork.
                infos.put("error", result.error ?: "")
                infos.put("code", result.code.toString())
                infos.put("n_status", describeNetwork(AppContext.getContext()))

                EventTracker.track("HttpApi_Request_Fail", infos)
            }

        }

        private fun describeNetwork(context: Context): String {
            // Returns N when there is no active network or no capabilities, then checks Wi-Fi,
            // cellular and Ethernet in that order. A network reporting both Wi-Fi and cellular is
            // therefore labelled W, and anything else is U.
            val cm =
                context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val network =
                cm.activeNetwork ?: return "N" // no active connection
            val caps = cm.getNetworkCapabilities(network)
                ?: return "N" // no active connection
            return when {
                caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> "W"
                caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> "M"
                caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> "E"
                else -> "U"
            }
        }

        private fun formatDuration(time: Long): String {
            // Seconds are truncated and then raised by one: 0 to 999 ms gives =1s, 18999 ms gives
            // =19s, 19000 ms gives <25s, 48999 ms gives <50s, and 49000 ms or more gives >>50s.
            val seconds = (time / 1000).toInt() + 1
            var result = ">>50s"
            if (seconds < 20) {
                result = "=${seconds}s"
            } else if (seconds < 25) {
                result = "<25s"
            } else if (seconds < 35) {
                result = "<35s"
            } else if (seconds < 50) {
                result = "<50s"
            }

            return result
        }

        override fun compareTo(other: RequestTask): Int = this.compareByPriority(other)

        /**
         * Plain difference of retry counts, so a task with more retries left compares greater;
         * which end runs first depends on how the executor uses this ordering.
         */
        fun compareByPriority(another: RequestTask): Int {
            // 按剩余的重试次数排序
            return retryCount - another.retryCount
        }

        /**
         * Thread-pool entry: the Result decides which listener method is called, and a null
         * listener drops it. Network and build errors arrive as a failed Result rather than as an
         * exception.
         */
        override fun run() {
            val result = executeRequest()
            if (result.isSuccess) {
                listener?.onSuccess(result)
            } else {
                listener?.onFailure(result)
            }
        }

        fun executeRequest(): Result {
            val beginTime = System.currentTimeMillis()
            logStart()

            val callTiming = CallTiming(UuidUtils.randomUUID())

            // result starts as a holder that the send methods use to carry the force-refresh flag
            // and failure codes; on success they return a new Result with code 10000 instead.
            var result = Result()
            result.info = "$mUrl > $mParams"
            Logger.printf("Cloud.HttpApiHelper", "%s() Request body = %s", mUrl, mParams.toString())
            try {
                var requestFullUrl: String = buildQueryUrl(mUrl, mParams)

                // With both auth-retry switches off, sendBasic gives empty tokens and 401
                // responses one shared budget of 2. With either switch on, sendAdvance keeps that
                // budget for empty tokens only and uses the provider's getAuthRetryTimes(5) as a
                // separate budget for 401s.
                val condition1 = AppSwitches.isAuthRetryLimitOn()
                val condition2 = AppSwitches.isAuthRetryLimitForced()
                if (!condition1 && !condition2) {
                    result = sendBasic(callTiming, requestFullUrl, result, 2)
                } else {
                    result = sendAdvance(
                        callTiming, requestFullUrl, result,
                        2, ServiceLocator.get(HttpApiProvider::class.java).getAuthRetryTimes(5)
                    )
                }

                Logger.d("Cloud.HttpApiHelper", result.toString())
            } catch (ioex: IOException) {
                // 网络异常时丢弃共享的 client，下次请求重新创建
                Logger.e("Cloud.HttpApiHelper", ioex)
                // This catch must stay before the generic one, because IOException is an
                // Exception: only this branch sets -1008 and drops the client, while other
                // exceptions get -1006 and keep it.
                result.code = -1008
                result.msg = ioex.message
                result.error = ioex.javaClass.name

                Logger.printf(
                    "Cloud.HttpApiHelper",
                    "http *%s* error : params *IO* error; url : %s ; detail : %s", mUrl,
                    mParams.toString(), ioex.message
                )
                clearClient()
            } catch (e: Exception) {
                // 这个异常是其他未知的问题
                result.code = -1006
                result.msg = e.message
                result.error = e.javaClass.name
                Logger.printf(
                    "Cloud.HttpApiHelper",
                    "http *%s* error : invoke *unknow* error; url : %s ; detail : %s", mUrl,
                    mParams.toString(), e.message
                )
            }
            // Metrics are sent for every outcome, caught exceptions included, before the Result is
            // returned.
            logMetrics(callTiming, result, beginTime)
            return result
        }

        @Throws(IOException::class)
        private fun sendBasic(
            callTiming: CallTiming,
            fullUrl: String,
            result: Result,
            retry: Int
        ): Result {
            return sendWithAuth(callTiming, fullUrl, result, retry)
        }

        @Throws(IOException::class)
        private fun sendAdvance(
            callTiming: CallTiming, fullUrl: String, result: Result,
            retry: Int, times: Int
        ): Result {
            return sendWithAuthRetries(callTiming, fullUrl, result, retry, times)
        }

        /**
         * Builds and sends one attempt and recurses for another when the token is empty or the
         * server answers 401. retry starts at 2 from executeRequest and drops by one on each
         * retry, so at most three attempts run. Example: an empty token at retry 2, then 1, then 0
         * returns -401 auth empty without any network call.
         */
        @Throws(IOException::class)
        private fun sendWithAuth(
            callTiming: CallTiming, fullUrl: String,
            result: Result, retry: Int
        ): Result {
            val requestBuilder = Request.Builder()
            when (method) {
                100 -> {
                    requestBuilder.url(fullUrl)
                }

                101 -> {
                    // POST, PUT and DELETE send the prebuilt body when there is one, and otherwise
                    // the extraParams JSON as application/json; GET and unknown codes send no
                    // body.
                    val realBody = if (body != null) {
                        body
                    } else {
                        val paramStr = extraParams.toString()
                        val jsonType = "application/json; charset=utf-8".toMediaType()
                        paramStr.toRequestBody(jsonType)
                    }
                    requestBuilder.url(fullUrl).post(realBody)
                }

                102 -> {
                    val realBody = body
                        ?: extraParams.toString().toRequestBody("application/json; charset=utf-8".toMediaType())
                    requestBuilder.url(fullUrl).put(realBody)
                }

                103 -> {
                    val realBody = body ?: extraParams.toString().toRequestBody(
                        "application/json; charset=utf-8".toMediaType()
                        )
                    requestBuilder.url(fullUrl).delete(realBody)
                }

                else -> {
                    requestBuilder.url(fullUrl)
                }
            }
            // The force flag is read and then cleared on the shared result, so only the attempt
            // right after a 401 asks the provider to refresh the token.
            val forceRefreshAuth = result.isForceRefreshAuth
            val authToken = ServiceLocator.get(HttpApiProvider::class.java)
                .getAuthToken(callTiming, forceRefreshAuth)
            if (forceRefreshAuth) {
                result.isForceRefreshAuth = false
            }
            if (StringUtils.isEmpty(authToken)) {
                if (retry <= 0) {
                    result.code = -401
                    result.msg = "auth empty"
                    return result
                } else {
                    return sendWithAuth(callTiming, fullUrl, result, retry - 1)
                }
            }
            requestBuilder.header("Authorization", "Bearer $authToken")
            requestBuilder.header("OS", "android")
            // The Retry header carries the remaining budget: 2 on the first attempt, then 1 and 0
            // on retries.
            requestBuilder.header("Retry", retry.toString())
            requestBuilder.header(
                "x-sticker-app",
                ServiceLocator.get(HttpApiProvider::class.java).Constants_X_STICKER_APP()
            )
            requestBuilder.header(
                "x-app-pid",
                ServiceLocator.get(HttpApiProvider::class.java).Constants_X_APP_ID()
            )
            val locale = Locale.getDefault()
            requestBuilder.header("country", locale.country)
            requestBuilder.header("lang", locale.language)
            val splitList = ServiceLocator.get(HttpApiProvider::class.java).getUserSubList()
            // A null list from getUserSubList throws here and ends as -1006. A non-empty list is
            // sent comma-joined as x-user-sub, a header that sendWithAuthRetries does not add.
            if (splitList!!.isNotEmpty()) {
                val userSubs = splitList.joinToString(",")
                Logger.d("Cloud.HttpApiHelper", "splitList = $userSubs")
                requestBuilder.header("x-user-sub", userSubs)
            }
            val abTest = ServiceLocator.get(HttpApiProvider::class.java).getAbTest()
            if (!TextUtils.isEmpty(abTest)) {
                requestBuilder.header("x-abtest", abTest!!)
            }

            // 设置自定义超时时间
            if (timeoutMs > 0) {
                // Only this header is added; the client's own timeouts are not changed here.
                requestBuilder.header("custom_timeout", timeoutMs.toString())
            }

            // 不读取缓存
            if (!readCache) {
                // no-cache makes OkHttp check any cached response with the server before using it,
                // while GET requests with readCache may be served from HttpCache directly.
                requestBuilder.cacheControl(CacheControl.Builder().noCache().build())
            }
            val request = requestBuilder.build()
            val url = request.url
            val header = request.headers
            // The bearer token is masked in the logged headers, but the query params are logged in
            // full.
            Logger.i(
                "Cloud.HttpApiHelper",
                "request: url=$url; headers=${header.toString().replace(authToken, "***")}; params=$mParams; retry=$retry; with cache=$readCache"
            )
            // The timeout comes from the provider config but takes effect only if this call
            // creates the shared client.
            val timeout = ServiceLocator.get(HttpApiProvider::class.java).getHttpApisConf().timeout.toLong()
            // The counter includes this call, so a concurrent_count of 1 means no other call was
            // in flight.
            callTiming.concurrentCount = concurrentCount.addAndGet(1)
            val client = getClient(timeout)!!

            val call = client.newCall(request)
            HttpTimingListener.register(call, callTiming)
            // finally lowers the counter even when execute throws, and the exception still reaches
            // executeRequest.
            val response: Response = try {
                call.execute()
            } finally {
                concurrentCount.decrementAndGet()
            }
            if (response.isSuccessful) {
                val entity: ResponseBody = response.body!!
                // string() reads the whole body and closes it, so the response needs no separate
                // close on this path.
                val responseBodyStr = entity.string()
                Logger.i("Cloud.HttpApiHelper", "Response body = $responseBodyStr")
                val successResult = Result()
                successResult.info = "$fullUrl > $mParams"
                successResult.code = 10000
                successResult.msg = "success online"
                successResult.content = responseBodyStr
                // 如果是 GET 请求，存入到缓存中
                if (readCache) {
                    // Stored under fullUrl with its query string, the same key that getSync and
                    // cacheResponse compute; readCache can only be true here for GET.
                    putCache(fullUrl, responseBodyStr)
                }
                return successResult
            }

            Logger.d("Cloud.HttpApiHelper", "request failed: code=${response.code}")
            // The response is closed before any retry, so its connection is released first.
            response.close()
            // 请求认证失败，且重试次数必须大于0
            if (response.code == 401 && retry > 0) {
                // 将 Token 重置
                callTiming.resetToken()
                // 通知外部重置 Token
                ServiceLocator.get(HttpApiProvider::class.java).resetAuthToken()

                // After a 401 with retry left, the token is reset in both the timing record and
                // the provider, and the next fetch is forced to refresh. The request is then
                // resent with retry lowered by one.
                result.isForceRefreshAuth = true
                return sendWithAuth(callTiming, fullUrl, result, retry - 1)
            }
            // Other failures return the negated HTTP status, so 404 becomes -404, and a 401 with
            // no retry left becomes -401 with the server's message.
            result.code = -response.code
            result.msg = response.message
            return result
        }

        /**
         * Builds requests the same way as sendWithAuth but sends no x-user-sub header. retry is
         * lowered only for empty tokens, and 401 responses draw on times instead. Example with a
         * switch on and times 2: a 401 retries with times 1, another 401 retries with times 0, and
         * a third 401 returns -401.
         */
        @Throws(IOException::class)
        private fun sendWithAuthRetries(
            callTiming: CallTiming, fullUrl: String, result: Result,
            retry: Int, times: Int
        ): Result {
            val requestBuilder = Request.Builder()
            when (method) {
                100 -> {
                    requestBuilder.url(fullUrl)
                }

                101 -> {
                    val realBody = if (body != null) {
                        body
                    } else {
                        val paramStr = extraParams.toString()
                        val jsonType = "application/json; charset=utf-8".toMediaType()
                        paramStr.toRequestBody(jsonType)
                    }
                    requestBuilder.url(fullUrl).post(realBody)
                }

                102 -> {
                    val realBody = body
                        ?: extraParams.toString().toRequestBody("application/json; charset=utf-8".toMediaType())
                    requestBuilder.url(fullUrl).put(realBody)
                }

                103 -> {
                    val realBody = body ?: extraParams.toString().toRequestBody(
                        "application/json; charset=utf-8".toMediaType()
                        )
                    requestBuilder.url(fullUrl).delete(realBody)
                }

                else -> {
                    requestBuilder.url(fullUrl)
                }
            }
            val forceRefreshAuth = result.isForceRefreshAuth
            val authToken = ServiceLocator.get(HttpApiProvider::class.java)
                .getAuthToken(callTiming, forceRefreshAuth)
            if (forceRefreshAuth) {
                result.isForceRefreshAuth = false
            }
            if (StringUtils.isEmpty(authToken)) {
                if (retry <= 0) {
                    result.code = -401
                    result.msg = "auth empty"
                    return result
                } else {
                    return sendWithAuthRetries(callTiming, fullUrl, result, retry - 1, times)
                }
            }
            requestBuilder.header("Authorization", "Bearer $authToken")
            requestBuilder.header("OS", "android")
            // Here Retry changes only after empty tokens, not after 401 responses.
            requestBuilder.header("Retry", retry.toString())
            requestBuilder.header(
                "x-sticker-app",
                ServiceLocator.get(HttpApiProvider::class.java).Constants_X_STICKER_APP()
            )
            requestBuilder.header(
                "x-app-pid",
                ServiceLocator.get(HttpApiProvider::class.java).Constants_X_APP_ID()
            )
            val locale = Locale.getDefault()
            requestBuilder.header("country", locale.country)
            requestBuilder.header("lang", locale.language)
            val abTest = ServiceLocator.get(HttpApiProvider::class.java).getAbTest()
            if (!TextUtils.isEmpty(abTest)) {
                requestBuilder.header("x-abtest", abTest!!)
            }

            // 设置自定义超时时间
            if (timeoutMs > 0) {
                requestBuilder.header("custom_timeout", timeoutMs.toString())
            }

            // 不读取缓存
            if (!readCache) {
                requestBuilder.cacheControl(CacheControl.Builder().noCache().build())
            }
            val request = requestBuilder.build()
            val url = request.url
            val header = request.headers
            Logger.i(
                "Cloud.HttpApiHelper",
                "request: url=$url; headers=${header.toString().replace(authToken, "***")}; params=$mParams; retry=$retry; with cache=$readCache"
            )
            val timeout = ServiceLocator.get(HttpApiProvider::class.java).getHttpApisConf().timeout.toLong()
            callTiming.concurrentCount = concurrentCount.addAndGet(1)
            val client = getClient(timeout)!!

            val call = client.newCall(request)
            HttpTimingListener.register(call, callTiming)
            val response: Response = try {
                call.execute()
            } finally {
                concurrentCount.decrementAndGet()
            }
            if (response.isSuccessful) {
                val entity: ResponseBody = response.body!!
                val responseBodyStr = entity.string()
                Logger.i("Cloud.HttpApiHelper", "Response body = $responseBodyStr")
                val successResult = Result()
                successResult.info = "$fullUrl > $mParams"
                successResult.code = 10000
                successResult.msg = "success online"
                successResult.content = responseBodyStr
                // 如果是 GET 请求，存入到缓存中
                if (readCache) {
                    putCache(fullUrl, responseBodyStr)
                }
                return successResult
            }

            Logger.d("Cloud.HttpApiHelper", "request failed: code=${response.code}")
            response.close()
            // 请求认证失败，且剩余的认证重试次数必须大于0
            if (response.code == 401 && times > 0) {
                // 将 Token 重置
                callTiming.resetToken()
                // 通知外部重置 Token
                ServiceLocator.get(HttpApiProvider::class.java).resetAuthToken()

                // The shared result carries the refresh request to the next attempt, as in
                // sendWithAuth.
                result.isForceRefreshAuth = true
                // The switches are read again on each 401. If both are off at that moment, times
                // is set back to 3 for the next attempt instead of being lowered.
                if (!AppSwitches.isAuthRetryLimitOn() && !AppSwitches.isAuthRetryLimitForced()) {
                    return sendWithAuthRetries(callTiming, fullUrl, result, retry, 3)
                }
                return sendWithAuthRetries(callTiming, fullUrl, result, retry, times - 1)
            }
            result.code = -response.code
            result.msg = response.message
            return result
        }
    }
}

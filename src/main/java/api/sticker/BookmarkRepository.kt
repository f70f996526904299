/*
 * Wraps the bookmark (collection) endpoints under /r/b: paged loading of the bookmark list and of
 * the stickers inside one bookmark, plus subscribe, create, add-stickers and remove-stickers
 * calls. Paged loads are keyed by a caller-chosen portal string. Each load reads that portal's
 * cursor and page from shared maps through resolvePageState, sends an async request, and on
 * success stores the last item's id as the next cursor, or "end" when the page came back short. A
 * portal stays in loadingPortals from the start of a load until its first callback, so overlapping
 * loads for the same portal are dropped. The public mutation methods run their suspend remote
 * counterparts in GlobalScope and report a Boolean to an optional callback.
 */
package api.sticker

import analytics.EventTracker
import app.brand.PresetAssetsHelper
import core.AppContext
import event.EventBuilder2
import app.listener.ListListener
import logging.Logger
import app.remoteconfig.StickerConfig
import app.di.ServiceLocator
import storage.KeyValueStore
import android.util.Pair
import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes
import com.google.gson.GsonBuilder
import com.calrolin.common.data.ModelParser
import com.calrolin.common.utils.ThreadUtils
import com.calrolin.uc.UserCenter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.bratelio.sticker.http.HttpApiHelper
import com.bratelio.sticker.http.Result
import com.bratelio.sticker.http.ResultCallback
import com.bratelio.sticker.pojo.OnlineBookmark
import com.bratelio.sticker.pojo.OnlineBookmarkJsonAdapter
import com.bratelio.sticker.pojo.OnlineSticker
import com.bratelio.sticker.utils.CollectionUtils
import com.bratelio.sticker.utils.StringUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject
import java.util.ArrayList
import java.util.Collections
import java.util.HashMap
import java.util.HashSet

/**
 * Singleton, so cursor, page and in-flight state is shared by every caller for the life of the
 * process.
 */
object BookmarkRepository {
        /**
         * A page holding at least this many items counts as full, so another page may follow; it
         * matches the literal limit of 18 sent with each list request.
         */
        private const val PAGE_SIZE = 18
        private const val TAG = "Api.Collections"


    // 跟踪每个收藏夹的加载状态
    private val queryIndexes = Collections.synchronizedMap(
        HashMap<String, String>()
    )
    /**
     * Maps each portal to the page number for its next request, and sits beside queryIndexes,
     * which holds the portal's next "after" cursor or "end". Both maps are synchronized wrappers,
     * so single reads and writes may come from the caller thread and from callback threads.
     */
    private val pageIndexes = Collections.synchronizedMap(
        HashMap<String, Int>()
    )
    /**
     * Portals with a request in flight. add() returning false tells a load to quit, and a callback
     * only acts if its remove() returns true.
     */
    private val loadingPortals = Collections.synchronizedSet(
        HashSet<String>()
    )


    // 订阅收藏夹
    fun subscribe(bookmarkId: String, callback: ((Boolean) -> Unit)? = null) {
        // Runs on Dispatchers.IO, so the callback is invoked on an IO thread, not the main thread.
        // It receives false for every failure case that subscribeRemote catches.
        GlobalScope.launch(Dispatchers.IO) {
            val result = subscribeRemote(bookmarkId)
            callback?.invoke(result)
        }
    }

    // 添加贴纸
    fun addStickers(
        bookmarkId: String,
        stickerIds: List<String>,
        callback: ((Boolean) -> Unit)?
    ) {
        // The launch has no dispatcher, so the outer coroutine runs on Dispatchers.Default. The
        // request runs on IO, and the callback is invoked on a Default thread.
        GlobalScope.launch {
            val result = withContext(Dispatchers.IO) {
                addStickersRemote(bookmarkId, stickerIds)
            }
            callback?.invoke(result)
        }
    }

    // 创建收藏夹
    fun createBookmark(
        onlineId: String,
        name: String,
        callback: ((Boolean) -> Unit)?
    ) {
        // Success means only that createBookmarkRemote returned a parsed bookmark. The bookmark
        // object itself is not handed to the callback.
        GlobalScope.launch {
            val bookmark = withContext(Dispatchers.IO) {
                createBookmarkRemote(onlineId, name)
            }
            callback?.invoke(bookmark != null)
        }
    }

    // 移除贴纸
    fun removeStickers(
        bookmarkId: String,
        stickerIds: List<String>,
        callback: ((Boolean) -> Unit)?
    ) {
        // Same threading as addStickers: the DELETE request runs on IO, and the callback is
        // invoked on a Default thread.
        GlobalScope.launch {
            val result = withContext(Dispatchers.IO) {
                removeStickersRemote(bookmarkId, stickerIds)

            }
            callback?.invoke(result)
        }
    }
   /**
    * value is the prefix of the KeyValueStore key, so REPORT stores its ids under
    * "report_collection_ids".
    */
   enum class CollectionAction(val value: String) {
       REPORT("report"),
       OTHER("other");
   }

   /**
    * 添加收藏夹ID到缓存中
    */
   fun addToCollectionIds(id: String, action: CollectionAction) {
       // The read and the append run as two separate store calls on an IO thread. The duplicate
       // check therefore covers only ids already stored when the read happens.
       GlobalScope.launch(Dispatchers.IO) {
           // OTHER ids are never persisted. Calling with OTHER does nothing.
           if (action == CollectionAction.OTHER) {
               return@launch
           }
           val collectionIds = KeyValueStore.instance().getArray(action.value + "_collection_ids").toList()
           // 检查是否已存在
           if (!collectionIds.contains(id)) {

               KeyValueStore.instance()
                   .addToArray(action.value + "_collection_ids", id)

           }

       }
   }

   /**
    * 从缓存中获取收藏夹ID列表
    */
     fun getCollectionIds(action: CollectionAction): List<String> {
           // Reads on the caller's thread. For OTHER it reads "other_collection_ids", which
           // addToCollectionIds does not write.
           val collectionIds = KeyValueStore.instance()
               .getArray(action.value + "_collection_ids")
           return collectionIds.toList()

   }

    // ==================== 加载收藏夹列表 ====================

    /**
     * 加载收藏夹列表
     *
     * @param portal 门户标识（用于区分不同的列表）
     * @param action 操作类型
     * @param refresh 是否刷新（true: 刷新数据, false: 加载更多）
     * @param fromCache 是否从缓存加载
     * @param listener 监听器
     */
    fun loadBookmarkList(
        portal: String,
        action: String,
        refresh: Boolean,
        fromCache: Boolean,
        listener: ListListener<OnlineBookmark>?
    ) {
        // A second load for a portal that is already loading returns here without calling the
        // listener.
        if (!loadingPortals.add(portal)) return

        // On refresh, or for a portal never loaded before, this yields ("", 1). Otherwise it
        // yields the stored cursor and page.
        val pageState = resolvePageState(portal, refresh)

        // A load-more after a short page or a failed refresh reports an empty, no-more result at
        // once and frees the portal.
        if (!refresh && StringUtils.equals(pageState.first, "end")) {
            listener?.onResult(false, false, emptyList())
            loadingPortals.remove(portal)
            return
        }

        val params = mutableMapOf<String, Any>().apply {
            // An empty cursor leaves out "after", so the first page is requested with only limit
            // and page=1.
            put("limit", 18) // 固定为 18
            if (!StringUtils.isEmpty(pageState.first)) put("after", pageState.first)
            val page = pageState.second
            if (page != null) put("page", page)
            // client_ver and day are added only when HttpApiHelper.isEnabled() returns false.
            if (!HttpApiHelper.isEnabled()) {
                put("client_ver", ServiceLocator.get(StickerConfig::class.java).clientVersion())
                put("day", ServiceLocator.get(StickerConfig::class.java).day())
            }
        }

        Logger.debug(TAG, "loadOnlineBookmarkList: /r/b/tabs/list; param=$params")

        try {
            EventTracker.send("Api_Bookmark_Request")

            // 记录请求事件
            if (!StringUtils.equals(action, "onPull")) {
                EventTracker.send("Api_List_OnLoad_Request")
            } else {
                // 计算 PULL 事件间隔
                val lastPullTime = KeyValueStore.instance().getLong("last_pull_time", 0)
                val now = System.currentTimeMillis()
                KeyValueStore.instance().putLong("last_pull_time", now)
                val duration = if (lastPullTime == 0L) 0L else now - lastPullTime
                val event = EventBuilder2.newBuilder()
                    .put("duration", if (duration == 0L) "0" else EventBuilder2.formatDuration(duration))
                    .build()
                EventTracker.sendMap("Api_List_OnPull_Request", event)
            }

            // 刷新时先加载缓存/默认数据
            if (refresh && !fromCache) {
                // On a refresh not driven from cache, a getSync call runs on the caller's thread
                // before the async request. If that returns nothing, the bundled default
                // collections are used instead. The result reaches listener.onUpdate about 20 ms
                // later through notifyPreviewResult.
                val earlyList = fetchStickers("/r/b/tabs/list", params)
                if (!CollectionUtils.isEmpty(earlyList)) {
                    ThreadUtils.postDelayed({ notifyPreviewResult(listener, earlyList) }, 20)
                }
            }

            // Only the "onPull" action turns readCache off, so every other action passes true.
            val cacheEnabled = !StringUtils.equals("onPull", action)
            HttpApiHelper.getAsync(
                "/r/b/tabs/list",
                params,
                readCache = cacheEnabled,
                listener = object : ResultCallback {
                    override fun onFailure(result: Result) {
                        EventTracker.send("Api_Bookmark_Request_Online_Failed")
                        // Only the first callback for this load frees the portal and reaches the
                        // listener.
                        if (loadingPortals.remove(portal)) {
                            if (refresh) {
                                // A failed refresh still delivers a list from fetchStickers,
                                // flagged as a refresh with hasMore false, and sets the cursor to
                                // "end" so load-more stops.
                                queryIndexes[portal] = "end"
                                listener?.onResult(true, false, fetchStickers("/r/b/tabs/list", params))
                            } else {
                                Logger.info(TAG, "loadOnlineBookmarkList 1: ${result.msg}")
                                listener?.onError(emptyList(), result.msg)
                            }
                        }
                    }

                    override fun onSuccess(result: Result) {
                        EventTracker.send("Api_Bookmark_Request_Online_Succ")
                        if (loadingPortals.remove(portal)) {
                            try {
                                val collections = parseBookmarkList(result.content)
                                // With 18 bookmarks back, hasMore is true and the cursor becomes
                                // the 18th item's id. With 5 items, or with an empty list from a
                                // parse failure, hasMore is false and the cursor becomes "end".
                                val hasMore = CollectionUtils.size(collections) >= PAGE_SIZE
                                val cursor = if (hasMore) collections[CollectionUtils.size(collections) - 1].id else "end"
                                listener?.onResult(refresh, hasMore, collections)
                                // 更新状态
                                queryIndexes[portal] = cursor
                                // Stores the next page number, e.g. page 1 becomes 2. The listener
                                // has already been called by this point.
                                pageIndexes[portal] = pageState.second!! + 1
                            } catch (e: Throwable) {
                                Logger.error(TAG, "loadOnlineBookmarkList 0: ", e)
                                listener?.onError(emptyList(), e.message)
                            }
                        }
                    }
                }
            )
        } catch (e: Throwable) {
            // Catches exceptions thrown while setting up the request, frees the portal so later
            // loads can proceed, and passes the message to onError.
            Logger.error(TAG, "loadOnlineBookmarkList: ", e)
            loadingPortals.remove(portal)
            listener?.onError(emptyList(), e.message)
        }
    }

    // ==================== 加载收藏夹内的贴纸 ====================

    /**
     * 加载指定收藏夹内的贴纸列表
     *
     * @param portal 门户标识
     * @param action 操作类型
     * @param refresh 是否刷新
     * @param fromCache 是否从缓存加载
     * @param bookmarkId 收藏夹 ID
     * @param listener 监听器
     */
    fun loadBookmarkStickers(
        portal: String,
        action: String,
        refresh: Boolean,
        fromCache: Boolean,
        bookmarkId: String,
        listener: ListListener<OnlineSticker>?
    ) {
        // Shares loadingPortals, queryIndexes and pageIndexes with loadBookmarkList. Callers must
        // therefore give the two loaders different portal strings, or they will block or overwrite
        // each other.
        if (!loadingPortals.add(portal)) return

        val pageState = resolvePageState(portal, refresh)
        if (!refresh && StringUtils.equals(pageState.first, "end")) {
            listener?.onResult(false, false, emptyList())
            loadingPortals.remove(portal)
            return
        }

        // Supplies the {bookmarkId} value for the path template. Unlike the bookmark list, this
        // request sends no day parameter and posts no preview before it runs.
        val placeholders = mapOf("bookmarkId" to bookmarkId)
        val params = mutableMapOf<String, Any>().apply {
            put("limit", 18) // 固定为 18
            if (!StringUtils.isEmpty(pageState.first)) put("after", pageState.first)
            val page = pageState.second
            if (page != null) put("page", page)
            if (!HttpApiHelper.isEnabled()) {
                put("client_ver", ServiceLocator.get(StickerConfig::class.java).clientVersion())
            }
        }

        Logger.debug(TAG, "loadOnlineBookmarkList: /r/b/bookmarks/{bookmarkId}/stickers; param=$params; placeholders=$placeholders")

        try {
            EventTracker.send("Api_Bookmark_Stickers_Request")

            // As in the list loader, only "onPull" turns cache reading off.
            val cacheEnabled = !StringUtils.equals("onPull", action)

            // Called with positional arguments: path, query params, placeholders, the cache flag,
            // then 0.
            HttpApiHelper.getAsync(
                "/r/b/bookmarks/{bookmarkId}/stickers",
                params,
                placeholders,
                cacheEnabled,
                0,
                object : ResultCallback {
                    override fun onFailure(result: Result) {
                        EventTracker.send("Api_Bookmark_Stickers_Request_Failed")
                        if (loadingPortals.remove(portal)) {
                            if (refresh) {
                                queryIndexes[portal] = "end"
                                // On a failed refresh, the fallback list comes from a getSync
                                // request parsed with GsonUpdateTimeExclusion, not the
                                // GsonAreaExclusion used on success. The cursor is set to "end".
                                listener?.onResult(true, false,
                                    requestStickerPage("/r/b/bookmarks/{bookmarkId}/stickers", placeholders, params, false))
                            } else {
                                Logger.info(TAG, "loadOnlineBookmarkList 1: ${result.msg}")
                                listener?.onError(emptyList(), result.msg)
                            }
                        }
                    }

                    override fun onSuccess(result: Result) {
                        EventTracker.send("Api_Bookmark_Stickers_Request_Succ")
                        if (loadingPortals.remove(portal)) {
                            try {
                                val stickers = mutableListOf<OnlineSticker>()
                                // Parses with Gson and skips the updateTime and area fields. Any
                                // parse exception is sent to onError.
                                val list = ModelParser.createModels(
                                    result.content,
                                    OnlineSticker::class.java,
                                    GsonBuilder().setExclusionStrategies(GsonAreaExclusion()).create()
                                )
                                stickers.clear()
                                stickers.addAll(list)

                                // Paging follows the same rule as the list: 18 or more stickers
                                // continue from the last sticker's id, and fewer ends paging.
                                val hasMore = CollectionUtils.size(stickers) >= PAGE_SIZE
                                val cursor = if (hasMore) stickers[CollectionUtils.size(stickers) - 1].id else "end"
                                listener?.onResult(refresh, hasMore, stickers)
                                queryIndexes[portal] = cursor
                                pageIndexes[portal] = pageState.second!! + 1
                            } catch (e: Throwable) {
                                Logger.error(TAG, "loadOnlineBookmarkList 0: ", e)
                                listener?.onError(emptyList(), e.message)
                            }
                        }
                    }
                }
            )
        } catch (e: Throwable) {
            Logger.error(TAG, "loadOnlineBookmarkList: ", e)
            loadingPortals.remove(portal)
            listener?.onError(emptyList(), e.message)
        }
    }

    // ==================== 辅助方法 ====================

    // ---------- 远程操作 ----------

    private suspend fun subscribeRemote(bookmarkId: String): Boolean {
        return try {
            // A user whose id equals "fake_id" never sends the subscribe request.
            if (UserCenter.getInstance().userId == "fake_id") return false

            if (bookmarkId.isBlank()) return false

            val placeholders = mapOf("bookmarkId" to bookmarkId)
            val params = mutableMapOf<String, Any?>().apply {
                if (!HttpApiHelper.isEnabled()) {
                    put("client_ver", ServiceLocator.get(StickerConfig::class.java).clientVersion())
                }
            }

            // The JSON body carries only the current user's id. The bookmark travels in the path.
            val body = mapOf("userId" to UserCenter.getInstance().userId)

            // Success is whatever result.isSuccess reports. Any exception becomes false.
            val result = HttpApiHelper.postSuspend(
                "/r/b/bookmarks/{bookmarkId}/subscribe",
                params,
                body,
                placeholders
            )
            result.isSuccess
        } catch (e: Throwable) {
            false
        }
    }

    /**
     * Returns false without a request when the id list is empty or the bookmark id is blank. It
     * returns false on any exception too.
     */
    suspend fun addStickersRemote(
        bookmarkId: String,
        stickerIds: List<String>
    ): Boolean {
        return try {
            if (stickerIds.isEmpty()) return false

            if (bookmarkId.isBlank()) return false

            val placeholders = mapOf("bookmarkId" to bookmarkId)
            val params = mutableMapOf<String, Any?>().apply {
                if (!HttpApiHelper.isEnabled()) {
                    put("client_ver", ServiceLocator.get(StickerConfig::class.java).clientVersion())
                }
            }

            // 构建 JSON 数组作为请求体
            val jsonArray = JSONArray()
            // The body is a bare JSON array of sticker ids, e.g. ["a","b"], sent as
            // application/json.
            stickerIds.forEach { jsonArray.put(it) }
            val requestBody = jsonArray.toString().toRequestBody(
                "application/json; charset=utf-8".toMediaType()
            )

            // POST to the same stickers path that loadBookmarkStickers reads from.
            val result = HttpApiHelper.postSuspendBody(
                "/r/b/bookmarks/{bookmarkId}/stickers",
                params,
                requestBody,
                placeholders
            )
            result.isSuccess
        } catch (e: Throwable) {
            false
        }
    }

    /**
     * Returns the bookmark parsed from the response, or null for the "fake_id" user, a failed
     * result, null content or any exception.
     */
    suspend fun createBookmarkRemote(
        onlineId: String,
        name: String
    ): OnlineBookmark? {
        return try {
            if (UserCenter.getInstance().userId == "fake_id") return null

            // 构建请求体
            val body = HashMap<String, Any>().apply {
                put("id", onlineId)
                put("allowSearch", 1)
                put("name", name)

                val authorInfo = JSONObject().apply {
                    put("id", UserCenter.getInstance().userId)
                    put("name", UserCenter.getInstance().currentUser.name)
                    // avatar is sent only when the photo URL is not null or blank. id and name are
                    // always sent.
                    if(!UserCenter.getInstance().currentUser.photoUrl.isNullOrBlank()){
                        put("avatar", UserCenter.getInstance().currentUser.photoUrl)
                    }

                }
                put("authorInfo", authorInfo)
                // The bookmark id is sent both in the body and as the {bookmarkId} path value.
                put("contentLang", ServiceLocator.get(StickerConfig::class.java).contentLang())
            }

            val params = mutableMapOf<String, Any?>().apply {
                if (!HttpApiHelper.isEnabled()) {
                    put("client_ver", ServiceLocator.get(StickerConfig::class.java).clientVersion())
                }
            }

            val placeholders = mapOf("bookmarkId" to onlineId)

            val result = HttpApiHelper.postSuspend(
                "/r/b/bookmarks/{bookmarkId}",
                params,
                body,
                placeholders
            )

            if (result.isSuccess) {
                val moshi = Moshi.Builder().build()
                val jsonAdapter = OnlineBookmarkJsonAdapter(moshi)
                // A null content throws here, and the outer catch turns that into null.
                jsonAdapter.fromJson(result.content!!)
            } else null
        } catch (e: Throwable) {
            null
        }
    }

    /**
     * The same checks and body as addStickersRemote, but sent as an HTTP DELETE with the JSON
     * array as the body.
     */
    suspend fun removeStickersRemote(
        bookmarkId: String,
        stickerIds: List<String>
    ): Boolean {
        return try {
            if (stickerIds.isEmpty()) return false

            if (bookmarkId.isBlank()) return false

            val placeholders = mapOf("bookmarkId" to bookmarkId)
            val params = mutableMapOf<String, Any?>().apply {
                if (!HttpApiHelper.isEnabled()) {
                    put("client_ver", ServiceLocator.get(StickerConfig::class.java).clientVersion())
                }
            }

            // 构建 JSON 数组作为请求体
            val jsonArray = JSONArray()
            stickerIds.forEach { jsonArray.put(it) }
            val requestBody = jsonArray.toString().toRequestBody(
                "application/json; charset=utf-8".toMediaType()
            )

            val result = HttpApiHelper.deleteSuspendBody(
                "/r/b/bookmarks/{bookmarkId}/stickers",
                params,
                requestBody,
                placeholders
            )
            result.isSuccess
        } catch (e: Throwable) {
            false
        }
    }

    /**
     * A GET of one bookmark. It is parsed with OnlineBookmarkJsonAdapter, so any failure,
     * including null content, returns null.
     */
    suspend fun fetchBookmarkRemote(bookmarkId: String): OnlineBookmark? {
        return try {
            val placeholders = mapOf("bookmarkId" to bookmarkId)
            val params = mutableMapOf<String, Any?>().apply {
                if (!HttpApiHelper.isEnabled()) {
                    put("client_ver", ServiceLocator.get(StickerConfig::class.java).clientVersion())
                }
            }

            // The trailing false is the fourth argument, in the position where getAsync takes
            // readCache.
            val result = HttpApiHelper.getSuspend(
                "/r/b/bookmarks/{bookmarkId}",
                params,
                placeholders,
                false
            )

            if (result.isSuccess) {
                val moshi = Moshi.Builder().build()
                val jsonAdapter = OnlineBookmarkJsonAdapter(moshi)
                jsonAdapter.fromJson(result.content!!)
            } else null
        } catch (e: Throwable) {
            null
        }
    }

    // ---------- 数据转换 ----------

    private fun parseBookmarkList(json: String?): List<OnlineBookmark> {
        // Null or blank input gives a new empty list without running Moshi.
        if (json.isNullOrBlank()) return ArrayList()

        return try {
            val moshi = Moshi.Builder().build()
            val listType = Types.newParameterizedType(List::class.java, OnlineBookmark::class.java)
            // Registers OnlineBookmarkJsonAdapter for the element type so the List adapter can
            // decode each item.
            val adapter = Moshi.Builder()
                .add(OnlineBookmark::class.java, OnlineBookmarkJsonAdapter(moshi))
                .build()
                .adapter<List<OnlineBookmark>>(listType)
            adapter.fromJson(json)!!
        } catch (e: Throwable) {
            // A parse error is reported as an empty list. Callers then treat it like a short page,
            // with hasMore false.
            ArrayList()
        }
    }

    /**
     * Excludes updateTime and timestamp. Used only on the failed-refresh path of
     * loadBookmarkStickers.
     */
    private fun parseStickers(json: String?): List<OnlineSticker> {
        val gson = GsonBuilder().setExclusionStrategies(GsonUpdateTimeExclusion()).create()
        return ModelParser.createModels(json, OnlineSticker::class.java, gson)
    }

    // ---------- HTTP 请求 ----------

    private fun fetchStickers(
        path: String,
        params: Map<String, Any?>
    ): List<OnlineBookmark> {
        // Blocks the calling thread until getSync returns. In loadBookmarkList that is the thread
        // that called the load.
        val json = HttpApiHelper.getSync(path, params, null, true)

        val result = mutableListOf<OnlineBookmark>()

        if (!StringUtils.isEmpty(json)) {
            result.addAll(parseBookmarkList(json))
        }

        // An empty or unparsable response falls back to the default collections bundled in assets.
        if (CollectionUtils.isEmpty(result)) {
            result.addAll(loadDefaultCollections())
        }

        return result
    }

    /**
     * The refresh argument is accepted but never read. The result depends only on path, params and
     * placeholders.
     */
    private fun requestStickerPage(
        path: String,
        placeholders: Map<String, String>,
        params: Map<String, Any>,
        refresh: Boolean
    ): List<OnlineSticker> {
        val json = HttpApiHelper.getSync(path, params, placeholders)
        return parseStickers(json)
    }

    // ---------- 分页状态管理 ----------

    private fun resolvePageState(portal: String, refresh: Boolean): Pair<String, Int?> {
        // queryIndexes decides both values: if the portal has no cursor or refresh is set, the
        // state restarts at ("", 1). Otherwise the page comes from pageIndexes and may be null if
        // none was stored.
        val cursor = if (queryIndexes[portal] == null || refresh) "" else queryIndexes[portal]!!
        val pageNumber = if (queryIndexes[portal] == null || refresh) 1 else pageIndexes[portal]
        return Pair(cursor, pageNumber)
    }

    /**
     * A null listener throws inside the try and is swallowed, so only the analytics event is sent.
     */
    private fun notifyPreviewResult(listener: ListListener<OnlineBookmark>?, data: List<OnlineBookmark>) {
        try {
            EventTracker.send("Api_Pack_Request_Preview_Succ")
            listener!!.onUpdate(data)
        } catch (skipped: Throwable) {
        }
    }

    /**
     * Public; reads default_collections.json through PresetAssetsHelper. Any error yields an empty
     * list.
     */
    fun loadDefaultCollections(): List<OnlineBookmark> {
        val result = mutableListOf<OnlineBookmark>()
        try {
            val assetPath = PresetAssetsHelper.getAssetPath("default_collections.json")
            // Sizes the buffer from available() and reads once, then decodes the bytes as UTF-8.
            val json = AppContext.get().assets.open(assetPath).use { inputStream ->
                val buffer = ByteArray(inputStream.available())
                inputStream.read(buffer)
                String(buffer, Charsets.UTF_8)
            }
            result.addAll(parseBookmarkList(json))
        } catch (skipped: Throwable) {
        }
        return result
    }

    // ---------- 内部类 ----------

    class GsonUpdateTimeExclusion : ExclusionStrategy {
        /**
         * Gson skips any field named updateTime or timestamp, in any class, because
         * shouldSkipClass is always false.
         */
        override fun shouldSkipField(f: FieldAttributes): Boolean {
            return StringUtils.equalsAny(f.name, "updateTime", "timestamp")
        }

        override fun shouldSkipClass(clazz: Class<*>): Boolean {
            return false
        }
    }

    /**
     * Like GsonUpdateTimeExclusion, but it skips area instead of timestamp. It is used when
     * parsing a successful bookmark-stickers response.
     */
    class GsonAreaExclusion : ExclusionStrategy {
        override fun shouldSkipField(f: FieldAttributes): Boolean {
            return StringUtils.equalsAny(f.name, "updateTime", "area")
        }

        override fun shouldSkipClass(clazz: Class<*>): Boolean {
            return false
        }
    }
}

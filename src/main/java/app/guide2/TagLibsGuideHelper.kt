/*
 * Fetches one pack and one sticker for the configured pl and sl tags and stores each as JSON under
 * a fixed key, then reads them back to put at the head of a feed list. preload() runs
 * preloadTagLibs in the background, which calls preloadPackTag or preloadStickerTag; these send
 * getAsync requests whose callbacks write the first parsed result with the shared Gson.
 * insertPlTagLibs and insertSlTagLibs read through getPlTagLibsItem or getSlTagLibsItem and
 * readCachedPack or readCachedSticker. They return false until a callback has stored data, so
 * preload must have completed first.
 */
package app.guide2

import app.config2.ConfigLoader
import app.feed.OnlineStickerItem
import app.bratevex.PackItem
import app.sticker.helper.DateUtils
import api.sticker.PackApi
import api.sticker.StickerApi
import com.calrolin.common.utils.ThreadUtils
import com.google.gson.Gson
import com.bratelio.sticker.http.HttpApiHelper
import com.bratelio.sticker.http.Result
import com.bratelio.sticker.http.ResultCallback
import com.bratelio.sticker.pojo.OnlineSticker
import com.bratelio.sticker.pojo.OnlineStickerPack
import storage.KeyValueStore
import logging.Logger

/**
 * TagLibs引导缓存助手
 * 负责预加载并缓存taglibs数据
 */
object TagLibsGuideHelper {

    /**
     * One Gson instance serves both the callbacks that write the JSON and the readers that parse
     * it back.
     */
    private val gson: Gson = Gson()

    /**
     * A missing key turns into an empty string through the elvis operator, so both missing and
     * empty entries return null. Unparseable JSON is logged and also returns null. A successful
     * parse gives a new object with extras marked is_tag_libs_item = true.
     */
    private fun readCachedPack(key: String): OnlineStickerPack? {
        val json = KeyValueStore.getInstance().getString(key) ?: ""
        if (json.isEmpty()) {
            Logger.debug("TagLibsGuideHelper", "getPackCachedItem: no cache, key=$key")
            return null
        }
        return try {
            gson.fromJson(json, OnlineStickerPack::class.java).apply {
                this.extras.putExtra("is_tag_libs_item", true)
            }
        } catch (e: Exception) {
            Logger.error("TagLibsGuideHelper", "getPackCachedItem: parse error", e)
            null
        }
    }

    /**
     * This is the sticker counterpart of readCachedPack: it parses into OnlineSticker and applies
     * the same empty-value and error handling and the same extras flag.
     */
    private fun readCachedSticker(key: String): OnlineSticker? {
        val json = KeyValueStore.getInstance().getString(key) ?: ""
        if (json.isEmpty()) {
            Logger.debug("TagLibsGuideHelper", "getCachedItem: no cache, key=$key")
            return null
        }
        return try {
            gson.fromJson(json, OnlineSticker::class.java).apply {
                this.extras.putExtra("is_tag_libs_item", true)
            }
        } catch (e: Exception) {
            Logger.error("TagLibsGuideHelper", "getCachedItem: parse error", e)
            null
        }
    }

    /**
     * 插入缓存的taglibs pack到指定列表的首位
     * @param items 要插入的目标列表
     * @return true 表示成功插入，false 表示未配置或没有缓存数据
     */
    @JvmStatic
    fun insertPlTagLibs(items: List<Any>): Boolean {
        Logger.debug("TagLibsGuideHelper", "insertPlTagLibs() called, items.size=${items.size}")

        // The !! makes a null pl_tag throw instead of returning false. An empty tag counts as not
        // configured, and the list is left untouched.
        val plTag = ConfigLoader.getInstance().plTag!!
        if (plTag.isEmpty()) {
            Logger.debug("TagLibsGuideHelper", "insertPlTagLibs: pl_tag not configured")
            return false
        }

        // This is null when preload has not stored the pack yet, the server returned no items, or
        // the stored JSON does not parse.
        val packItem = getPlTagLibsItem()
        if (packItem == null) {
            Logger.debug("TagLibsGuideHelper", "insertPlTagLibs: no cached pack/sticker data")
            return false
        }

        Logger.debug("TagLibsGuideHelper", "insertPlTagLibs: using pack as placeholder - NEEDS TO BE CHANGED TO PACK!")
        // The list is cast to MutableList and the item is added at index 0, so callers must pass a
        // list that accepts add. Each call inserts another entry, so two calls on the same list
        // give two items.
        val item = PackItem(packItem)
        (items as MutableList<Any>).add(0, item) // 插入到首位
        Logger.debug("TagLibsGuideHelper", "insertPlTagLibs: inserted pack id=${packItem.identifier} img = ${packItem.trayImageFile}")
        return true
    }

    /**
     * 插入缓存的标签库贴纸到指定列表的首位
     * @param items 要插入的目标列表
     * @return true 表示成功插入，false 表示未配置或没有缓存数据
     */
    @JvmStatic
    fun insertSlTagLibs(items: List<Any>): Boolean {
        Logger.debug("TagLibsGuideHelper", "insertSlTagLibs() called, items.size=${items.size}")

        // This applies the same null and empty rules as pl_tag, but for the sticker tag.
        val slTag = ConfigLoader.getInstance().slTag!!
        if (slTag.isEmpty()) {
            Logger.debug("TagLibsGuideHelper", "insertSlTagLibs: sl_tag not configured")
            return false
        }

        // Unlike the pack path, a missing sticker returns false without logging.
        val stickerItem = getSlTagLibsItem()
        if (stickerItem == null) {
            return false
        }

        val item = OnlineStickerItem(stickerItem)
        (items as MutableList<Any>).add(0, item)
        Logger.debug("TagLibsGuideHelper", "insertSlTagLibs: inserted sticker id=${stickerItem.id} img = ${stickerItem.url}")
        return true
    }

    /**
     * This returns right away. A list checked before the async callback has stored its JSON gets
     * nothing inserted.
     */
    fun preload() {
        Logger.debug("TagLibsGuideHelper", "preload() called")
        ThreadUtils.runInBackground { preloadTagLibs(); }
    }

    /**
     * 预加载taglibs缓存数据
     */
    private fun preloadTagLibs() {
        // Each tag is checked on its own, so only the tags with a non-empty value are requested.
        val slTag = ConfigLoader.getInstance().slTag
        val plTag = ConfigLoader.getInstance().plTag

        Logger.debug("TagLibsGuideHelper", "preload: slTag=$slTag, plTag=$plTag")

        // 分别检查和预加载
        if (slTag!!.isNotEmpty()) {
            // The key here must match the one getSlTagLibsItem reads, or preloaded data is never
            // found. The same holds for the pl key and getPlTagLibsItem.
            preloadStickerTag(slTag, "sl_taglibs_guide_cache")
        }
        if (plTag!!.isNotEmpty()) {
            preloadPackTag(plTag, "pl_taglibs_guide_cache")
        }
    }

    /**
     * Any non-empty stored value skips the request. These methods therefore never replace an entry
     * once a callback has written it.
     */
    private fun preloadPackTag(tag: String, key: String) {
        val cached = KeyValueStore.getInstance().getString(key) ?: ""
        if (cached.isNotEmpty()) {
            Logger.debug("TagLibsGuideHelper", "preloadForPackTag: already cached for $tag")
            return
        }

        Logger.debug("TagLibsGuideHelper", "preloadForPackTag: requesting tag=$tag")

        val params = HashMap<String, Any>()
        params["name"] = tag
        params["limit"] = 1
        // When isEnabled() returns true, the request carries only name and limit.
        if (!HttpApiHelper.isEnabled()) {
            params["lang"] = ConfigLoader.getInstance().contentLangOrDefault
            params["day"] = DateUtils.today()
        }

        // The response goes to a callback bound to this key and tag, which does the storing.
        HttpApiHelper.getAsync("/tag-libs/packs", params, listener = PackPreloadCallback(key, tag))
    }

    /**
     * This mirrors preloadPackTag against /tag-libs/stickers, with the result handled by
     * StickerPreloadCallback.
     */
    private fun preloadStickerTag(tag: String, key: String) {
        val cached = KeyValueStore.getInstance().getString(key) ?: ""
        if (cached.isNotEmpty()) {
            Logger.debug("TagLibsGuideHelper", "preloadForStickerTag: already cached for $tag")
            return
        }

        Logger.debug("TagLibsGuideHelper", "preloadForStickerTag: requesting tag=$tag")

        val params = HashMap<String, Any>()
        params["name"] = tag
        params["limit"] = 1
        if (!HttpApiHelper.isEnabled()) {
            params["lang"] = ConfigLoader.getInstance().contentLangOrDefault
            params["day"] = DateUtils.today()
        }

        HttpApiHelper.getAsync("/tag-libs/stickers", params, listener = StickerPreloadCallback(key, tag))
    }

    /**
     * It carries the store key and the tag, so the success handler writes to the key that the
     * reader later uses.
     */
    class PackPreloadCallback(
        val key: String,
        val tag: String
    ) : ResultCallback {
        override fun onSuccess(res: Result) {
            val content = res.content
            Logger.debug("TagLibsGuideHelper", "content = $content");
            // If parsePackList returns null, this throws inside the callback instead of being
            // treated like an empty list.
            val packs = PackApi.parsePackList(content)!!
            // An empty list or a failure stores nothing, so the next preload call requests again.
            if (packs.isNotEmpty()) {
                // 只缓存第一个item
                val cachedItem = packs.first() as OnlineStickerPack
                // Only the first pack is serialized. readCachedPack later parses this JSON back
                // from the same key.
                val json = gson.toJson(cachedItem)
                KeyValueStore.getInstance().putString(key, json)
                Logger.debug("TagLibsGuideHelper", "preloadForPackTag: cached item for $tag, id=${cachedItem.identifier}")
            } else {
                Logger.debug("TagLibsGuideHelper", "preloadForPackTag: no items returned for $tag")
            }
        }

        override fun onFailure(res: Result) {
            Logger.warn("TagLibsGuideHelper", "preloadForPackTag: failed for $tag, code=${res.code}")
        }
    }

    class StickerPreloadCallback(
        val key: String,
        val tag: String
    ) : ResultCallback {
        override fun onSuccess(res: Result) {
            val content = res.content
            Logger.debug("TagLibsGuideHelper", "content = $content");
            // If parseStickerList returns null, this also throws.
            val items = StickerApi.parseStickerList(content)!!
            if (items.isNotEmpty()) {
                // 只缓存第一个item
                val cachedItem = items.first() as OnlineSticker
                // The first sticker's JSON is what readCachedSticker parses back.
                val json = gson.toJson(cachedItem)
                KeyValueStore.getInstance().putString(key, json)
                Logger.debug("TagLibsGuideHelper", "preloadForStickerTag: cached item for $tag, id=${cachedItem.id}")
            } else {
                Logger.debug("TagLibsGuideHelper", "preloadForStickerTag: no items returned for $tag")
            }
        }

        override fun onFailure(res: Result) {
            // Failure only logs and leaves the key unset, so the next preload() requests this tag
            // again.
            Logger.warn("TagLibsGuideHelper", "preloadForStickerTag: failed for $tag, code=${res.code}")
        }
    }

    /**
     * The JSON is parsed again on every call, so each call returns a separate object.
     */
    fun getPlTagLibsItem(): OnlineStickerPack? {
        Logger.debug("TagLibsGuideHelper", "getPlTagLibsItem() called")
        return readCachedPack("pl_taglibs_guide_cache")
    }

    /**
     * This is the sticker counterpart; it reads the key that StickerPreloadCallback writes.
     */
    fun getSlTagLibsItem(): OnlineSticker? {
        Logger.debug("TagLibsGuideHelper", "getSlTagLibsItem() called")
        return readCachedSticker("sl_taglibs_guide_cache")
    }
}

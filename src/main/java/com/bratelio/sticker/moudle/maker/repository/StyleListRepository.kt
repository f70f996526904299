/*
 * Fetches sticker text styles from the style templates endpoint and keeps them in two lists: the
 * per-instance results, which each successful response replaces, and a shared companion cache that
 * is filled in the background. loadStyles wraps the callback-based request in a flow that emits at
 * most one list and then closes, so callers read it with first or firstOrNull. refreshInBackground
 * fills the shared cache from that flow, and getContents and getRandomMaterial read from it,
 * falling back to a default material while it is empty.
 */
package com.bratelio.sticker.moudle.maker.repository

import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.bratelio.sticker.http.HttpApiHelper
import com.bratelio.sticker.http.Result
import com.bratelio.sticker.http.ResultCallback
import com.bratelio.sticker.moudle.maker.Material
import com.bratelio.sticker.moudle.maker.data.MakerStyleEntity
import com.bratelio.sticker.moudle.maker.data.MakerStyleTypeAdapter
import com.bratelio.sticker.utils.CollectionUtils
import app.config2.ConfigLoader
import app.sticker.helper.DateUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.launch
import java.util.Collections

/**
 * 文字样式仓库：
 * - 维护内存里的样式列表。
 * - [loadStyles] 返回一次分页请求结果的流。
 * - [getContents]/[getRandomMaterial] 读取后台预缓存的样式数据。
 */
class StyleListRepository {

    companion object {
        /**
         * Shared instance whose loadStyles call, and so whose page counter and results,
         * refreshInBackground uses.
         */
        val instance = StyleListRepository()
        private val cachedStyles: MutableList<MakerStyleEntity> = ArrayList()

        @JvmStatic
        fun getContents(): List<Material> {
            Collections.shuffle(cachedStyles)
            val style = ArrayList<Material>()

            // Returns a new list of each cached style's content in shuffled order, which stays
            // empty until refreshInBackground has stored a non-empty page.
            synchronized(cachedStyles) {
                cachedStyles.forEach {
                    style.add(it.content)
                }
            }
            return style
        }

        @JvmStatic
        fun refreshInBackground() {
            synchronized(cachedStyles) {
                // Fetches only while the cache is empty, so once it is filled this method never
                // reloads it.
                if (cachedStyles.isNotEmpty()) {
                    return
                }
            }
            GlobalScope.launch(Dispatchers.IO) {
                // Passes an empty string rather than null, so the shared page counter is not reset
                // to 1 and the request carries an empty after parameter. A failed request closes
                // the flow without a value, which leaves styles null.
                val styles = instance.loadStyles("").firstOrNull()
                // A null or empty result leaves the cache unchanged, so a later call tries again.
                if (!styles.isNullOrEmpty()) {
                    synchronized(cachedStyles) {
                        cachedStyles.clear()
                        cachedStyles.addAll(styles)
                    }
                }
            }
        }

        /** The style the emotion maker writes its captions in, picked by saveTextStyle. */
        lateinit var imStyle: Material
            private set

        /** Picks the captions' style from the loaded styles (the default one while none are loaded) and loads them for later. */
        fun saveTextStyle() {
            refreshInBackground()
            imStyle = getRandomMaterial()
        }

        fun getRandomMaterial(): Material {
            Collections.shuffle(cachedStyles)
            return synchronized(cachedStyles) {
                cachedStyles.randomOrNull()?.let {
                    // Cloning lets callers change the material without touching the cached entry.
                    // A null content falls through to the default as well.
                    it.content?.clone()
                } ?: Material.createDefault()
            }
        }
    }

    val results: MutableList<MakerStyleEntity> = arrayListOf()
    /**
     * Next page to request. Only loadStyles(null) resets it to 1, and each successful response
     * advances it.
     */
    var page = 1

    fun loadStyles(after: String?): Flow<List<MakerStyleEntity>> {
        return channelFlow {
            val params = mutableMapOf<String, Any?>(
                "limit" to 50,
                "anim" to 0
            )
            // A null after means a fresh start, with no after parameter and page 1. For example,
            // loadStyles(null) sends page 1, and a following loadStyles("x") sends page 2 with
            // after=x.
            if (after != null) {
                params["after"] = after
            }
            if (after == null) {
                page = 1
            }
            params["page"] = page
            // Adds the install time and the current day only when the helper reports it is not
            // enabled.
            if (!HttpApiHelper.isEnabled()) {
                params["client_ver"] = ConfigLoader.getInstance().appInstallTime
                params["day"] = DateUtils.getDay()
            }
            runCatching {
                HttpApiHelper.getAsync(
                    "/r/s/stickerStyles/tabs/templates",
                    params,
                    null,
                    false,
                    0L,
                    object : ResultCallback {
                        override fun onFailure(result: Result) {
                            // Closes without sending, so first() on this flow throws and
                            // firstOrNull() returns null.
                            channel.close()
                        }

                        override fun onSuccess(result: Result) {
                            page++
                            val styles = runCatching {
                                // A body that fails to parse counts as an empty page, which still
                                // replaces results and is still sent.
                                buildResults(result.content)
                            }.getOrNull() ?: arrayListOf()
                            synchronized(results) {
                                results.clear()
                                results.addAll(styles)
                            }
                            trySend(styles)
                            channel.close()
                        }
                    }
                )
            }
            // Keeps the flow open until one of the callbacks closes the channel.
            awaitClose { }
        }
    }

    private fun buildResults(content: String): List<MakerStyleEntity> {
        val listType = object : TypeToken<List<MakerStyleEntity>>() {}.type
        val gson = GsonBuilder()
            .registerTypeAdapter(MakerStyleEntity::class.java, MakerStyleTypeAdapter())
            .create()
        // Parses a JSON array through MakerStyleTypeAdapter and passes the parsed list to
        // CollectionUtils.sanitize before returning it.
        return gson.fromJson<List<MakerStyleEntity>>(content, listType).apply {
            CollectionUtils.sanitize(this)
        }
    }

    fun getDefaultStyles(): List<MakerStyleEntity> {
        // Builds the single built-in style, with id no_style, from a fixed JSON entry through the
        // same parser that handles remote data.
        return buildResults(
            "[{\"id\":\"no_style\",\"content\":\"{\\\"material\\\":\\\"text\\\",\\\"text\\\":\\\"\\\",\\\"region\\\":{\\\"scale\\\":1,\\\"cx\\\":256,\\\"cy\\\":256,\\\"rotation\\\":0},\\\"textStyle\\\":{\\\"fontSize\\\":52,\\\"fontFamily\\\":\\\"Anton\\\",\\\"align\\\":\\\"center\\\",\\\"textColor\\\":{\\\"mode\\\":\\\"solid\\\",\\\"colors\\\":[\\\"#ffffff\\\"]},\\\"stroke\\\":\\\"#000000\\\",\\\"strokeWidth\\\":1,\\\"textShadow\\\":{\\\"dx\\\":0,\\\"dy\\\":0,\\\"color\\\":\\\"#00000000\\\",\\\"radius\\\":0}}}\",\"thumb\":\"https://img.cdn.example/stickerStyles/ff7a19c484f2081cb8af61480d77cee5.webp\"}]"
        )
    }
}

/*
 * Pages meme candidates from the sticker-template endpoint for the paging library. It keeps a
 * running position and a pending partner in the shared MemeViewModel, so the pairing rule carries
 * across pages. load resolves the page number, fetchPage requests that page, and parseStickers
 * turns the JSON into candidates that each carry a text material. load then removes duplicates and
 * folds certain items into their predecessor as its partner. Page 1 resets the shared state, so a
 * reload starts the pattern over.
 */
package meme2

import androidx.paging.PagingSource
import androidx.paging.PagingState
import app.config2.ConfigLoader
import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes
import com.google.gson.GsonBuilder
import com.calrolin.common.data.ModelParser
import com.bratelio.sticker.http.HttpApiHelper
import com.bratelio.sticker.moudle.maker.StickerTemplate
import com.bratelio.sticker.pojo.OnlineSticker
import com.bratelio.sticker.utils.CollectionUtils
import com.bratelio.sticker.utils.StringUtils
import app.sticker.helper.DateUtils
import logging.Logger
import superman.config.SuperManRemoteConfig

class MemeSource(private val viewModel: MemeViewModel) : PagingSource<PageCursor, MemeCandidate>() {

    override suspend fun load(params: LoadParams<PageCursor>): LoadResult<PageCursor, MemeCandidate> {
        return try {
            // A null key, on first load or on refresh, means page 1.
            val page = params.key?.page ?: 1
            if (page == 1) {
                viewModel.count = 0
                viewModel.pendingCandidate = null
            }
            // A failed request becomes a paging error rather than an empty page.
            val items = fetchPage(page) ?: return LoadResult.Error(RuntimeException("Net"))
            if (items.isEmpty()) {
                // An empty page has no next key, which ends paging.
                LoadResult.Page(items, null, null)
            } else {
                // toSet drops candidates that are equal by MemeCandidate.equals and keeps the
                // order of first occurrence.
                val customizedList = items.toSet().toMutableList()
                val builtCandidateList = mutableListOf<MemeCandidate>()
                for (item in customizedList) {
                    if (viewModel.pendingCandidate == null) {
                        // Items at positions 4 and 11 of every 16 take the following item as their partner.
                        if (viewModel.count % 16 == 4 || viewModel.count % 16 == 11) {
                            // For example, at count 4 item A is emitted at position 4 and held.
                            // The next item B becomes A.next and is not emitted, and count stays
                            // at 5. A held item left at the end of a page takes its partner from
                            // the next page.
                            viewModel.pendingCandidate = item
                        }
                        builtCandidateList.add(item)
                        viewModel.count++
                    } else {
                        viewModel.pendingCandidate?.next = item
                        viewModel.pendingCandidate = null
                    }
                }
                // Because count runs across pages, this gives the overall position of the first
                // item emitted on this page.
                var index = viewModel.count - builtCandidateList.size
                builtCandidateList.forEach {
                    Logger.log(
                        "MEMESource",
                        "build -> $index -> $it"
                    )
                    index++
                }
                LoadResult.Page(builtCandidateList, null, PageCursor(page + 1))
            }
        } catch (e: Throwable) {
            LoadResult.Error(e)
        }
    }

    /**
     * Returning null makes a refresh load page 1, which also resets the pairing state.
     */
    override fun getRefreshKey(state: PagingState<PageCursor, MemeCandidate>): PageCursor? {
        return null
    }

    override val jumpingSupported: Boolean
        get() = true

    private suspend fun fetchPage(page: Int): List<MemeCandidate>? {
        val params = mutableMapOf<String, Any>()
        params["limit"] = 21
        // client_ver and day are sent only when HttpApiHelper.isEnabled() returns false.
        if (!HttpApiHelper.isEnabled()) {
            params["client_ver"] = ConfigLoader.getInstance().appInstallTime
            params["day"] = DateUtils.currentDay()
        }
        params["page"] = page
        val result = HttpApiHelper.getSuspend(
            "/r/s/stickerStyles/tabs/templateStickers",
            params,
            null,
            false,
            0
        )
        // A non-success result returns null, which load reports as a "Net" error.
        if (result.isSuccess) {
            return parseStickers(result.content)
        }
        return null
    }

    private fun parseStickers(content: String): List<MemeCandidate> {
        val res = ModelParser.createModels(
            content,
            OnlineSticker::class.java,
            GsonBuilder().setExclusionStrategies(StickerExclusionStrategy()).create()
        )
        val result = arrayListOf<MemeCandidate>()
        for (stickerFull in res) {
            // The material is the first one in the sticker's template whose type is "text".
            var mat = stickerFull.stickerTemplate?.materials?.firstOrNull {
                it.material == "text"
            }
            // A non-empty debug_meme_tmpl remote config value replaces that material with the
            // first material of the parsed template, for every sticker.
            if (!StringUtils.isEmpty(SuperManRemoteConfig.getStringOrNull("debug_meme_tmpl"))) {
                val temp = ModelParser.createModel<StickerTemplate>(
                    SuperManRemoteConfig.getStringOrNull("debug_meme_tmpl"),
                    StickerTemplate::class.java
                )
                temp.materials?.firstOrNull()?.let {
                    mat = it
                }
            }
            // Stickers with no usable material produce no candidate and are dropped.
            val candidate = if (mat != null) {
                MemeCandidate(stickerFull, "", mat!!, null, null)
            } else {
                null
            }
            candidate?.let { result.add(it) }
        }
        CollectionUtils.process(result)
        return result
    }

    companion object

    class StickerExclusionStrategy : ExclusionStrategy {
        override fun shouldSkipClass(clazz: Class<*>?): Boolean {
            return false
        }

        /**
         * Gson skips any field whose name matches updateTime, author or area under
         * StringUtils.containsAny, so those fields stay unparsed in OnlineSticker.
         */
        override fun shouldSkipField(f: FieldAttributes): Boolean {
            return StringUtils.containsAny(f.name, "updateTime", "author", "area")
        }
    }
}

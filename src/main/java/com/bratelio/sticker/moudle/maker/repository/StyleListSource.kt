/*
 * Pages sticker styles for a paging list with string keys, in at most two steps. The first load
 * returns the built-in default style followed by whatever the repository already holds, and it
 * asks for a second page only when the repository holds nothing. That second load fetches one page
 * through loadStyles, using the constructor key as after, and ends the list.
 */
package com.bratelio.sticker.moudle.maker.repository

import androidx.paging.PagingSource
import androidx.paging.PagingSource.LoadParams
import androidx.paging.PagingSource.LoadResult
import androidx.paging.PagingState
import com.bratelio.sticker.moudle.maker.data.MakerStyleEntity
import com.bratelio.sticker.utils.StringUtils
import kotlinx.coroutines.flow.first
import logging.Logger

/**
 * 样式分页源：
 * - 首次加载（key 为空）返回默认样式加上仓库中已有的结果；仓库为空时给出下一页 key。
 * - 仓库为空时通过 [StyleListRepository.loadStyles] 拉取远端样式。
 */
class StyleListSource(
    private val styleListRepository: StyleListRepository,
    private val key: String?,
    private val listener: ((Any?) -> Any?)?
) : PagingSource<String, MakerStyleEntity>() {
    /**
     * Lets the pager accept the same key on consecutive loads, such as repeated refreshes with
     * force_refresh.
     */
    override val keyReuseSupported: Boolean
        get() = true

    override suspend fun load(params: LoadParams<String>): LoadResult<String, MakerStyleEntity> {
        try {
            // A null key, as on the initial load, is treated as NoStyle.
            val loadKey = params.key ?: "NoStyle"
            Logger.debug("StyleListSource", "style list load key = $loadKey")
            // Read once before branching, so the nextKey choice and the branch taken use the same
            // snapshot.
            val isEmpty = styleListRepository.results.isEmpty()
            return if (StringUtils.equals(loadKey, "NoStyle")) {
                LoadResult.Page(
                    data = styleListRepository.getDefaultStyles() + styleListRepository.results,
                    prevKey = null,
                    nextKey = if (isEmpty) "LoadNormalData" else null
                )
            } else {
                if (!isEmpty) {
                    LoadResult.Page(
                        data = styleListRepository.results,
                        prevKey = null,
                        nextKey = null
                    )
                } else {
                    // first() throws when the request fails and the flow closes empty, and the
                    // catch below turns that into LoadResult.Error.
                    val styles = styleListRepository.loadStyles(key).first()
                    if (styles.isNotEmpty()) {
                        LoadResult.Page(
                            data = styles,
                            prevKey = null,
                            nextKey = null
                        )
                    } else {
                        LoadResult.Page(
                            data = emptyList<MakerStyleEntity>(),
                            prevKey = null,
                            nextKey = null
                        )
                    }
                }
            }
        } catch (e: Throwable) {
            Logger.error("StyleListRepository", "error ", e)
            return LoadResult.Error(e)
        }
    }

    override fun getRefreshKey(state: PagingState<String, MakerStyleEntity>): String? {
        // A refresh always uses a key other than NoStyle, so it returns only the repository's
        // current results without the default style, or fetches when there are none.
        return "force_refresh"
    }
}

/*
 * Builds paged streams of online stickers for several tag queries and hides any sticker whose id
 * or author id is in a shared exclusion set. Each stream method puts a paging source in a Pager
 * with pages of 18, caches it in viewModelScope and joins it with excludedIds, so applyFilter runs
 * again whenever a new set is emitted. loadExcludedIds rebuilds the set from local stores and
 * excludeSticker adds one id; both emit a new set, which re-filters every stream that is being
 * collected.
 */
package sticker.adapter

import logging.Logger
import storage.KeyValueStore
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import androidx.paging.filter
import com.bratelio.sticker.pojo.OnlineSticker
import app.brand.LocalStickerHelper
import app.brand.UserFollowHelper
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.launch
import ai.tagsearch.AiTagPagingSource
import ai.tagsearch.AllStickersPagingSource
import ai.tagsearch.SingleTagPagingSource
import ai.tagsearch.StickerTagApi
import ai.tagsearch.TagPagingSource
import ai.tagsearch.TagsPagingSource

class MultiTagStickerViewModel : ViewModel() {
    /**
     * Only ever appended to, never cleared, so calling setPreStickers twice with the same list
     * keeps both copies; the preloaded source receives this same list object.
     */
    private val preStickers = ArrayList<OnlineSticker>()
    /**
     * Starts true and is never changed in this class; getReady returns the mutable flow itself, so
     * any holder can set it.
     */
    private val ready = MutableStateFlow<Boolean>(true)
    /**
     * Filled at construction so the first pages are already filtered. Reported sticker ids,
     * downloaded sticker ids and reported user ids share one set, and each sticker's id and its
     * author's id are matched against it.
     */
    private val excludedIds: MutableStateFlow<HashSet<String>> = MutableStateFlow(hashSetOf<String>().apply {
        addAll(LocalStickerHelper.getReportedStickerIds())
        addAll(KeyValueStore.getInstance().getArray("OnlineStickersDownloaded"))
        addAll(UserFollowHelper.getReportedUserIds())
    })

    fun setPreStickers(lists: List<OnlineSticker>) {
        preStickers.addAll(lists)
        Logger.d("MultiTagStickerViewMode", "setPreStickers: $preStickers")
    }

    fun stickersByTag(tag: String): Flow<PagingData<OnlineSticker>> {
        // combine emits only after both inputs have emitted; excludedIds is a StateFlow, so it
        // emits at once, and each later set re-filters the latest cached PagingData without
        // reloading pages.
        return combine(
            Pager(
                config = PagingConfig(pageSize = 18),
                pagingSourceFactory = { createTagSource(tag) }
            ).flow.cachedIn(viewModelScope),
            excludedIds
        ) { pagingData, excluded -> applyFilter(pagingData, excluded) }
    }

    fun stickersByTags(tags: ArrayList<String>): Flow<PagingData<OnlineSticker>> {
        return combine(
            Pager(
                config = PagingConfig(pageSize = 18),
                pagingSourceFactory = { createTagsSource(tags) }
            ).flow.cachedIn(viewModelScope),
            excludedIds
        ) { pagingData, excluded -> applyFilter(pagingData, excluded) }
    }

    fun allStickers(): Flow<PagingData<OnlineSticker>> {
        return combine(
            Pager(
                config = PagingConfig(pageSize = 18),
                pagingSourceFactory = { createAllSource() }
            ).flow.cachedIn(viewModelScope),
            excludedIds
        ) { pagingData, excluded -> applyFilter(pagingData, excluded) }
    }

    fun stickersOfTag(tag: String): Flow<PagingData<OnlineSticker>> {
        return combine(
            Pager(
                config = PagingConfig(pageSize = 18),
                pagingSourceFactory = { createSingleTagSource(tag) }
            ).flow.cachedIn(viewModelScope),
            excludedIds
        ) { pagingData, excluded -> applyFilter(pagingData, excluded) }
    }

    // Source also serves the preloaded stickers; each page is re-filtered whenever the excluded ids change
    fun stickersWithTagState(tag: String): Flow<PagingData<OnlineSticker>> {
        // transformLatest cancels the endless collect on excludedIds for the old PagingData when a
        // new one arrives, so only the newest generation is filtered and emitted.
        return Pager(
            config = PagingConfig(pageSize = 18),
            pagingSourceFactory = { createPreloadedTagSource(tag) }
        ).flow.cachedIn(viewModelScope)
            .transformLatest { pagingData ->
                excludedIds.collect { excluded ->
                    emit(applyFilter(pagingData, excluded))
                }
            }
    }

    fun getReady() = ready

    private fun applyFilter(
        pagingData: PagingData<OnlineSticker>,
        excluded: HashSet<String>
    ): PagingData<OnlineSticker> {
        // For example, with excluded = {"s2","u9"}, a sticker with id "s5" and authorId "u9" is
        // dropped, and a sticker with id "s2" is dropped whatever its author.
        return pagingData.filter { it.id !in excluded && it.authorId !in excluded }
    }

    /**
     * Each factory call makes a new source, which Pager needs after every invalidation; passing
     * this gives the source access to the view model.
     */
    private fun createTagSource(tag: String) = TagPagingSource(tag, this, StickerTagApi.instance)
    private fun createTagsSource(tags: ArrayList<String>) =
        TagsPagingSource(tags, this, StickerTagApi.instance)

    private fun createAllSource() = AllStickersPagingSource(this, StickerTagApi.instance)
    private fun createSingleTagSource(tag: String) =
        SingleTagPagingSource(tag, this, StickerTagApi.instance)

    private fun createPreloadedTagSource(tag: String) =
        AiTagPagingSource(tag, this, StickerTagApi.instance, preStickers)

    fun loadExcludedIds() {
        viewModelScope.launch {
            // StateFlow drops a value equal to the current one, so if the stores are unchanged, no
            // stream is re-filtered.
            excludedIds.emit(hashSetOf<String>().apply {
                addAll(LocalStickerHelper.getReportedStickerIds())
                addAll(KeyValueStore.getInstance().getArray("OnlineStickersDownloaded"))
                addAll(UserFollowHelper.getReportedUserIds())
            })
        }
    }

    fun excludeSticker(sticker: OnlineSticker) {
        viewModelScope.launch {
            // A new set is needed so the state flow sees a changed value
            val current = HashSet(excludedIds.value)
            // For an id already present, the copy equals the current set, so the emit below
            // changes nothing.
            current.add(sticker.id)
            excludedIds.emit(current)
        }
    }
}

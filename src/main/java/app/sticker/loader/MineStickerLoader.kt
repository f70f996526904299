/*
 * Builds the user's "mine" lists of sticker packs and of stickers by merging locally stored
 * entries with online ones fetched through callback-based APIs. Both loaders run on the IO
 * dispatcher and suspend until the API listener reports a result or an error. They then collapse
 * duplicates by id and sort newest first. Each returns a pair of a has-more flag and the list. For
 * the placeholder user the online fetch is skipped, so only local entries come back and has-more
 * stays false. CreateKind keeps one listener set per creation kind and notifies it on the main
 * thread.
 */
package app.sticker.loader

import android.text.TextUtils
import api.sticker.PackApi
import api.sticker.StickerApi
import app.brand.PackHelper
import app.listener.ListListener
import com.calrolin.uc.UserCenter
import com.bratelio.sticker.moudle.main.mine.v3.data.pack.TalraRo
import com.bratelio.sticker.moudle.main.mine.v3.data.sticker.MineSticker
import com.bratelio.sticker.pojo.OnlineSticker
import com.bratelio.sticker.pojo.OnlineStickerPack
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext
import logging.Logger
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Dispatchers

object MineStickerLoader {

    /**
     * Orders packs by update time, newest first, because o2's time is read into the first slot;
     * the online pack's time wins over the local one, and a missing time counts as 0, so it sorts
     * last.
     */
    class PackUpdateComparator : Comparator<TalraRo> {
        override fun compare(o1: TalraRo, o2: TalraRo): Int {
            // Example: o1 at 100 and o2 at 200 give compareValues(200, 100) > 0, so o1 goes after
            // o2 and the 200 pack comes first.
            val updateTime1 = o2.onlinePack?.updateTime ?: o2.localPack?.updateTime ?: 0L
            val updateTime2 = o1.onlinePack?.updateTime ?: o1.localPack?.updateTime ?: 0L
            return compareValues(updateTime1, updateTime2)
        }
    }

    /**
     * Same newest-first ordering as PackUpdateComparator, applied to stickers.
     */
    class StickerUpdateComparator : Comparator<MineSticker> {
        override fun compare(o1: MineSticker, o2: MineSticker): Int {
            val updateTime1 = o2.onlineSticker?.updateTime ?: o2.localSticker?.updateTime ?: 0L
            val updateTime2 = o1.onlineSticker?.updateTime ?: o1.localSticker?.updateTime ?: 0L
            return compareValues(updateTime1, updateTime2)
        }
    }

    /**
     * Returns one page of the user's packs; cursor, page, noCache and accurate are passed
     * unchanged to the online request.
     */
    @JvmStatic
    suspend fun loadMinePacks(
        cursor: String?,
        page: String?,
        noCache: Boolean,
        accurate: Boolean
    ): Pair<Boolean, List<TalraRo>> = withContext(Dispatchers.IO) {
        val minePacks = mutableListOf<TalraRo>()

        val localPacks = LocalPackDao.getLocalPacks()
        // The !! requires a non-null result here; a null list throws NullPointerException before
        // any merging.
        val storedPacks = PackHelper.loadAllPacks(true, false)!!
        val identifiers = storedPacks.map { it.identifier }
        // Keeps only local packs that have a matching stored pack, attaches that stored pack to
        // each, and drops any where the lookup still finds nothing.
        val allPacks = localPacks.filter { identifiers.contains(it.id) }
            .map { localPack ->
                localPack.stickerPack = storedPacks
                    .find {
                        TextUtils.equals(it.identifier, localPack.id)
                    }
                localPack
            }.filter { null != it.stickerPack }

        var hasMoreOnline = false
        var onlinePacks: List<OnlineStickerPack> = emptyList()
        // "fake_id" is the placeholder user, which has no online packs
        if (UserCenter.getInstance().getUserId() != "fake_id") {
            // Bridges the callback API into this coroutine; onResult and onError each resume it,
            // and onUpdate does not.
            val challengePairPack =
                suspendCoroutine<Pair<Boolean, List<OnlineStickerPack>>> { continuation ->
                    val callback = object : ListListener<OnlineStickerPack> {
                        override fun onResult(
                            cached: Boolean,
                            hasMore: Boolean,
                            items: MutableList<OnlineStickerPack>,
                        ) {
                            continuation.resume(Pair(hasMore, items))
                        }

                        override fun onError(fallbackItems: MutableList<OnlineStickerPack>, msg: String) {
                            // The fallback items are ignored, so an online failure leaves only
                            // local packs and reports no further pages.
                            continuation.resume(Pair(false, listOf()))
                        }

                        override fun onUpdate(items: MutableList<OnlineStickerPack>) {
                        }
                    }
                    PackApi.loadUserPackList(
                        cursor,
                        page,
                        UserCenter.getInstance().getUserId(),
                        noCache,
                        accurate,
                        2,
                        false,
                        callback
                    )
                }
            hasMoreOnline = challengePairPack.first
            onlinePacks = challengePairPack.second
        }

        // Pairs each online pack with the local pack of the same identifier, or null if there is
        // none.
        minePacks += onlinePacks.map { item ->
            val localPack = allPacks.find { it.id == item?.identifier }
            TalraRo(onlinePack = item, localPack = localPack)
        }

        // Adds every local pack again on its own, so a pack present both online and locally has
        // two entries until the grouping below.
        minePacks += allPacks.map { item ->
            TalraRo(localPack = item)
        }

        // The has-more flag comes only from the online request; local packs are all returned at
        // once.
        var hasMore = hasMoreOnline

        // One entry per pack id, preferring the one that has an online pack
        return@withContext Pair(hasMore, minePacks.filter { null != it.onlinePack || null != it.localPack }.toList().groupBy {
            it.onlinePack?.identifier ?: it.localPack?.id
        }.values.mapNotNull { item -> item.firstOrNull { it.onlinePack != null } ?: item.firstOrNull() }
            .sortedWith(PackUpdateComparator()).toList())
    }

    /**
     * Same merge as loadMinePacks for single stickers. Local stickers are not checked against
     * stored packs.
     */
    @JvmStatic
    suspend fun loadMineStickers(
        cursor: String?,
        page: String?,
        noCache: Boolean,
        accurate: Boolean
    ): Pair<Boolean, List<MineSticker>> = withContext(Dispatchers.IO) {
        val mineStickers = mutableListOf<MineSticker>()
        val allStickers = LocalPackDao.getLocalStickers()
        Logger.log("TAG", " userEraseLogic  getMineCreateStickers: " + UserCenter.getInstance().getUserId())

        var hasMoreOnline = false
        var onlineStickers: List<OnlineSticker> = emptyList()
        // "fake_id" is the placeholder user, which has no online stickers
        if (UserCenter.getInstance().getUserId() != "fake_id") {
            // Resumed once by onResult or onError, as in loadMinePacks; an error yields no online
            // stickers and no further pages.
            val challengePairSticker =
                suspendCoroutine<Pair<Boolean, List<OnlineSticker>>> { continuation ->
                    val callback = object : ListListener<OnlineSticker> {
                        override fun onResult(
                            cached: Boolean,
                            hasMore: Boolean,
                            items: MutableList<OnlineSticker>,
                        ) {
                            continuation.resume(Pair(hasMore, items))
                        }

                        override fun onError(fallbackItems: MutableList<OnlineSticker>, msg: String) {
                            continuation.resume(Pair(false, listOf()))
                        }

                        override fun onUpdate(items: MutableList<OnlineSticker>) {
                        }
                    }
                    StickerApi.loadStickerListByIdWithCache(
                        cursor,
                        page,
                        6,
                        UserCenter.getInstance().getUserId(),
                        noCache,
                        accurate,
                        callback
                    )
                }
            hasMoreOnline = challengePairSticker.first
            onlineStickers = challengePairSticker.second
        }

        // Pairs each online sticker with the local sticker of the same id, if any.
        mineStickers += onlineStickers.map { item ->
            val localSticker = allStickers.find { it.id == item?.id }
            MineSticker(onlineSticker = item, localSticker = localSticker)
        }

        // Every local sticker is also added alone and deduplicated below.
        mineStickers += allStickers.map { item ->
            MineSticker(localSticker = item)
        }
        var hasMore = hasMoreOnline
        // One entry per sticker id, preferring the one that has an online sticker
        return@withContext Pair(hasMore, mineStickers.filter { null != it.onlineSticker || null != it.localSticker }.toList().groupBy {
            it.onlineSticker?.id ?: it.localSticker?.id
        }.values.mapNotNull { item -> item.firstOrNull { it.onlineSticker != null } ?: item.firstOrNull() }
            .sortedWith(StickerUpdateComparator()).toList())
    }

    /**
     * Called on the main thread by CreateKind.notifyListeners.
     */
    interface Listener {
        fun onChanged()
    }

    /**
     * Each enum constant holds its own listener set, shared by every caller for the whole process.
     */
    enum class CreateKind(
        private var pending: Boolean = false,
        private val listeners: MutableSet<Listener> = mutableSetOf()
    ) {
        /**
         * Listeners stay registered, and strongly referenced, until removeListener is called.
         */
        CreateSticker(), CreatePack();

        fun notifyListeners() {
            pending = true
            // Returns at once; the listeners run later on the main dispatcher, and the returned
            // Deferred is not kept.
            GlobalScope.async(Dispatchers.Main) {
                // The lock keeps add and remove from changing the set during iteration. A listener
                // that adds or removes itself from onChanged changes the set, not the copy being
                // iterated.
                synchronized(listeners) {
                    listeners.toList().forEach {
                        // A listener that throws is skipped, so the remaining listeners are still
                        // called.
                        try {
                            it.onChanged()
                        } catch (e: Exception) {
                        }
                    }
                }
            }
        }

        /**
         * Adding a listener that is already present changes nothing, because the collection is a
         * set.
         */
        fun addListener(listener: Listener) {
            synchronized(listeners) {
                listeners.add(listener)
            }
        }

        /**
         * Takes the same lock as the notify loop, so removal never overlaps an iteration.
         */
        fun removeListener(listener: Listener) {
            synchronized(listeners) {
                listeners.remove(listener)
            }
        }
    }
}

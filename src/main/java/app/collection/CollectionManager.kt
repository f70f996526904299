/*
 * Keeps the user's sticker collections in a local database reached through a lazily created DAO,
 * and pairs each local change with listener callbacks and, for searchable collections, calls to
 * the server through CollectionProxy. Adding goes through addStickerToCollections:
 * tryAttachSticker checks the animation type and stores the sticker and its link row, then
 * listeners are notified and the collection is pushed to the server. Removal runs the other way in
 * detachSticker, which deletes link rows, notifies listeners and schedules one server deletion per
 * collection on ThreadUtils. The UI entry points build the create, select and rename dialogs and
 * the success banner from getOrCreateCollections and collectionsOfSticker. Most methods are
 * @Synchronized on the object, so the DAO access and listener loops inside them run one caller at
 * a time.
 */
package app.collection

import logging.Logger
import core.AppContext
import android.widget.FrameLayout
import androidx.fragment.app.FragmentManager
import app.bookmark.BookmarkBanner
import app.bookmark.BookmarkCreateDialog
import app.bookmark.BookmarkRenameDialog
import app.bookmark.BookmarkSelectDialog
import app.bookmark.BookmarkStats
import com.calrolin.collection.CollectionsDatabase
import com.calrolin.collection.EntryCollection
import com.calrolin.collection.EntryCollectionSticker
import com.calrolin.collection.R
import com.calrolin.common.utils.ThreadUtils
import java.util.UUID

object CollectionManager : StickerManager() {
    /**
     * The database is opened on first use with the application context, and every query below goes
     * through this DAO.
     */
    private val dao by lazy { CollectionsDatabase.getInstance(AppContext.getContext()).collectionDao() }
    /**
     * Each notify method walks this list in insertion order while holding the object's lock, so
     * callbacks run on the caller's thread before the change method returns.
     */
    private val pendingRequests = ArrayList<CollectionListener>()  // 收藏集合变化的监听者

    /** 收藏集合变化的监听 */
    private interface CollectionListener {
        fun onStickersAdded(collection: StickerCollection, stickers: List<Sticker2>)
        fun onCollectionCreated(collection: StickerCollection)
        fun onCollectionUpdated(collection: StickerCollection)
        // renameCollection passes the name from before the update, because the collection argument
        // already carries the new name.
        fun onCollectionRenamed(oldName: String, collection: StickerCollection)
        fun onStickersChanged(collection: StickerCollection, stickers: List<Sticker2>)
    }

    /**
     * 请求收藏接口删除收藏集合中的贴纸，只处理允许搜索的收藏集合
     */
    private fun requestDeleteCollectionStickers(e: Map.Entry<String, MutableList<String>>) {
        // Only a searchable collection can have been pushed to the server by
        // addStickerToCollections, so a name matching no searchable collection ends the request
        // here.
        val collection = dao.getCollectionsByName(e.key).firstOrNull { it.allowSearch }
        if (collection == null) {
            // 没有允许搜索的收藏集合，不处理
            return
        }
        Logger.log("CollectionManager", "API : request delete api -> ${collection.id}")
        // The empty callback means the server's answer is not checked; the local link rows were
        // already deleted by detachSticker before this runs.
        CollectionProxy.removeStickers(collection.id, e.value, dst = {})
    }

    /**
     * 通知贴纸已添加到收藏集合
     */
    @Synchronized
    private fun notifyAdded(
        collection: StickerCollection,
        stickers: List<Sticker2>
    ) {
        pendingRequests.forEach {
            it.onStickersAdded(collection, stickers)
        }
    }

    // 通知收藏集合创建完成
    @Synchronized
    private fun notifyCreated(collection: StickerCollection) {
        pendingRequests.forEach {
            it.onCollectionCreated(collection)
        }
    }

    // 通知收藏集合已更新
    @Synchronized
    private fun notifyUpdated(collection: StickerCollection) {
        pendingRequests.forEach {
            it.onCollectionUpdated(collection)
        }
    }

    // 通知收藏集合名称更改
    @Synchronized
    private fun notifyRenamed(name: String, collection: StickerCollection) {
        pendingRequests.forEach {
            it.onCollectionRenamed(name, collection)
        }
    }

    // 通知收藏集合中收藏数量改变
    @Synchronized
    private fun notifyStickersChanged(
        collection: StickerCollection,
        stickers: List<Sticker2>
    ) {
        pendingRequests.forEach {
            it.onStickersChanged(collection, stickers)
        }
    }

    /**
     * 尝试收藏一个贴纸
     */
    @Synchronized
    private fun tryAttachSticker(collectName: String, sticker: Sticker2): Boolean {
        // 优先查询动画类型是否一致，不一致不能一起收藏
        if (dao.countCollectionsByAnim(collectName, sticker.anim) > 0) {
            // Every stored sticker row with this id must have the same anim as the incoming
            // sticker; one mismatch rejects the attach before anything is written.
            val allAnims = dao.getStickersByIds(listOf(sticker.id))
            for (s in allAnims) {
                if (s.anim != sticker.anim) {
                    // 要收藏的贴纸不是指定动画类型
                    return false
                }
            }
            // Acts as an upsert: insert runs only when the update changed no row, so a sticker
            // seen before is refreshed rather than duplicated.
            if (dao.updateSticker(sticker.toEntrySticker()) <= 0) {
                dao.insertSticker(sticker.toEntrySticker())
            }
            val collection = dao.getCollectionsByName(collectName).firstOrNull()
            if (collection != null) {
                // A collection anim of -1 takes both kinds; for example, a collection with anim 0
                // rejects a sticker with anim 1 and the method returns false.
                if (collection.anim != -1 && collection.anim != sticker.anim) {
                    // 收藏集合存在，类型不一致
                    return false
                }
                // The link row is upserted the same way as the sticker row, so attaching a sticker
                // that is already in the collection still returns true.
                if (dao.updateCollectionSticker(
                        EntryCollectionSticker(
                            collection.name,
                            sticker.id
                        )
                    ) <= 0
                ) {
                    dao.insertCollectionSticker(EntryCollectionSticker(collection.name, sticker.id))
                    return true
                }
                return true
            }
        }
        // Reached when the DAO finds no collection under this name for the sticker's anim, or when
        // the name lookup returns nothing.
        return false
    }


    /**
     * 获取或创建收藏集合
     *
     * @param srcType     收藏集合要匹配的类型
     * @param sticker     要收藏的贴纸
     * @param newIfEmpty  为 true 时按全部收藏集合的名称顺序排序
     * @return            合适的收藏集合列表
     */
    @Synchronized
    fun getOrCreateCollections(
        srcType: Int,
        sticker: Sticker2,
        newIfEmpty: Boolean
    ): List<StickerCollection> {
        // This order decides how the candidates are sorted: either the DAO order of all
        // collections or the DAO's ordered name list.
        val collectionNames =
            if (newIfEmpty) dao.getAllCollections().map { it.name } else dao.getOrderedCollectionNames()
        // Candidates are fetched by the sticker's type (1 for animated, otherwise 0). A collection
        // is kept only when all of its sourceType bits are set in srcType; srcType 3 keeps types
        // 1, 2 and 3, while srcType 1 drops type 2.
        val allCollections = (if (sticker.anim == 1)
            dao.getCollectionsByAnim(1, -1)
        else
            dao.getCollectionsByAnim(0, -1)).filter {
            (srcType and it.sourceType) == it.sourceType
        }
            .sortedWith(Comparator { o1, o2 ->
                compareValues(
                    collectionNames.indexOf(o1.name),
                    collectionNames.indexOf(o2.name)
                )
            }).toMutableList()
        // The sort uses each name's index in collectionNames, so a name missing from that list
        // gets index -1 and sorts ahead of all listed ones.
        return if (allCollections.isEmpty()) {
            val bookmark = if (sticker.anim == 1)
                AppContext.getContext().getString(R.string.default_anim_collection)
                else AppContext.getContext().getString(R.string.default_static_collection)
            // A default collection is created only when bit 1 of srcType is set; srcType 2, for
            // example, returns an empty list and leaves creation to the caller's dialog.
            if ((srcType and 1) == 1) {
                // 收藏集合不存在时，创建新的
                var collection =
                    newCollection(
                        bookmark,
                        sticker.anim == 1,
                        true,
                        1
                    )
                // newCollection returns null when the insert fails, so the loop tries "name (1)"
                // up to "name (100)"; if "name" and "name (1)" fail, the collection is saved as
                // "name (2)".
                var pos = 0
                while (collection == null && pos < 100) {
                    pos++
                    collection = newCollection(
                        "$bookmark ($pos)",
                        sticker.anim == 1,
                        true,
                        1
                    )
                }
                try {
                    if (collection != null) listOf(collection) else emptyList()
                } catch (e: Exception) {
                    emptyList()
                }
            } else {
                emptyList()
            }
        } else {
            allCollections.map { it.toStickerCollection() }
        }
    }

    /** 获取收藏集合 [collectionName] 中的收藏贴纸列表 */
    @Synchronized
    fun getStickersInCollection(collectionName: String): List<Sticker2> {
        // The link rows set the display order; sorting by each id's index in this list puts the
        // stickers back in that order, and an id without a stored sticker row is dropped.
        val allStickerIds =
            dao.getCollectionStickers(collectionName).map { it.stickerId }
        return dao.getStickersByIds(allStickerIds).sortedWith(Comparator { o1, o2 ->
            compareValues(
                allStickerIds.indexOf(o1.id),
                allStickerIds.indexOf(o2.id)
            )
        }).map { it.toSticker() }
    }

    /** 非空收藏集合 */
    @Synchronized
    fun getCollectionWithStickers(collectionName: String): StickerCollection? {
        // A collection that exists but has no linked stickers is reported as null, the same as a
        // missing one.
        if (dao.countCollectionStickers(collectionName) <= 0) {
            return null
        }
        return dao.getCollectionsByName(collectionName).firstOrNull()
            ?.toStickerCollection()
    }

    /** 删除收藏集合 */
    @Synchronized
    override fun deleteCollection(collectionName: String) {
        // Only the DAO row is deleted; no listener is notified and no server request is made here.
        dao.deleteCollectionByName(collectionName)
    }

    /** 修改收藏集合名称 */
    @Synchronized
    fun renameCollection(
        oldCollectionName: String,
        newCollectionName: String
    ): StickerCollection? {
        // Any existing collection with the target name blocks the rename, including the old
        // collection itself, so renaming a collection to its own name returns null.
        if (dao.getCollectionsByName(newCollectionName).firstOrNull() != null) {
            // 相同的名称已存在
            return null
        }
        if (dao.updateCollectionName(oldCollectionName, newCollectionName) > 0) {
            // The collection is read back under the new name so listeners and the caller get the
            // stored values, with the old name passed alongside.
            val newCollection = dao.getCollectionsByName(newCollectionName).firstOrNull()?.toStickerCollection() ?: return null
            notifyRenamed(oldCollectionName, newCollection)
            return newCollection
        }
        return null
    }

    /**
     * 从收藏集合 [collectionName] 中移除 [stickerId] 表示的贴纸
     * 或
     * 从所有收藏集合中移除 [stickerId] 表示的贴纸
     */
    @Synchronized
    fun detachSticker(stickerId: String, collectionName: String?,
                      sourceType: Int, needRequestApi: Boolean = true): MutableList<StickerCollection> {
        val collections = mutableListOf<EntryCollectionSticker>()
        // With a name, only that collection's link row is recorded and deleted; the let block is
        // skipped when collectionName is null, which leaves the result null and leads to the
        // branch below.
        val stickerAttachedToNewCollection = collectionName?.let {
            collections.addAll(dao.getCollectionSticker(it, stickerId))
            dao.deleteCollectionSticker(it, stickerId)
        }
        if (stickerAttachedToNewCollection == null) {
            // 未指定收藏集合时，从源类型匹配的收藏集合中删除
            collections.addAll(
                dao.getCollectionStickersBySticker(stickerId)
                    .filter {
                        // Without a name, a link row is removed only when the DAO finds its
                        // collection under this sourceType, so collections of other source types
                        // keep the sticker.
                        dao.getCollectionsBySourceType(
                            it.collectionName,
                            sourceType
                        ).isNotEmpty()
                    }  // 移除源类型匹配的
            )
            collections.forEach {
                dao.deleteCollectionSticker(it.collectionName, it.stickerId)
            }
        }
        // Listeners get the sticker as a list; it is empty when no sticker row with this id is
        // stored.
        val sticker = dao.getStickersByIds(listOf(stickerId)).map { it.toSticker() }
        val stickerCollections = mutableListOf<StickerCollection>()
        // Each recorded link row is resolved to its collection by name; rows whose collection can
        // no longer be found are skipped, and no notification or return entry is made for them.
        collections.mapNotNull { s -> dao.getCollectionsByName(s.collectionName).firstOrNull()?.toStickerCollection() }
            .forEach {
                stickerCollections.add(it)
                notifyStickersChanged(it, sticker)
            }

        // 向服务器请求删除贴纸
        if (needRequestApi) {
            // Groups sticker ids by collection name, skipping repeats, so one server request is
            // scheduled per collection; with a single stickerId, each list holds one id.
            val map = mutableMapOf<String, MutableList<String>>()
            collections.forEach {
                val exists =
                    map[it.collectionName] ?: mutableListOf()
                if (!exists.contains(it.stickerId)) {
                    exists.add(it.stickerId)
                }
                map[it.collectionName] = exists
            }
            map.forEach { e ->
                ThreadUtils.execute { requestDeleteCollectionStickers(e) }
            }
        }
        return stickerCollections
    }

    /**
     * 收藏一个贴纸
     *
     * 收藏到 [name] 表示的收藏集合；未指定时，收藏到 [getOrCreateCollections] 得到的第一个收藏集合
     *
     * @return 收藏的目标
     */
    override fun createCollection(name: String?, sourceType: Int, sticker: Sticker2): StickerCollection? {
        // Without a name, the first ordered candidate is used, and getOrCreateCollections may
        // create the default collection for it; null means no candidate exists and none could be
        // created.
        return if (name == null) {
            val collection = getOrCreateCollections(sourceType, sticker, false).firstOrNull()
            if (collection == null) {
                null
            } else {
                // Passing true also records the operation and syncs to the server. The first
                // attached collection is returned, or null when tryAttachSticker rejects the
                // sticker.
                addStickerToCollections(sticker, true, collectionNames = listOf(collection.name))
                    .firstOrNull()
            }
        } else {
            addStickerToCollections(sticker, true, collectionNames = listOf(name)).firstOrNull()
        }
    }

    /**
     *  收藏贴纸的界面
     *  没有收藏集合时显示新建对话框，[mgrType] 为 1 时显示选择对话框，否则显示收藏成功提示
     */
    override fun showStickerView(
        manager: FragmentManager,
        successParent: FrameLayout,
        mgrType: Int,
        sticker: Sticker2, // 要收藏的贴纸
        sourceType: Int, // 收藏集合的来源类型
        callback: ((key: Boolean?, act: Any?) -> Unit?)?
    ) {
        // The create dialog below is shown only when nothing matched and no default collection
        // could be made, because this call already creates one when bit 1 of sourceType is set.
        val collections = getOrCreateCollections(sourceType, sticker, false)
        if (collections.isEmpty()) {
            val dialog = BookmarkCreateDialog()
            dialog.bindSticker(sticker)
            dialog.showCreateDialog(manager, null) { key, collection ->
                if (collection != null) {
                    BookmarkStats.reportCreateSuccess()
                    callback?.invoke(key, listOf(collection))
                } else {
                    BookmarkStats.reportCreateFailed()
                    callback?.invoke(false, emptyList<StickerCollection>())
                }
            }
        } else {
            if (mgrType == 1) {
                val sheet = BookmarkSelectDialog()
                sheet.setSourceType(sourceType)
                sheet.bindSticker(sticker)
                sheet.setRequestApi(true)
                // The select dialog starts with the collections of this source type that already
                // hold the sticker.
                sheet.addInitialNames(collectionsOfSticker(sticker.id, sourceType).map { it.name })
                sheet.showDialog(manager) { k, list -> callback?.invoke(k, list) }
            } else {
                // The banner names the last collection in the sorted candidate order.
                val name = collections.last().name
                BookmarkBanner()
                    .open(manager, successParent, sticker, name, sourceType) { k, any ->
                        callback?.invoke(k, any)
                    }
            }
        }
    }

    /** 新建收藏文件夹 */
    override fun showPanel(
        manager: FragmentManager,
        callback: ((key: Boolean?, act: Any?) -> Unit?)?
    ) {
        // The callback receives (true, collection) when the dialog produced a collection,
        // otherwise (false, null).
        BookmarkCreateDialog().showCreateDialog(manager, null) { _, collection ->
            collection?.let { callback?.invoke(true, it) }
                ?: callback?.invoke(false, null)
        }
    }

    /** 根据名称获取收藏文件夹 */
    override fun getCollection(name: String): StickerCollection? {
        // Returns the collection only when the DAO touch updates a row, and listeners get an
        // update notification in that case.
        return getNonEmptyCollection(name)
    }

    /**
     * 获取指定的收藏文件夹
     * 必要时先请求服务端创建，再添加其中的贴纸
     */
    override fun loadCollection(name: String, callback: ((b: Boolean?, act: Any?) -> Unit)?) {
        // A collection with no linked stickers counts as missing here, so the callback gets
        // (false, null).
        val collection = getCollectionWithStickers(name)
        collection?.run {
            // Same server sequence as in addStickerToCollections, except the callback reports
            // failure when the server call fails and otherwise fires only after the stickers are
            // sent. On success the local collection is marked as known to the server (updateId).
            if (!updateId) {
                // The callback fires only after the stickers have been sent, and it receives the
                // collection object read before the server calls.
                CollectionProxy.renameCollection(id, this.name) { success ->
                    if (success == true) {
                        dao.markCollectionUpdated(this.name)
                        Logger.log("CollectionManager", "API : request add api : $id -> ${stickers.map { it.id }}")
                        CollectionProxy.addStickers(id, stickers.map { it.id }) {
                            callback?.invoke(true, collection)
                        }
                    } else {
                        callback?.invoke(false, collection)
                    }
                }
            } else {
                callback?.invoke(true, collection)
            }
        } ?: callback?.invoke(false, null)
    }

    /** 打开重命名文件夹对话框 */
    override fun showCollection(
        manager: FragmentManager,
        oldName: String,
        callback: ((shown: Boolean, collection: StickerCollection?) -> Unit)?
    ) {
        BookmarkRenameDialog().showRenameDialog(manager, oldName) { k, c -> callback?.invoke(k, c) }
    }

    /* 获取收藏文件夹集合 */
    override fun getAllCollection(sourceType: Int): List<StickerCollection> {
        // Case 1 keeps the DAO order of all collections as a mutable list. Cases 2 and 3 sort by
        // the DAO's ordered names, where a name missing from that list sorts first; 2 returns the
        // sorted list and 3 a mutable copy. Any other value returns the list unchanged.
        val all = dao.getAllCollections().map { it.toStickerCollection() }
        return when {
            sourceType == 1 -> all.toMutableList()
            sourceType == 2 -> {
                val names = dao.getOrderedCollectionNames()
                all.sortedWith(Comparator { o1, o2 ->
                    compareValues(names.indexOf(o1.name), names.indexOf(o2.name))
                })
            }
            sourceType == 3 -> {
                val names = dao.getOrderedCollectionNames()
                all.sortedWith(Comparator { o1, o2 ->
                    compareValues(names.indexOf(o1.name), names.indexOf(o2.name))
                }).toMutableList()
            }
            else -> all
        }
    }

    /** 判断贴纸是否已收藏 */
    override fun hasStickerIn(id: String, srcType: Int, collectionNames: List<String>?): Boolean {
        // True when at least one collection of this source type holds the sticker, as found by
        // collectionsOfSticker.
        return collectionsOfSticker(id, srcType).isNotEmpty()
    }

    /** 按照名称精确查找 */
    override fun findCollection(name: String): StickerCollection? {
        // Plain lookup: unlike getNonEmptyCollection, it neither touches the row nor notifies
        // listeners.
        return dao.getCollectionsByName(name).firstOrNull()?.toStickerCollection()
    }

    /** 取消收藏贴纸 */
    override fun getStickers(
        id: String,
        collectionName: String?,
        sourceType: Int
    ): List<StickerCollection> {
        // Removes the sticker with needRequestApi left true, so server deletions are scheduled,
        // and returns the collections it was taken from.
        return detachSticker(id, collectionName, sourceType)
    }

    /**
     * Attaches the sticker to each named collection in order. A name is skipped when
     * tryAttachSticker refuses it, and the returned list holds only the collections that accepted
     * it.
     */
    @Synchronized
    override fun addStickerToCollections(
        sticker: Sticker2,
        needRequestApi: Boolean,
        collectionNames: List<String>
    ): MutableList<StickerCollection> {
        if (needRequestApi) {
            // runCatching drops any exception from recording the operation, so a failed server
            // call cannot stop the local writes below.
            kotlin.runCatching {
                Logger.log("CollectionManager", "API : record bookmark operation")
                CollectionProxy.addSticker(sticker)
            }
        }
        val finalStickers: MutableList<StickerCollection> = mutableListOf()
        collectionNames.forEach {
            if (tryAttachSticker(it, sticker)) {
                // The returned entry and the one sent to listeners are read separately, by name,
                // after the link row has been written.
                getCollectionByName(it)?.run { finalStickers.add(this) }
                // 这里默认已收藏到数据库表
                dao.getCollectionsByName(it)
                    .firstOrNull()?.run {
                        val collection = toStickerCollection()
                        notifyAdded(collection, listOf(sticker))
                    }
            }
        }
        // 请求服务端创建和收藏贴纸
        finalStickers.filter { it.allowSearch }.forEach {
            // Only searchable collections are synced. When updateId is false, the server call with
            // id and name runs first and, on success, the local collection with that name is
            // marked as known to the server (updateId). The sticker is then added on the server
            // whether or not that call succeeded.
            if (!it.updateId) {
                Logger.log("CollectionManager", "API : request create api : ${it.id}")
                CollectionProxy.renameCollection(it.id, it.name) { success ->
                    if (success == true) {
                        dao.markCollectionUpdated(it.name)
                    }
                    Logger.log("CollectionManager", "API : request add api : ${it.id} -> ${sticker.id}")
                    CollectionProxy.addStickers(it.id, listOf(sticker.id), dst = null)
                }
            } else {
                Logger.log("CollectionManager", "API : request add api : ${it.id} -> ${sticker.id}")
                CollectionProxy.addStickers(it.id, listOf(sticker.id), dst = null)
            }
        }
        return finalStickers
    }

    /**
     * Creates the collection under a random UUID and notifies listeners. It returns null when the
     * insert reports no row or throws, which getOrCreateCollections uses to move on to the next
     * numbered name.
     */
    @Synchronized
    fun newCollection(
        name: String,
        anim: Boolean?,
        freeze: Boolean,
        sourceType: Int,
        updateId: String = ""
    ): StickerCollection? {
        // A null anim stores -1, which lets the collection take both kinds, as tryAttachSticker
        // allows; true stores 1 and false stores 0.
        val actualAnim = anim?.run { if (this) 1 else 0} ?: -1
        val id = UUID.randomUUID().toString()
        val c = EntryCollection(id, name, actualAnim, freeze, false, sourceType, updateId)
        return try {
            if (dao.insertCollection(c) > 0) {
                c.toStickerCollection(emptyList()).apply {
                    notifyCreated(this)
                }
            } else null
        } catch (e: Exception) {
            null
        }
    }

    /** 按名称获取收藏集合，并通知更新 */
    @Synchronized
    fun getNonEmptyCollection(name: String): StickerCollection? {
        // The collection is returned only when touchCollection reports at least one changed row,
        // so a found row that the touch does not change still gives null.
        val collection = dao.getCollectionsByName(name).firstOrNull()?.toStickerCollection()
        collection?.run {
            if (dao.touchCollection(name) > 0) {
                notifyUpdated(this)
                return this
            }
        }
        return null
    }

    @Synchronized
    fun getCollectionByName(collectionName: String): StickerCollection? {
        // Plain lookup by exact name, without notification; the first row is used if several
        // match.
        return dao.getCollectionsByName(collectionName).firstOrNull()?.toStickerCollection()
    }

    /** 获取贴纸所有收藏集合
     * @param srcType 收藏集合要匹配的来源类型
     */
    @Synchronized
    fun collectionsOfSticker(
        stickerId: String,
        srcType: Int = Int.MAX_VALUE,
        excludeName: String? = null
    ): List<StickerCollection> {
        // Each collection is counted once however many link rows point to it. Names for which the
        // DAO finds no collection under srcType are dropped; srcType defaults to Int.MAX_VALUE.
        return dao.getCollectionStickersBySticker(stickerId).map { it.collectionName }
            .distinct().mapNotNull { name ->
                (if (excludeName != null) {
                    val default = dao.getCollectionsBySourceType(name, srcType).firstOrNull()
                    default?.toStickerCollection()
                } else {
                    null
                }) ?: dao.getCollectionsBySourceType(name, srcType).firstOrNull()?.toStickerCollection()
            }
    }
}

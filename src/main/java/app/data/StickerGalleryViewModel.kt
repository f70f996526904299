/*
 * Backs a pack-making screen by holding the pack being built (stickers), the local file names the
 * user can pick from (gallery) and online suggestion lists (installed, selected) as state flows
 * for the UI to collect. Most public methods launch in viewModelScope, copy the current flow
 * value, change the copy and emit it, so observers always receive a new list instance. Disk,
 * key-value store and config work runs on Dispatchers.IO through small invokable helper classes,
 * most of them inner so they can read and emit the flows directly. Online results arrive through a
 * listener callback that is adapted into a flow. toggleItem and toggleSticker refuse to grow the
 * pack past 30 items or to mix animated with static entries, and call onLimit instead of changing
 * state.
 */
package app.data

import sticker.StickerListItem
import android.os.Environment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import api.sticker.StickerApi
import app.brand.LocalStickerHelper
import app.brand.MineRedDotHelper
import app.config2.ConfigLoader
import events.EventBus
import events.StickerEvent
import app.listener.ListListener
import app.listener.ListListenerAdapter
import app.sticker.helper.PackRepository
import app.sticker.helper.StickerHelper
import app.sticker.loader.LocalPackDao
import core.AppContext
import com.bratelio.sticker.pojo.OnlineSticker
import com.bratelio.sticker.utils.BitmapUtils
import com.bratelio.sticker.utils.StringUtils
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger
import org.json.JSONObject
import storage.KeyValueStore

class StickerGalleryViewModel : ViewModel() {

    /**
     * COUNT is reported when the pack already holds 30 items, and MIX when a new item's animated
     * flag differs from the first item's.
     */
    enum class LimitType { COUNT, MIX }

    /**
     * Only called by toggleItem and toggleSticker; when it is null, a rejected add is silently
     * ignored.
     */
    var onLimit: ((LimitType) -> Unit)? = null

    /**
     * Sticker file names such as "<id>.webp", as built by CollectStickerFileNames and pruned by
     * deleteByPath.
     */
    val gallery = MutableStateFlow<List<String>>(ArrayList())
    /**
     * Items of the pack in display order; toggleItem inserts new online items at index 0, so the
     * first element is the one the animated/static check compares against.
     */
    val stickers = MutableStateFlow<List<StickerListItem>>(ArrayList())
    val installed = MutableStateFlow<List<OnlineSticker>>(ArrayList())
    val selected = MutableStateFlow<List<OnlineSticker>>(ArrayList())
    val loading = MutableStateFlow(false)
    val packName = MutableStateFlow("Pack 1")
    val ready = MutableStateFlow(false)
    var pending = MutableStateFlow(false)
        private set

    /**
     * Filled only by StickerListCollector, which keeps at most 24 entries here; while it holds
     * anything, refresh does nothing.
     */
    internal var pendingRemovals = ArrayList<OnlineSticker>()
    internal var pendingAdds = ArrayList<OnlineSticker>()

    /**
     * Returns a Boolean, not a list: true only when the pmb config parses and its "pmb1" array is
     * non-empty.
     */
    suspend fun fetchOnlineStickers() = withContext(Dispatchers.IO) { CheckPmbEnabled().invoke() }

    suspend fun fetchLocalStickers() = withContext(Dispatchers.IO) { CollectStickerFileNames().invoke() }

    /**
     * The listener sends a single value and then closes the channel, so collection ends after one
     * result, or with no value when onResult gets a null list.
     */
    internal suspend fun sendResumeEvent(force: Boolean) = callbackFlow<List<OnlineSticker>?> {
        var listener: ListListener<OnlineSticker>? = DownloadCallback(this)
        StickerApi.loadStickerList(
            this@StickerGalleryViewModel.hashCode().toString(), "OnResume", "/r/s/tabs/news",
            false, "", null, 1, false, true, false, listener,
        )
        // Drop the listener once the collector goes away
        awaitClose { listener = null }
    }

    fun refresh() {
        viewModelScope.launch {
            // Once a batch has been kept, later refreshes are skipped so already shown suggestions
            // are not appended again.
            if (pendingRemovals.isNotEmpty()) return@launch
            loading.emit(true)
            sendResumeEvent(true).catch { ErrorHandler().invoke(this, it) }.collect(PagesCollector(this@StickerGalleryViewModel))
        }
    }

    fun toggleItem(item: StickerListItem) {
        viewModelScope.launch {
            val current = ArrayList(stickers.value)
            when (item) {
                is OnlineStickerItem -> {
                    // Matches by sticker id, so a different item object for the same sticker still
                    // counts as present and toggles it off.
                    val existing = current.firstOrNull { it is OnlineStickerItem && it.sticker.id == item.sticker.id }
                    // Removal runs before the size check, so an item can still be taken out of a
                    // full pack of 30.
                    if (existing != null) {
                        current.remove(existing)
                    } else if (current.size >= 30) {
                        onLimit?.invoke(LimitType.COUNT); return@launch
                    } else {
                        val first = current.firstOrNull()
                        // Example: if the first item is animated (anim == 1) and the new one is
                        // static, MIX fires and the list is left unchanged.
                        if (first != null && isItemReady(first) != isItemReady(item)) {
                            onLimit?.invoke(LimitType.MIX); return@launch
                        }
                        current.add(0, item)
                    }
                    stickers.emit(current)
                }
                is DataRecord -> loadPackByName(item.data)
            }
        }
    }

    fun loadPackByName(name: String) {
        viewModelScope.launch {
            // A null result from the helper leaves the stickers flow unchanged.
            withContext(Dispatchers.IO) { RecentAdder(this@StickerGalleryViewModel, name).invoke() }?.let { stickers.emit(it) }
        }
    }

    fun removeOnlineSticker(onlineSticker: OnlineSticker): Boolean {
        // Stops before any bookkeeping when the download fails, so local lists and red dots change
        // only for stickers that were stored.
        if (!StickerHelper.downloadSticker(onlineSticker)) {
            return false
        }
        LocalStickerHelper.addNewSticker(onlineSticker.id + ".webp")
        LocalStickerHelper.addToLocalStickers(onlineSticker.id + ".webp")
        MineRedDotHelper.INSTANCE.setTabRedDot()
        MineRedDotHelper.INSTANCE.setNavRedDot()
        LocalStickerHelper.addSyncDownloadSticker(onlineSticker.id)
        // Posted last, after the local lists are updated.
        EventBus.getInstance().post(StickerEvent(400001, "new online sticker"))
        return true
    }

    fun updateSticker(sticker: OnlineSticker) {
        viewModelScope.launch {
            // The gallery is rebuilt first so that it already lists the sticker's local file.
            gallery.emit(fetchLocalStickers().toList())
            selected.emit(withContext(Dispatchers.IO) { RemoveOnlineSticker(sticker).invoke() })
            // Swaps the pack's online entry for a local record with the same id; a null result
            // means the sticker was not in the pack.
            withContext(Dispatchers.IO) { ReplaceOnlineStickerName(sticker).invoke() }?.let {
                stickers.emit(it)
            }
        }
    }

    fun removeByNames(names: List<String>) {
        viewModelScope.launch { EmitLocalStickers(names).invoke() }
    }

    fun removeItem(item: StickerListItem) {
        viewModelScope.launch {
            val current = ArrayList(stickers.value)
            current.remove(item)
            stickers.emit(current)
        }
    }

    fun deleteByPath(path: String) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) { ShowMessage(path).invoke() }
            val current = ArrayList(stickers.value)
            // Drops every local record with this path, including duplicates.
            current.removeAll { it is DataRecord && it.data == path }
            stickers.emit(current)
            val updated = ArrayList(gallery.value)
            updated.remove(path)
            // Storing the path in the delete list makes CollectStickerFileNames leave it out on
            // later reloads.
            KeyValueStore.getInstance().add("KEY_MAKE_PACK_GALLERY_DELETE_STICKERS", path)
            gallery.emit(updated)
        }
    }

    fun loadPacksByNames(names: List<String>) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) { RecentAddAll(this@StickerGalleryViewModel, names).invoke() }?.let {
                stickers.emit(it)
            }
        }
    }

    fun reloadPacks() {
        viewModelScope.launch {
            val names = fetchLocalStickers().toList()
            gallery.emit(names)
            // refresh launches its own coroutine, so local files load without waiting for the
            // online request.
            refresh()
            // LoadLocalStickerFiles returns null unless the pack is empty, so an existing pack is
            // kept.
            withContext(Dispatchers.IO) { LoadLocalStickerFiles(names).invoke() }?.let {
                stickers.emit(it)
            }
            LocalStickerHelper.getNewStickers()
        }
    }

    fun toggleSticker(onlineSticker: OnlineSticker) {
        viewModelScope.launch {
            when {
                // Unlike toggleItem, this cap applies even when the sticker is already in the
                // pack.
                stickers.value.size >= 30 ->
                    onLimit?.invoke(LimitType.COUNT)
                else -> {
                    val first = stickers.value.firstOrNull()
                    if (first != null && isItemReady(first) != (onlineSticker.anim == 1)) {
                        onLimit?.invoke(LimitType.MIX)
                    } else {
                        val name = onlineSticker.id + ".webp"
                        // The gallery check decides whether the sticker still has to be added as
                        // an online item or is already present as the local file "<id>.webp".
                        if (!gallery.value.contains(name)) {
                            selected.emit(withContext(Dispatchers.IO) { AddStickerToList(this@StickerGalleryViewModel, onlineSticker).invoke() })
                            installed.emit(withContext(Dispatchers.IO) { RemoveOnlineStickerRefill(this@StickerGalleryViewModel, onlineSticker).invoke() })
                            stickers.emit(withContext(Dispatchers.IO) { AddStickerAction(this@StickerGalleryViewModel, onlineSticker).invoke() })
                            // Started as a child coroutine that is not awaited, so the flows above
                            // are emitted without waiting for it.
                            launch { SaveStickerAction(this@StickerGalleryViewModel, onlineSticker).invoke() }
                        } else {
                            withContext(Dispatchers.IO) { AddTagAction(this@StickerGalleryViewModel, name).invoke() }?.let {
                                stickers.emit(it)
                            }
                            installed.emit(withContext(Dispatchers.IO) { RemoveOnlineSticker(this@StickerGalleryViewModel, onlineSticker).invoke() })
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns null for an empty pack, otherwise the animated state of the first item.
     */
    suspend fun isFirstItemReady(): Boolean? = withContext(Dispatchers.IO) {
        val v = stickers.value
        when {
            v.isEmpty() -> null
            else -> isItemReady(v.toMutableList().first())
        }
    }

    /**
     * Local records are checked by reading the file; online items count as ready only when anim ==
     * 1, and any other item type is false.
     */
    internal suspend fun isItemReady(item: StickerListItem): Boolean = when (item) {
        is DataRecord -> withContext(Dispatchers.IO) { hasLocalFile(item.data) }
        else -> item is OnlineStickerItem && item.sticker.anim == 1
    }

    internal fun hasLocalFile(s: String): Boolean {
        // A path that StringUtils.containsAny matches against "sdcard" or the external storage
        // root is used as given; any other value is treated as a name inside the app's files
        // directory.
        val file = when {
            StringUtils.containsAny(s, "sdcard", Environment.getExternalStorageDirectory().toString()) -> File(s)
            else -> File(AppContext.getContext().filesDir, s)
        }
        return BitmapUtils.isAnimated(file)
    }

    /**
     * Example: a sticker with id "abc" is dropped when the local sticker list contains "abc.webp".
     */
    private fun excludeDownloaded(list: List<OnlineSticker>): List<OnlineSticker> {
        if (list.isEmpty()) {
            return ArrayList()
        }
        val local = LocalStickerHelper.getLocalStickers()
        val result = ArrayList<OnlineSticker>()
        for (s in list) {
            if (!local.contains(s.id + ".webp")) result.add(s)
        }
        return result
    }

    private class CheckPmbEnabled {
        suspend operator fun invoke(): Boolean {
            // Any failure while reading or parsing the config yields false rather than an
            // exception.
            return runCatching {
                val pmb = ConfigLoader.instance.getPmbConfig()
                !StringUtils.isEmpty(pmb) && JSONObject(pmb).optJSONArray("pmb1")?.let {
                    it.length() > 0
                } ?: false
            }.getOrElse { false }
        }
    }

    inner class LoadLocalStickerFiles(
        private val names: List<String>
    ){
        suspend operator fun invoke(): MutableList<StickerListItem>? {
            val current = stickers.value.toMutableList()
            try {
                // Only an empty pack is filled; in every other case the method returns null.
                if(current.isEmpty()){
                    val pack = LocalStickerHelper.getLocalStickers()!!
                    if (pack.isNotEmpty()) {
                        // 只保留与第一个文件有效性一致的文件
                        var firstValid: Boolean? = null
                        // The first file always passes, since it sets firstValid and is then
                        // compared with itself.
                        val first = pack.filter { name->
                            val valid = BitmapUtils.isAnimated(File(AppContext.getContext().filesDir, name))
                            if (firstValid == null) firstValid = valid
                            firstValid == valid
                        }
                        // Keeps the local list's order and only names that also appear in the
                        // given gallery names.
                        val filtered = first.filter { it in names }
                        val additions = filtered.map { DataRecord(it) }
                        current.addAll(additions)
                        return current
                    }
                }
            }catch (ignored: Throwable){}
            return null
        }
    }

    class EmptyErrorHandler() {
        suspend operator fun invoke(it: FlowCollector<List<OnlineSticker>?>, th: Throwable) {
        }
    }

    private class ErrorHandler {
        suspend operator fun invoke(listener: FlowCollector<List<OnlineSticker>?>, th: Throwable) {
        }
    }

    inner class StickerListCollector() : FlowCollector<List<OnlineSticker>?> {
        override suspend fun emit(value: List<OnlineSticker>?) {
            if (!value.isNullOrEmpty()) {
                // Example: 20 kept plus 10 new gives 30 entries; the 6 at indexes 24 to 29 move to
                // pendingAdds, leaving 24.
                pendingRemovals.addAll(value)
                // 超过前 24 个的表情移入待添加列表
                val overflow = pendingRemovals.filterIndexed { index, _ -> index >= 24 }
                pendingRemovals.removeAll(overflow)
                pendingAdds.addAll(overflow)
                installed.emit(pendingRemovals.toMutableList())
            }
            // Runs even for a null or empty batch, so the loading indicator is cleared either way.
            loading.emit(false)
        }
    }

    inner class RemoveOnlineSticker(private val s: OnlineSticker) {
        suspend operator fun invoke(): MutableList<OnlineSticker> {
            // Returns a copy of selected without every entry whose id matches; the flow itself is
            // not changed here.
            return selected.value.toMutableList().apply { removeAll { isSameSticker(s, it) } }
        }
        private fun isSameSticker(a: OnlineSticker, b: OnlineSticker): Boolean =
            b.id == a.id
    }

    inner class ReplaceOnlineStickerName(private val sticker: OnlineSticker) {
        suspend operator fun invoke(): MutableList<StickerListItem>? {
            val content = stickers.value.toMutableList()
            val item = content.filterIsInstance(OnlineStickerItem::class.java).firstOrNull { it.sticker.id == sticker.id }
            if (item == null) return null
            val index = content.indexOf(item)
            // Keeps the record at the same position, so the pack's order and its first item stay
            // as they were.
            if (index != -1) {
                content[index] = DataRecord("${sticker.id}.webp")
            }
            return content
        }
    }

    class ShowMessage(private val s: String) {
        suspend operator fun invoke() {
            // Deletes the local sticker at the given path; deleteByPath runs this before updating
            // the flows.
            return LocalStickerHelper.deleteLocalSticker(s)
        }
    }

    inner class EmitLocalStickers(
        private val list: List<String>,
    ) {
        suspend operator fun invoke() {
            val newList = mutableListOf<StickerListItem>()
            // Replaces the entire pack with local records for the given names; any previous items,
            // online ones included, are discarded.
            newList.addAll(list.map { DataRecord(it) })
            stickers.emit(newList)
        }
    }

    class CollectStickerFileNames {
        suspend operator fun invoke(): List<String> {
            val localStickers = LocalPackDao.getAll().map { "${it.id}.webp" }
            Logger.d("StickersFe", "getLocalStickers1: $localStickers")
            val downloaded = KeyValueStore.instance.getArray("OnlineStickersDownloaded").map { "$it.webp" }
            Logger.d("StickersFe", "getLocalStickers2: $downloaded")
            val lastAdd = KeyValueStore.instance.getArray("KEY_MAKE_PACK_GALLERY_STICKERS")
            // Order is recently added, then downloaded online stickers, then local pack entries;
            // duplicates across sources are kept.
            return (lastAdd.toList() + downloaded + localStickers)
                .filter { s ->
                    KeyValueStore.instance.getArray("KEY_MAKE_PACK_GALLERY_DELETE_STICKERS").contains(s).not()
                }
        }
    }

    inner class DownloadCallback(private val listener: ProducerScope<List<OnlineSticker>?>) : ListListenerAdapter<OnlineSticker>() {
        override fun onResult(success: Boolean, fromCache: Boolean, list: MutableList<OnlineSticker>?) {
            super.onResult(success, fromCache, list)
            if (list != null) {
                // Only stickers not yet stored locally are sent on.
                listener.trySend(excludeDownloaded(list))
            }
            // Closing ends the callbackFlow, so the collector finishes after this batch.
            listener.channel.close()
        }

        override fun onError(list: MutableList<OnlineSticker>?, message: String?) {
            super.onError(list, message)
            // An error delivers null before closing, letting the collector tell a failure apart
            // from an empty result.
            listener.trySend(null)
            listener.channel.close()
        }

    }
}

package app.data

import app.brand.LocalStickerHelper
import app.config2.ConfigLoader
import app.listener.ListListenerAdapter
import app.sticker.helper.PackRepository
import app.sticker.loader.LocalPackDao
import base.AppContext
import logging.Logger
import storage.KeyValueStore
import com.bratelio.sticker.pojo.OnlineSticker
import com.bratelio.sticker.utils.BitmapUtils
import com.bratelio.sticker.utils.StringUtils
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.FlowCollector
import org.json.JSONObject
import java.io.File

class StickerGalleryViewModel {
    private class CheckPmbEnabled {
        suspend operator fun invoke(): Boolean {
            return runCatching {
                val pmb = ConfigLoader.instance.getPmbConfig()
                // False on an empty config, a missing or empty "pmb1" array, or unparsable JSON.
                !StringUtils.isEmpty(pmb) && JSONObject(pmb).optJSONArray("pmb1")?.let {
                    it.length() > 0
                } ?: false
            }.getOrElse { false }
        }
    }

    inner class LoadLocalStickerFiles(
        private val names: List<String>
    ){
        suspend operator fun invoke(): MutableList<StickerItem>? {
            val current = stickers.value.toMutableList()
            try {
                // Null is returned when the list already has items, the local pack is empty, or
                // anything throws, including a null pack.
                if(current.isEmpty()){
                    val pack = LocalStickerHelper.getLocalPack()!!
                    if (pack.isNotEmpty()) {
                        // 只保留与第一个文件有效性一致的文件
                        var firstValid: Boolean? = null
                        // The first file's validity decides what is kept: if the first file is not
                        // a valid bitmap, only invalid files pass.
                        val first = pack.filter { name->
                            val valid = BitmapUtils.isValidBitmap(File(AppContext.instance.filesDir, name))
                            if (firstValid == null) firstValid = valid
                            firstValid == valid
                        }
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
                displayedStickers.addAll(value)
                // 超过前 24 个的表情移入待添加列表
                val overflow = displayedStickers.filterIndexed { index, _ -> index >= 24 }
                displayedStickers.removeAll(overflow)
                pendingAdds.addAll(overflow)
                remoteStickersFlow.emit(displayedStickers.toMutableList())
            }
            // Loading ends even when the result is null or empty.
            isLoading.emit(false)
        }
    }

    inner class RemoveOnlineSticker(private val s: OnlineSticker) {
        suspend operator fun invoke(): MutableList<OnlineSticker> {
            // Every entry with the same id is removed from a copy; selected itself is unchanged.
            return selected.value.toMutableList().apply { removeAll { isSameSticker(s, it) } }
        }
        private fun isSameSticker(a: OnlineSticker, b: OnlineSticker): Boolean =
            b.id == a.id
    }

    inner class ReplaceOnlineStickerName(private val sticker: OnlineSticker) {
        suspend operator fun invoke(): MutableList<StickerItem>? {
            val content = stickers.value.toMutableList()
            // Null when no online item has this id; otherwise the item becomes a local file record
            // at the same position.
            val item = content.filterIsInstance(OnlineStickerItem::class.java).firstOrNull { it.sticker.id == sticker.id }
            if (item == null) return null
            val index = content.indexOf(item)
            if (index != -1) {
                content[index] = DataRecord("${sticker.id}.webp")
            }
            return content
        }
    }

    class ShowMessage(private val s: String) {
        suspend operator fun invoke() {
            return PackRepository.showMessage(s)
        }
    }

    inner class EmitLocalStickers(
        private val list: List<String>,
    ) {
        suspend operator fun invoke() {
            val newList = mutableListOf<StickerItem>()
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
            // Order is last added, then downloaded, then local pack files; duplicates are kept,
            // and names in the delete list are dropped.
            return (lastAdd.toList() + downloaded + localStickers)
                .filter { s ->
                    KeyValueStore.instance.getArray("KEY_MAKE_PACK_GALLERY_DELETE_STICKERS").contains(s).not()
                }
        }
    }

    inner class DownloadCallback(private val listener: ProducerScope<List<OnlineSticker>?>) : ListListenerAdapter() {
        override fun onResult(success: Boolean, fromCache: Boolean, list: MutableList<OnlineSticker>?) {
            super.onResult(success, fromCache, list)
            if (list != null) {
                listener.trySend(filterDownloaded(list))
            }
            // The channel closes after every result, so the collector finishes even when no list
            // was sent.
            listener.channel.close()
        }

        override fun onError(list: MutableList<OnlineSticker>?, message: String?) {
            super.onError(list, message)
            // A null value tells the collector the download failed.
            listener.trySend(null)
            listener.channel.close()
        }

    }
}

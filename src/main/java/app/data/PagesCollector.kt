/*
 * Feeds each emitted page of online stickers into the owner: loading is cleared on both paths, and
 * a non-empty page is added to pendingRemovals and published as installed before pendingAdds is
 * filled from sendResumeEvent(false).
 */
package app.data

import com.bratelio.sticker.pojo.OnlineSticker
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn

class PagesCollector(private val owner: StickerGalleryViewModel) : kotlinx.coroutines.flow.FlowCollector<List<OnlineSticker>?> {
    override suspend fun emit(value: List<OnlineSticker>?) {
        if (value.isNullOrEmpty()) {
            owner.loading.emit(false)
            return
        }
        owner.loading.emit(false)
        owner.pendingRemovals.addAll(value)
        owner.installed.emit(value)
        // Upstream runs on Main, its errors are dropped, and a null result adds nothing.
        owner.sendResumeEvent(false)
            .catch { }
            .flowOn(Dispatchers.Main)
            .collect { owner.pendingAdds.addAll(it.orEmpty()) }
    }
}

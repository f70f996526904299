/*
 * Backs an image picker that turns selected gallery images into sticker files. pagingData builds a
 * Pager whose factory creates a new MediaFilePageSource for each generation, cached in
 * viewModelScope. toggleSelection adds or removes an entity in the selectedFiles state flow by
 * emitting a new list. loadStickers converts the current selection on the IO dispatcher, writing
 * one webp per image into filesDir and skipping any that fail, and it sets isLoading true around
 * the work.
 */
package app.gallery2

import android.net.Uri
import android.provider.MediaStore
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.PagingSource
import androidx.paging.cachedIn
import com.google.webp.libwebp
import com.bratelio.sticker.pojo.Sticker
import com.bratelio.sticker.utils.BitmapUtils
import com.bratelio.sticker.utils.ImageEncoder
import com.bratelio.sticker.utils.FileNames
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import logging.Logger
import files.StickerFile
import core.AppContext

class PackEditorGalleryVM : ViewModel() {
    /**
     * Stays 0 in this class and is passed to every new page source.
     */
    private var startPosition = 0
    var pageSize = 30
    private fun createPageSource(): PagingSource<Int, MediaFileEntity> {
        // The page source uses a fixed size of 20, the same as the PagingConfig pageSize.
        return MediaFilePageSource(20, startPosition)
    }

    private fun toSticker(mediaFileEntity: MediaFileEntity): Sticker? {
        return  createSticker(mediaFileEntity)

    }

    /**
     * The Sticker is named after the written file, and its size is read back from that file in
     * filesDir.
     */
    private fun createSticker(mediaFileEntity: MediaFileEntity): Sticker? {
        var sticker : Sticker? = null
        createStickerFile(mediaFileEntity.mediaFile.uri)?.let {
            sticker = Sticker(it.name, emptyList())
            sticker?.let { s->
                s.size = StickerFile.from(File(AppContext.get().filesDir, it.name)).length()
            }
        }
        return sticker
    }

    /**
     * Writes a webp into filesDir under a new FileNames suffix. Returns null on a null stream or
     * any thrown error, which is only logged.
     */
    private fun createStickerFile(
        uri: Uri
    ): File? {
        try {
            val parent = AppContext.get().filesDir
            // Whether the input is WebP is decided from the URI before its bytes are read.
            val isWebp = BitmapUtils.isWebp(uri)

            val bytes = AppContext.get().contentResolver.openInputStream(uri)?.use { inputStream ->
                inputStream.readBytes()
            } ?: return null

            // Each call makes a new name, so the existing-file branches only apply if a name
            // repeats.
            val posix = FileNames.newName()
            val file = File(parent, "sticker_pe_$posix.webp")

            if (isWebp) {
                val webp = ImageEncoder.encodeWebp(
                    AppContext.get().cacheDir.absolutePath,
                    bytes,
                    EmptyWebpCallback()
                )
                // With no file at the path, the encoded bytes are written. If a file exists whose
                // length differs from the input byte count, it is replaced; otherwise the existing
                // file is returned unchanged. Example: an existing 5000-byte file with 5000 input
                // bytes is kept.
                if (!file.exists()) {
                    FileOutputStream(file).use { os ->
                        os.write(webp)
                        os.flush()
                    }
                    return file
                } else if (file.length() != bytes.size.toLong()) {
                    file.delete()
                    FileOutputStream(file).use { os ->
                        os.write(webp)
                        os.flush()
                    }
                    return file
                } else {
                    return file
                }
            } else {
                // Non-WebP input is decoded, scaled by BitmapUtils.scaleBitmap and saved as the
                // webp target.
                val source = MediaStore.Images.Media.getBitmap(
                    AppContext.get().contentResolver,
                    uri
                )
                val bitmap = BitmapUtils.scaleBitmap(source)
                // Saving here, before the checks below, means the file normally exists by then; it
                // is saved again only if its length differs from the input byte count.
                BitmapUtils.saveBitmap(bitmap, file.toString())

                if (!file.exists()) {
                    BitmapUtils.saveBitmap(bitmap, file.toString())
                    return file
                } else if (file.length() != bytes.size.toLong()) {
                    file.delete()
                    BitmapUtils.saveBitmap(bitmap, file.toString())
                    return file
                } else {
                    return file
                }
            }

        } catch (t: Throwable) {
            // Errors are logged at debug level with the full stack trace, and the method then
            // returns null.
            Logger.d("PackEditorGalleryVM", "createStickerFromFile: ${t.stackTraceToString()}")
        }
        return  null
    }

    /**
     * Returns null when nothing is selected.
     */
    fun isFirstItemFlagged(): Boolean? {
        return  selectedFiles.value?.firstOrNull()?.isAnim
    }
    /**
     * No-op callback for the WebP encoder; progress and error codes are ignored.
     */
    class EmptyWebpCallback : libwebp.Callback {
        override fun onStart() {

        }

        override fun onFinished() {
        }

        override fun onError(e: Int) {
        }

        override fun onProcess(processed: Int, total: Int) {
        }
    }


    /**
     * cachedIn keeps loaded pages in viewModelScope, so collectors that resubscribe reuse them.
     */
    val pagingData: Flow<PagingData<MediaFileEntity>> = Pager(
        config = PagingConfig(pageSize = 20),
        pagingSourceFactory = { createPageSource() }
    ).flow.cachedIn(viewModelScope)

    private val selectedFiles = MutableStateFlow<List<MediaFileEntity>>(mutableListOf())
    fun getSelectedFiles(): List<MediaFileEntity> {
        return selectedFiles.value
    }

    /**
     * Callers get the mutable flow itself, so they can also emit selections directly.
     */
    fun getSelectedFilesState(): MutableStateFlow<List<MediaFileEntity>> {
        return selectedFiles
    }

    private val isLoading = MutableStateFlow(false)
    fun getLoadingState(): MutableStateFlow<Boolean> {
        return isLoading
    }

    suspend fun loadStickers(): MutableList<Sticker> {
        return withContext(Dispatchers.IO){
            // isLoading goes true before any conversion and false after the loop.
            isLoading.emit(true)
            val stickers = mutableListOf<Sticker>()
            // Entities are converted one after another in selection order, and any whose
            // conversion returns null are left out.
            selectedFiles.value?.forEach {
                toSticker(it)?.let { sticker -> stickers.add(sticker) }
            }
            isLoading.emit(false)
            stickers
        }


    }


    /**
     * Membership uses MediaFileEntity equality, and the update runs in viewModelScope.
     */
    fun toggleSelection(mediaFileEntity: MediaFileEntity){
        viewModelScope.launch {
            if (selectedFiles.value?.contains(mediaFileEntity) == true) {
                // remove drops only the first equal element from the copied list.
                var value = selectedFiles.value?.toMutableList().apply {
                    this?.remove(mediaFileEntity)
                }
                selectedFiles.emit(value!!)
            } else {
                // New items go at the end, so the list keeps the order in which items were
                // selected.
                var value = (selectedFiles.value + mediaFileEntity)?.toMutableList()
                selectedFiles.emit(value!!)
            }
        }

    }


}

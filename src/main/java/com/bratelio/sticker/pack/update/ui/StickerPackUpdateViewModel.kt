/*
 * Turns the stickers a user picked from the STICKER, WASTICKER and GALLERY sources into files in
 * the app's files directory and merges them into a sticker pack. selectedItems holds the picks,
 * and loadSelectedStickers converts each one by its SelectionType, copying WASTICKER and GALLERY
 * sources into filesDir. It returns the results deduplicated by file name, with loadingState true
 * during the conversion. updatePackIfLoaded runs updatePack, which appends only new file names,
 * sets the tray image while the tray is a placeholder, pads the pack to three stickers, then saves
 * and notifies. Nothing is updated while stickerPack is null.
 */
package com.bratelio.sticker.pack.update.ui

import core.AppContext
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.MediaStore
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import com.google.webp.libwebp
import com.bratelio.sticker.pack.StickerPackLoader
import com.bratelio.sticker.pack.update.model.LocalDownLoadingStickerEntity
import com.bratelio.sticker.pack.update.model.LocalStickerEntity
import com.bratelio.sticker.pojo.Sticker
import com.bratelio.sticker.pojo.StickerPack
import com.bratelio.sticker.utils.BitmapUtils
import com.bratelio.sticker.utils.ImageEncoder
import com.bratelio.sticker.utils.SafStickerHelper
import com.bratelio.sticker.utils.StringUtils
import app.brand.LocalStickerHelper
import app.brand.PackHelper
import app.sticker.loader.MineStickerLoader
import logging.Logger
import files.StickerFile
import selection.MediaStickerEntity
import selection.SelectedStickerEntity
import selection.SelectionType
import selection.WAStickerEntity4Select
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import java.io.File
import java.io.FileOutputStream
import java.math.BigInteger
import java.security.MessageDigest

class StickerPackUpdateViewModel : ViewModel() {

    /**
     * Target pack; updatePackIfLoaded does nothing while it is null.
     */
    var stickerPack: StickerPack? = null
    /**
     * Passed on to the pack-level updatePack call, replaced by an empty string when null.
     */
    var sourceId: String? = null
    var mode = MakePackDialog.Factory.Kind.UPDATE

    private val selectionEnabled = MutableStateFlow(false)
    /**
     * Returns the mutable flow itself, so callers can both observe and change the flag.
     */
    fun getSelectionEnabledFlow(): MutableStateFlow<Boolean> {
        return selectionEnabled
    }

    /**
     * True while loadSelectedStickers converts picks; it is reset in a finally block, so a thrown
     * error still clears it.
     */
    val loadingState = MutableStateFlow(false)
    /**
     * loadSelectedStickers reads one snapshot of this value when it starts.
     */
    val selectedItems = MutableStateFlow<List<SelectedStickerEntity>>(emptyList())

    fun isSelectedAnimated(): Boolean {
        // Only the first pick decides the answer; an empty selection counts as not animated.
        val first = selectedItems.value.firstOrNull() ?: return false
        return when (first.type) {
            SelectionType.WASTICKER -> (first.content as WAStickerEntity4Select).isAnim
            SelectionType.GALLERY -> (first.content as MediaStickerEntity).isAnim
            // STICKER picks may hold either entity type, so safe casts are tried in turn, and any
            // other content gives false.
            SelectionType.STICKER -> (first.content as? LocalStickerEntity)?.isAnim
                ?: (first.content as? LocalDownLoadingStickerEntity)?.isAnim
                ?: false
        }
    }

    /**
     * All work runs on the IO dispatcher: load the picks, stop if none, merge without duplicate
     * file names, maybe replace the tray image, pad to three, then persist, notify listeners and
     * hand off to the pack-level updatePack.
     */
    private suspend fun updatePack(manager: FragmentActivity, stickerPack: StickerPack) {
        withContext(Dispatchers.IO) {
            val result = loadSelectedStickers()
            // With no converted stickers the pack is left untouched and nothing is saved or
            // notified.
            if (result.isEmpty()) {
                return@withContext
            }
            val oldStickers = stickerPack.stickers.toMutableList()
            val stickerList = mutableListOf<Sticker>()
            result.forEach { sticker ->
                Logger.log("StickerSelectV", "updatePack: $sticker")
                // Existing stickers take precedence: a pick whose file name is already in the pack
                // is dropped, so re-adding the same file does not duplicate it.
                val contains = containsImageFileName(oldStickers, sticker.imageFileName)
                if (!contains) {
                    stickerList.add(sticker)
                }
            }
            // New stickers are appended after the existing ones in their loaded order.
            stickerPack!!.stickers = oldStickers + stickerList
            val stickerId = stickerPack.stickers
            stickerId.toList()
            //tray cover
            if (StringUtils.isPlaceholder(
                    stickerPack!!.trayImageFile,
                    "empty_sticker"
                ) && result.firstOrNull() != null
            ) {
                // Runs only while the tray still matches the empty_sticker placeholder; the first
                // loaded sticker's file, passed through convertWebpToPng, becomes the tray image.
                stickerPack!!.trayImageFile = LocalStickerHelper.convertWebpToPng(
                    result.first().imageFileName
                )
            }
            //fillInEmptyStickers
            if (stickerPack!!.stickers.size < 3) {
                // Pads the pack up to three stickers. For example, with one sticker fillSize is 2,
                // so entries 0 and 1 of the animated or static empty list are appended, chosen by
                // the pack's animation flag.
                val fillSize = 3 - stickerPack!!.stickers.size
                for (i in 0 until fillSize) {
                    if (stickerPack!!.isAnimatedStickerPack) {
                        stickerPack!!.stickers.add(Sticker(PackHelper.ANIM_EMPTY_STICKERS[i]))
                    } else {
                        stickerPack!!.stickers.add(Sticker(PackHelper.EMPTY_STICKERS[i]))
                    }
                }
            }

            Logger.log(
                "StickerSelectV",
                "updatePack: ${stickerPack.stickers}"
            )
            // Saves the pack before notifying listeners and calling the pack-level updatePack with
            // sourceId.
            StickerPackLoader.updateStickerPack(AppContext.get(), stickerPack)
            MineStickerLoader.CreateKind.CreatePack.notifyListeners()
            com.bratelio.sticker.pack.updatePack(stickerPack, manager, sourceId ?: "")
        }
    }

    /**
     * Scans the whole list and returns true if any sticker's file name equals the given name
     * exactly.
     */
    private fun containsImageFileName(
        stickers: MutableList<Sticker> ,  imageFileName: String
    ): Boolean {
        var result = false
        stickers.forEach {
            if (it.imageFileName == imageFileName) {
                result = true
            }
        }
        return result
    }

    /**
     * Suspends until the whole update, including its IO work, has finished.
     */
    suspend fun updatePackIfLoaded(manager: FragmentActivity) {
        stickerPack?.let {
            updatePack(manager, it)
        }
    }

    /**
     * Each result's imageFileName names a file in filesDir. Later duplicates by file name are
     * removed, and first occurrences keep their order.
     */
    suspend fun loadSelectedStickers(): List<Sticker> = withContext(Dispatchers.IO) {
        loadingState.emit(true)
        val result = mutableListOf<Sticker>()
        try {
            val selected = selectedItems.value
            Logger.log("StickerSelectV", "getSelectedStickers selected : $selected")

            selected.forEach {
                // id is the file name in filesDir, or null when the pick cannot be converted; null
                // picks are skipped.
                val id = when (it.type) {
                    SelectionType.STICKER -> {
                        // LocalDownLoadingStickerEntity picks yield null and are left out of the
                        // result.
                        if (it.content !is LocalDownLoadingStickerEntity) {
                            val content = (it.content as LocalStickerEntity)
                            content.id
                        } else {
                            null
                        }
                    }

                    SelectionType.WASTICKER -> {
                        val content = it.content as WAStickerEntity4Select
                        // Copies the source into filesDir first; a failed copy gives null.
                        createLocalStickerEntity(content)?.id
                    }

                    SelectionType.GALLERY -> {
                        val content = it.content as MediaStickerEntity
                        // Only the file name of the built Sticker is kept here; the Sticker is
                        // rebuilt below.
                        createGallerySticker(content)?.imageFileName
                    }
                }
                if (id != null) {
                    val sticker = Sticker(id, listOf())
                    val imgFile = File(AppContext.get().filesDir, id)
                    // Static files are decoded and written back to the same path, while animated
                    // files keep their bytes. A file that fails to decode is left as it is.
                    if (!BitmapUtils.isAnimated(imgFile)) {
                        val bitmap = BitmapFactory.decodeFile(imgFile.absolutePath)
                        if (bitmap != null) {
                            BitmapUtils.saveBitmap(
                                bitmap,
                                imgFile.path
                            )
                            BitmapUtils.recycle(bitmap)
                        }
                    }
                    // Size is read after any rewrite, so it reflects the bytes on disk.
                    sticker.size = StickerFile.from(File(AppContext.get().filesDir, id)).size
                    result.add(sticker)
                }
            }
            Logger.log(
                "StickerSelectV",
                "getSelectedStickers result : $result"
            )
        } finally {
            // Cleared before the deduplication below, which runs after the loading flag is off.
            loadingState.emit(false)
        }

        // Example: picks giving names a, b, a return [a, b], because the set's add returns false
        // for the second a.
        val set = mutableSetOf<String>()
        val stickers = mutableListOf<Sticker>()
        for (item in result) {
            if (set.add(item.imageFileName)) {
                stickers.add(item)
            }
        }

        stickers.toList()
    }

    private fun createLocalStickerEntity(waSticker: WAStickerEntity4Select): LocalStickerEntity? {
        // Prefers the pick's uri; otherwise builds a file uri from its waSticker path, which must
        // then be non-null.
        val file: Uri = if (waSticker.uri != null) {
            waSticker.uri!!
        } else {
            val path = waSticker.waSticker!!.path
            Uri.fromFile(File(path))
        }
        // The entity id is the copied file's name, and the animation flag is read from the copy.
        val localFile = SafStickerHelper.copyUriToFilesDir(file) ?: return null
        return LocalStickerEntity(
            Uri.fromFile(localFile),
            localFile.name,
            BitmapUtils.isAnimated(localFile)
        )
    }

    private fun createGallerySticker(gallerySticker: MediaStickerEntity): Sticker? {
        // Returns null when copying fails; otherwise the size is read from the written file.
        val file = copyToStickerFile(gallerySticker.mediaFile.uri) ?: return null
        val sticker = Sticker(file.name, listOf())
        sticker.size = StickerFile.from(File(AppContext.get().filesDir, file.name)).size
        return sticker
    }

    /**
     * Returns the target file in filesDir, or null when the stream is null or anything throws;
     * every Throwable is logged and swallowed.
     */
    private fun copyToStickerFile(uri: Uri): File? {
        return try {
            val dir = AppContext.get().filesDir
            val isGif = BitmapUtils.isAnimated(uri)
            val bytes = AppContext.get().contentResolver.openInputStream(uri)?.use {
                it.readBytes()
            } ?: return null
            val bytesMd5 = MessageDigest.getInstance("MD5").digest(bytes)
            // Names are content-addressed: the MD5 of the source bytes as 32 hex digits,
            // left-padded with zeros because BigInteger drops leading zeros, so identical input
            // maps to the same file name.
            val md5 = BigInteger(1, bytesMd5).toString(16).padStart(32, '0')
            val targetName = "sticker_pe_$md5.webp"
            val file = File(dir, targetName)
            // Animation is checked on the source uri, and animated input is re-encoded through
            // ImageEncoder.encodeWebp.
            if (isGif) {
                // Animated image: re-encode as WebP
                val newData = ImageEncoder.encodeWebp(
                    AppContext.get().cacheDir.absolutePath,
                    bytes,
                    // Encoding progress is not reported
                    object : libwebp.Callback {
                        override fun onError(errorCode: Int) {}

                        override fun onFinished() {}

                        override fun onProcess(progress: Int, total: Int) {}

                        override fun onStart() {}
                    }
                )
                // An existing file is kept unless its length differs from the source byte count,
                // in which case it is deleted and rewritten.
                if (!file.exists()) {
                    FileOutputStream(file).use { stream ->
                        stream.write(newData)
                        stream.flush()
                    }
                } else if (file.length() != bytes.size.toLong()) {
                    file.delete()
                    FileOutputStream(file).use { stream ->
                        stream.write(newData)
                        stream.flush()
                    }
                }
            } else {
                // Static image: save as PNG
                var bitmap = MediaStore.Images.Media.getBitmap(
                    AppContext.get().contentResolver, uri
                )
                // normalize may return a different bitmap, so its result replaces the variable
                // before saving.
                bitmap = BitmapUtils.normalize(bitmap)
                BitmapUtils.save(bitmap, file.toString())

                if (!file.exists()) {
                    BitmapUtils.save(bitmap, file.toString())
                } else if (file.length() != bytes.size.toLong()) {
                    file.delete()
                    BitmapUtils.save(bitmap, file.toString())
                }
            }
            file
        } catch (e: Throwable) {
            Logger.log("StickerSelectV", "createStickerFromFile: ${e.stackTraceToString()}")
            null
        }
    }
}

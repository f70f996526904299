/*
 * Lets the user pick one of their own sticker packs and add the selected image files to it.
 * fetchLocalPacks uses the last selected image to choose between animated and static packs, then
 * filters and trims the packs on the IO dispatcher and publishes them in localPacksFlow.
 * selectPack stores the choice in selectedPackFlow and raises loadingFlow. savePack then merges
 * the new stickers into the chosen pack, replaces a placeholder tray icon, pads the pack, persists
 * it and notifies listeners. selectedImagePaths must be set before fetchLocalPacks; otherwise only
 * static packs are offered.
 */
package app.editor.packchoose

import core.AppContext
import kotlinx.coroutines.flow.MutableStateFlow
import logging.Logger
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.brand.LocalStickerHelper
import app.brand.PackHelper
import com.bratelio.sticker.pack.updatePack
import com.bratelio.sticker.pack.StickerPackLoader
import com.bratelio.sticker.pojo.Sticker
import com.bratelio.sticker.pojo.StickerPack
import com.bratelio.sticker.utils.BitmapUtils
import com.bratelio.sticker.utils.StringUtils
import app.sticker.loader.LocalPackDao
import app.sticker.loader.MineStickerLoader
import files.StickerFile
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class SaveToPackViewModel : ViewModel() {
    /**
     * Starts empty and is replaced as a whole by each fetchLocalPacks call; the adapter reads its
     * current value directly.
     */
    val localPacksFlow = MutableStateFlow<List<StickerPack>>(arrayListOf())
    val selectedPackFlow = MutableStateFlow<StickerPack?>(null)
    val loadingFlow = MutableStateFlow(false)
    /**
     * Paths relative to filesDir; the last path decides animated versus static and supplies the
     * tray image.
     */
    var selectedImagePaths: ArrayList<String>? = null

    /**
     * Keeps a pack only if its identifier does not start with "box_", it is listed by
     * LocalPackDao, it holds fewer than 30 entries, and its animated flag equals isEditGif.
     * "empty_sticker" placeholders are removed from each checked pack object in place, so the
     * returned packs hold only real stickers.
     */
    private suspend fun loadPacks(isEditGif: Boolean) = withContext(Dispatchers.IO) {
        val customPacks = PackHelper.loadAllPacks(true, true)
        val localData = LocalPackDao.getIdentifiers()
        val result = ArrayList<StickerPack>()
        customPacks.forEach { pack ->
            if (!StringUtils.startsWith(pack.identifier, "box_")) {
                if (localData.contains(pack.identifier)) {
                    // The limit counts placeholders too, because they are removed only after this
                    // check: a pack with 30 entries, 2 of them placeholders, is excluded.
                    if (pack.stickers.size < 30) {
                        // Walks from the last index to the first so that removeAt never shifts an
                        // entry not yet visited; for [a, empty, empty], index 2 goes and then
                        // index 1, leaving [a].
                        pack.stickers.indices.reversed().forEach {
                            val sticker = pack.stickers[it]
                            if (StringUtils.startsWith(
                                    sticker.imageFileName,
                                    "empty_sticker"
                                )
                            ) {
                                pack.stickers.removeAt(it)
                            }
                        }
                        if (isEditGif == pack.isAnimatedStickerPack) {
                            result.add(pack)
                        }
                    }
                }
            }
        }
        result
    }

    suspend fun fetchLocalPacks(): Boolean {
        // True only when the last selected image is animated, so animated packs are listed only
        // for an animated image.
        val isEditGif = hasValidImage()
        val packs = loadPacks(isEditGif)
        Logger.log("SaveToPackV", "getLocalPacks: $packs")
        localPacksFlow.emit(packs)
        // False means no pack qualified, so the caller can react to an empty list.
        return packs.isNotEmpty()
    }

    fun hasValidImage(): Boolean {
        val imagePaths = selectedImagePaths ?: return false
        // Returns early on an empty list, before last() is reached below.
        imagePaths.firstOrNull() ?: return false
        val imageFile = File(AppContext.get().filesDir, imagePaths.last())
        return BitmapUtils.isAnimated(imageFile)
    }

    fun selectPack(stickerPack: StickerPack) {
        viewModelScope.launch {
            // Loading is raised before the selection is emitted; nothing in this class sets it
            // back to false.
            loadingFlow.emit(true)
            selectedPackFlow.emit(stickerPack)
        }
    }

    fun savePack(fragmentActivity: FragmentActivity) {
        // With no pack selected, saving does nothing.
        val stickerPack = selectedPackFlow.value ?: return
        saveToPack(fragmentActivity, stickerPack)
    }

    private fun packContainsSticker(existingStickers: List<Sticker>, newImagePath: String): Boolean {
        var found = false
        existingStickers.forEach { sticker ->
            Logger.log("SaveToPackV", "getPackHasSticker: ${sticker.imageFileName}")
            // Keeps looping after a match so that every name is logged; the test is exact string
            // equality with the relative path.
            found = found or (sticker.imageFileName == newImagePath)
        }
        Logger.log("SaveToPackV", "getPackHasSticker: $found")
        return found
    }

    private fun saveToPack(fragmentActivity: FragmentActivity, data: StickerPack) {
        // Only an empty list returns here; a null list passes this check and the forEach below is
        // skipped.
        if (selectedImagePaths?.isEmpty() == true) {
            return
        }
        Logger.log("SaveToPackV", "updatePack: ${selectedImagePaths?.toString()}")
        // A snapshot of the pack's stickers; each selected path is checked against this snapshot,
        // not against stickers added in this call.
        val previousStickers = ArrayList(data.stickers)
        val stickersToUpdate = ArrayList<Sticker>()
        selectedImagePaths?.forEach {
            if (!packContainsSticker(previousStickers, it)) {
                val sticker = Sticker(it, emptyList())
                // The size is taken from the file under filesDir that the path names.
                sticker.size = StickerFile.from(File(AppContext.get().filesDir, it)).size
                stickersToUpdate.add(sticker)
            }
        }
        data.stickers = previousStickers + stickersToUpdate

        // A tray that still shows a placeholder is replaced by a PNG converted from the last
        // selected image.
        if (StringUtils.contains(data.trayImageFile, "empty_sticker")) {
            selectedImagePaths!!.firstOrNull()?.let { imagePath ->
                val tracePng = LocalStickerHelper.convertWebpToPng(selectedImagePaths!!.last())
                data.trayImageFile = tracePng
            }
        }

        // Pads the pack to 3 stickers with the first missing placeholders; with 1 sticker, count =
        // 2, so entries 0 and 1 of the placeholder array for the pack's type are added.
        if (data.stickers.size < 3) {
            val emptyStickerCount = 3 - data.stickers.size
            for (i in 0 until emptyStickerCount) {
                if (data.isAnimatedStickerPack) {
                    data.stickers.add(Sticker(PackHelper.ANIM_EMPTY_STICKERS[i]))
                } else {
                    data.stickers.add(Sticker(PackHelper.EMPTY_STICKERS[i]))
                }
            }
        }
        // Persists the pack first, then tells CreatePack listeners, then runs updatePack with the
        // "EditorSave" source.
        StickerPackLoader.updateStickerPack(AppContext.get(), data)
        MineStickerLoader.CreateKind.CreatePack.notifyListeners()
        updatePack(data, fragmentActivity, "EditorSave")
    }
}

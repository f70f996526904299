/*
 * Loads sticker entries for a selection list and publishes them through two flows: `stickers`
 * holds the list and `state` holds a StickerFilterState whose three arguments carry availability,
 * the loading flag and whether the result is empty. Up to Android Q, stickers come page by page
 * from WaStickerManager behind StickerFeatureGate; above it, URIs come from SafStickerHelper minus
 * reported ids. Both paths drop non-animated stickers of 100 KB or more. The `loading` and
 * `hasStickers` fields are shared by refresh and loads, so a refresh emitted mid-load still shows
 * loading.
 */
package app.sticker.list

import android.content.ContentResolver
import android.content.Context
import android.content.res.AssetFileDescriptor
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.ParcelFileDescriptor
import android.provider.OpenableColumns
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import core.AppContext
import app.brand.LocalStickerHelper
import app.brand.StickerFeatureGate
import com.bratelio.sticker.utils.BitmapUtils
import com.bratelio.sticker.utils.SafStickerHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger
import app.media2.WaStickerManager
import selection.StickerFilterState
import selection.WAStickerEntity4Select
import kotlin.math.min

class StickerListViewModel : ViewModel() {

    /**
     * Lives in the companion, so cached animation results are shared by every instance and kept
     * for the process lifetime; no shown code clears them.
     */
    companion object {
        // Whether a sticker URI is animated, keyed by the URI string
        private val sizeCache = hashMapOf<String, Boolean>()
    }

    /**
     * True only above API 29 (Q), so API 30 and later take the storage-access path; evaluated once
     * per instance.
     */
    private val scopedStorage by lazy { Build.VERSION.SDK_INT > Build.VERSION_CODES.Q }

    /**
     * Starts empty and is replaced by a whole new list on each emission, never mutated in place.
     */
    val stickers = MutableStateFlow<List<WAStickerEntity4Select>>(arrayListOf())
    val state = MutableStateFlow(StickerFilterState(false, false, false))

    private fun isScopedStorageEnabled(): Boolean {
        return scopedStorage
    }

    /**
     * Paging cursor returned by WaStickerManager.loadNextStickers; null makes the next call start
     * from the first page.
     */
    private var query: String? = null

    // Whether WhatsApp stickers were found by the last check or load
    private var hasStickers = false

    /**
     * Updates only the state flag, never the list, and passes the current `loading` value so an
     * in-flight load keeps its spinner.
     */
    fun refresh() {
        viewModelScope.launch {
            if (!isScopedStorageEnabled()) {
                val visible = StickerFeatureGate.isEnabled()
                state.emit(StickerFilterState(visible, loading, false))
                hasStickers = visible
                return@launch
            }
            // Check whether any WhatsApp sticker URIs are present
            val hasFiles = withContext(Dispatchers.IO) {
                // A null result from the helper compares unequal to true, so it counts as no
                // stickers.
                SafStickerHelper.filterWhatsAppUris()?.isNotEmpty() == true
            }
            hasStickers = hasFiles
            state.emit(StickerFilterState(hasFiles, loading, false))
        }
    }

    /**
     * Each call starts its own coroutine in viewModelScope, so the work is cancelled when the view
     * model is cleared.
     */
    fun requestLoad(
        fromCache: Boolean = false,
        forceReload: Boolean = false,
        checkForAnimation: Boolean = false,
        pinned: Boolean = false,
        animated: Boolean = false
    ) {
        viewModelScope.launch {
            loadStickers(fromCache, forceReload, checkForAnimation, pinned, animated)
        }
    }

    private var loading = false

    private suspend fun loadStickers(
        fromCache: Boolean,
        forceReload: Boolean,
        checkForAnimation: Boolean,
        pinned: Boolean,
        animated: Boolean
    ) {
        // Legacy path: pages are fetched and appended until forceReload starts a fresh list.
        if (!isScopedStorageEnabled()) {
            withContext(Dispatchers.IO) {
                // With the gate off, the cursor is reset and an empty list is emitted so stale
                // stickers disappear.
                if (!StickerFeatureGate.isEnabled()) {
                    query = null
                    loading = false
                    hasStickers = false
                    state.emit(StickerFilterState(false, false, false))
                    stickers.emit(emptyList())
                    return@withContext
                }
                // Resetting the cursor to null makes this call fetch the first page again.
                if (forceReload) {
                    query = null
                    loading = true
                    state.emit(StickerFilterState(true, true, false))
                }
                val page = WaStickerManager.loadNextStickers(query, 18)
                query = page.first
                val stickerEntities = page.second.map {
                    WAStickerEntity4Select(isScopedStorageEnabled(), waSticker = it, isAnim = it.isAnim)
                }.filter {
                    // Animated stickers pass regardless of size; when pinned is set, only stickers
                    // whose animation flag equals `animated` survive.
                    if (!it.isAnim && (it.waSticker == null || it.waSticker.size / 1024 >= 100)) {
                        return@filter false
                    } else return@filter !pinned || it.isAnim == animated
                }
                // Each page is appended to the list already emitted, unless reloading; 18 stickers
                // requested per call.
                val updated = if (forceReload) stickerEntities else stickers.value.plus(stickerEntities)
                // Set even when the filtered page is empty; emptiness is reported through the
                // third state argument instead.
                hasStickers = true
                loading = false
                state.emit(StickerFilterState(true, false, updated.isEmpty()))
                stickers.emit(updated)
            }
            return
        }

        try {
            // Check that there are WhatsApp stickers before loading the cached list
            val preview = withContext(Dispatchers.IO) {
                SafStickerHelper.filterWhatsAppUris()
            }
            // Returns without touching `loading` or the list, so the previously emitted stickers
            // stay visible.
            if (preview.isNullOrEmpty()) {
                state.emit(StickerFilterState(false, false, false))
                return
            }
            // Show the loading state
            state.emit(StickerFilterState(true, true, false))
            loading = true
            val filterWhatsAppUris = withContext(Dispatchers.IO) {
                val whatsAppUris = SafStickerHelper.getCachedWaUris(fromCache)
                val reportedIds = LocalStickerHelper.getReportedStickerIds()
                // Reported ids are matched against the URI's string form, so a URI string must
                // equal the stored id exactly to be excluded.
                whatsAppUris.filter { it.toString() !in reportedIds }
            }

            withContext(Dispatchers.IO) {
                Logger.log("filter:begin ", "getData: $filterWhatsAppUris")
                val stickerEntities = arrayListOf<WAStickerEntity4Select>()

                if (checkForAnimation) {
                    // At most 900 URIs are examined; with 1200 URIs, only the first 900 can reach
                    // the list and the rest are dropped.
                    val lastIndex = min(900, filterWhatsAppUris.size)
                    filterWhatsAppUris.subList(0, lastIndex).map {
                        // A cache hit skips BitmapUtils.isAnimated; on a miss, apply stores the
                        // fresh result under the same string key.
                        val isAnim = sizeCache[it.toString()] ?: BitmapUtils.isAnimated(it).apply {
                            sizeCache[it.toString()] = this
                        }
                        WAStickerEntity4Select(isScopedStorageEnabled(), it, isAnim = isAnim)
                    }.filterTo(stickerEntities) { sticker ->
                        try {
                            // getFileSize returns -1 when the size is unknown, and -1 / 1024 is 0
                            // in Long division, so such stickers are kept; 102399 bytes gives 99
                            // and is kept, 102400 gives 100 and is dropped.
                            if (!sticker.isAnim && (sticker.uri == null || sticker.uri.getFileSize() / 1024 >= 100))
                                return@filterTo false
                        } catch (e: Exception) {
                            // size check failed; the sticker is kept
                        }
                        return@filterTo !pinned || sticker.isAnim == animated
                    }
                } else {
                    // Every entity here is marked non-animated, so only the size limit applies and
                    // pinned and animated are not consulted.
                    filterWhatsAppUris.map { WAStickerEntity4Select(isScopedStorageEnabled(), it, isAnim = false) }
                        .filterTo(stickerEntities) {
                            if (it.isAnim) return@filterTo true
                            it.uri != null && it.uri.getFileSize() / 1024 < 100
                        }
                }
                // State is emitted before the list, so observers see loading end just before the
                // new stickers arrive.
                state.emit(StickerFilterState(true, false, stickerEntities.isEmpty()))
                loading = false
                Logger.log("filter:end ", "getData: $stickerEntities")
                stickers.emit(stickerEntities)
            }
        } catch (e: Throwable) {
            loading = false
            state.emit(StickerFilterState(hasStickers, false, true))
        }
    }

    /**
     * Returns the size in bytes or -1 when it cannot be found; content URIs fall back to opening a
     * descriptor when the provider query yields no size.
     */
    fun Uri.getFileSize(context: Context = AppContext.getContext()): Long {
        var fileSize: Long
        when (scheme) {
            ContentResolver.SCHEME_CONTENT -> {
                fileSize = querySize(context, this)
                if (fileSize < 0) fileSize = getFileDescriptorSize(context, this)
            }

            ContentResolver.SCHEME_FILE -> {
                fileSize = getFileDescriptorSize(context, this)
            }

            ContentResolver.SCHEME_ANDROID_RESOURCE -> {
                fileSize = getAssetFileSize(context, this)
            }

            else -> fileSize = -1
        }
        return fileSize
    }

    /**
     * Reads the SIZE column of the first row; a missing column, no rows, a null cursor or any
     * exception all leave the result at -1, and the cursor is always closed.
     */
    private fun querySize
                (context: Context, fileUri: Uri): Long {
        var cursor: Cursor? = null
        var fileSize: Long = -1
        try {
            // Perform the query and get the cursor
            cursor = context.getContentResolver().query(
                fileUri,
                arrayOf(OpenableColumns.SIZE), null, null, null
            )
                ?: throw Exception("Content provider returned null or crashed")

            val sizeIndex =
                cursor.getColumnIndex(OpenableColumns.SIZE)
            if (sizeIndex != -1 && cursor.count > 0) {
                cursor.moveToFirst()
                fileSize = cursor.getLong(sizeIndex)
            }
        } catch (e: Exception) {
            // size unknown, -1 is returned
        } finally {
            cursor?.close()
        }
        return fileSize
    }

    /**
     * Uses the descriptor's stat size, which is itself -1 when the target is not a regular file;
     * the descriptor is closed in finally even after a failure.
     */
    private fun getFileDescriptorSize
                (context: Context, fileUri: Uri): Long {
        var fileSize: Long = -1
        var fileDescriptor: ParcelFileDescriptor? = null
        try {
            // Open the URI file descriptor
            fileDescriptor = context.getContentResolver()
                .openFileDescriptor(fileUri, "r")
                ?: throw Exception("Content provider recently crashed")

            fileSize = fileDescriptor.statSize
        } catch (e: Exception) {
            // size unknown, -1 is returned
        } finally {
            fileDescriptor?.close()
        }
        return fileSize
    }

    /**
     * Used for android.resource URIs; the asset descriptor's length can itself be unknown (-1),
     * which callers treat like any other unknown size.
     */
    private fun getAssetFileSize(
        context: Context,
        fileUri: Uri
    ): Long {
        var fileSize: Long = -1
        var fileDescriptor: AssetFileDescriptor? = null
        try {
            // open the URI file descriptor
            fileDescriptor = context.contentResolver
                .openAssetFileDescriptor(fileUri, "r")
                ?: throw Exception("Content provider recently crashed")

            fileSize = fileDescriptor.length
        } catch (e: Exception) {
            // size unknown, -1 is returned
        } finally {
            fileDescriptor?.close()
        }
        return fileSize
    }
}

/*
 * Loads up to 30 recently modified JPEG, PNG or WebP images from one MediaStore bucket into
 * localImages. It fetches related online packs, dropping those already present, into relatedPacks.
 * It can turn the loaded images into a saved local sticker pack. createPackFlow reads
 * localImages.value when collected, so loadImages must have emitted first. Each image is loaded as
 * a 512x512 bitmap, compressed, written to filesDir under a name taken from its MD5, wrapped in a
 * Sticker, and the resulting pack is stored through StickerPackLoader.
 */
package app.album

import android.content.ContentResolver
import android.content.ContentUris
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.listener.ListListener
import app.brand.LocalStickerHelper
import app.brand.PackHelper
import app.sticker.helper.PackRepository
import api.sticker.PackApi
import com.bumptech.glide.Glide
import com.calrolin.uc.UserCenter
import com.bratelio.sticker.pack.StickerPackLoader
import com.bratelio.sticker.pojo.OnlineStickerPack
import com.bratelio.sticker.pojo.Sticker
import com.bratelio.sticker.pojo.StickerPack
import com.bratelio.sticker.utils.BitmapUtils
import com.bratelio.sticker.utils.CollectionUtils
import com.bratelio.sticker.utils.StringUtils
import logging.Logger
import core.AppContext
import java.io.ByteArrayOutputStream
import java.io.File
import java.security.MessageDigest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AlbumPack : ViewModel() {
    companion object {
        /**
         * Caps both the MediaStore query limit and the pack size accepted by createPackFlow.
         */
        private const val maxStickers = 30
    }

    /**
     * Starts empty and is replaced as a whole by loadImages; createPackFlow reads its current
     * value.
     */
    val localImages = MutableStateFlow<List<GalleryPhotoData>>(emptyList())

    /**
     * Only set when the related-pack request yields a list, so a failed request leaves the
     * previous value.
     */
    val relatedPacks = MutableStateFlow<List<OnlineStickerPack>>(emptyList())

    /**
     * Returns at most maxStickers rows for the bucket, newest DATE_MODIFIED first, or an empty
     * list if the query returns a null cursor.
     */
    private fun queryBucketImages(bucketId: String): List<GalleryPhotoData> {
        val localImages = mutableListOf<GalleryPhotoData>()
        val projection = arrayOf(
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.WIDTH,
            MediaStore.Images.Media.HEIGHT,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME
        )

        val external = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        // From Android 11 the filter, sort, limit and offset go in a Bundle, so the limit is a
        // typed argument rather than part of the sort string.
        val cursor: Cursor? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val args = Bundle().apply {
                putString(
                    ContentResolver.QUERY_ARG_SQL_SELECTION,
                    "${MediaStore.Images.Media.BUCKET_ID} = ? AND (${MediaStore.Images.Media.MIME_TYPE} = ? OR ${MediaStore.Images.Media.MIME_TYPE} = ? OR ${MediaStore.Images.Media.MIME_TYPE} = ? OR ${MediaStore.Images.Media.MIME_TYPE} = ?)"
                )
                putStringArray(
                    ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS,
                    arrayOf(bucketId, "image/jpeg", "image/jpg", "image/png", "image/webp")
                )
                putStringArray(
                    ContentResolver.QUERY_ARG_SORT_COLUMNS,
                    arrayOf(MediaStore.Images.Media.DATE_MODIFIED)
                )
                putInt(ContentResolver.QUERY_ARG_SORT_DIRECTION, ContentResolver.QUERY_SORT_DIRECTION_DESCENDING)
                putInt(ContentResolver.QUERY_ARG_LIMIT, maxStickers)
                putInt(ContentResolver.QUERY_ARG_OFFSET, 0)
            }
            AppContext.get().contentResolver.query(
                external,
                projection,
                args,
                null
            )
        } else {
            // Fallback to SQL clause string below Android 11
            val sqlSelection = "${MediaStore.Images.Media.BUCKET_ID} = ? AND (${MediaStore.Images.Media.MIME_TYPE} = ? OR ${MediaStore.Images.Media.MIME_TYPE} = ? OR ${MediaStore.Images.Media.MIME_TYPE} = ? OR ${MediaStore.Images.Media.MIME_TYPE} = ?)"
            // Arguments line up with the placeholders: the bucket id first, then the four MIME
            // types.
            val sqlSelectionArgs = arrayOf(bucketId, "image/jpeg", "image/jpg", "image/png", "image/webp")
            // The limit and offset are appended to the sort-order string here, because this query
            // overload has no separate limit parameter.
            AppContext.get().contentResolver.query(
                external,
                projection,
                sqlSelection,
                sqlSelectionArgs,
                "${MediaStore.Images.Media.DATE_MODIFIED} desc limit $maxStickers offset 0"
            )
        }
        cursor?.use {
            while (cursor.moveToNext()) {
                // A row whose column read throws is dropped and the loop moves on to the next row.
                runCatching {
                    val imageId = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID))
                    val uri = ContentUris.withAppendedId(external, imageId)
                    val width = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.WIDTH))
                    val height = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.HEIGHT))
                    val imageAlbum = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME))
                    localImages.add(GalleryPhotoData(imageId, uri, width, height, imageAlbum))
                }
            }
        }
        return localImages
    }

    /**
     * Sends at most one list and then completes. onResult sends the filtered list and closes the
     * channel. onError closes it without sending, so first() in loadRelatedPacks throws and that
     * call ends in null.
     */
    private fun createRelatedPackFlow(): Flow<List<OnlineStickerPack>> = callbackFlow {
        Logger.d("AlbumPack", "internalPackRelated: ")
        var listener: ListListener<OnlineStickerPack>? = object : ListListener<OnlineStickerPack> {
            override fun onResult(
                hasMore: Boolean,
                isCache: Boolean,
                data: MutableList<OnlineStickerPack>
            ) {
                val realRelatedData = ArrayList<OnlineStickerPack>()
                for (pack in data) {
                    val remoteId = pack.identifier
                    // Skips packs with a null or blank identifier and packs that isPackPresent
                    // reports as already there.
                    if (remoteId.isNullOrBlank() || isPackPresent(remoteId)) {
                        continue
                    }
                    realRelatedData.add(pack)
                }
                // The list is sent before the channel is closed, so the collector's first()
                // receives it.
                trySend(realRelatedData)
                Logger.d("AlbumPack", "internalPackRelated: dataSucceed  remoteSize = ${CollectionUtils.size(realRelatedData)}")
                channel.close()
            }

            override fun onUpdate(data: MutableList<OnlineStickerPack>) {

            }

            override fun onError(data: MutableList<OnlineStickerPack>?, msg: String?) {
                Logger.d("AlbumPack", "internalPackRelated: onFailed ")
                channel.close()
            }
        }
        // The listener is the last argument, and the path template has its packId placeholder
        // replaced with "local_default".
        PackApi.loadOnlinePackList(
            this@AlbumPack.hashCode().toString(),
            "OnLoad",
            true,
            false,
            "/r/p/packs/{packId}/relateds".replace(
                "{packId}",
                "local_default"
            ), "", "local_default", 0, false, listener
        )
        // Drop the listener once the collector stops
        awaitClose {
            listener = null
        }
    }

    private fun isPackPresent(identifier: String): Boolean {
        if (StringUtils.isEmpty(identifier)) {
            return false
        }
        // Uses the second value of the pair from findFlags; a null there counts as not present.
        return PackRepository.findFlags(identifier).second ?: false
    }

    /**
     * The file name is built from this hash, so two images that compress to the same bytes share
     * one file, which is overwritten.
     */
    private fun md5Hex(bytes: ByteArray): String {
        val md5sum = MessageDigest.getInstance("MD5").digest(bytes)
        return toHexString(md5sum)
    }

    private fun toHexString(bytes: ByteArray): String = bytes.joinToString("") { formatByteHex(it) }

    /**
     * Formats each byte as two lowercase hex digits, with negative bytes taken as unsigned, so -1
     * becomes "ff" and a 16-byte MD5 gives 32 characters.
     */
    private fun formatByteHex(byte: Byte): String = "%02x".format(byte)

    var selectedIndex = -1

    /**
     * The query runs on the IO dispatcher and the result is emitted from the coroutine that
     * launched it.
     */
    fun loadImages(id: String) {
        viewModelScope.launch {
            val data = withContext(Dispatchers.IO) {
                queryBucketImages(id)
            }
            localImages.emit(data)
        }
    }

    /**
     * An exception or a closed flow gives null, and relatedPacks is left unchanged.
     */
    fun loadRelatedPacks() {
        viewModelScope.launch {
            val data = withContext(Dispatchers.IO) {
                kotlin.runCatching {
                    createRelatedPackFlow().first()
                }.getOrNull()
            }
            if (data != null) {
                relatedPacks.emit(data)
            }
        }
    }

    /**
     * Emits exactly one value. It emits null when localImages holds fewer than 3 or more than
     * maxStickers items, or when fewer than 3 stickers survive conversion. Otherwise it emits the
     * saved pack. Example: 5 images with 3 fully transparent gives 2 stickers, and so null.
     */
    fun createPackFlow(): Flow<StickerPack?> = flow {
        val list = localImages.value
        val size = list.size
        if (size < 3 || size > maxStickers) {
            emit(null)
            return@flow
        }

        val stickerList = mutableListOf<Sticker>()

        withContext(Dispatchers.IO) {
            list.forEach {
                // Any failure in loading, compressing or writing one image drops only that image.
                runCatching {
                    val bitmap = Glide.with(AppContext.get()).asBitmap()
                        .load(it.uri).centerCrop().submit(512, 512).get()
                    if (isBlank(bitmap)) {
                        // Returns from this image's lambda only, so a transparent image is skipped
                        // and the loop goes on to the next one.
                        return@forEach
                    }
                    ByteArrayOutputStream().use { bos ->
                        BitmapUtils.compress(bitmap, bos, 100F)
                        val bytes = bos.toByteArray()
                        val md5 = md5Hex(bytes)
                        // The same name is used for the file on disk and for the Sticker's image
                        // file name, so the pack refers to the written file.
                        val name = "sticker_gallery_$md5"
                        val file = File(AppContext.get().filesDir, "$name.webp")
                        file.writeBytes(bytes)

                        val stickerWebp = "${name}.webp"
                        val sticker = Sticker(stickerWebp, emptyList())
                        sticker.size = bytes.size.toLong()
                        stickerList.add(sticker)
                    }
                }
            }
        }
        // Checked again because blank or failed images can bring the count below 3.
        if (stickerList.size < 3 || stickerList.size > maxStickers) {
            emit(null)
            return@flow
        }

        val first = list.first()
        // The pack is named after the first image's album, with a fixed fallback when that value
        // is null.
        val packName = first.album ?: "Pack 1"
        val authorName = UserCenter.getInstance().getCurrentUser()?.getName() ?: ""
        val newPack = PackHelper.createLocalPack(packName, authorName, false).apply {
            stickers = stickerList
            // The tray image is made from the first sticker that survived, which the count check
            // above guarantees exists.
            trayImageFile = LocalStickerHelper.convertWebpToPng(stickerList.first().imageFileName)
        }
        // The pack is stored before it is emitted, so a collector receives a pack that has already
        // been saved.
        StickerPackLoader.updateStickerPack(AppContext.get(), newPack)
        emit(newPack)
    }

    // True when every pixel is fully transparent
    fun isBlank(bitmap: Bitmap): Boolean {
        // Scans row by row and returns false at the first pixel whose alpha is not zero. An opaque
        // bitmap stops after one pixel, while a fully transparent 512x512 one checks all 262,144.
        // A bitmap with zero width or height returns true.
        val width = bitmap.width
        val height = bitmap.height
        for (y in 0 until height) {
            for (x in 0 until width) {
                val pixel = bitmap.getPixel(x, y)
                if (Color.alpha(pixel) != 0) {
                    return false
                }
            }
        }
        return true
    }
}

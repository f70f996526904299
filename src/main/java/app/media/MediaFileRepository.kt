/*
 * Reads one page of images from the external MediaStore files collection. It matches five image
 * MIME types and orders them by modification date, newest first. On API 30 and above the filter,
 * order, limit and offset are passed as Bundle query arguments. Older versions put the limit and
 * offset into the sort-order string. Each row whose file still exists on disk becomes a
 * MediaStickerEntity wrapping a MediaFile. The Boolean returned with the list tells
 * MediaFilePageSource whether another page may follow.
 */
package app.media

import android.content.ContentResolver
import android.content.ContentUris
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import core.AppContext
import com.bratelio.sticker.moudle.maker.gallery.MediaFile
import com.bratelio.sticker.utils.BitmapUtils
import selection.MediaStickerEntity
import java.io.File

class MediaFileRepository() {
    fun queryPage(limit: Int, offset: Int): Pair<List<MediaStickerEntity>, Boolean> {
        val items = mutableListOf<MediaStickerEntity>()
        val projection = arrayOf(
            MediaStore.Files.FileColumns._ID,
            MediaStore.Files.FileColumns.DISPLAY_NAME,
            MediaStore.Files.FileColumns.DATA,
            MediaStore.Images.Media.WIDTH,
            MediaStore.Images.Media.HEIGHT,
            MediaStore.Files.FileColumns.SIZE,
            MediaStore.Images.Media.MIME_TYPE,
        )
        // Each of these five values binds, in order, to one "?" in the selection string used by
        // both query forms.
        val mimeTypes = arrayOf("image/jpeg", "image/jpg", "image/png", "image/webp", "image/gif")
        val collection = MediaStore.Files.getContentUri("external")
        // Build.VERSION_CODES.R is API 30, the level from which the Bundle limit and offset
        // arguments are read here.
        val cursor = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val args = Bundle().apply {
                putString(
                    ContentResolver.QUERY_ARG_SQL_SELECTION,
                    "(${MediaStore.Files.FileColumns.MIME_TYPE} = ? OR ${MediaStore.Files.FileColumns.MIME_TYPE} = ? OR ${MediaStore.Files.FileColumns.MIME_TYPE} = ? OR ${MediaStore.Files.FileColumns.MIME_TYPE} = ? OR ${MediaStore.Files.FileColumns.MIME_TYPE} = ?)"
                )
                putStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS, mimeTypes)
                putStringArray(ContentResolver.QUERY_ARG_SORT_COLUMNS, arrayOf(MediaStore.Files.FileColumns.DATE_MODIFIED))
                putInt(ContentResolver.QUERY_ARG_SORT_DIRECTION, ContentResolver.QUERY_SORT_DIRECTION_DESCENDING)
                // limit and offset come straight from the page source: pageSize and the current
                // page key.
                putInt(ContentResolver.QUERY_ARG_LIMIT, limit)
                putInt(ContentResolver.QUERY_ARG_OFFSET, offset)
            }
            AppContext.getContext().contentResolver.query(
                collection,
                projection,
                args,
                null
            )
        } else {
            // Before API 30, paging is done by adding "limit" and "offset" to the sort order. Both
            // values are Ints, so only digits are inserted.
            AppContext.getContext().contentResolver.query(
                collection,
                projection,
                "(${MediaStore.Files.FileColumns.MIME_TYPE} = ? OR ${MediaStore.Files.FileColumns.MIME_TYPE} = ? OR ${MediaStore.Files.FileColumns.MIME_TYPE} = ? OR ${MediaStore.Files.FileColumns.MIME_TYPE} = ? OR ${MediaStore.Files.FileColumns.MIME_TYPE} = ?)",
                mimeTypes,
                "${MediaStore.Files.FileColumns.DATE_MODIFIED} desc limit $limit offset $offset"
            )
        }
        // index counts every row read, including rows that later fail or whose file is missing.
        // The "more" flag therefore follows the raw row count, not items.size.
        var index = 0
        // If the query returns null, no rows are read and the result is an empty list. With a
        // limit above zero, the flag is then false.
        cursor?.use { queryCursor ->
            while (queryCursor.moveToNext()) {
                index++
                runCatching {
                    val idColumn = queryCursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns._ID)
                    val nameColumn =
                        queryCursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DISPLAY_NAME)
                    val id = queryCursor.getLong(idColumn)
                    val name = queryCursor.getString(nameColumn)
                    val contentUri = ContentUris.withAppendedId(collection, id)
                    val dataColumn = queryCursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA)
                    val widthColumn = queryCursor.getColumnIndexOrThrow(MediaStore.Images.Media.WIDTH)
                    val heightColumn =
                        queryCursor.getColumnIndexOrThrow(MediaStore.Images.Media.HEIGHT)
                    val filePath = queryCursor.getString(dataColumn)
                    val width = queryCursor.getInt(widthColumn)
                    val height = queryCursor.getInt(heightColumn)
                    val fileSizeColumn =
                        queryCursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.SIZE)
                    val fileSize = queryCursor.getLong(fileSizeColumn)
                    val mimeTypeColumn =
                        queryCursor.getColumnIndexOrThrow(MediaStore.Images.Media.MIME_TYPE)
                    val mimeType = queryCursor.getString(mimeTypeColumn)
                    val file = File(filePath)
                    // Rows whose DATA path no longer exists are dropped. A page can then hold
                    // fewer than limit items while still reporting that more may follow.
                    if (file.exists()) {
                        // The animation flag is taken from the file at that path through
                        // BitmapUtils, not from the MIME type column.
                        val isAsset = BitmapUtils.isAnimated(filePath)
                        val sticker = MediaFile(
                            uri = contentUri,
                            name = name,
                            id = id,
                            path = filePath,
                            width = width,
                            height = height,
                            size = fileSize,
                            mimeType = mimeType,
                            duration = 0L
                        )
                        val item = MediaStickerEntity(
                            mediaFile = sticker,
                            isAnim = isAsset
                        )
                        items.add(item)
                    }
                }
            }
        }
        // With limit 30: 30 rows read, 2 of them missing on disk, gives 28 items and true. 12 rows
        // read gives false and ends paging.
        return Pair(items, index >= limit)
    }
}

/*
 * Pages image files from the external MediaStore Files collection for the paging library, newest
 * modified first, using row offsets as integer keys. load runs queryMediaFiles on the IO
 * dispatcher with the key as the offset. On the first page, where the key is null, it puts a
 * synthetic TakePhoto item in front, which MediaFileAdapter draws as a camera tile. A page counts
 * as having more rows when the cursor returned a full pageSize, so the next key is the offset plus
 * pageSize. There is no previous page.
 */
package app.gallery

import androidx.paging.PagingSource
import androidx.paging.PagingState
import logging.Logger
import core.AppContext
import android.content.ContentResolver
import android.content.ContentUris
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import com.bratelio.sticker.moudle.maker.gallery.MediaFile
import com.bratelio.sticker.utils.StringUtils
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class MediaFilePageSource(private val pageSize: Int, private val fromPosition: Int) : BasePageSource<Int, MediaFile>() {

    /**
     * Returns the kept rows and whether the cursor held a full page. count tracks cursor rows, not
     * kept rows, so skipped files still count toward that test. Example: pageSize 60 with 60 rows,
     * 3 of them missing on disk, gives 57 items and true.
     */
    private fun queryMediaFiles(pageSize: Int, position: Int, from: Int): Pair<MutableList<MediaFile>, Boolean> {
        var count = 0
        val list = mutableListOf<MediaFile>()
        val projection = arrayOf(
            MediaStore.Files.FileColumns._ID,
            MediaStore.Files.FileColumns.DISPLAY_NAME,
            MediaStore.Files.FileColumns.DATA,
            MediaStore.Files.FileColumns.WIDTH,
            MediaStore.Files.FileColumns.HEIGHT,
            MediaStore.Files.FileColumns.SIZE,
            MediaStore.Files.FileColumns.MIME_TYPE
        )

        // The five MIME types bind to the five placeholders of the selection in both query
        // branches.
        val mimeType = arrayOf("image/jpeg", "image/jpg", "image/png", "image/webp", "image/gif")

        val uri = MediaStore.Files.getContentUri("external")
        // On Android 11 and later, the sort, limit and offset go in as Bundle query arguments.
        // Earlier versions append them as SQL to the sort order string.
        val cursor = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val queryArgs = Bundle().apply {
                putString(
                    ContentResolver.QUERY_ARG_SQL_SELECTION,
                    "(${MediaStore.Files.FileColumns.MIME_TYPE} = ? OR ${MediaStore.Files.FileColumns.MIME_TYPE} = ? OR ${MediaStore.Files.FileColumns.MIME_TYPE} = ? OR ${MediaStore.Files.FileColumns.MIME_TYPE} = ? OR ${MediaStore.Files.FileColumns.MIME_TYPE} = ?)",
                )
                putStringArray(
                    ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS, mimeType
                )
                putStringArray(
                    ContentResolver.QUERY_ARG_SORT_COLUMNS,
                    arrayOf(MediaStore.Files.FileColumns.DATE_MODIFIED)
                )
                putInt(
                    ContentResolver.QUERY_ARG_SORT_DIRECTION,
                    ContentResolver.QUERY_SORT_DIRECTION_DESCENDING
                )
                putInt(
                    ContentResolver.QUERY_ARG_LIMIT, pageSize
                )
                putInt(
                    ContentResolver.QUERY_ARG_OFFSET, position
                )

            }

            AppContext.get().contentResolver.query(
                uri, projection, queryArgs, null
            )
        } else {
            AppContext.get().contentResolver.query(
                uri,
                projection,
                "(${MediaStore.Files.FileColumns.MIME_TYPE} = ? OR ${MediaStore.Files.FileColumns.MIME_TYPE} = ? OR ${MediaStore.Files.FileColumns.MIME_TYPE} = ? OR ${MediaStore.Files.FileColumns.MIME_TYPE} = ? OR ${MediaStore.Files.FileColumns.MIME_TYPE} = ?)",
                mimeType,
                "${MediaStore.Files.FileColumns.DATE_MODIFIED} desc limit $pageSize offset $position"
            )
        }

        // A null cursor yields an empty list and false for more pages.
        cursor?.use {
            while (it.moveToNext()) {
                count++
                runCatching {
                    // Each row is read inside runCatching, so a row that fails to read is dropped
                    // without ending the loop.
                    val idColumn = it.getColumnIndexOrThrow(MediaStore.Files.FileColumns._ID)
                    val id = it.getLong(idColumn)
                    val displayName =
                        it.getString(it.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DISPLAY_NAME))
                    val uriR = ContentUris.withAppendedId(
                        uri, id
                    )
                    val path =
                        it.getString(it.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA))
                    val width =
                        it.getInt(it.getColumnIndexOrThrow(MediaStore.Files.FileColumns.WIDTH))
                    val height =
                        it.getInt(it.getColumnIndexOrThrow(MediaStore.Files.FileColumns.HEIGHT))
                    val size =
                        it.getLong(it.getColumnIndexOrThrow(MediaStore.Files.FileColumns.SIZE))
                    val mimeTypeColumn =
                        it.getString(it.getColumnIndexOrThrow(MediaStore.Files.FileColumns.MIME_TYPE))
                    // Only rows whose DATA path exists on disk are kept. A null path throws and is
                    // dropped by the runCatching above.
                    if (File(path).exists()) {
                        list.add(
                            MediaFile(
                                uriR, displayName, id, path, width, height,
                                size, mimeTypeColumn, 0
                            )
                        )
                    }
                }
            }
        }

        return Pair(list.toMutableList(), count >= pageSize)
    }

    // 增加一个拍照item
    private fun createTakePhotoItem(): MediaFile {
        // Uri.EMPTY together with the name TakePhoto is the pair MediaFileAdapter checks for to
        // draw the camera tile.
        return MediaFile(
            Uri.EMPTY, "TakePhoto", -1, "TakePhoto", -1, -1, -1, "TakePhoto", null
        )
    }

    override suspend fun load(params: PagingSource.LoadParams<Int>): PagingSource.LoadResult<Int, MediaFile> {
        // A null key means the initial load or a refresh, which starts at offset zero.
        val key = params.key ?: 0
        val withTakePhoto: MediaFile? =
            if (StringUtils.isEmpty(params.key?.toString())) createTakePhotoItem() else null
        return try {
            // A query failure is rethrown as it is, and the catch below returns it as
            // LoadResult.Error.
            val (list, hasMore) = withContext(Dispatchers.IO) {
                runCatching {
                    queryMediaFiles(pageSize, key, fromPosition)
                }.getOrThrow()
            }

            // Inserted at index 0 so the camera tile comes before the newest image.
            withTakePhoto?.let { if (!list.contains(it)) list.add(0, it) }

            // Example: key 60 and pageSize 60 with a full page gives nextKey 120. A short page
            // gives null and ends paging.
            val nextKey = if (hasMore) key + pageSize else null
            Logger.d(
                "MediaFilePageSource",
                "position $key data=${list.map { it.uri }}"
            )
            Logger.d(
                "MediaFilePageSource",
                "data size = ${list.size} fromPosition = $fromPosition"
            )
            PagingSource.LoadResult.Page(
                data = list,
                prevKey = null, // 关闭下拉
                nextKey = nextKey
            )
        } catch (e: Throwable) {
            // Any failure, including the query exception rethrown above, is returned as an error
            // load state instead of being thrown to the collector.
            Logger.e("MediaFilePageSource", "load error", e)
            PagingSource.LoadResult.Error(e)
        }
    }

    /**
     * Null makes every refresh reload from the first page, TakePhoto item included, rather than
     * around the visible position.
     */
    override fun getRefreshKey(state: PagingState<Int, MediaFile>): Int? {
        return null
    }
}

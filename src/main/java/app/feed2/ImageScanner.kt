/*
 * Pages through device images in MediaStore for a Paging list, newest modified first, optionally
 * limited to one bucket display name. load uses the key as a row offset and runs queryImages on
 * the IO dispatcher. On the first page it puts a take-photo entry in front. queryImages builds the
 * selection and the limit/offset query, maps cursor rows to ScannerImageData, and reports whether
 * the page came back short, which ends paging. Only forward keys are produced.
 */
package app.feed2

import androidx.paging.PagingSource
import androidx.paging.PagingState
import android.content.ContentResolver
import android.content.ContentUris
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import com.bratelio.sticker.utils.isNull
import core.AppContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging.Logger

class ImageScanner(
    private val pageSize: Int,
    val bucketName: String?
) :
    PagingSource<Int, ScannerImageData>() {

    override fun getRefreshKey(state: PagingState<Int, ScannerImageData>): Int? {
        return null
    }

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, ScannerImageData> {
        return try {
            // The key is a media row offset; a null key means the first load and maps to offset 0.
            val position = params.key ?: 0

            // The first page starts with the take-photo entry
            val takePhotoData = if (params.key.isNull()) {
                createTakePhotoData()
            } else null


            val (data, isEnd) = withContext(Dispatchers.IO) { queryImages(pageSize, position, bucketName) }
            if (takePhotoData != null && !data.contains(takePhotoData)) {
                data.add(0, takePhotoData)
            }
            // For example, pageSize 30 at position 0 that returns 30 rows gives nextKey 30, while
            // 12 rows gives null and paging stops; the prepended entry does not shift offsets.
            val nextKey = if (isEnd) null else position + pageSize
            Logger.d(
                "ImageScanner", "position $position " +
                        "data=${data.map { it.uri }}"
            )
            LoadResult.Page(
                data = data,
                prevKey = null,
                nextKey = nextKey
            )
        } catch (e: Exception) {
            LoadResult.Error(e)
        }
    }

    /**
     * Carries an empty Uri and -1 for id and sizes, so it refers to no MediaStore row.
     */
    private fun createTakePhotoData(): ScannerImageData {
        return ScannerImageData(
            id = -1,
            uri = Uri.EMPTY,
            path = "TakePhoto",
            width = -1,
            height = -1,
        )
    }

    private fun queryImages(
        limit: Int,
        offset: Int,
        bucketName: String?
    ): Pair<ArrayList<ScannerImageData>, Boolean> {
        val imageList = ArrayList<ScannerImageData>()
        val projection = arrayOf(
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.WIDTH,
            MediaStore.Images.Media.HEIGHT,
            MediaStore.Images.Media.DATA,
        )
        var selectionArgs: Array<String>?
        var selection = ""

        // A blank bucket name is treated like null, so no bucket filter is applied.
        val bucketString = bucketName?.takeIf { it.isNotBlank() }

        val mimeTypeJpeg = arrayOf(
            "image/jpeg",
            "image/jpg",
            "image/png",
            "image/webp",
            "image/gif"
        )

        // Arguments must follow placeholder order, and the bucket comes first because its clause
        // precedes the MIME group. For bucket Camera the selection is bucket = ? AND (mime = ? OR
        // ... five times), with args Camera followed by the five types.
        if (bucketString != null) {
            selection += "${MediaStore.Images.Media.BUCKET_DISPLAY_NAME} = ? AND "
            selectionArgs = arrayOf(bucketString) + mimeTypeJpeg
        } else {
            selectionArgs = mimeTypeJpeg
        }
        // The five placeholders match the five entries of mimeTypeJpeg one to one; adding a type
        // needs another OR clause.
        selection += "(${MediaStore.Images.Media.MIME_TYPE + " = ?"} OR ${MediaStore.Images.Media.MIME_TYPE + " = ?"}" +
                " OR ${MediaStore.Images.Media.MIME_TYPE + " = ?"} OR ${MediaStore.Images.Media.MIME_TYPE + " = ?"}" +
                " OR ${MediaStore.Images.Media.MIME_TYPE + " = ?"})"

        val collection = MediaStore.Images.Media.EXTERNAL_CONTENT_URI

        // From Android R, limit, offset and sort go in a query Bundle; older releases get them
        // appended to the sort-order string as SQL.
        val cursor = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val queryArgs = Bundle()
            queryArgs.putString(ContentResolver.QUERY_ARG_SQL_SELECTION, selection)
            queryArgs.putStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS, selectionArgs)
            queryArgs.putStringArray(
                ContentResolver.QUERY_ARG_SORT_COLUMNS,
                arrayOf(MediaStore.Images.Media.DATE_MODIFIED)
            )
            queryArgs.putInt(
                ContentResolver.QUERY_ARG_SORT_DIRECTION,
                ContentResolver.QUERY_SORT_DIRECTION_DESCENDING
            )
            queryArgs.putInt(ContentResolver.QUERY_ARG_LIMIT, limit)
            queryArgs.putInt(ContentResolver.QUERY_ARG_OFFSET, offset)
            AppContext.appContext.contentResolver.query(collection, projection, queryArgs, null)
        } else AppContext.appContext.contentResolver.query(
            collection,
            projection,
            selection,
            selectionArgs,
            "${MediaStore.Images.Media.DATE_MODIFIED} desc limit $limit offset ${offset}"
        )

        var count = 0
        cursor?.use { cursor ->
            while (cursor.moveToNext()) {
                // count includes rows that later fail to read, so end detection tracks cursor rows
                // rather than list size.
                count++
                runCatching {
                    val id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID))
                    val contentUri = ContentUris.withAppendedId(collection, id)
                    val width = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.WIDTH))
                    val height = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.HEIGHT))
                    val path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA))
                    imageList.add(
                        ScannerImageData(
                            id = id,
                            uri = contentUri,
                            path = path,
                            width = width,
                            height = height
                        )
                    )
                }
            }
        }
        Logger.d("ImageScanner", "fetch: begin filter ${imageList}")
        // A page shorter than limit means the query ran out of rows; a full page keeps paging,
        // even if the next one turns out empty.
        return Pair(ArrayList(imageList), count < limit)
    }

    private val highScales by lazy { buildHighScales() }
    private val lowScales by lazy { buildLowScales() }

    companion object ImageScannerCompanion {
        private fun buildLowScales(): DoubleArray {
            return doubleArrayOf(1.0, 0.7)
        }

        private fun buildHighScales(): DoubleArray {
            return doubleArrayOf(1.0, 1.3)
        }
    }

    override val jumpingSupported: Boolean
        get() = true
}

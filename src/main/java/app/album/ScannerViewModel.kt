/*
 * Gives the UI gallery images in two ways: a paged flow built from AlbumPagingSource with 20 items
 * per page, and a direct MediaStore query for each album bucket. The paged flow is shared through
 * cachedIn, so loaded pages are kept until viewModelScope is cancelled. loadImages filters
 * external images by bucket and by four MIME types, sorts them newest-modified first, and keeps
 * each bucket's list in memory.
 */
package app.album

import android.content.ContentResolver
import android.content.ContentUris
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import core.AppContext
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.cachedIn

class ScannerViewModel : ViewModel() {
    /**
     * It returns a new source on each call, because Paging needs a fresh PagingSource after every
     * invalidation.
     */
    private fun createSource() = AlbumPagingSource()

    /**
     * The map is keyed by bucket id, and a blank id means all buckets. Entries are never removed,
     * so a bucket's list always reflects its first query.
     */
    private val imageCache = mutableMapOf<String, MutableList<ScannerImageData>>()

    val images = Pager(
            config = PagingConfig(20),
            pagingSourceFactory = { createSource() }
        ).flow.cachedIn(viewModelScope)

    fun loadImages(bucketId: String): MutableList<ScannerImageData> {
        // getOrPut runs the query only on a cache miss. Every later call for that bucket returns
        // the same mutable list object. If the query throws, nothing is stored.
        return imageCache.getOrPut(bucketId) {
            val images = mutableListOf<ScannerImageData>()
            val projection = arrayOf(
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.WIDTH,
                MediaStore.Images.Media.HEIGHT,
                MediaStore.Images.Media.DATA
            )
            // For a blank id, both the bucket clause and its argument are dropped, so placeholders
            // and arguments stay aligned. For id "42" the selection is BUCKET_ID = ? AND (four
            // MIME checks) with five arguments. For "" there are four checks and four arguments.
            val selection =
                if (bucketId.isBlank()) "" else "${MediaStore.Images.Media.BUCKET_ID} = ? AND "
            val selectionArgs = if (bucketId.isBlank()) {
                arrayOf("image/jpeg", "image/jpg", "image/png", "image/webp")
            } else {
                arrayOf(bucketId, "image/jpeg", "image/jpg", "image/png", "image/webp")
            }
            val extraSelection0 =
                selection + "(${MediaStore.Images.Media.MIME_TYPE} = ? OR ${MediaStore.Images.Media.MIME_TYPE} = ? OR ${MediaStore.Images.Media.MIME_TYPE} = ? OR ${MediaStore.Images.Media.MIME_TYPE} = ?)"
            val uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI

            // page is used as the row offset, so the query starts at row 0 and returns at most 30
            // rows.
            val page = 0
            val limit = 30

            // Android 11 and later take selection, sort, limit and offset as Bundle query
            // arguments. Older versions get limit and offset appended to the sort-order string.
            val cursor = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                val bundle = Bundle().apply {
                    putString(ContentResolver.QUERY_ARG_SQL_SELECTION, extraSelection0)
                    putStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS, selectionArgs)
                    putStringArray(
                        ContentResolver.QUERY_ARG_SORT_COLUMNS,
                        arrayOf(MediaStore.Images.Media.DATE_MODIFIED)
                    )
                    putInt(
                        ContentResolver.QUERY_ARG_SORT_DIRECTION,
                        ContentResolver.QUERY_SORT_DIRECTION_DESCENDING
                    )
                    putInt(ContentResolver.QUERY_ARG_LIMIT, limit)
                    putInt(ContentResolver.QUERY_ARG_OFFSET, page)
                }

                AppContext.get().contentResolver.query(
                    uri, projection, bundle, null
                )
            } else {
                AppContext.get().contentResolver.query(
                    uri,
                    projection,
                    extraSelection0,
                    selectionArgs,
                    "${MediaStore.Images.Media.DATE_MODIFIED} desc limit $limit offset $page"
                )
            }

            // A null cursor leaves the list empty, and that empty list is cached. use closes the
            // cursor even if reading a row throws.
            cursor?.use {
                while (it.moveToNext()) {
                    val id = it.getLong(it.getColumnIndexOrThrow(MediaStore.Images.Media._ID))
                    val width = it.getInt(it.getColumnIndexOrThrow(MediaStore.Images.Media.WIDTH))
                    val height = it.getInt(it.getColumnIndexOrThrow(MediaStore.Images.Media.HEIGHT))
                    // DATA must be non-null. A null value throws and aborts the whole load.
                    val path =
                        it.getString(it.getColumnIndexOrThrow(MediaStore.Images.Media.DATA))!!
                    val contentUri = ContentUris.withAppendedId(uri, id)
                    images.add(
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
            images
        }
    }
}

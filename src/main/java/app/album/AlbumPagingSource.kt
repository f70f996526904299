/*
 * Lists the device's image albums for paging by grouping MediaStore images by bucket, keeping only
 * buckets with 3 to 30 images, with the newest modified first. Each load queries the whole table
 * at once and returns a single page with no previous or next key, so paging ends after the first
 * load. The requested key and load size are never read. Each cursor row becomes a
 * PackStickersState of bucket id and display name. A failure of the query itself is logged and
 * returned as a load error.
 */
package app.album

import android.content.ContentResolver
import android.database.Cursor
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import androidx.paging.PagingSource
import androidx.paging.PagingState
import core.AppContext
import album.PackStickersState
import logging.Logger

class AlbumPagingSource : PagingSource<Int, PackStickersState>() {

    @Suppress("RestrictedApi")
    override val jumpingSupported: Boolean
        get() = true

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, PackStickersState> {
        val data = arrayListOf<PackStickersState>()
        return try {
            //查询图库中所有的相册信息
            val projections = arrayOf(
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.BUCKET_ID
            )
            val contentResolver = AppContext.getContext().contentResolver
            val anQuery: Cursor? =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    val args = Bundle().apply {
                        putString(ContentResolver.QUERY_ARG_SQL_GROUP_BY, MediaStore.Images.Media.BUCKET_ID)
                        // A bucket is kept only when its image count is between 3 and 30
                        // inclusive: 2 images drops it, 3 or 30 keeps it, 31 drops it.
                        putString(ContentResolver.QUERY_ARG_SQL_HAVING, "COUNT(*) >= 3 AND COUNT(*) <= 30")
                        putStringArray(ContentResolver.QUERY_ARG_SORT_COLUMNS, arrayOf(MediaStore.Images.Media.DATE_MODIFIED))
                        putInt(ContentResolver.QUERY_ARG_SORT_DIRECTION, ContentResolver.QUERY_SORT_DIRECTION_DESCENDING)
                    }
                    contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projections, args, null)
                } else {
                    // Older releases take no group-by argument, so the selection string carries
                    // it. The resolver wraps the selection in parentheses, the leading 1=1) closes
                    // the opening one, and the wrapper's closing parenthesis ends the HAVING
                    // clause.
                    contentResolver
                        .query(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            projections,
                            "1=1) group by ${MediaStore.Images.Media.BUCKET_ID} HAVING (COUNT(*) >= 3 AND COUNT(*) <= 30",
                            null,
                            "${MediaStore.Images.Media.DATE_MODIFIED} desc"
                        )
                }

            // A null cursor skips the loop and yields an empty page, and use closes the cursor
            // even if iteration throws.
            anQuery?.use {
                while (it.moveToNext()) {
                    // A row whose columns cannot be read is skipped without stopping the loop or
                    // failing the load.
                    kotlin.runCatching {
                        //查询相册名称
                        val name: String = it.getString(
                            it.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME)
                        )
                        //查询相册ID
                        val bucketId: String =
                            it.getString(
                                it.getColumnIndexOrThrow(
                                    MediaStore.Images.Media.BUCKET_ID
                                )
                            )
                        data.add(PackStickersState(bucketId, name))
                    }
                }
            }

            // Null previous and next keys mark this single page as the whole list.
            return LoadResult.Page(data, null, null)
        } catch (e: Throwable) {
            Logger.e(TAG, "load error", e)
            LoadResult.Error(e)
        }
    }

    override fun getRefreshKey(state: PagingState<Int, PackStickersState>): Int? {
        // With no refresh key, a refresh starts from the initial key, which load ignores anyway.
        return null
    }

    companion object {
        private const val TAG = "AlbumPagingSource"
    }

}

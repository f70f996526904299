/*
 * Loads device images page by page for the Paging library, reading the media store on the IO
 * dispatcher. Each query keeps only rows whose MIME type is JPEG, JPG, PNG, WebP or GIF, newest
 * modification first, limited and offset by the page key. Rows whose file path no longer exists on
 * disk, or that throw while being read, are dropped, and each kept row is wrapped with a flag from
 * BitmapUtils.isAnimated. The page key is the raw row offset, so keys step by pageSize and paging
 * only moves forward.
 */
package app.gallery2

import android.content.ContentResolver
import android.content.ContentUris
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import androidx.paging.PagingSource.LoadParams
import androidx.paging.PagingSource.LoadResult
import androidx.paging.PagingState
import app.gallery.BasePageSource
import com.bratelio.sticker.moudle.maker.gallery.MediaFile
import com.bratelio.sticker.utils.BitmapUtils
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging.Logger
import core.AppContext

/**
 * pageSize is both the query limit and the key step; startPosition is passed to the query and
 * logged.
 */
class MediaFilePageSource(private val pageSize: Int, private val startPosition: Int) :
    BasePageSource<Int, MediaFileEntity>() {
    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, MediaFileEntity> {
        // The first load has a null key, so it starts at offset 0.
        val position = params.key ?: 0
        return try {
            // 查询失败时抛出原始异常，转为加载错误
            val (data, hasMore) = withContext(Dispatchers.IO) {
                runCatching { queryMediaFiles(pageSize, position, startPosition) }.getOrThrow()
            }
            // Example: pageSize 20, position 40 and a full page give nextKey 60; a short page
            // gives null, which ends paging.
            val nextKey = if (hasMore) position + pageSize else null
            Logger.d("MediaFilePageSource", "position $position data=${data.map { it.mediaFile.uri }}")
            Logger.d(
                "MediaFilePageSource",
                "data size = ${data.size} fromPosition = $startPosition"
            )
            // prevKey is always null, so pages are only appended after the first one.
            LoadResult.Page(data = data, prevKey = null, nextKey =  nextKey)

        } catch (t: Throwable) {
            // Any Throwable from the query or the logging becomes LoadResult.Error, which hands
            // the failure to Paging instead of throwing out of load.
            Logger.e("MediaFilePageSource", "load error", t)
            LoadResult.Error(t)
        }
    }

    override fun getRefreshKey(state: PagingState<Int, MediaFileEntity>): Int? {
        // A null refresh key makes every refresh start again from key null, which is offset 0.
        return null
    }
    companion object {
    }
    /**
     * Returns the kept entities together with whether the cursor returned a full page of rows.
     */
    private fun queryMediaFiles(limit: Int, offset: Int, startPosition: Int): Pair<List<MediaFileEntity>, Boolean> {
        val files = mutableListOf<MediaFileEntity>()

        // Columns are later looked up by name with getColumnIndexOrThrow, so their order here does
        // not matter.
        val projection = arrayOf(
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.WIDTH,
            MediaStore.Images.Media.HEIGHT,
            MediaStore.Images.Media.SIZE,
            MediaStore.Images.Media.MIME_TYPE
        )

        // 定义 MIME 类型常量
        val MIME_JPEG = "image/jpeg"
        val MIME_JPG = "image/jpg"
        val MIME_WEBP = "image/webp"
        val MIME_PNG = "image/png"
        val MIME_GIF = "image/gif"

        // 支持的图片 MIME 类型
        val mimeTypeSelection = "(${MediaStore.Images.Media.MIME_TYPE} = ? OR " +
                "${MediaStore.Images.Media.MIME_TYPE} = ? OR " +
                "${MediaStore.Images.Media.MIME_TYPE} = ? OR " +
                "${MediaStore.Images.Media.MIME_TYPE} = ? OR " +
                "${MediaStore.Images.Media.MIME_TYPE} = ?)"

        // The five values fill the five placeholders, and a row matches if its MIME type equals
        // any one of them.
        val mimeTypeArgs = arrayOf(MIME_JPEG, MIME_JPG, MIME_PNG, MIME_WEBP, MIME_GIF)
        // The query runs against the external Files collection, and the MIME filter narrows it to
        // images.
        val uri = MediaStore.Files.getContentUri("external")

        // API 30 and above pass limit and offset through a query-argument bundle, while older
        // builds append LIMIT and OFFSET to the sort-order string.
        val cursor = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Android 11 (API 30) 及以上版本
            val queryArgs = Bundle().apply {
                putString(ContentResolver.QUERY_ARG_SQL_SELECTION, mimeTypeSelection)
                putStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS, mimeTypeArgs)
                putStringArray(ContentResolver.QUERY_ARG_SORT_COLUMNS, arrayOf(MediaStore.Images.Media.DATE_MODIFIED))
                putInt(ContentResolver.QUERY_ARG_SORT_DIRECTION, ContentResolver.QUERY_SORT_DIRECTION_DESCENDING)
                putInt(ContentResolver.QUERY_ARG_LIMIT, limit)
                putInt(ContentResolver.QUERY_ARG_OFFSET, offset)
            }
            // query can return null, and that case is handled where the cursor is read.
            AppContext.get().contentResolver.query(uri, projection, queryArgs, null)
        } else {
            // Android 11 以下版本
            val sortOrder = "${MediaStore.Images.Media.DATE_MODIFIED} desc limit $limit offset $offset"
            AppContext.get().contentResolver.query(
                uri,
                projection,
                mimeTypeSelection,
                mimeTypeArgs,
                sortOrder
            )
        }
        // readCount counts every row the cursor returned, including rows skipped later, so hasMore
        // follows raw rows rather than kept entities.
        var readCount = 0

        // use closes the cursor after reading. A null cursor leaves the list empty and readCount
        // at 0, so hasMore is false.
        cursor?.use {
            while (it.moveToNext()) {
                readCount++
                try {
                    var id = it.getLong(it.getColumnIndexOrThrow(MediaStore.Images.Media._ID))
                    var name = it.getString(it.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME))
                    var contentUri = ContentUris.withAppendedId(uri, id)
                    var filePath = it.getString(it.getColumnIndexOrThrow(MediaStore.Images.Media.DATA))
                    var width = it.getInt(it.getColumnIndexOrThrow(MediaStore.Images.Media.WIDTH))
                    var height = it.getInt(it.getColumnIndexOrThrow(MediaStore.Images.Media.HEIGHT))
                    var size = it.getLong(it.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE))
                    var mimeType = it.getString(it.getColumnIndexOrThrow(MediaStore.Images.Media.MIME_TYPE))

                    // 检查文件是否真的存在
                    val file = File(filePath)
                    if (!file.exists()) {
                        // continue moves on to the next cursor row, so a stale media store entry
                        // adds nothing.
                        continue
                    }

                    // The animation flag is computed from the file path, not from the content URI.
                    val isAnim = BitmapUtils.isAnimated(filePath)

                    // The last positional argument is always 0L here.
                    val mediaFile = MediaFile(
                        uri = contentUri,
                        name = name,
                        id = id,
                        path = filePath,
                        width = width,
                        height = height,
                        size = size,
                        mimeType = mimeType,
                        0L,
                    )
                    files.add(MediaFileEntity(mediaFile, isAnim))
                } catch (t: Throwable) {
                    // 跳过无法读取的条目
                }

            }
        }

        // Example: limit 20, with 20 rows read and 3 of them missing on disk, gives 17 entities
        // and hasMore true.
        return Pair(files, readCount >= limit)
    }
}

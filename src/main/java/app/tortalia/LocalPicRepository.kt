/*
 * Queries MediaStore for JPEG, PNG and WebP images, newest first, and reads one window of rows set
 * by limit and offset. Each row whose file is still on disk becomes a LocalPicEntity marked with
 * whether it is animated. The Boolean in the result tells the caller whether a full window was
 * read, and paging uses it to decide whether to ask for more.
 */
package app.tortalia

import android.content.ContentResolver
import android.content.ContentUris
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import core.AppContext
import com.bratelio.sticker.moudle.maker.gallery.MediaFile
import com.bratelio.sticker.utils.BitmapUtils
import com.bratelio.sticker.utils.gallery.locals.model.LocalPicEntity
import java.io.File

class LocalPicRepository {
  fun queryPics(limit: Int, offset: Int, pageSize: Int): Pair<List<LocalPicEntity>, Boolean> {
    val photoList = ArrayList<LocalPicEntity>()
    val projection = arrayOf(
      MediaStore.Files.FileColumns._ID,
      MediaStore.Files.FileColumns.DISPLAY_NAME,
      MediaStore.Files.FileColumns.DATA,
      MediaStore.Files.FileColumns.WIDTH,
      MediaStore.Files.FileColumns.HEIGHT,
      MediaStore.Files.FileColumns.SIZE,
      MediaStore.Files.FileColumns.MIME_TYPE,
    )
    val mimeTypes = arrayOf(MIME_TYPE_JPEG, MIME_TYPE_JPG, MIME_TYPE_PNG, MIME_TYPE_WEBP)
    // The four placeholders are filled, in order, by the four entries of mimeTypes.
    val selection =
      ("(" + MediaStore.Files.FileColumns.MIME_TYPE + " = ? OR "
          + MediaStore.Files.FileColumns.MIME_TYPE + " = ? OR "
          + MediaStore.Files.FileColumns.MIME_TYPE + " = ? OR "
          + MediaStore.Files.FileColumns.MIME_TYPE + " = ?)")

    //按时间降序排列
    val sortOrder = MediaStore.Files.FileColumns.DATE_MODIFIED + " desc limit " + limit +
      " offset " + offset
    val externalContentUri = MediaStore.Files.getContentUri("external")
    val c =
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) { // R android 11 及以上使用 Bundle 查询参数
        val queryArgs = Bundle().apply {
          putString(
            ContentResolver.QUERY_ARG_SQL_SELECTION,
            selection
          )
          putStringArray(
            ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS,
            mimeTypes
          )
          putStringArray(
            ContentResolver.QUERY_ARG_SORT_COLUMNS,
            arrayOf(MediaStore.Files.FileColumns.DATE_MODIFIED)
          )
          putInt(
            ContentResolver.QUERY_ARG_SORT_DIRECTION,
            ContentResolver.QUERY_SORT_DIRECTION_DESCENDING
          )
          putInt(ContentResolver.QUERY_ARG_LIMIT, limit)
          putInt(ContentResolver.QUERY_ARG_OFFSET, offset)
        }
        AppContext.context.contentResolver.query(externalContentUri, projection, queryArgs, null)
      } else {
        AppContext.context.contentResolver.query(
          externalContentUri,
          projection,
          selection,
          mimeTypes,
          sortOrder
        )
      }


    var readCnt = 0
    // use closes the cursor even if reading throws. A null cursor leaves the list empty and
    // readCnt at 0, so the result is false for any positive limit.
    c?.use { cursor ->
      while (cursor.moveToNext()) {
        // Each row is counted before any check, so skipped rows still count toward a full window.
        // With limit 40, reading 40 rows with 3 missing files gives 37 entities and true.
        readCnt++
        kotlin.runCatching {
          // An exception in this block, such as one from a null name or MIME type, drops only this
          // row and does not fail the page.
          val id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns._ID))
          val name =
            cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DISPLAY_NAME))
          val uri = ContentUris.withAppendedId(externalContentUri, id)
          val path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA))
          val width = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.WIDTH))
          val height = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.HEIGHT))
          val size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.SIZE))
          val mimeType = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.MIME_TYPE))
          // Entries whose file is gone are skipped.
          if (!File(path).exists()) {
            return@runCatching
          }
          val isAnim = BitmapUtils.isAnimated(path)
          val mediaFile = MediaFile(uri, name!!, id, path!!, width, height, size, mimeType!!, 0L)
          val entity = LocalPicEntity(mediaFile, isAnim)
          photoList.add(entity)
        }
      }
    }
    // readCnt >= limit signals that another window may exist. Fewer rows mean the end of the
    // results was reached.
    return Pair(photoList, readCnt >= limit)
  }

  companion object {
    const val MIME_TYPE_JPEG = "image/jpeg"
    const val MIME_TYPE_JPG = "image/jpg"
    const val MIME_TYPE_PNG = "image/png"
    const val MIME_TYPE_WEBP = "image/webp"
  }
}

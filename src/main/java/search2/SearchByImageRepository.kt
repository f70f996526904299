/*
 * Turns an image chosen by Uri into a WebP file in the app cache, then posts it as a multipart
 * form to a sticker search endpoint and returns the results as a flow. searchByImage switches to
 * the IO dispatcher and builds the temp file with createStickerFromUri, giving null when that
 * fails. Otherwise searchStickersByImage uploads the file. Its callback parses the reply with a
 * Gson that skips some fields, drops repeated ids, sends scan analytics events and emits one list.
 * Every search writes the same cache file name, so overlapping searches share one file.
 */
package search2

import analytics.EventTracker
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import core.AppContext
import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes
import com.google.gson.GsonBuilder
import com.google.webp.libwebp
import com.calrolin.common.data.ModelParser
import com.bratelio.sticker.http.HttpApiHelper
import com.bratelio.sticker.http.Result
import com.bratelio.sticker.http.ResultCallback
import com.bratelio.sticker.pojo.OnlineSticker
import com.bratelio.sticker.utils.BitmapUtils
import com.bratelio.sticker.utils.CollectionUtils
import com.bratelio.sticker.utils.ImageEncoder
import com.bratelio.sticker.utils.StringUtils
import app.config2.ConfigLoader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.withContext
import logging.Logger.d as logD
import event.EventBuilder2.formatDuration
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import java.io.File
import java.io.FileOutputStream

class SearchByImageRepository {

    companion object {
        private const val TAG = "SearchByImageRepository"

        /**
         * Compresses at quality 85 into the given file. The suppression covers the deprecated WEBP
         * format constant.
         */
        private fun saveBitmapAsWebp(
            file: File,
            bitmap: Bitmap
        ) {
            val fos = FileOutputStream(file)
            @Suppress("DEPRECATION")
            bitmap.compress(Bitmap.CompressFormat.WEBP, 85, fos)
            fos.flush()
            fos.close()
        }
    }

    /**
     * Any Throwable, including the one from a null uri hitting !!, is logged and turns into null.
     * WebP input goes through ImageEncoder.encodeWebp with a callback that ignores every event.
     * Other formats are decoded, passed to BitmapUtils.scale with 512 and 512, and then
     * compressed.
     */
    private fun createStickerFromUri(uri: Uri?): File? {
        return try {
            val pathTemp = AppContext.getContext().cacheDir
            val isWebp = BitmapUtils.isWebp(uri)
            // A null stream makes readBytes null, so the elvis returns null before any file is
            // touched.
            val readBytes = AppContext.getContext().contentResolver.openInputStream(uri!!).use {
                it?.readBytes()
            } ?: return null
            val fileTemp = File(pathTemp, "search_by_image_temp.webp")
            // The temp file is rewritten on every search
            if (isWebp) {
                val webPasByteArray = ImageEncoder.encodeWebp(
                    AppContext.getContext().cacheDir.absolutePath,
                    readBytes,
                    object : libwebp.Callback {
                        override fun onStart() {
                        }

                        override fun onFinished() {
                        }

                        override fun onError(errorCode: Int) {
                        }

                        override fun onProcess(current: Int, total: Int) {
                        }

                    },
                )

                // Both branches write the same bytes. Any file left by the previous search is
                // deleted first.
                if (!fileTemp.exists()) {
                    FileOutputStream(fileTemp).use { fos ->
                        fos.write(webPasByteArray)
                        fos.flush()
                    }
                } else {
                    fileTemp.delete()
                    FileOutputStream(fileTemp).use { fos ->
                        fos.write(webPasByteArray)
                        fos.flush()
                    }
                }
                // Returning early here means the value at the end of the try is reached only on
                // the non-WebP path.
                return fileTemp
            } else {
                val bitmapSource = MediaStore.Images.Media.getBitmap(
                    AppContext.getContext().contentResolver,
                    uri
                )
                val scaledBitmap = BitmapUtils.scale(bitmapSource, 512, 512)
                if (!fileTemp.exists()) {
                    saveBitmapAsWebp(fileTemp, scaledBitmap)
                } else {
                    fileTemp.delete()
                    saveBitmapAsWebp(fileTemp, scaledBitmap)
                }
            }
            fileTemp
        } catch (e: Throwable) {
            logD(TAG, "createStickerFromFile: ${e.stackTraceToString()}")
            null
        }
    }

    /**
     * Gives null when no temp file could be made, otherwise a cold flow. Nothing is uploaded until
     * that flow is collected.
     */
    suspend fun searchByImage(uri: Uri?) = withContext(Dispatchers.IO) {
        val file = createStickerFromUri(uri)
        logD(TAG, "getSearchByImageResult: $file")
        if (file == null) null else searchStickersByImage(file)
    }

    /**
     * The request starts when the flow is collected. awaitClose keeps the flow open after its
     * single emission, so a collector waiting for completion waits until it cancels.
     */
    private fun searchStickersByImage(file: File) = callbackFlow<List<OnlineSticker>> {
        val body = MultipartBody.Builder()
            .setType(MultipartBody.FORM)
            .addFormDataPart("photoFile", file.name, file.asRequestBody("image/png".toMediaType()))
            .build()
        val param = HashMap<String, Any?>()

        var scanCostTime = -1L
        // The start time is taken when collection begins, so Scan_Cost_Time covers the upload and
        // the reply. For example, a start at 1000 ms and success at 3500 ms passes 2500 to
        // formatDuration.
        scanCostTime = System.currentTimeMillis()

        // client_ver is added only when HttpApiHelper reports it is not enabled.
        if (!HttpApiHelper.isEnabled()) {
            param["client_ver"] = ConfigLoader.getInstance().appInstallTime
        }

        HttpApiHelper.postAsyncBody(
            "/r/s/stickers/search/fromImage", param, body,
            listener = object : ResultCallback {
                override fun onSuccess(result: Result) {
                    logD(TAG, "onSuccess: ${result.content}")
                    // A parse failure becomes an empty list and is counted as Scan_Fail, the same
                    // as an empty result. distinctBy keeps the first sticker for each id.
                    val stickers = runCatching {
                        parseOnlineStickers(result.content).distinctBy { it.getId() }
                    }.getOrNull()?: arrayListOf()
                    if (stickers.isEmpty()) {
                        EventTracker.send("Scan_Fail")
                    } else {
                        EventTracker.send("Scan_Succ")
                        val costTime = (System.currentTimeMillis() - scanCostTime)
                        EventTracker.send("Scan_Cost_Time", mapOf("portal" to formatDuration(costTime)))
                    }
                    this@callbackFlow.trySend(stickers)
                }

                override fun onFailed(result: Result) {
                    logD(TAG, "onFailed: ${result.msg}")
                    EventTracker.send("Scan_Fail")
                    this@callbackFlow.trySend(emptyList())
                }
            },
        )
        awaitClose {}
    }

    /**
     * The parsed list is passed to CollectionUtils.sanitize before it is returned.
     */
    private fun parseOnlineStickers(content: String): List<OnlineSticker> {
        val list = ModelParser.createModels(
            content, OnlineSticker::class.java,
            GsonBuilder().setExclusionStrategies(SearchExclusionStrategy()).create()
        )
        CollectionUtils.sanitize(list)
        return list
    }

    /**
     * Fields named updateTime, author or area are skipped in whatever class declares them, so
     * parsed stickers keep their defaults there. No class is ever skipped as a whole.
     */
    class SearchExclusionStrategy : ExclusionStrategy {
        override fun shouldSkipField(f: FieldAttributes): Boolean {
            return StringUtils.equalsAny(
                f.name,
                "updateTime", "author", "area"
            )
        }

        override fun shouldSkipClass(c: Class<*>?): Boolean {
            return false
        }
    }
}

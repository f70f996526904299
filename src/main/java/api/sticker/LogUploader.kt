/*
 * Sends batches of log items to the server as a JSON array and turns the asynchronous HTTP reply
 * into a blocking Boolean. The three public senders differ only in endpoint path and all go
 * through upload, which posts the body and then parks the calling thread on a one-count waiter
 * that LogUploadCallback releases after recording the outcome.
 */
package api.sticker

import app.remoteconfig.StickerConfig
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.bratelio.serverAnalysis.Item
import com.bratelio.sticker.http.HttpApiHelper
import com.bratelio.sticker.http.Result
import com.bratelio.sticker.http.ResultCallback
import com.bratelio.sticker.utils.CompletionUtils
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import app.di.ServiceLocator

object LogUploader {
    /**
     * Bridges the HTTP callback to the waiting thread: a delivered response counts as success only
     * when isSuccess is true, and both paths store the value before countDown so the waiter sees
     * it once released.
     */
    private class LogUploadCallback(
        private val holder: CompletionUtils.ResultHolder<Boolean>,
        private val waiter: CompletionUtils.CompletionWaiter
    ) : ResultCallback {
        override fun onFailure(result: Result) {
            holder.set(false)
            waiter.countDown()
        }

        override fun onSuccess(result: Result) {
            if (result.isSuccess) {
                holder.set(true)
            } else {
                holder.set(false)
            }
            waiter.countDown()
        }
    }

    private fun upload(path: String, data: List<Item>): Boolean {
        // An empty batch returns false with no request sent, so callers cannot tell it apart from
        // a failed upload.
        if (data.isEmpty()) return false
        try {
            val params = mutableMapOf<String, Any>()
            // The client version is added as a parameter only when HttpApiHelper.isEnabled() is
            // false.
            if (!HttpApiHelper.isEnabled()) {
                params.put(
                    "client_ver",
                    ServiceLocator.get(StickerConfig::class.java).clientVersion()
                )
            }

            val type = Types.newParameterizedType(List::class.java, Item::class.java)
            val adapter = Moshi.Builder().build().adapter<List<Item>>(type)
            val jsonString = adapter.toJson(data)

            val mediaType = "application/json; charset=utf-8".toMediaType()
            val body = jsonString!!.toRequestBody(mediaType)

            val completionCount = 1
            val completionWaiter = CompletionUtils.createWaiter(completionCount)
            val resultHolder = CompletionUtils.ResultHolder<Boolean>()

            HttpApiHelper.postAsyncBody(
                path,
                params,
                body,
                null,
                false,
                0L,
                20000L,
                LogUploadCallback(resultHolder, completionWaiter)
            )

            // Blocks the calling thread until the callback counts down or the 20000 timeout
            // passes; a null from the holder is reported as false.
            completionWaiter.await(20000L)
            return resultHolder.get() ?: false
        } catch (e: Exception) {
            // 上传异常时按失败处理
        }
        return false
    }

    /**
     * 发送下载日志
     * @return 服务器是否返回成功
     */
    fun sendDownloadLogs(items: List<Item>): Boolean {
        return upload(
            path = "/r/u/users/downloadLogs",
            data = items
        )
    }

    /**
     * 发送打开日志
     * @return 服务器是否返回成功
     */
    fun sendOpenLogs(items: List<Item>): Boolean {
        return upload(
            path = "/r/u/users/openLogs",
            data = items
        )
    }

    /**
     * 发送浏览日志
     * @return 服务器是否返回成功
     */
    fun sendViewLogs(items: List<Item>): Boolean {
        return upload(
            path = "/r/u/users/viewLogs",
            data = items
        )
    }
}

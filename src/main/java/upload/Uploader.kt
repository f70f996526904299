package upload

import com.bratelio.sticker.http.HttpApiHelper
import com.bratelio.sticker.http.Result
import com.bratelio.sticker.http.ResultCallback
import com.bratelio.sticker.http.fromFile
import com.calrolin.common.data.ModelParser
import com.calrolin.uc.User
import com.calrolin.uc.UserCenter
import logging.Logger
import okhttp3.MultipartBody
import org.json.JSONObject
import java.io.File

/**
 * Uploads the user's profile images, and takes the server's answer to a profile update as the
 * current user.
 */
object Uploader {
    private const val TAG = "Uploader"

    /** On success the result's content is the uploaded avatar's URL. */
    @JvmStatic
    fun uploadAvatar(file: File, callback: ResultCallback) = uploadImage("avatar", file, callback)

    /** On success the result's content is the uploaded background's URL. */
    @JvmStatic
    fun uploadBackground(file: File, callback: ResultCallback) = uploadImage("background", file, callback)

    private fun uploadImage(kind: String, file: File, callback: ResultCallback) {
        val body = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("photoFile", file.name, fromFile(file))
            .build()
        HttpApiHelper.postAsyncBody(
            "/r/u/users/{userId}/$kind", null, body,
            mapOf("userId" to UserCenter.getInstance().userId),
            listener = object : ResultCallback {
                override fun onFailure(result: Result?) {
                    callback.onFailure(result)
                }

                override fun onSuccess(result: Result?) {
                    // The server answers with the stored image; the caller wants its URL.
                    result?.content = runCatching { JSONObject(result?.content ?: "").optString("url") }.getOrDefault("")
                    callback.onSuccess(result)
                }
            })
    }

    /**
     * A successful profile update answers with the user as the server keeps it; that user
     * becomes the current one (replacing it when override is true, else merged into it).
     */
    @JvmStatic
    fun handleResult(result: Result?, override: Boolean) {
        if (result?.isSuccess != true) return
        try {
            val user = ModelParser.createModel(result.content, User::class.java) ?: return
            UserCenter.getInstance().setUser(override, user)
        } catch (e: Exception) {
            Logger.error(TAG, "handleResult: ", e)
        }
    }
}

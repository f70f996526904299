/*
 * Uploads a sticker in the background and reports analytics events for the start and the success
 * of the upload. startUpload derives a name from the image path, launches a coroutine on the IO
 * dispatcher and sends the start event before calling doUpload. doUpload builds a share link when
 * template JSON is given, tags the local sticker, stores the JSON and passes everything to
 * StickerHelper.operateSticker. The success events are sent only when that call returns a non-null
 * sticker.
 */
package peltarex

import app.analytics.EventParams
import analytics.EventTracker
import app.brand.LocalStickerHelper
import app.sticker.helper.StickerHelper
import com.bratelio.sticker.pojo.OnlineSticker
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger
import storage.KeyValueStore

object StickerUploader {

    @JvmStatic
    fun startUpload(
        jsonStr: String?,
        imgUri: String,
        fromPortal: String,
        isAutoP: Boolean,
        bgPath: String,
        tagPack: String?,
        tagPackName: String?,
        tags: List<String>?,
        isStickerAuPhoto: Boolean
    ) {
        // Removes every ".webp" occurrence, so "a/b.webp" becomes "a/b"; this name becomes the key
        // suffix and the link name.
        val name = imgUri.replace(".webp","")
        CoroutineScope(Dispatchers.IO + SupervisorJob()).launch {
            EventTracker.sendMap(
                "Sticker_Upload_Start", mapOf("portal" to fromPortal)
            )
            val up =
                doUpload(imgUri, bgPath, name, null, isAutoP, fromPortal, tagPack, tagPackName, jsonStr, tags)
            up?.apply {
                // The editor event is sent in addition to the generic success event, never instead
                // of it.
                if (isStickerAuPhoto) EventTracker.send(
                    "EditorSave_Upload_Succ", EventParams.factory.ofPortal(fromPortal)
                )
                EventTracker.send(
                    "Sticker_Upload_Succ", EventParams.factory.ofPortal(fromPortal)
                )
            }
        }
    }

    private suspend fun doUpload(
        imagePath: String,
        watermark: String,
        name: String,
        tag: String?,
        isAutoP: Boolean,
        helpTag: String,
        tagPack: String?,
        tagPackName: String?,
        jsonStr: String?,
        tags: List<String>?
    ): OnlineSticker? {
        return withContext(Dispatchers.IO) {
            // Without template JSON, the link stays null.
            val link = jsonStr?.let {
                StickerHelper.buildShareLink(watermark,"",it,name)
            }
            // Empty lists and lists with two or more tags skip local tagging.
            if(tags != null && tags.size == 1) {
                LocalStickerHelper.addTagsToSticker(imagePath, ArrayList(tags))
            }
            jsonStr?.apply {
                Logger.d("PublishHelper", "tmpl data: $jsonStr")
                // For the name "a/b", the key is "s_tmpl:a/b".
                KeyValueStore.getInstance().put("s_tmpl:" + name, jsonStr)
            }
            StickerHelper.operateSticker(
                imagePath,
                tagPackName,
                name,
                tag,
                link,
                tagPack,
                isAutoP,
                "download",
                helpTag
            )
        }
    }
}

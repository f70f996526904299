/*
 * Decodes the first picked image uri, runs it through ImageUtils processing, and compresses it to
 * webp with the value 100f. It then writes the bytes to FileStore under a timestamped name,
 * registers and announces the name through StickerRepository, and calls onSaved. Any failure is
 * logged and becomes a null result.
 */
package com.bratelio.sticker.moudle.main.mine

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import androidx.compose.runtime.snapshots.SnapshotStateList
import core.AppContext
import data.StickerRepository
import logging.Logger
import utils.FileStore
import utils.ImageUtils
import java.io.ByteArrayOutputStream

/**
 * Saves the first picked image as a webp sticker and returns its uri, or null when
 * there is none or saving failed. The bitmap is always recycled.
 */
internal fun cutImageSaveCoroutine(
    cutImages: SnapshotStateList<Uri>,
    onSaved: Function0<Unit>?
): Uri? {
    // Declared outside try so that finally can recycle whichever bitmap was last assigned, or
    // none.
    var bitmap: Bitmap? = null
    return try {
        val uri = cutImages.firstOrNull()
        // Returning here still runs finally, with bitmap still null.
        uri ?: return null
        val context = AppContext.get()
        context.contentResolver.openInputStream(uri).use { inputStream ->
            bitmap = BitmapFactory.decodeStream(inputStream)
            bitmap = ImageUtils.process(bitmap)
            ByteArrayOutputStream().use { byteStream ->
                ImageUtils.compressWebp(bitmap, byteStream, 100f)
                val filename = "sticker_gallery_${System.currentTimeMillis()}.webp"
                FileStore.write(filename, byteStream.toByteArray())
                StickerRepository.addSticker(filename)
                StickerRepository.notifyChanged(filename)
                onSaved?.invoke()
            }
        }
        uri
    } catch (e: Throwable) {
        Logger.error("CreateSticker", e)
        null
    } finally {
        ImageUtils.recycle(bitmap)
    }
}

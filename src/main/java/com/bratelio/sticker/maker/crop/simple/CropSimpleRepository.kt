/*
 * Decodes an image from a URI passed in a Bundle and runs ML Kit subject segmentation on it. The
 * first subject bitmap found is written to a WebP file. The constructor reads the same keys that
 * createArguments writes. loadProcessedBitmap or updateMediaUri fills sourceBitmap, and only after
 * that does segmentSubjects have input; otherwise it emits a single null. The segmentation result
 * is kept in maskBitmap and resultUri, and the companion object does the file work.
 */
package com.bratelio.sticker.maker.crop.simple

import android.graphics.Bitmap
import android.graphics.ImageDecoder
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.provider.MediaStore
import android.text.TextUtils
import android.util.Log
import core.AppContext
import com.bumptech.glide.Glide
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.segmentation.subject.Subject
import com.google.mlkit.vision.segmentation.subject.SubjectSegmentation
import com.google.mlkit.vision.segmentation.subject.SubjectSegmenterOptions
import com.bratelio.sticker.utils.BitmapUtils
import com.bratelio.sticker.utils.FileUtils
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.withContext
import app.di.ServiceLocator
import segmentation.SubjectList
import share.api.StickerExporter

class CropSimpleRepository(bundle: Bundle) {
    var sourceBitmap: Bitmap? = null

    private var resultUri: Uri? = null
    var maskBitmap: Bitmap? = null

    /**
     * Null when the bundle lacks "intent_media_uri", which createArguments leaves out for a null
     * uri. In that case hasMediaUri is false and loadAndProcessBitmap returns null.
     */
    private var mediaUri: Uri? = bundle.getParcelable("intent_media_uri")

    /**
     * Falls back to the exporter's saveInstanceState when no value is stored under
     * BUNDLE_KEY_PROCESS.
     */
    val process: Parcelable = bundle.getParcelable<Parcelable>(BUNDLE_KEY_PROCESS)
        ?: ServiceLocator.get(StickerExporter::class.java).saveInstanceState()

    /**
     * The bundle key itself is taken from the exporter, and a missing value becomes an empty
     * string.
     */
    val portal =
        bundle.getString(ServiceLocator.get(StickerExporter::class.java).shareText) ?: ""
    val classification = bundle.getString(
        ServiceLocator.get(StickerExporter::class.java).packIdentifier
    ) ?: ""

    var openGalleryWhenCreate =
        bundle.getBoolean(openGalleryWhenCreateKey, false)

    /**
     * Runs after the property initializers above it, so process is already resolved when it is
     * handed to updateItem.
     */
    init {
        ServiceLocator.get(StickerExporter::class.java).updateItem(
            process,
            ServiceLocator.get(StickerExporter::class.java).maxCount
        )
    }

    private val maxSize = 800

    fun hasMediaUri(): Boolean {
            return mediaUri != null
        }

    /**
     * Emits at most one value and then closes. sourceBitmap is read when collection starts, so a
     * load must finish first, or a single null is sent.
     */
    fun segmentSubjects(): Flow<Bitmap?> {
        return callbackFlow<Bitmap?> {
            val bitmap = sourceBitmap
            if (bitmap == null) {
                trySend(null)
                channel.close()
                return@callbackFlow
            }

            val image = InputImage.fromBitmap(
                bitmap,
                0
            )

            val subjectSegmenter =
                SubjectSegmentation.getClient(
                    SubjectSegmenterOptions.Builder()
                        .enableMultipleSubjects(
                            SubjectSegmenterOptions.SubjectResultOptions.Builder().enableSubjectBitmap().build()
                        )
                        .build()
                )

            // saveSubjectCrops calls its callback synchronously, so the mask is sent before
            // channel.close on the next line. A failure sends null instead.
            subjectSegmenter.process(image)
                .addOnSuccessListener {
                    Log.w("CropSimpleRepository", "subjectSegmenter success ")
                    saveSubjectCrops(it.subjects) { it, bitmap ->
                        resultUri = it
                        maskBitmap = bitmap
                        trySend(maskBitmap)
                    }
                    channel.close()
                }
                .addOnFailureListener {
                    Log.e("CropSimpleRepository", "subjectSegmenter fail error = ", it)
                    trySend(null)
                    channel.close()
                }

            // Keeps the flow open until a listener closes the channel or the collector cancels,
            // then releases the segmenter.
            awaitClose { subjectSegmenter.close() }
        }
    }

    /**
     * Picks a decoder by scheme and API level. Non-http URIs below API 28 use MediaStore and are
     * then rotated by the degree the exporter maps from the media type; for example, degree 90
     * gives a rotated copy, while 0 keeps the bitmap as is. From API 28 ImageDecoder is used, with
     * a mutable ARGB_8888 copy. http and https go through Glide's blocking get(). Any exception in
     * these paths yields null.
     */
    private suspend fun loadAndProcessBitmap(): Bitmap? {
        val uri = mediaUri ?: return null

        val mediaType = ServiceLocator.get(StickerExporter::class.java).resolveMediaType(AppContext.get(), uri)
        val degree = ServiceLocator.get(StickerExporter::class.java).mapIndex(mediaType)
        Log.w("CropSimpleRepository", "degree = $degree")

        val image = if (!TextUtils.equals(uri.scheme, "http") && !TextUtils.equals(uri.scheme, "https")) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                try {
                    MediaStore.Images.Media.getBitmap(AppContext.get().contentResolver, uri)
                        .let {
                            if (degree != 0) {
                                BitmapUtils.rotate(degree, it)
                            } else {
                                it
                            }
                        }
                } catch (e: Exception) {
                    null
                }
            } else {
                try {
                    ImageDecoder.decodeBitmap(
                        ImageDecoder.createSource(AppContext.get().contentResolver, uri)
                    ).copy(Bitmap.Config.ARGB_8888, true)
                } catch (e: Exception) {
                    null
                }
            }
        } else {
            try {
                 Glide.with(AppContext.get())
                    .asBitmap()
                    .load(uri)
                     .submit()
                     .get()
                     .copy(Bitmap.Config.ARGB_8888, true)
            } catch (e: Exception) {
                null
            }
        }

        // A null first result triggers a second Glide attempt on the IO dispatcher. Either way the
        // bitmap, possibly still null, is passed to the exporter's scaleBitmap with the 800 limit.
        return if (image == null) {
            // Decoding failed, retry through Glide on the IO dispatcher
            val loaded = try {
                withContext(Dispatchers.IO) {
                     Glide.with(AppContext.get())
                        .asBitmap()
                        .load(mediaUri)
                         .submit()
                         .get()
                         .copy(Bitmap.Config.ARGB_8888, true)
                }
            } catch (e: Exception) {
                null
            }

            ServiceLocator.get(StickerExporter::class.java).scaleBitmap(
                loaded,
                maxSize
            )
        } else {
            image.run {
                ServiceLocator.get(StickerExporter::class.java).scaleBitmap(
                    this,
                    maxSize
                )
            }
        }
    }

    /**
     * Moves the blocking decode work onto the IO dispatcher before storing the result.
     */
    suspend fun loadProcessedBitmap() {
        withContext(Dispatchers.IO) {
            sourceBitmap = loadAndProcessBitmap()
        }
    }

    /**
     * Runs the load on the caller's dispatcher and leaves maskBitmap and resultUri from any
     * earlier segmentation untouched.
     */
    suspend fun updateMediaUri(uri: Uri?) {
        mediaUri = uri
        sourceBitmap = loadAndProcessBitmap()
    }

    companion object {
        const val BUNDLE_KEY_PROCESS = "bundle_process"
        const val openGalleryWhenCreateKey = "openNGalleryWhenCreate"

        /**
         * Writes the same keys the constructor reads, two of which are names supplied by the
         * exporter.
         */
        fun createArguments(
            uri: Uri?,
            process: Parcelable,
            classification: String,
            portal: String,
            openGalleryWhenCreate: Boolean
        ): Bundle {
            val args = Bundle()
            uri?.let { args.putParcelable("intent_media_uri", it) }
            args.putParcelable(BUNDLE_KEY_PROCESS, process)
            args.putString(ServiceLocator.get(StickerExporter::class.java).packIdentifier, classification)
            args.putString(ServiceLocator.get(StickerExporter::class.java).shareText, portal)
            args.putBoolean(openGalleryWhenCreateKey, openGalleryWhenCreate)
            return args
        }

        /**
         * Uses the first subject whose bitmap is non-null. It then clears the free_crop directory,
         * writes the bitmap there as WebP at quality 100, and reads it back through MediaStore.
         * The callback gets the file URI and that reread bitmap, or null and null when there is no
         * subject bitmap or the write or read-back throws.
         */
        fun saveSubjectCrops(dataList: List<Subject>, callback: (Uri?, Bitmap?) -> Unit) {
            SubjectList.prepare(dataList)
            val subjectBitmap = dataList.firstOrNull { it.bitmap != null }?.bitmap
            if (subjectBitmap == null) {
                callback(null, null)
                return
            }

            val cropDir = File(FileUtils.baseDir, "free_crop")

            if (cropDir.exists()) {
                // listFiles returns null when the path is not a readable directory, so nothing is
                // deleted then. Clearing first leaves only the newest crop on disk.
                cropDir.listFiles()?.takeIf {
                    it.isNotEmpty()
                }?.forEach {
                    it.delete()
                }
            }
            if (!cropDir.exists()) {
                cropDir.mkdirs()
            }
            try {
                // Naming the file by the current milliseconds gives each save a new URI.
                val file = File(cropDir, "${System.currentTimeMillis()}.webp")
                val outputStream = FileOutputStream(file)
                subjectBitmap.compress(Bitmap.CompressFormat.WEBP, 100, outputStream)
                outputStream.close()
                if (file.exists()) {
                    Uri.fromFile(file).also {
                        callback(it, MediaStore.Images.Media.getBitmap(AppContext.get().contentResolver, it))
                    }
                    return
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Reached only after an exception or when the written file does not exist, so the
            // callback still runs.
            callback(null, null)
        }
    }
}

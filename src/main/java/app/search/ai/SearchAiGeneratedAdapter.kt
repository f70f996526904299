/*
 * Lists online sticker items as cards, each showing its original image under a text overlay built
 * by styleEditTextCreator, and turns a tapped card into a saved webp sticker. bindItem starts two
 * separate async loads, the overlay bitmap and the rounded preview drawable, and both report into
 * one MixPreviewState kept as the row's view tag. Whichever load finishes second shows the overlay
 * and makes the row clickable. A click fetches the source file on the IO dispatcher, draws or
 * encodes the overlay onto it, writes it under filesDir/MixTool/, and then hands a MixSticker to
 * the callback on the main thread.
 */
package app.search.ai

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding2.MaterialCardItemBinding
import ads.AdHelper
import core.AppContext
import com.bumptech.glide.Glide
import com.google.webp.libwebp
import com.bratelio.sticker.R
import com.bratelio.sticker.moudle.maker.Material
import com.bratelio.sticker.pojo.MixSticker
import com.bratelio.sticker.pojo.OnlineStickerMix
import com.bratelio.sticker.utils.BitmapUtils
import com.bratelio.sticker.utils.FileNames
import com.bratelio.sticker.utils.ImageEncoder
import com.bratelio.sticker.utils.ImageLoader
import com.bratelio.sticker.utils.StringUtils
import com.bumptech.glide.load.DataSource as a_2
import com.bumptech.glide.load.engine.GlideException as q_2
import helper.CoroutineLauncher
import ui.ViewUtils
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging.Logger
import com.bumptech.glide.request.RequestListener as g_2
import com.bumptech.glide.request.target.Target as h_2

/**
 * The constructor function receives the item's text, its Material and a completion that takes a
 * Material and the rendered overlay Bitmap; this adapter passes the overlay on to bindMixImage.
 */
class SearchAiGeneratedAdapter(
    private val styleEditTextCreator: ((String, Material, (Material, Bitmap) -> Unit) -> Unit),
) : RecyclerView.Adapter<SearchAiGeneratedAdapter.StickerViewHolder>() {

    /**
     * This is appended directly to filesDir, so saved stickers end up at
     * filesDir/MixTool/<name>.webp.
     */
    private val folderPath = "/MixTool/"
    private val items: MutableList<OnlineStickerMix> = mutableListOf()
    /**
     * While this is null, a click still writes the sticker file, but nothing is told about it.
     */
    private var callback: ((OnlineStickerMix, MixSticker) -> Unit)? = null

    fun getCallback() = callback

    class StickerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val binding = MaterialCardItemBinding.bind(itemView)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StickerViewHolder {
        val context = parent.context
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.material_card_item_2, parent, false)
        return StickerViewHolder(view)
    }

    private fun bindItem(holder: StickerViewHolder, position: Int) {
        val item = items[position]
        val imgUrl = item.original
        val material = item.material
        val mixText = item.mixText

        // Holders are recycled, so the title, the overlay and clickability are reset here; the row
        // stays unclickable until both halves of the preview have arrived.
        holder.itemView.isClickable = false
        holder.binding.title.visibility = View.GONE
        holder.binding.text.isInvisible = true

        // The item's original, material and mixText must all be non-null, otherwise binding
        // throws.
        val mixImage = MixPreviewState(material!!, imgUrl!!)
        // The tag identifies the current binding; the async callbacks below compare against it and
        // drop results meant for an item this holder no longer shows.
        holder.itemView.tag = mixImage

        styleEditTextCreator.invoke(mixText!!, material) { callbackAnimText, mixed ->
            bindMixImage(holder, mixImage, callbackAnimText, mixed)
        }
        ImageLoader.loadWithCallbackAndRadius(
            holder.binding.avatar,
            item.original,
            object : g_2<Drawable?> {
                override fun onLoadFailed(
                    q: q_2?,
                    o: Any?,
                    target: h_2<Drawable?>,
                    z: Boolean
                ): Boolean {
                    // Returning false lets Glide handle the failure itself; the row then never
                    // becomes clickable because the drawable never arrives.
                    return false
                }

                override fun onResourceReady(
                    resource: Drawable,
                    model: Any,
                    h: h_2<Drawable?>,
                    dataSource: a_2,
                    z: Boolean
                ): Boolean {
                    if (holder.itemView.tag != mixImage) {
                        return false
                    }
                    // This returns true only if the overlay bitmap was already stored, meaning
                    // this drawable completes the pair.
                    val success = mixImage.updateDrawable(resource)
                    if (success) {
                        holder.binding.avatar.setImageDrawable(mixImage.drawable)
                        holder.binding.text.setImageBitmap(mixImage.bitmap)
                        holder.binding.text.isVisible = true
                        holder.itemView.isClickable = true
                    }
                    // Returning true tells Glide the listener has set the image itself; while the
                    // pair is incomplete, false lets Glide put the drawable into the avatar as
                    // usual.
                    return success
                }
            },
            ViewUtils.dp(8f)
        )

        holder.itemView.setOnClickListener {
            onItemClick(mixImage, holder, imgUrl, item, mixText, it)
        }
    }

    private fun bindMixImage(
        holder: StickerViewHolder,
        mixImage: MixPreviewState,
        material: Material,
        mixed: Bitmap
    ) {
        // This is the same stale-binding guard as in onResourceReady, since the overlay can arrive
        // after the holder has been rebound.
        if (holder.itemView.tag != mixImage) {
            return
        }
        val success = mixImage.updateBitmap(mixed)
        if (success) {
            holder.binding.avatar.setImageDrawable(mixImage.drawable)
            holder.binding.text.setImageBitmap(mixImage.bitmap)
            holder.binding.text.isVisible = true
            holder.itemView.isClickable = true
        }
    }

    private fun onItemClick(
        mixImage: MixPreviewState,
        holder: StickerViewHolder,
        url: String,
        item: OnlineStickerMix,
        mixText: String,
        it: View
    ) {
        if (ViewUtils.isFastClick(it)) {
            return
        }
        // The card counts as ready if the overlay bitmap exists or the overlay view is already
        // shown.
        val isBitmapReady = mixImage.bitmap != null || holder.binding.text.visibility == View.VISIBLE
        if (!isBitmapReady) {
            return
        }

        AdHelper.prepare(it.context)
        // Posting runs the save on a later pass of the main thread's message queue instead of
        // inside the click handler.
        holder.binding.text.post {
            launchMixSave(holder, it, url, mixImage, item, mixText)
        }
    }

    private fun launchMixSave(
        holder: StickerViewHolder,
        view: View,
        url: String,
        mixImage: MixPreviewState,
        item: OnlineStickerMix,
        mixText: String
    ) {
        val context = holder.itemView.context
        // The IO dispatcher is needed because submit().get() blocks until Glide has fetched the
        // resource.
        CoroutineLauncher.launch(context, Dispatchers.IO) {
            try {
                val file = Glide.with(view.context)
                    .asFile()
                    .load(url)
                    .submit()
                    .get()
                // The result picks the output path. An animated webp keeps its frames through
                // ImageEncoder, while any other image is flattened to a single bitmap.
                val isAnimated = BitmapUtils.isAnimatedWebp(file.absolutePath)
                val newName = "sticker_" + FileNames.newName()
                // Animated sources go through the webp encoder with the overlay,
                // static ones get the overlay drawn onto a 512x512 copy.
                val outputPath = if (isAnimated) {
                    val bytes = file.readBytes()
                    val outDir = AppContext.get().cacheDir.absolutePath
                    // The progress callbacks do nothing. A null result makes output!! throw, which
                    // the catch below logs, and no sticker is reported.
                    val output = ImageEncoder.encodeWebp(
                        outDir,
                        bytes,
                        mixImage.bitmap!!,
                        object : libwebp.Callback {
                            override fun onStart() {}
                            override fun onProcess(pass: Int, percent: Int) {}
                            override fun onFinished() {}
                            override fun onError(code: Int) {}
                        })
                    saveBytesToLocal(holder.binding.root.context, newName, output!!)
                } else {
                    // The copy gives a mutable ARGB_8888 bitmap, which Canvas needs for drawing.
                    // The overlay is drawn at the origin without scaling, so it lines up only as
                    // far as both bitmaps share a size.
                    val res = Glide.with(view.context)
                        .asBitmap()
                        .load(url)
                        .submit(512, 512)
                        .get()
                        .copy(Bitmap.Config.ARGB_8888, true)
                    Canvas(res).drawBitmap(mixImage.bitmap!!, 0f, 0f, Paint())
                    saveBitmapToLocal(holder.binding.root.context, newName, res!!)
                }
                // Both save helpers return null when writing fails, so a failed save skips the
                // callback.
                if (!StringUtils.isEmpty(outputPath)) {
                    withContext(Dispatchers.Main) {
                        callback?.run {
                            MixSticker().also {
                                it.onlineId = newName
                                it.path = outputPath
                                it.mixText = mixText
                                it.sourceOnlineId = item.id
                                it.sourceOriginal = url
                                // apply changes the text on the item's own Material object, so the
                                // item held in the list also carries the new text afterwards.
                                it.material = item.material.apply { text = mixText }
                            }.apply { invoke(item, this) }
                        }
                    }
                }
            } catch (e: Throwable) {
                Logger.e("SearchAiGeneratedAdapte", "click error", e)
            }
            // This runs after both success and failure, because the try/catch above swallows every
            // Throwable.
            withContext(Dispatchers.Main) {
                AdHelper.delay(500)
            }
        }
    }

    /**
     * Encodes the bitmap to webp in memory, writes it to filesDir/MixTool/<name>.webp and returns
     * the absolute path, or null on any error.
     */
    private fun saveBitmapToLocal(context: Context, name: String, bitmap: Bitmap): String? {
        try {
            val dir = File("${context.filesDir}$folderPath")
            if (!dir.exists()) dir.mkdirs()
            val file =
                File("${context.filesDir}$folderPath${name}" + ".webp")

            // Write errors are rethrown from runCatching and caught below, so null is returned. The
            // log's exist flag shows whether the file was written.
            kotlin.runCatching {
                FileOutputStream(file).use { proFile ->
                    val baos = ByteArrayOutputStream()
                    BitmapUtils.compressToWebp(bitmap, baos, 100f, true)
                    proFile.write(baos.toByteArray())
                }
            }.getOrThrow()
            Logger.d(
                "SearchAiGeneratedAdapte",
                "save path = ${file.absolutePath} exist = ${file.exists()}"
            )
            return file.absolutePath
        } catch (e: Throwable) {
            Logger.e("SearchAiGeneratedAdapte", "saveToLocal ", e)
        }
        return null
    }

    /**
     * Writes already-encoded bytes, such as the animated encoder output, to the same location and
     * returns the path or null, just like saveBitmapToLocal.
     */
    private fun saveBytesToLocal(context: Context, name: String, bytes: ByteArray): String? {
        try {
            val dir = File("${context.filesDir}$folderPath")
            if (!dir.exists()) dir.mkdirs()
            val file =
                File("${context.filesDir}$folderPath${name}" + ".webp")

            kotlin.runCatching {
                FileOutputStream(file).use { proFile ->
                    proFile.write(bytes)
                    // The flush happens before use closes the stream, so the bytes reach the file
                    // before its existence is logged.
                    proFile.flush()
                }
            }.getOrThrow()
            Logger.d(
                "SearchAiGeneratedAdapte",
                "save path = ${file.absolutePath} exist = ${file.exists()}"
            )
            return file.absolutePath
        } catch (e: Throwable) {
            Logger.e("SearchAiGeneratedAdapte", "saveToLocal ", e)
        }
        return null
    }


    override fun onBindViewHolder(holder: StickerViewHolder, position: Int) {
        bindItem(holder, position)
    }

    override fun getItemCount(): Int = items.size

    /**
     * The whole list is replaced rather than diffed, so every visible row is rebound and restarts
     * both loads.
     */
    fun submitList(list: List<OnlineStickerMix>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    fun setCallback(callback: ((OnlineStickerMix, MixSticker) -> Unit)?) {
        this.callback = callback
    }

    // Holds the loaded preview and the rendered text overlay; ready once both are present.
    private class MixPreviewState(
        private val material: Material,
        private val imgUrl: String,
        drawable: Drawable? = null,
        bitmap: Bitmap? = null,
    ) {
        /**
         * Both fields are written only through the synchronized updaters, so each store and the
         * readiness check that follows happen under one lock.
         */
        var drawable: Drawable? = drawable
            private set
        var bitmap: Bitmap? = bitmap
            private set

        /**
         * The preview counts as ready only when the drawable and the overlay bitmap are both
         * present. For example, an overlay arriving first returns false, and the later drawable
         * then returns true.
         */
        private fun isReady(): Boolean {
            return drawable != null && bitmap != null
        }

        @Synchronized
        fun updateBitmap(bitmap: Bitmap): Boolean {
            this.bitmap = bitmap
            return isReady()
        }

        @Synchronized
        fun updateDrawable(resource: Drawable): Boolean {
            this.drawable = resource
            return isReady()
        }
    }
}

/*
 * Shows mix stickers, each made of a remote base image with a styled text bitmap drawn over it;
 * the text bitmap comes from the injected styleEditTextCreator. For each item, onBindViewHolder
 * starts two async loads: the text bitmap callback and a Glide image load through
 * MixImageListener. Both write into one MixItemState, which is also stored as the item view's tag,
 * and whichever load finishes second shows both images and enables clicks. A click downloads the
 * base image on Dispatchers.IO, overlays the text bitmap, saves the result under filesDir/MixTool/
 * and hands a MixSticker to the click listener on the main thread. The AdHelper loading indicator
 * is shown before that work and hidden after it, whether or not the work succeeded.
 */
package app.rate.ui

import loading.AdHelper
import analytics.EventTracker
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.webp.libwebp
import com.bratelio.sticker.R
import com.bratelio.sticker.moudle.maker.Material
import com.bratelio.sticker.moudle.stickers.detail.search.StickerDetailSearchViewModel
import com.bratelio.sticker.pojo.MixSticker
import com.bratelio.sticker.pojo.OnlineStickerMix
import com.bratelio.sticker.utils.BitmapUtils
import com.bratelio.sticker.utils.FileNames
import com.bratelio.sticker.utils.ImageEncoder
import com.bratelio.sticker.utils.ImageLoader
import com.bratelio.sticker.utils.StringUtils
import coroutine.CoroutineLauncher
import ui.ViewUtils
import core.AppContext
import com.bratelio.sticker.utils.FileUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging.Logger
import java.io.ByteArrayOutputStream
import java.io.File
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException

class AiMixAdapter(
    private val viewModel: StickerDetailSearchViewModel,
    private val styleEditTextCreator: ((String, Material, (Material, Bitmap) -> Unit) -> Unit)
) : RecyclerView.Adapter<StickerViewHolder>() {

    /**
     * The slashes at both ends let this be joined directly between filesDir and the file name.
     */
    private val mixDir = "/MixTool/"
    /**
     * When this is null, a click still downloads and saves the sticker, but the result is not
     * delivered to anyone.
     */
    private var clickListener: ((mix: OnlineStickerMix, mixSticker: MixSticker) -> Unit)? = null
    /**
     * This is a var because addItems replaces it with a de-duplicated copy.
     */
    private var items = mutableListOf<OnlineStickerMix>()

    /**
     * Appends the new items, then keeps the first item for each id, so entries already in the list
     * win over duplicates. For example, [a1, b2] plus [b2', c3] gives [a1, b2, c3]. Every row is
     * then rebound.
     */
    fun addItems(addData: List<OnlineStickerMix>) {
        items.addAll(addData)
        items = items.distinctBy { it.id }.toMutableList()
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StickerViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.avatar_item2, parent, false)
        return StickerViewHolder(view)
    }

    override fun onBindViewHolder(holder: StickerViewHolder, index: Int) {
        items[index].also { item ->
            val original = item.original
            val material = item.material
            val mixText = item.mixText
            // The item stays unclickable until both the base image and the text bitmap are in
            // place.
            holder.itemView.isClickable = false
            holder.getBinding().nameText.visibility = View.GONE
            holder.getBinding().text.visibility = View.INVISIBLE
            // A new state is made on every bind, and its identity in the tag marks which bind a
            // late callback belongs to. A null material, original or mixText (next line) throws
            // here.
            val state = MixItemState(material!!, original!!, null, null)
            holder.itemView.tag = state
            styleEditTextCreator.invoke(mixText!!, material) { callbackAnimText, bitmap ->
                // the holder may have been rebound to another item meanwhile
                if (holder.itemView.tag != state) {
                    return@invoke
                }
                // This is true only if the Glide drawable has already arrived; otherwise
                // MixImageListener shows both images when the drawable arrives.
                if (state.setBitmapAndCheck(bitmap)) {
                    holder.getBinding().avatarImage.setImageDrawable(state.getDrawable())
                    holder.getBinding().text.setImageBitmap(state.getBitmap())
                    holder.getBinding().text.visibility = View.VISIBLE
                    holder.itemView.isClickable = true
                }
            }
            // Loads the base image with 8dp rounded corners, and MixImageListener completes the
            // state.
            ImageLoader.loadWithCallbackAndRadius(
                holder.getBinding().avatarImage,
                item.original,
                MixImageListener(holder, state),
                ViewUtils.dpToPx(8F).toFloat()
            )
            // Called on every bind, whether or not either load has finished.
            viewModel.hideLoading()
            holder.itemView.setOnClickListener { view ->
                if (ViewUtils.isFastClick(view)) {
                    return@setOnClickListener
                }
                // Ignores clicks that arrive before the overlay bitmap exists.
                if (state.getBitmap() == null && holder.getBinding().text.visibility != View.VISIBLE) {
                    return@setOnClickListener
                }
                EventTracker.sendMap("AISearch_Item_Click", mapOf("portal" to "MixSticker"))
                AdHelper.showLoading(view.context)
                // Launches the work from a Runnable posted to the view's message queue, after the
                // loading indicator has been requested.
                holder.getBinding().text.post {
                    CoroutineLauncher.launch(
                        holder.itemView.context,
                        Dispatchers.IO
                    ) {
                        try {
                            // submit().get() blocks until the file is available, which is why this
                            // runs on the IO dispatcher. A failed download throws to the catch
                            // below.
                            val src = Glide.with(view.context)
                                .asFile()
                                .load(original)
                                .submit()
                                .get()
                            // The source format chooses between WebP encoding with the overlay and
                            // drawing onto a decoded bitmap.
                            val webpFile = BitmapUtils.isWebp(android.net.Uri.fromFile(src))
                            // The same name becomes the file name and the sticker's onlineId.
                            val localFormatPath = "sticker_" + FileNames.generate()
                            var localPath: String? = ""
                            if (webpFile) {
                                // Passes the raw source bytes and the overlay bitmap, with the
                                // cache dir as the working directory. A null result fails the !!
                                // below and lands in the catch.
                                val webpData = ImageEncoder.encodeWithOverlay(
                                    AppContext.get().cacheDir.absolutePath,
                                    src.readBytes(),
                                    state.getBitmap()!!,
                                    EmptyWebpCallback()
                                )
                                localPath = saveBytesFile(holder.getBinding().root.context, localFormatPath, webpData!!)
                            } else {
                                // Decodes at 512x512, then copies to ARGB_8888 with mutable set to
                                // true, because a Canvas needs a mutable bitmap.
                                val srcBitmap = Glide.with(view.context)
                                    .asBitmap()
                                    .load(original)
                                    .submit(512, 512)
                                    .get()
                                    .copy(Bitmap.Config.ARGB_8888, true)
                                val canvas = Canvas(srcBitmap)
                                // The overlay is drawn at the top-left corner (0, 0) at its own
                                // size, with no scaling.
                                canvas.drawBitmap(state.getBitmap()!!, 0f, 0f, Paint())
                                localPath = saveBitmapFile(
                                    holder.getBinding().root.context,
                                    localFormatPath,
                                    srcBitmap
                                )
                            }

                            // A null or empty path means the save failed, so the listener is
                            // skipped; the loading indicator is still hidden below.
                            if (!StringUtils.isEmpty(localPath)) {
                                withContext(Dispatchers.Main) {
                                    clickListener?.invoke(item, MixSticker().also { sticker ->
                                        sticker.onlineId = localFormatPath
                                        sticker.path = localPath
                                        sticker.mixText = mixText
                                        sticker.sourceOnlineId = item.id
                                        sticker.sourceOriginal = original
                                        // This also sets the text on the item's own Material
                                        // object, so the list item carries mixText from now on.
                                        sticker.material = item.material.also {
                                            it.text = mixText
                                        }
                                    })
                                }
                            }
                        } catch (e: Throwable) {
                            // Catches any Throwable, including failed downloads and failed !!
                            // checks, so the coroutine always goes on to hide the loading
                            // indicator.
                            Logger.e("Adapters", "click error", e)
                        }
                        withContext(Dispatchers.Main) {
                            AdHelper.hideLoading()
                        }
                    }
                }
            }
        }
    }

    /**
     * Collects the two async results for one bind. It counts as ready only when both the drawable
     * and the bitmap are non-null.
     */
    private class MixItemState(
        private val material: Material,
        private val imgUrl: String,
        private var drawable: Drawable?,
        private var bitmap: Bitmap?
    ) {
        private fun isReady(): Boolean {
            return drawable != null && bitmap != null
        }

        fun getBitmap() = bitmap

        fun getDrawable() = drawable

        /**
         * Both setters lock the same instance, so each set-and-check pair cannot interleave with
         * the other, and the second of the two calls is the one that sees isReady true.
         */
        @Synchronized
        fun setBitmapAndCheck(bitmap: Bitmap): Boolean {
            this.bitmap = bitmap
            return isReady()
        }

        @Synchronized
        fun setDrawableAndCheck(resource: Drawable): Boolean {
            drawable = resource
            return isReady()
        }
    }

    /**
     * A Glide listener that puts the loaded drawable into the shared state and shows both images
     * once the text bitmap is also present.
     */
    private class MixImageListener(
        private val holder: StickerViewHolder,
        private val state: MixItemState
    ) : RequestListener<Drawable> {
        override fun onResourceReady(
            resource: Drawable,
            model: Any,
            target: Target<Drawable>?,
            dataSource: DataSource,
            isFirstResource: Boolean
        ): Boolean {
            // The holder has been rebound to another item. Returning false leaves Glide to set the
            // drawable on its target as usual.
            if (holder.itemView.tag != state) {
                return false
            }
            if (state.setDrawableAndCheck(resource)) {
                holder.getBinding().avatarImage.setImageDrawable(state.getDrawable())
                holder.getBinding().text.setImageBitmap(state.getBitmap())
                holder.getBinding().text.visibility = View.VISIBLE
                holder.itemView.isClickable = true
                // True tells Glide the listener has handled the resource, so Glide does not set it
                // on the target again.
                return true
            }
            // The text bitmap is not ready yet, so Glide shows the drawable itself. The bitmap
            // callback will later show both.
            return false
        }

        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
            // On a failed load the state never becomes ready, so the item stays unclickable.
            return false
        }
    }

    fun getClickListener() = clickListener

    fun setClickListener(listener: ((mix: OnlineStickerMix, mixSticker: MixSticker) -> Unit)?) {
        clickListener = listener
    }

    /**
     * Writes to filesDir + "/MixTool/" + name + ".webp", e.g. "sticker_X" gives
     * ".../MixTool/sticker_X.webp". Returns null if creating the directory, building the path or
     * writing the file throws.
     */
    private fun saveBitmapFile(context: Context, localFormatPath: String, bitmap: Bitmap): String? {
        try {
            val parentFile = File(context.filesDir.toString() + mixDir)
            if (!parentFile.exists()) {
                // The result of mkdirs is not checked; if the directory is missing, the write
                // below throws and the method returns null.
                parentFile.mkdirs()
            }
            val file = File(context.filesDir.toString() + mixDir + localFormatPath + ".webp")
            try {
                file.outputStream().use { stream ->
                    val outputStream = ByteArrayOutputStream()
                    // Compresses into an in-memory buffer first, then writes the whole byte array
                    // to the file in one call.
                    BitmapUtils.compress(
                        bitmap,
                        outputStream,
                        100F,
                        true
                    )
                    stream.write(outputStream.toByteArray())
                }
            } catch (e: Throwable) {
                // a failed write returns null
                Logger.e("Adapters", "saveToLocal ", e)
                return null
            }
            Logger.d("Adapters", "save path = ${file.absolutePath} exist = ${file.exists()}")
            return file.absolutePath
        } catch (e: Throwable) {
            Logger.e("Adapters", "saveToLocal ", e)
        }
        return null
    }

    /**
     * Uses the same path scheme as saveBitmapFile, and writes the given bytes unchanged. Returns
     * the absolute path, or null if any step throws.
     */
    private fun saveBytesFile(context: Context, localFormatPath: String, bytes: ByteArray): String? {
        try {
            val parentFile = File(context.filesDir.toString() + mixDir)
            if (!parentFile.exists()) {
                parentFile.mkdirs()
            }
            val file = File(context.filesDir.toString() + mixDir + localFormatPath + ".webp")
            try {
                file.outputStream().use { stream ->
                    stream.write(bytes)
                    stream.flush()
                }
            } catch (e: Throwable) {
                // a failed write returns null
                Logger.e("Adapters", "saveToLocal ", e)
                return null
            }
            Logger.d("Adapters", "save path = ${file.absolutePath} exist = ${file.exists()}")
            return file.absolutePath
        } catch (e: Throwable) {
            Logger.e("Adapters", "saveToLocal ", e)
        }
        return null
    }

    /**
     * Ignores every progress and error report, so the caller learns the outcome only from
     * encodeWithOverlay's return value.
     */
    private class EmptyWebpCallback : libwebp.Callback {

        override fun onStart() {

        }

        override fun onProcess(progress: Int, size: Int) {

        }

        override fun onError(errorCode: Int) {

        }

        override fun onFinished() {

        }
    }
}

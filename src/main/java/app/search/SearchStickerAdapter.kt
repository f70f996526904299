/*
 * Binds search-result stickers into a RecyclerView and turns taps on them into saved sticker
 * files. Each item is bound in one of three ways: a DIY item shows the search keyword in an
 * editable field, a mix item lays a generated text bitmap over the sticker image, and any other
 * item is a plain Fresco image. A mix bind starts two independent loads, the Glide image and the
 * text bitmap from styleEditTextCreator. It keeps both results in a MixState stored in the item
 * view's tag, and a result whose MixState no longer matches the tag is dropped. A DIY tap
 * snapshots the edited view to a webp under the meme directory and opens it. A mix tap downloads
 * the image on IO, draws the text bitmap onto it, writes it under filesDir/MixTool and reports the
 * result on the main thread between showing and dismissing a loading dialog.
 */
package app.search

import analytics.EventTracker
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import core.AppContext
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder
import com.facebook.imagepipeline.image.ImageInfo
import com.google.webp.libwebp
import com.calrolin.common.utils.AppUtils
import com.calrolin.uikit.widget.loading.LoadingWithTitleFragment
import com.calrolin.uikit.widget.loading.LoadingWithTitleStyle
import com.bratelio.sticker.R
import com.bratelio.sticker.moudle.maker.Material
import com.bratelio.sticker.pojo.MixSticker
import com.bratelio.sticker.pojo.OnlineSticker
import com.bratelio.sticker.pojo.OnlineStickerMix
import com.bratelio.sticker.utils.BitmapUtils
import com.bratelio.sticker.utils.FileUtils
import com.bratelio.sticker.utils.ImageLoader
import com.bratelio.sticker.utils.StringUtils
import com.bratelio.sticker.utils.FileNames
import com.bratelio.sticker.utils.ToastUtils
import com.bratelio.sticker.utils.UriUtils
import com.bratelio.sticker.utils.ImageEncoder
import app.login.ContentOpener
import app.ui.binding2.StickerItemBinding
import db.ListItem
import app.analytics.EventParams
import ui.ViewUtils
import utils.launchTask
import sticker.feed.ad.StickerFeedAdapter
import sticker.feed.ad.StickerPositionHelper
import preview.StickerPreviewHelper
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger
import app.media2.WaStickerManager

/**
 * itemCountOverride uses Int.MIN_VALUE to mean "no override". styleEditTextCreator renders text
 * for a Material and hands back a bitmap through its callback, possibly after bind has returned.
 * paddingPotion picks the padding applied in createViewHolder.
 */
class SearchStickerAdapter(
    val keyword: String,
    val lifecycleOwner: LifecycleOwner,
    private val styleEditTextCreator: (
        text: String,
        material: Material,
        callback: (material: Material, bitmap: Bitmap) -> Unit
    ) -> Unit,
    private val layoutInflater: LayoutInflater,
    private val itemCountOverride: Int = Int.MIN_VALUE,
    private val paddingPotion: PaddingPosition,
    val fragmentManager: FragmentManager
) : StickerFeedAdapter(layoutInflater, null) {
    /**
     * Selects which edge of the item gets the extra 16dp of padding; the left and right sides get
     * 8dp in both cases.
     */
    enum class PaddingPosition { TOP, BOTTOM }

    /**
     * Holds the two halves of one mix bind. The object's identity, stored in itemView.tag, marks
     * which bind currently owns the view.
     */
    private class MixState(
        private val material: Material,
        private val imgUrl: String,
        var drawable: Drawable?,
        var bitmap: Bitmap?
    ) {
        /**
         * True only once both halves are present. Whichever update fills the second half returns
         * true, and that caller is the one that shows the pair.
         */
        private val isReady: Boolean
            get() = drawable != null && bitmap != null

        /**
         * Shares its monitor with updateBitmap, so the Glide callback and the text callback are
         * serialized and the later of the two sees both fields set.
         */
        @Synchronized
        fun updateDrawable(resource: Drawable): Boolean {
            this.drawable = resource
            return isReady
        }

        @Synchronized
        fun updateBitmap(bitmap: Bitmap): Boolean {
            this.bitmap = bitmap
            return isReady
        }
    }

    /**
     * Every StickerViewHolder gets impression tracking before the branch. Holders of any other
     * type are skipped entirely.
     */
    override fun bind(
        holder: RecyclerView.ViewHolder,
        item: Any?
    ) {
        if (holder !is StickerViewHolder) return
        // Throws ClassCastException when the item is not a ListItem wrapping an OnlineSticker.
        val sticker = (item as ListItem).data as OnlineSticker

        // Visibility tracking
        trackImpression(holder, sticker)

        // The DIY extra is checked first, so an OnlineStickerMix that carries a non-empty
        // first_diy_keyword is bound as a DIY item.
        if (!sticker.extras.getStringExtra("first_diy_keyword").isNullOrEmpty()) {
            bindDiyItem(holder, sticker)
        } else if (sticker is OnlineStickerMix) {
            bindMixItem(holder, sticker)
        } else {
            bindNormalItem(holder, sticker)
        }
    }

    /**
     * 特殊处理第一个文本生成
     */
    private fun bindDiyItem(holder: StickerViewHolder, sticker: OnlineSticker) {
        // Clearing the tag disowns any MixState from an earlier bind of this recycled view, so its
        // late callbacks return early. The click listener is removed until Fresco reports the
        // final image, so taps before the image loads do nothing.
        holder.itemView.isClickable = true
        holder.itemView.tag = null
        holder.itemView.setOnClickListener(null)
        val binding = holder.binding
        binding.memeInput.text = keyword
        binding.text.visibility = View.GONE
        binding.memeInput.visibility = View.VISIBLE
        // A fresh hierarchy with a zero fade replaces whatever a previous bind left on this view.
        binding.image.hierarchy = GenericDraweeHierarchyBuilder
            .newInstance(holder.itemView.context.resources)
            .setFadeDuration(0)
            .build()
        // Animations autoplay only when anim equals 1; any other value shows the still image.
        binding.image.setController(
            Fresco.newDraweeControllerBuilder()
                .setUri(ImageLoader.transformImageUri(UriUtils.parseUri(sticker.original)))
                .setAutoPlayAnimations(sticker.anim == 1)
                .setControllerListener(object : BaseControllerListener<ImageInfo>() {
                    override fun onFinalImageSet(id: String, imageInfo: ImageInfo?, animatable: Animatable?) {
                        // The listener opens the DIY save flow, and taps that
                        // ViewUtils.isFastClick flags are ignored.
                        holder.itemView.setOnClickListener { view ->
                            if (ViewUtils.isFastClick(view)) return@setOnClickListener
                            onDiyItemClick(
                                holder.itemView.context,
                                sticker.id,
                                binding.editorContainer,
                                binding.memeInput,
                                keyword,
                                lifecycleOwner
                            )
                        }
                    }
                })
                .build()
        )
    }

    /**
     * 特殊功能贴图处理
     */
    private fun bindMixItem(holder: StickerViewHolder, sticker: OnlineStickerMix) {
        // The material, the original URL and mixText are asserted non-null below, so a mix sticker
        // missing any of them throws from bind.
        val imgUrl = sticker.original
        val material = sticker.material
        val allText = sticker.mixText
        holder.itemView.isClickable = false
        holder.binding.memeInput.visibility = View.GONE
        holder.binding.text.visibility = View.INVISIBLE
        val mixState = MixState(
            material = material!!,
            imgUrl = imgUrl!!,
            drawable = null,
            bitmap = null
        )
        // A new MixState per bind; both async callbacks compare their state against this tag
        // before touching the views.
        holder.itemView.tag = mixState
        // The text callback can arrive at any time. If the view has been rebound, it returns
        // without touching the views; otherwise it shows the pair once the drawable has also
        // arrived.
        styleEditTextCreator(allText!!, material) { callbackAnimText, bitmap ->
            if (holder.itemView.tag != mixState) return@styleEditTextCreator
            if (mixState.updateBitmap(bitmap)) {
                holder.binding.image.setImageDrawable(mixState.drawable)
                holder.binding.text.setImageBitmap(mixState.bitmap)
                holder.binding.text.visibility = View.VISIBLE
                holder.itemView.isClickable = true
            }
        }
        // Loads the image with 8dp corners. ImageRequestListener fills the drawable half of the
        // same MixState.
        ImageLoader.loadWithCallbackAndRadius(
            holder.binding.image,
            sticker.original,
            ImageRequestListener(holder, mixState),
            ViewUtils.dpFloat(8f)
        )
        holder.itemView.setOnClickListener { view ->
            onMixClick(mixState, holder, imgUrl, sticker, allText, view)
        }
    }


    /**
     * 普通item
     */
    private fun bindNormalItem(holder: StickerViewHolder, sticker: OnlineSticker) {
        // Clearing the tag keeps late mix callbacks from an earlier bind of this view away from
        // it. The thumbnail is used unless it is null or blank, in which case the original URL is
        // loaded.
        holder.itemView.isClickable = true
        holder.itemView.tag = null
        holder.itemView.setOnClickListener { view ->
            onStickerClick(
                sticker,
                view
            )
        }
        holder.binding.memeInput.visibility = View.GONE
        holder.binding.text.visibility = View.GONE
        val controller = Fresco.newDraweeControllerBuilder()
            .setUri(
                if (!sticker.thumb.isNullOrBlank()) sticker.thumb else sticker.original
            )
            .setAutoPlayAnimations(sticker.anim == 1)
            .build()
        holder.binding.image.controller = controller
    }


    /**
     * The tag of the passed container works as a busy flag, so taps during a save are ignored. The
     * cursor and backgrounds are cleared so the snapshot holds only the image and text, the file
     * is written on IO, and the item background and cursor are restored afterwards.
     */
    private fun onDiyItemClick(
        context: Context,
        stickerId: String,
        itemView: View,
        tagView: TextView,
        keyword: String,
        lifecycleOwner: LifecycleOwner
    ) {
        EventTracker.send("Search_Sticker_Diy_Item_Click")
        // tag为true表示正在保存中
        if (itemView.tag == true) return
        lifecycleOwner.lifecycleScope.launch {
            itemView.tag = true
            tagView.clearFocus()
            tagView.isCursorVisible = false
            tagView.setBackgroundResource(R.color.language_sheet_clear)
            itemView.setBackgroundResource(R.color.language_sheet_clear)
            val memeDir = FileUtils.ROOT_PATH + "/meme/"
            itemView.isDrawingCacheEnabled = true
            itemView.buildDrawingCache()
            // Copies the drawing cache because the cache is destroyed right after. Any throw, such
            // as a null cache or a zero width or height, yields null, and that later produces the
            // failure branch.
            val captured = try {
                Bitmap.createBitmap(itemView.drawingCache, 0, 0, itemView.width, itemView.height)
            } catch (e: Throwable) {
                e.printStackTrace()
                null
            }
            itemView.isDrawingCacheEnabled = false
            itemView.destroyDrawingCache()
            // Returns null when the capture failed or any step threw. The name hashes the sticker
            // id, the keyword and the text colour but not the typed text, so edits with the same
            // colour overwrite the same file.
            val fileName = withContext(Dispatchers.IO) {
                var bitmap = captured ?: return@withContext null
                try {
                    bitmap = BitmapUtils.normalize(bitmap)
                    ByteArrayOutputStream().use { stream ->
                        BitmapUtils.compress(bitmap, stream, 100F)
                        val name = "sticker_meme_" +
                            AppUtils.md5(stickerId + keyword + tagView.currentTextColor) + ".webp"
                        val dir = File(memeDir)
                        if (!dir.exists()) {
                            dir.mkdirs()
                        }
                        val file = File(memeDir + name)
                        if (file.exists()) {
                            file.delete()
                        }
                        FileUtils.writeBytes(file.absolutePath, stream.toByteArray())
                        name
                    }
                } catch (e: Throwable) {
                    e.printStackTrace()
                    null
                } finally {
                    // The finally block recycles the bitmap on both success and failure, after
                    // compression has read it.
                    BitmapUtils.recycle(bitmap)
                }
            }
            itemView.tag = true
            itemView.setBackgroundResource(R.color.search_sticker_item_bg)
            tagView.isCursorVisible = true
            // On success the file is read back as a sticker. If that read returns null, the busy
            // flag is cleared and the coroutine ends without opening anything.
            if (!TextUtils.isEmpty(fileName)) {
                val params = EventParams.newBuilder().put("text", keyword).build()
                EventTracker.sendMap("Search_Sticker_Diy_Save_Succ", params)
                val sticker = WaStickerManager.readSticker(memeDir + fileName) ?: run { itemView.tag = false; return@launch }
                ContentOpener.openStickerAsync(
                    context,
                    sticker.path,
                    stickerId,
                    null,
                    false,
                    "search_local",
                    null,
                    -1,
                    -1,
                    null,
                    null
                )
            } else {
                val params = EventParams.newBuilder().put("text", keyword).build()
                EventTracker.sendMap("Search_Sticker_Diy_Save_Failed", params)
                ToastUtils.showToast(AppContext.get(), "ADD FAILED")
            }
            // Clears the busy flag after either outcome so the next tap can save again.
            itemView.tag = false
        }
    }

    /**
     * With no listener set through setOnItemClick, a tap does nothing.
     */
    private fun onStickerClick(sticker: OnlineSticker, view: View) {
        if (ViewUtils.isFastClick(view)) return
        onItemClick?.invoke(sticker)
    }

    // --- 文字贴图生成 ---
    private fun onMixClick(
        mixState: MixState,
        holder: StickerViewHolder,
        imgUrl: String,
        sticker: OnlineStickerMix,
        mixText: String,
        view: View
    ) {
        // Returns when the text bitmap has not arrived and the text view is not visible, so no job
        // starts before the text bitmap is ready.
        if (ViewUtils.isFastClick(view)) return
        if (mixState.bitmap == null && holder.binding.text.visibility != View.VISIBLE) return
        // The loading dialog is shown here and dismissed only at the end of startMixJob. The job
        // itself is posted to run on a later pass of the main queue.
        LoadingWithTitleFragment.newInstance(LoadingWithTitleStyle.STYLE_WHILE).showLoading(fragmentManager)
        holder.binding.text.post {
            startMixJob(sticker, holder, view, imgUrl, mixState, mixText)
        }
    }

    private fun startMixJob(
        sticker: OnlineStickerMix,
        holder: StickerViewHolder,
        view: View,
        imgUrl: String,
        mixState: MixState,
        mixText: String
    ) {
        // Runs on IO and blocks on Glide futures. Every failure, including the non-null assertions
        // below, lands in the catch, which logs and sends no result.
        holder.itemView.context.launchTask(Dispatchers.IO) {
            try {
                // Downloads the original into Glide's disk cache and returns its file, which is
                // then checked for animation.
                val file = Glide.with(view.context).downloadOnly().load(imgUrl).submit().get()
                val isAnimated = BitmapUtils.isAnimated(file.absolutePath)
                val name = "sticker_" + FileNames.newName()
                var localPath: String? = ""
                if (isAnimated) {
                    // 动图逐帧叠加文字后重新编码为webp
                    val cacheDir = AppContext.get().cacheDir.absolutePath
                    // Animated sources are re-encoded with the text bitmap laid over their frames.
                    // The progress callbacks are empty, and a null result throws on the assertion
                    // below.
                    val mixed = ImageEncoder.encodeWithOverlay(
                        cacheDir,
                        file!!.readBytes(),
                        mixState.bitmap!!,
                        object : libwebp.Callback {
                            override fun onError(code: Int) {}

                            override fun onFinished() {}

                            override fun onProcess(current: Int, total: Int) {}

                            override fun onStart() {}
                        }
                    )
                    localPath = writeBytesFile(holder.binding.root.context, name, mixed!!)
                } else {
                    // A still image is fetched at a 512 by 512 target and copied as mutable
                    // ARGB_8888 because Canvas needs a mutable bitmap. The text bitmap is drawn at
                    // its own size from the top-left corner.
                    val bitmap = Glide.with(view.context).asBitmap().load(imgUrl).submit(512, 512).get()
                        .copy(Bitmap.Config.ARGB_8888, true)
                    Canvas(bitmap).drawBitmap(mixState.bitmap!!, 0.0F, 0.0F, Paint())
                    localPath = writeBitmapFile(holder.binding.root.context, name, bitmap!!)
                }
                // A result goes out only for a non-empty path, so a failed write (null) skips the
                // callback silently.
                if (!StringUtils.isEmpty(localPath)) {
                    withContext(Dispatchers.Main) {
                        onMixResult?.invoke(sticker, MixSticker().apply {
                            onlineId = name
                            path = localPath
                            this.mixText = mixText
                            sourceOnlineId = sticker.id
                            sourceOriginal = imgUrl
                            val material = sticker.material
                            material.text = mixText
                            this.material = material
                        })
                    }
                }
            } catch (e: Throwable) {
                Logger.e("SearchStickerAdapt", "click error", e)
            }
            // Runs after both success and caught failure, so the dialog is always dismissed.
            withContext(Dispatchers.Main) {
                LoadingWithTitleFragment.dismissLoading(fragmentManager)
            }
        }
    }

    /**
     * With the sentinel the real list size is used. Any other value, for example 6, is returned as
     * is regardless of how many items exist.
     */
    override fun getItemCount(): Int {
        return if (itemCountOverride == Int.MIN_VALUE) super.getItemCount() else itemCountOverride
    }

    /**
     * The layoutInflater argument is ignored in favour of the constructor's inflater. TOP gives
     * 16dp top padding, BOTTOM gives 16dp bottom padding, and both give 8dp on the sides.
     */
    override fun createViewHolder(
        layoutInflater: LayoutInflater?,
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val holder = StickerViewHolder(
            this.layoutInflater.inflate(R.layout.sticker_item, parent, false)
        )
        when (paddingPotion) {
            PaddingPosition.TOP -> {
                holder.binding.getRoot().setPadding(
                    ViewUtils.dp(8),
                    ViewUtils.dp(16),
                    ViewUtils.dp(8),
                    0
                )
            }

            PaddingPosition.BOTTOM -> {
                holder.binding.getRoot().setPadding(
                    ViewUtils.dp(8),
                    0,
                    ViewUtils.dp(8),
                    ViewUtils.dp(16)
                )
            }
        }
        return holder
    }

    /**
     * Both callbacks are set through the setters below; while null, taps and mix results are
     * ignored.
     */
    private var onItemClick: ((OnlineSticker) -> Unit)? = null
    private var onMixResult: ((OnlineSticker, MixSticker) -> Unit)? = null

    fun setOnItemClick(listener: ((OnlineSticker) -> Unit)?) { this.onItemClick = listener }
    fun setOnMixResult(listener: ((OnlineSticker, MixSticker) -> Unit)?) { this.onMixResult = listener }

    /**
     * Supplies the drawable half of a MixState and shows the pair when the text bitmap is already
     * there.
     */
    private class ImageRequestListener(
        private val holder: StickerViewHolder,
        private val mixState: MixState
    ) : RequestListener<Drawable> {
        override fun onResourceReady(
            resource: Drawable,
            model: Any,
            target: Target<Drawable>?,
            dataSource: DataSource,
            isFirstResource: Boolean
        ): Boolean {
            // Returning false lets Glide put the resource into the target itself. Returning true
            // means this listener already displayed the pair or dropped a result for an older bind.
            if (holder.itemView.tag != mixState) return true
            // When the bitmap is still missing, it returns false so Glide shows the drawable
            // itself, and the text view stays invisible until the text callback completes the
            // pair.
            if (mixState.updateDrawable(resource)) {
                holder.binding.image.setImageDrawable(mixState.drawable)
                holder.binding.text.setImageBitmap(mixState.bitmap)
                holder.binding.text.visibility = View.VISIBLE
                holder.itemView.setClickable(true)
                return true
            }
            return false
        }

        /**
         * Returning false leaves error handling to Glide. The MixState never becomes ready, so the
         * text overlay stays invisible.
         */
        override fun onLoadFailed(
            e: GlideException?,
            model: Any?,
            target: Target<Drawable>,
            isFirstResource: Boolean
        ): Boolean {
            return false
        }
    }

    /**
     * Registers the view with id content, or the whole item view when that id is missing, together
     * with the sticker's index in the current items.
     */
    private fun trackImpression(holder: StickerViewHolder, sticker: OnlineSticker) {
        StickerPreviewHelper.register(
            recyclerView,
            holder.itemView.findViewById<ImageView>(R.id.content) ?: holder.itemView,
            sticker,
            pageTag,
            StickerPositionHelper.indexOfSticker(items, sticker),
            pageSource
        )
    }

    /**
     * The binding is made once per holder and reused across binds.
     */
    class StickerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val binding: StickerItemBinding = StickerItemBinding.bind(itemView)
    }

    companion object {
        /**
         * Writes to filesDir plus mixDirName plus the id plus ".webp", creating the folder first.
         * Any throw, including the one rethrown by getOrThrow, is logged and turned into null;
         * otherwise the absolute path is returned.
         */
        private fun writeBitmapFile(context: Context, stickerId: String, bitmap: Bitmap): String? {
            // 生成的贴图保存到app内部目录
            return try {
                val file = File(context.filesDir.toString() + mixDirName)
                if (!file.exists()) {
                    file.mkdirs()
                }
                val path = File(context.filesDir.toString() + mixDirName + stickerId + ".webp")
                runCatching {
                    FileOutputStream(path).use {
                        it.write(ByteArrayOutputStream().also { baos ->
                            BitmapUtils.compress(bitmap, baos, 100F, true)
                        }.toByteArray())
                    }
                }.getOrThrow()
                Logger.d("SearchStickerAdapt", "save path = ${path.absolutePath} exist = ${path.exists()}")
                path.absolutePath
            } catch (e: Throwable) {
                Logger.e("SearchStickerAdapt", "saveToLocal ", e)
                null
            }
        }

        /**
         * Same layout and error handling as writeBitmapFile, but writes already encoded bytes
         * unchanged and flushes before closing.
         */
        private fun writeBytesFile(context: Context, stickerId: String, bytes: ByteArray): String? {
            return try {
                val file = File(context.filesDir.toString() + mixDirName)
                if (!file.exists()) file.mkdirs()
                val path = File(context.filesDir.toString() + mixDirName + stickerId + ".webp")
                runCatching { FileOutputStream(path).use { it.write(bytes); it.flush() } }.getOrThrow()
                Logger.d("SearchStickerAdapt", "save path = ${path.absolutePath} exist = ${path.exists()}")
                path.absolutePath
            } catch (e: Throwable) {
                Logger.e("SearchStickerAdapt", "saveToLocal ", e)
                null
            }
        }

        /**
         * Leading and trailing slashes are needed because it is joined straight onto the filesDir
         * string, giving paths such as filesDir/MixTool/sticker_x.webp.
         */
        private const val mixDirName = "/MixTool/"
    }
}

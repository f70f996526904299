/*
 * Shows a paged list of meme candidates two per row, draws the view model's current keyword as an
 * overlay bitmap on each sticker image, and turns a click into a saved composite file.
 * onBindViewHolder calls bindImageRow for the item and for its optional next. bindImageRow tags
 * the layout with the item, loads the image and renders the keyword through styleEditTextCreator
 * via applyTextToSticker. A click reaches handleItemClick, which needs the overlay bitmap to be
 * set already. When a keyword is set, it shows a loading dialog and loadImageInto builds the
 * composite on the IO dispatcher, saves it under filesDir/MEMETool and reports a MixSticker
 * through onItemClick before dismissing the dialog.
 */
package meme

import analytics.EventTracker
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import core.AppContext
import com.bumptech.glide.Glide
import com.google.webp.libwebp
import com.calrolin.uikit.widget.loading.LoadingWithTitleFragment
import com.calrolin.uikit.widget.loading.LoadingWithTitleStyle
import com.bratelio.sticker.R
import com.bratelio.sticker.moudle.maker.Material
import com.bratelio.sticker.pojo.MixSticker
import com.bratelio.sticker.utils.BitmapUtils
import com.bratelio.sticker.utils.FileNames
import com.bratelio.sticker.utils.ImageEncoder
import com.bratelio.sticker.utils.ImageLoader
import com.bratelio.sticker.utils.StringUtils
import coroutine.CoroutineLauncher
import ui.ViewUtils
import databinding.MemeItemBinding
import logging.Logger
import meme2.MemeCandidate
import meme2.MemeViewModel
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.collectLatest

/**
 * fragmentManager hosts the loading dialog and lifecycleScope runs the keyword collectors.
 * styleEditTextCreator receives the display text and material and calls back with the rendered
 * overlay bitmap.
 */
class MemeAdapter(
    private val fragmentManager: FragmentManager,
    private val lifecycleScope: LifecycleCoroutineScope,
    private val memeViewModel: MemeViewModel,
    private val styleEditTextCreator: (String, Material, (Material, Bitmap?) -> Unit) -> Unit
) : PagingDataAdapter<MemeCandidate, MemeAdapter.ItemViewHolder>(
    object : DiffUtil.ItemCallback<MemeCandidate>() {
        override fun areItemsTheSame(oldItem: MemeCandidate, newItem: MemeCandidate) =
            oldItem == newItem

        override fun areContentsTheSame(oldItem: MemeCandidate, newItem: MemeCandidate) =
            oldItem.sticker.id == newItem.sticker.id
    }
) {
    // Receives the clicked candidate with null when no keyword is set, or with the saved composite
    // MixSticker, which is delivered on the main thread.
    var onItemClick: ((MemeCandidate, MixSticker?) -> Unit)? = null

    // Compresses the bitmap through BitmapUtils into memory, then writes it to
    // filesDir/MEMETool/<name>.webp and returns the absolute path. Any failure is logged and
    // returns null, and the folder is created on first use.
    private fun saveBitmapToLocal(context: Context, name: String, bitmap: Bitmap): String? {
        try {
            val filePath = "${context.filesDir}/MEMETool/"
            val fileFolder = File(filePath)
            if (!fileFolder.exists()) {
                fileFolder.mkdirs()
            }
            // A file with the same name is overwritten; loadImageInto builds names from
            // FileNames.uniqueId.
            val file = File("$filePath$name.webp")
            runCatching {
                FileOutputStream(file).use { fos ->
                    val baos = ByteArrayOutputStream()
                    BitmapUtils.compress(bitmap, baos, 100f, true)
                    fos.write(baos.toByteArray())
                }
            }.getOrThrow()
            Logger.d(TAG, "save path = ${file.absolutePath} exist = ${file.exists()}")
            return file.absolutePath
        } catch (e: Throwable) {
            Logger.e(TAG, "saveToLocal ", e)
        }
        return null
    }

    // Same folder, naming and null-on-failure rule as saveBitmapToLocal, but the already encoded
    // bytes are written unchanged.
    private fun saveBytesToLocal(context: Context, name: String, bytes: ByteArray): String? {
        try {
            val filePath = "${context.filesDir}/MEMETool/"
            val fileFolder = File(filePath)
            if (!fileFolder.exists()) {
                fileFolder.mkdirs()
            }
            val file = File("$filePath$name.webp")
            runCatching {
                FileOutputStream(file).use { fos ->
                    fos.write(bytes)
                    fos.flush()
                }
            }.getOrThrow()
            Logger.d(TAG, "save path = ${file.absolutePath} exist = ${file.exists()}")
            return file.absolutePath
        } catch (e: Throwable) {
            Logger.e(TAG, "saveToLocal ", e)
        }
        return null
    }

    // Binds one half of a row. An empty original URL clears the layout tag, keeps the overlay
    // hidden and installs a click listener that does nothing. Otherwise the tag becomes the item,
    // which lets async callbacks check that the layout still shows that item.
    private fun bindImageRow(
        item: MemeCandidate?,
        layout: ConstraintLayout,
        clickView: CardView,
        textView: ImageView,
        imageView: ImageView
    ) {
        if (item == null) {
            return
        }
        textView.visibility = View.INVISIBLE
        val url = item.sticker.original
        if (TextUtils.isEmpty(url)) {
            layout.tag = null
            clickView.setOnClickListener(Companion::onEmptyClick)
            return
        }
        clickView.isClickable = false
        textView.visibility = View.VISIBLE
        layout.tag = item
        // The coroutine lives in lifecycleScope and re-renders the overlay each time keywordFlow
        // emits while it keeps collecting.
        lifecycleScope.launch {
            val applyFunction: (String?) -> Unit = {
                applyTextToSticker(layout, textView, this@MemeAdapter, it)
            }
            // The keyword collector is registered only once per layout
            val t = layout.getTag(R.id.vc) as? Any
            // The R.id.vc tag marks a layout whose collector is already running. A rebound layout
            // only renders the current keyword, and the running collector picks up the new item
            // because applyTextToSticker reads layout.tag.
            if (t == null) {
                applyFunction(memeViewModel.keyword)
                layout.setTag(R.id.vc, applyFunction)
                memeViewModel.keywordFlow.collectLatest { applyFunction(it) }
            } else {
                applyFunction(memeViewModel.keyword)
            }
        }
        ImageLoader.loadFit(imageView, url)
        val adapter = this
        // The listener captures this item and url, so each rebind replaces it with the new ones.
        clickView.setOnClickListener {
            handleItemClick(
                item,
                adapter,
                textView,
                imageView,
                clickView,
                url,
                layout,
                it
            )
        }
    }

    // Each row holds an item plus its next candidate; indexText shows the adapter position.
    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val item: MemeCandidate? = getItem(position)
        holder.binding.indexText.text = "$position"
        // A placeholder row returns after setting the index, leaving both halves as they were last
        // bound.
        if (item == null) {
            return
        }
        bindImageRow(
            item,
            holder.binding.container,
            holder.binding.clickView,
            holder.binding.text,
            holder.binding.img
        )
        val next = item.next
        if (next != null) {
            holder.binding.container2.visibility = View.VISIBLE
            bindImageRow(
                next,
                holder.binding.container2,
                holder.binding.clickView2,
                holder.binding.text2,
                holder.binding.img2
            )
        } else {
            holder.binding.container2.visibility = View.GONE
        }
        // Forces a re-measure because the second half may have switched between VISIBLE and GONE.
        holder.binding.root.requestLayout()
    }

    /** Runs the pager again: its refresh shows as loading until the first page arrives (no-op before the pager's data is submitted). */
    fun showLoading() {
        refresh()
    }

    class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val binding: MemeItemBinding = MemeItemBinding.bind(itemView)
    }

    // The view is inflated without attaching it to the parent; MemeItemBinding.bind expects this
    // layout's view ids.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val itemView: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.od, parent, false)
        return ItemViewHolder(itemView)
    }

    companion object {

        private const val TAG: String = "MEMEAdapter"

        private fun onEmptyClick(it: View) {

        }

        /**
         * Clears the item's old overlay, stores the keyword as item.text and asks
         * styleEditTextCreator to render it. A null or empty keyword renders string R.string.b7f
         * instead, and a longer keyword is cut to its first 28 characters. For example, a
         * 30-character keyword renders characters 0 to 27 while item.text keeps all 30.
         */
        private fun applyTextToSticker(layout: ConstraintLayout, textView: ImageView, adapter: MemeAdapter, it: String?) {
            val item: MemeCandidate = layout.tag as? MemeCandidate ?: return
            textView.visibility = View.INVISIBLE
            item.bitmap = null
            item.text = it ?: ""
            adapter.styleEditTextCreator.invoke(
                if (TextUtils.isEmpty(it)) {
                    layout.resources.getString(R.string.b7f)
                } else if (it!!.length > 28) {
                    it.substring(0, 28)
                } else {
                    it
                },
                item.material
            ) { _, bitmap: Bitmap? ->
                if (item != layout.tag) {
                    return@invoke
                }
                // The render callback can arrive after the layout was rebound, so the tag check
                // drops a bitmap meant for another item and only the current item gets its overlay
                // shown.
                item.bitmap = bitmap
                textView.setImageBitmap(bitmap)
                textView.visibility = View.VISIBLE
            }
        }

        /**
         * Ignores fast repeat clicks and clicks made before the overlay bitmap exists. With no
         * keyword, the plain candidate goes straight to onItemClick. Otherwise a loading dialog is
         * shown and compositing is posted to textView's message queue.
         */
        private fun handleItemClick(
            item: MemeCandidate,
            adapter: MemeAdapter,
            textView: ImageView,
            imageView: ImageView,
            clickView: CardView,
            url: String,
            layout: ConstraintLayout,
            it: View
        ) {
            if (ViewUtils.isFastClick(it)) {
                return
            }
            if (item.bitmap != null) {
                EventTracker.logEvent("MEME_List_Item_Click")
                if (!TextUtils.isEmpty(adapter.memeViewModel.keyword)) {
                    LoadingWithTitleFragment.newInstance(
                        LoadingWithTitleStyle.STYLE_WHILE
                    ).showLoading(adapter.fragmentManager)
                    textView.post {
                        loadImageInto(imageView, clickView, it, url, item, adapter, layout)
                    }
                } else {
                    adapter.onItemClick?.invoke(item, null)
                }
            }
        }

        /**
         * Glide fetches the source file on the IO dispatcher. Animated sources are encoded with
         * the overlay by ImageEncoder using the app cache dir, then saved as raw bytes. Static
         * sources are fetched at 512x512 and get the overlay drawn at 0,0 before saving.
         */
        private fun loadImageInto(
            imageView: ImageView,
            clickView: CardView,
            it: View,
            url: String,
            item: MemeCandidate,
            adapter: MemeAdapter,
            layout: ConstraintLayout
        ) {
            Logger.d(TAG, "img width = ${imageView.width} imgHeight = ${imageView.height}")
            // Read once before the background work, so later changes made to item.bitmap by
            // applyTextToSticker do not reach the IO job.
            val overlay = item.bitmap
            CoroutineLauncher.launch(clickView.context, Dispatchers.IO) {
                runCatching {
                    val sourceFile =
                        Glide.with(it.context).asFile().load(url).submit().get()
                    var path: String? = ""
                    val onlineId = "sticker_${FileNames.uniqueId()}"
                    if (BitmapUtils.isAnimated(sourceFile.absolutePath)) {
                        val cacheDir = AppContext.get().cacheDir.absolutePath
                        val gifData = ImageEncoder.encodeWithOverlay(
                            cacheDir,
                            sourceFile.readBytes(),
                            overlay!!,
                            object : libwebp.Callback {
                                override fun onError(code: Int) {
                                }

                                override fun onFinished() {
                                }

                                override fun onProcess(current: Int, total: Int) {
                                }

                                override fun onStart() {
                                }

                            }
                        )
                        path = adapter.saveBytesToLocal(
                            layout.context,
                            onlineId,
                            gifData!!
                        )
                    } else {
                        // copy gives a mutable ARGB_8888 bitmap that Canvas can draw on, leaving
                        // Glide's bitmap unchanged.
                        val bitmap =
                            Glide.with(it.context).asBitmap().load(url).submit(512, 512).get()
                                .copy(Bitmap.Config.ARGB_8888, true)
                        val canvas = Canvas(bitmap)
                        canvas.drawBitmap(overlay!!, 0f, 0f, Paint())
                        path = adapter.saveBitmapToLocal(
                            layout.context,
                            onlineId,
                            bitmap
                        )
                    }
                    // A null or empty path means saving failed, so no click is reported and only
                    // the dialog is dismissed.
                    if (!StringUtils.isEmpty(path)) {
                        withContext(Dispatchers.Main) {
                            adapter.onItemClick?.invoke(
                                item,
                                MixSticker().apply {
                                    type = 1
                                    this.onlineId = onlineId
                                    this.path = path
                                    mixText = item.text
                                    sourceOnlineId = item.sticker.id
                                    sourceOriginal = url
                                    // The material is cloned, so setting its text leaves
                                    // item.material untouched.
                                    val newMaterial = item.material.clone()
                                    newMaterial.text = item.text
                                    material = newMaterial
                                })
                        }
                    }
                }.onFailure {
                    // Any exception from the fetch, encode or save ends here and is only logged.
                    Logger.e(TAG, "click error", it)
                }
                // Runs after both success and failure, so the dialog shown by handleItemClick is
                // dismissed either way.
                withContext(Dispatchers.Main) {
                    LoadingWithTitleFragment.dismissLoading(adapter.fragmentManager)
                }
            }
        }
    }
}

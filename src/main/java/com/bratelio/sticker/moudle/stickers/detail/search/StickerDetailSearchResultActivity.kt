/*
 * Shows search results for a keyword passed in the launch intent: a three-column staggered feed of
 * stickers, plus a nested three-column grid of mixed stickers held in the feed adapter's footer
 * view. onCreate reads the keyword, starts paged loading and the search on
 * StickerDetailSearchViewModel, then collects four of its flows into the two adapters and the
 * header's loading and empty views. For text materials, AiMixAdapter calls textBitmapRenderer. On
 * a cache miss it inflates a StyleEditText offscreen into leftFrame, styles it, captures it after
 * a 50 ms delay, redraws it into a 512x512 bitmap and stores it in viewModel.cache under the
 * material.
 */
package com.bratelio.sticker.moudle.stickers.detail.search

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.viewModels
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.analytics.EventParams
import analytics.EventTracker
import core.AppContext
import logging.Logger
import app.login.ActivityRef
import app.login.ContentOpener
import app.rate.ui.AiMixAdapter
import app.rate.ui.OnlineStickerItem
import app.rate.ui.StickerFeedAdapter
import app.ui.binding2.ListScreenBinding
import app.ui.binding2.AiSearchHeaderBinding
import com.calrolin.common.utils.AppUtils
import com.bratelio.sticker.R
import com.bratelio.sticker.feed.FeedAdapter
import com.bratelio.sticker.moudle.maker.Material
import com.bratelio.sticker.moudle.maker.TextStyle
import com.bratelio.sticker.moudle.maker.photo.StyleEditText
import com.bratelio.sticker.moudle.maker.repository.StyleListRepository
import com.bratelio.sticker.pojo.OnlineStickerMix
import com.bratelio.sticker.pojo.OnlineSticker
import com.bratelio.sticker.utils.StaggeredSpacingDecoration
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

class StickerDetailSearchResultActivity : ActivityRef() {

    private val viewModel by viewModels<StickerDetailSearchViewModel>()

    private val binding by lazy {
        ListScreenBinding.inflate(layoutInflater)
    }
    private val adapter by lazy { StickerFeedAdapter(layoutInflater) }
    private lateinit var headerViewBinding: AiSearchHeaderBinding
    private lateinit var sdSearchMixStickerAdapter: AiMixAdapter

    // Renders the text in the material's style into a 512x512 bitmap, reusing the cached result per material
    private val textBitmapRenderer: (String, Material, (Material, Bitmap) -> Unit) -> Unit = renderer@{ word, material, callback ->
        val screenW = AppUtils.screenWidth(AppContext.getContext())
        // Maps phone pixels to the 512 design space; on a 1080 px wide screen scale is 1080 / 512
        // = 2.109375, and captureTextBitmap later divides by it.
        val scale = screenW * 1f / 512
        // Each cache entry pairs the word with its bitmap, so a hit needs the same material and
        // the same word; a different word falls through and re-renders, later overwriting the
        // entry. The lock is shared with the write in captureTextBitmap.
        synchronized(viewModel.cache) {
            if (viewModel.cache.containsKey(material)) {
                val text = viewModel.cache[material]!!
                if (TextUtils.equals(text.first, word)) {
                    callback(material, text.second)
                    return@renderer
                }
            }
        }
        // On a miss a fresh view is added to leftFrame for each request; captureTextBitmap removes
        // it once a bitmap is produced.
        val styleEditText = addTextView()
        AppUtils.screenWidth(this)
        bindTextMaterial(word, material, styleEditText, scale, callback)
    }

    private fun addTextView(): StyleEditText {
        // Inflated without attaching, then added with -1, -1, which is MATCH_PARENT for both width
        // and height.
        val child = LayoutInflater.from(this).inflate(R.layout.tw_common_card_native_container, binding.leftFrame, false)
        binding.leftFrame.addView(child, ViewGroup.LayoutParams(-1, -1))
        val styleEditText = child.findViewById<StyleEditText>(R.id.ivEmoticon)!!
        styleEditText.requestLayout()
        return styleEditText
    }

    private fun removeTextView(styleEditText: StyleEditText) {
        // Relies on the StyleEditText sitting two levels below the inflated root, so its
        // great-grandparent is leftFrame; changing the nesting in that layout breaks this removal.
        val container = styleEditText.parent.parent.parent as ViewGroup
        container.removeView(styleEditText.parent.parent as View)
    }

    private fun bindTextMaterial(word: String, material: Material, text: StyleEditText, scale: Float, callback: (Material, Bitmap) -> Unit) {
        // Throws if the material has no textStyle, so only text materials may reach this path.
        // Font size is stored in 512-pixel units and converted to sp for the phone.
        val textStyle = material.textStyle!!
        text.setFontResId(textStyle.getFontResId(AppContext.getContext()))
        text.updateTextStyle(
            textStyle.styleTextColor,
            textStyle.styleTextStrokeColor,
            textStyle.styleTextBgColor,
            textStyle.styleTextShadow,
        )
        text.setText(word)
        text.setFontSize(TextStyle.web512PxToPhoneSp(textStyle.fontSize))
        text.updateTextStyle(
            textStyle.styleTextColor,
            textStyle.styleTextStrokeColor,
            textStyle.styleTextBgColor,
            textStyle.styleTextShadow,
        )
        text.setText(word)
        // Capture is deferred by 50 ms, giving the view time to lay out with its new text and
        // style before the screenshot is taken.
        text.postDelayed({
            captureTextBitmap(text, textStyle, scale, material, callback, word)
        }, 50)
    }

    private fun captureTextBitmap(text: StyleEditText, textStyle: TextStyle, scale: Float, material: Material, callback: (Material, Bitmap) -> Unit, word: String) {
        text.updateTextStyle(
            textStyle.styleTextColor,
            textStyle.styleTextStrokeColor,
            textStyle.styleTextBgColor,
            textStyle.styleTextShadow,
        )
        // With no screenshot the method returns early: the view stays in leftFrame, nothing is
        // cached and the callback is not called.
        val source = text.scrollScreenShot ?: return
        try {
            // Shrinks the capture into 512 space; a 1080x300 capture at scale 2.109375 becomes
            // 512x142.
            val captured = Bitmap.createScaledBitmap(
                source,
                (source.width / scale).toInt(),
                (source.height / scale).toInt(),
                true
            )
            val bitmap = Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            val dstRect = material.region
            val matrix = Matrix()
            // The matrix built by placeInRegion from the 512 size and material.region decides
            // where the text lands on the square bitmap.
            StyleEditText.placeInRegion(matrix, captured, 512f, dstRect, true)
            canvas.drawBitmap(captured, matrix, null)
            removeTextView(text)
            // The word is stored with the bitmap so the next lookup can tell whether the cached
            // image still matches.
            synchronized(viewModel.cache) {
                viewModel.cache[material] = Pair(word, bitmap)
            }
            callback(material, bitmap)
        } catch (e: Exception) {
            // rendering failures are ignored
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        // Created here rather than at declaration because it needs the view model and the renderer
        // lambda.
        sdSearchMixStickerAdapter = AiMixAdapter(viewModel, textBitmapRenderer)

        ViewCompat.setOnApplyWindowInsetsListener(binding.contentLayout) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            // Pads the content by the system bar insets so the list is not drawn under the status
            // or navigation bars.
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
            insets
        }

        // Extra keys must match those written by Launcher.launch; a missing portal falls back to
        // "Unknown".
        val key = intent.getStringExtra("passed_key")
        val portal = intent.getStringExtra("key_portal") ?: "Unknown"
        if (!key.isNullOrBlank()) {
            StyleListRepository.refreshInBackground()
            // The first page is requested with true; later pages from the footer listeners pass
            // false.
            viewModel.loadStickers(true, key)
            adapter.state = 2
            Logger.log("ADPATERS", "onCreate: ")
            viewModel.search(key)
        } else {
            // finish() does not return, so the rest of onCreate still runs and wires up the
            // listeners and collectors.
            finish()
        }

        EventTracker.send("AISearch_Open", EventParams.ofPortal(portal))

        binding.headerImage.setOnClickListener {
            finish()
        }
        sdSearchMixStickerAdapter.setClickListener { item, sticker ->
            ContentOpener.openStickerAsync(
                this,
                sticker.onlineId,
                null,
                null,
                false,
                "AISearch",
                null,
                item.isHD,
                item.anim,
                sticker,
                null
            )
        }

        binding.recyclerView.layoutManager = StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL)
        binding.recyclerView.adapter = adapter

        adapter.state = 2
        // Spacing values are in the decoration's own units; the last argument matches the
        // three-column span count.
        binding.recyclerView.addItemDecoration(StaggeredSpacingDecoration(10, 10, 20, 25, 3))


        headerViewBinding = AiSearchHeaderBinding.inflate(layoutInflater, binding.recyclerView, false)
        // The search header layout is installed as the feed adapter's footer view and hosts the
        // nested mix grid.
        adapter.setFooterView(headerViewBinding.root)
        headerViewBinding.recyclerView.layoutManager =
            StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL)
        headerViewBinding.recyclerView.adapter = sdSearchMixStickerAdapter
        headerViewBinding.recyclerView.addItemDecoration(StaggeredSpacingDecoration(8, 8, 20, 16, 3))
        adapter.setFooterEnabled(false)
        adapter.setEventListener(object : FeedAdapter.FeedEventListener {
            // The next page is requested only when the footer reports state 2; other footer states
            // are ignored. Both listeners reuse key with !!, which holds only when the intent
            // carried a key.
            override fun onFooter(state: Int) {
                if (state == 2) {
                    lifecycleScope.launch {
                        adapter.state = 2
                        viewModel.loadStickers(false, key!!)
                    }
                }
            }

            override fun onMoreClick() {
                lifecycleScope.launch {
                    adapter.state = 2
                    viewModel.loadStickers(false, key!!)
                }
            }
        })
        adapter.setItemClickListener {
            ContentOpener.openStickerAsync(
                this,
                it.id,
                null,
                null,
                false,
                "AISearch",
                null,
                it.isHD,
                it.anim,
                null,
                null
            )
        }

        // Each collect suspends while its flow is active, so every flow gets its own coroutine;
        // all are tied to the activity lifecycle.
        lifecycleScope.launch {
            viewModel.resultState.collect(StickerItemsCollector())
        }
        lifecycleScope.launch {
            viewModel.stickers.collect(MixStickerListCollector())
        }
        lifecycleScope.launch {
            viewModel.loadingMore.collect(LoadingCollector())
        }
        lifecycleScope.launch {
            viewModel.searching.collect(EmptyAreaCollector())
        }
    }

    companion object Launcher {

        /**
         * Blank text starts nothing; otherwise the keyword and portal travel as the extras that
         * onCreate reads.
         */
        fun launch(context: Context, text: String, portal: String) {
            if (text.isBlank()) {
                return
            }
            val intent = Intent(context, StickerDetailSearchResultActivity::class.java)
            intent.putExtra("passed_key", text)
            intent.putExtra("key_portal", portal)
            context.startActivity(intent)
        }
    }

    /**
     * Turns each Success state into feed items; other states, including null, leave the feed
     * unchanged.
     */
    private inner class StickerItemsCollector : FlowCollector<StickerDetailSearchViewModel.State?> {
        override suspend fun emit(value: StickerDetailSearchViewModel.State?) {
            when (value) {
                is StickerDetailSearchViewModel.State.Success -> {
                    Logger.log("ADPATERS", "items : ${value.stickers}")
                    // Adapter state becomes 1 for cached results and 4 for fresh ones.
                    adapter.state =
                        if (value.fromCache) 1 else 4
                    // Throws if a Success state carries null stickers.
                    val onlineItems = value.stickers!!.map { sticker: OnlineSticker ->
                        OnlineStickerItem(sticker)
                    }
                    // When hasMore is true the list is cleared and replaced by this batch;
                    // otherwise the batch is appended to the existing items.
                    if (value.hasMore) {
                        adapter.clear()
                        adapter.addItems(onlineItems)
                        adapter.notifyDataSetChanged()
                    } else {
                        adapter.addItems(onlineItems)
                        adapter.notifyDataSetChanged()
                    }
                }

                else -> Unit
            }
        }
    }

    private inner class MixStickerListCollector : FlowCollector<List<OnlineStickerMix>> {
        override suspend fun emit(value: List<OnlineStickerMix>) {
            // Each emitted list is appended to the mix adapter; nothing is cleared between
            // emissions.
            sdSearchMixStickerAdapter.addItems(value)
        }
    }

    private inner class LoadingCollector : FlowCollector<Boolean> {
        override suspend fun emit(value: Boolean) {
            // Only false changes the views; true never makes the loading indicators visible again
            // from here.
            if (!value) {
                headerViewBinding.loading.visibility = View.INVISIBLE
                headerViewBinding.loadingArea.visibility = View.INVISIBLE
            }
        }
    }

    private inner class EmptyAreaCollector : FlowCollector<Boolean> {
        override suspend fun emit(value: Boolean) {
            // The empty area is shown while the flow is true and collapsed with GONE otherwise, so
            // it takes no space in the header.
            if (value) {
                headerViewBinding.emptyArea.visibility = View.VISIBLE
            } else {
                headerViewBinding.emptyArea.visibility = View.GONE
            }
        }
    }
}

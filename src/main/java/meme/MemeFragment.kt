/*
 * Shows a searchable grid of meme stickers. Text typed into the input is debounced and passed to
 * MemeViewModel.search, and the paged results from MemeViewModel.requests are submitted to
 * MemeAdapter. For each Material, the adapter calls renderMaterialBitmap, which draws the query
 * text in a temporary StyleEditText under binding.j, screenshots it and scales it into a 512x512
 * bitmap, cached per Material together with its text. onCreateView binds the views, onViewCreated
 * wires the listeners and starts the collectors, and the adapter's refresh load state shows or
 * hides the loading view f.
 */
package meme

import core.AppContext
import logging.Logger
import analytics.EventTracker
import app.login.ContentOpener
import app.ui.binding2.FragmentMemeBinding
import com.calrolin.common.utils.AppUtils
import com.bratelio.sticker.R
import com.bratelio.sticker.moudle.maker.Material
import com.bratelio.sticker.moudle.maker.TextStyle
import com.bratelio.sticker.moudle.maker.meme.MEMEActivity
import com.bratelio.sticker.moudle.maker.photo.StyleEditText
import com.bratelio.sticker.pojo.MixSticker
import com.bratelio.sticker.utils.DefaultLayoutSpec
import com.bratelio.sticker.utils.InputUtils
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.paging.LoadState
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.collectLatest
import meme2.MemeCandidate
import meme2.MemeViewModel
import base.BaseFragment
import java.util.WeakHashMap

class MemeFragment : BaseFragment() {
    private var binding: FragmentMemeBinding? = null
    private val viewModelLazy: MemeViewModel by viewModels()
    private val adapterLazy: MemeAdapter by lazy { createAdapter() }
    /**
     * Holds the pending debounced search so each new keystroke can cancel it before it reaches the
     * view model.
     */
    private var searchJob: Job? = null

    /**
     * Maps each Material to the text it was last rendered with and the resulting bitmap. Being
     * weak-keyed, an entry disappears once its Material is no longer strongly reachable. Access is
     * synchronized because both lookup and insertion go through this map.
     */
    private val materialCache = WeakHashMap<Material, Pair<String, Bitmap>>()
    private fun onLoadingClick(v: View) {
    }

    private fun confirmAndClose(b: FragmentMemeBinding, v: View) {
        activity?.let { a ->
            InputUtils.hideKeyboard(a, listOf(b.e))
            a.finish()
        }
    }

    private fun clearInput(b: FragmentMemeBinding, v: View) {
        b.e.text.clear()
    }

    private fun retryLoad() {
        adapterLazy.refresh()
    }

    /**
     * Search is already triggered by the text watcher, so the IME search action only hides the
     * keyboard. Returning true consumes the action; any other action falls through to the default
     * handling.
     */
    private fun onEditorSearch(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            hideKeyboard()

            return true
        }
        return false
    }

    private fun onInputFocusChanged(b: FragmentMemeBinding, v: View, f: Boolean) {
        b.g.setBackgroundResource(if (f) R.drawable.bg_search_text_enabled else R.drawable.bg_search_text_disabled)
    }

    private fun onInputClicked(v: View) {
        // The event is sent only when hasEnoughSpace returns false. When the host is not a
        // MEMEActivity, the safe cast yields null, the comparison is false, and nothing is sent.
        if ((activity as? MEMEActivity)?.hasEnoughSpace() == false) {
            EventTracker.sendMap("MEME_Search_Click", mapOf("portal" to "Input"))
        }
    }

    private fun onHeaderClick(v: View) {
    }

    /**
     * Removes the edit text's grandparent from that view's own parent, tearing down the temporary
     * tree that createEditText attached under binding.j. It depends on the edit text sitting
     * exactly two levels below the removed view.
     */
    private fun removeStyleEditText(edt: StyleEditText) {
        edt.parent.parent.let {
            (it.parent as ViewGroup).removeView(it as View)
        }
    }

    private fun performSearch(key: String) {
        // The adapter's loading placeholder appears only when the loading view f is not showing
        // and the grid is empty, so results already on screen stay visible while a new query
        // waits.
        if (binding?.f?.isVisible != true && adapterLazy.itemCount == 0) {
            adapterLazy.showLoading()
        }
        searchJob?.cancel()
        // Debounce: typing "ab" quickly launches two jobs, the second cancels the first during its
        // 500 ms delay, and only "ab" reaches the view model.
        searchJob = lifecycleScope.launch {
            delay(500)
            if (isActive) {
                viewModelLazy.search(key)
            }
        }
    }

    private fun createAdapter(): MemeAdapter {
        val adapter = MemeAdapter(childFragmentManager, lifecycleScope, viewModelLazy)
        { text, material, callback ->
            renderMaterialBitmap(text, material, callback)
        }
        adapter.onItemClick = { entity, sticker ->
            onStickerSelected(entity, sticker)
        }
        return adapter
    }

    private fun renderMaterialBitmap(
        text: String, material: Material,
        callback: (Material, Bitmap?) -> Unit
    ) {
        // Ratio of real screen pixels to the 512 px design width. For example, a 1080 px wide
        // screen gives 1080 / 512 = 2.109375.
        val screenWidthScale = AppUtils.screenWidth(AppContext.get()) * 1f / 512
        synchronized(materialCache) {
            if (materialCache.containsKey(material)) {
                Logger.log(TAG, "use cache : $material -> ${materialCache[material]}")
                materialCache[material]!!.let {
                    // A cached bitmap is reused only if it was rendered with the same text. For a
                    // different query, the code falls through and renders again, overwriting the
                    // entry.
                    if (TextUtils.equals(it.first, text)) {
                        callback(material, it.second)
                        return
                    }
                }
            }
        }
        Logger.log(TAG, "create cache : $material")
        val et = createEditText()

        // Throws if the material has no text style, so only styled materials can be rendered.
        var style = material.textStyle!!
        et.setFontResId(style.getFontResId(AppContext.get()))
        et.updateTextStyle(
            style.styleTextColor, style.styleTextStrokeColor,
            style.styleTextBgColor, style.styleTextShadow
        )
        et.setText(text)
        et.setFontSize(TextStyle.web512PxToPhoneSp(style.fontSize))
        et.updateTextStyle(
            style.styleTextColor, style.styleTextStrokeColor,
            style.styleTextBgColor, style.styleTextShadow
        )
        et.setText(text)

        // Capture, cleanup and scaling run on the view's handler after 50 ms, not synchronously,
        // following the requestLayout issued in createEditText. The callback fires only on
        // success; a null screenshot or a thrown exception means it is never called.
        et.postDelayed({
            et.updateTextStyle(
                style.styleTextColor, style.styleTextStrokeColor,
                style.styleTextBgColor, style.styleTextShadow
            )
            val shot = et.scrollScreenShot
            // The temporary view is removed right after the screenshot, so it is gone even when
            // the screenshot is null.
            removeStyleEditText(et)
            shot?.let { screen ->
                try {
                    // Divides by the screen ratio to convert back to the 512 px space. For
                    // example, a 1080x400 screenshot with ratio 2.109375 becomes 512x189, since
                    // 189.6 is truncated.
                    val scaleW = (screen.width / screenWidthScale).toInt()
                    val scaleH = (screen.height / screenWidthScale).toInt()

                    val bitmapScale = Bitmap.createScaledBitmap(screen, scaleW, scaleH, true)

                    // The output is always a 512x512 ARGB bitmap. placeInRegion fills the matrix
                    // that positions the scaled text inside material.region on that canvas.
                    val fb = Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888)
                    val canvas = Canvas(fb)
                    val matrix = Matrix()
                    StyleEditText.placeInRegion(
                        matrix, bitmapScale, 512f, material.region, true
                    )
                    canvas.drawBitmap(bitmapScale, matrix, null)
                    synchronized(materialCache) {
                        Logger.log(TAG, "put cache : $material -> ${materialCache[material]}")
                        materialCache[material] = text to fb
                    }
                    callback(material, fb)
                } catch (e: Exception) {
                    // 渲染失败时忽略
                }
            }
        }, 50)
    }

    private fun onStickerSelected(entity: MemeCandidate, sticker: MixSticker?) {
        // A candidate with empty text brings up the keyboard so the user can type, and logs the
        // tap with portal "Item". Otherwise the sticker is opened, but only when one was supplied.
        if (TextUtils.isEmpty(entity.text)) {
            binding?.e?.let {
                InputUtils.showSoftInput(context, it)
                EventTracker.sendMap("MEME_Search_Click", mapOf("portal" to "Item"))
            }
        } else {
            sticker?.let {
                ContentOpener.openStickerAsync(
                    context, it.onlineId, null, null, false, "MemeSticker", null,
                    entity.sticker.isHD, entity.sticker.anim, it, null
                )
            }

        }

    }

    /**
     * Requires a live binding. The layout is inflated against binding.j for its layout params,
     * added with -1 (match parent) in both dimensions, and returned so renderMaterialBitmap can
     * style and screenshot it.
     */
    private fun createEditText(): StyleEditText {
        val layout = LayoutInflater.from(context).inflate(
            R.layout.layout_meme_style_item, binding!!.j, false
        )
        binding!!.j.addView(layout, ViewGroup.LayoutParams(-1, -1))
        val et = layout.findViewById<StyleEditText>(R.id.editTextView)!!
        et.requestLayout()
        return et
    }

    private fun hideKeyboard() {
        InputUtils.hideKeyboard(
            context,
            listOf(binding?.e)
        )
    }

    private fun bindListeners() {
        binding?.let { b ->
            b.f.setOnClickListener { this.onLoadingClick(it) }
            b.b.setOnClickListener { this.confirmAndClose(b, it) }
            b.c.setOnClickListener { this.clearInput(b, it) }
            val manager = GridLayoutManager(context, 3)
            manager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    // Span sizes in a 3-column grid. The load-state footer sits at position
                    // itemCount and takes the full row. Positions 3, 12, 19, 28 and so on (3 or 12
                    // modulo 16) take 2 columns; all others take 1.
                    val ret = if (position == adapterLazy.itemCount) {
                        3  //footer满行显示
                    } else if (position % 16 == 3 ||
                        position % 16 == 12
                    ) {
                        2
                    } else {
                        1
                    }
                    Logger.log(TAG, "Grid Span : $position -> $ret")
                    return ret
                }
            }
            b.i.layoutManager = manager
            b.i.addItemDecoration(DefaultLayoutSpec.createDefault())
            // The footer adapter's retry calls adapterLazy.refresh, reloading the current paging
            // source.
            b.i.adapter = adapterLazy.withLoadStateFooter(RetryLoadStateAdapter { this.retryLoad() })
            b.e.setOnEditorActionListener { v, i, k ->
                this.onEditorSearch(v, i, k)
            }
            b.e.onFocusChangeListener = View.OnFocusChangeListener { view: View, f: Boolean ->
                this.onInputFocusChanged(b, view, f)
            }
           // Limits the query to 28 characters.
           b.e.filters = arrayOf(InputFilter.LengthFilter(28))
            b.e.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                // Runs on every edit: the clear button c shows only while text is present, and
                // each change restarts the debounced search, including clearing to empty.
                override fun afterTextChanged(s: Editable?) {
                    if (TextUtils.isEmpty(s.toString())) {
                        b.c.visibility = View.INVISIBLE
                    } else {
                        b.c.visibility = View.VISIBLE
                    }
                    performSearch(s.toString())
                }
            })
            b.e.setOnClickListener { this.onInputClicked(it) }
            b.i.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    // Dragging the list hides the keyboard only when hasEnoughSpace is true. It
                    // always clears the input's focus, which also swaps the input background
                    // through onInputFocusChanged.
                    if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                        // 滚动时自动隐藏键盘
                        if ((activity as? MEMEActivity)?.hasEnoughSpace() == true) {
                            InputUtils.hideKeyboard(context, listOf(b.e))
                        }

                        if (binding?.e?.hasFocus() == true) {
                            b.e.clearFocus()
                        }
                    }

                }
            })

            InputUtils.showSoftInput(context, b.e)
        }
        // Starts an empty-query search and shows the loading placeholder before any results
        // arrive.
        performSearch("")
        adapterLazy.showLoading()

    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val root =
            LayoutInflater.from(context).inflate(R.layout.fragment_meme, container, false)
        binding = FragmentMemeBinding.bind(root)
        // Binding is set here and is required by createEditText; the other handlers reach it
        // through null-safe calls.
        binding!!.k.setOnClickListener { v: View -> this.onHeaderClick(v) }
        return root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops a pending debounced search from running after the view is gone.
        searchJob?.cancel()
    }


    override fun onResume() {
        super.onResume()
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Listeners are bound before the collectors start, so the text watcher is in place when
        // the text is reset below.
        bindListeners()
        binding?.run {
            lifecycleScope.launch {
                // collectLatest cancels an in-progress submitData as soon as the view model emits
                // new paging data, so only the latest query's results are shown.
                viewModelLazy.requests().collectLatest {
                    Logger.log(TAG, "request complete")
                    adapterLazy.submitData(it)
                }
            }

            lifecycleScope.launch {
                adapterLazy.loadStateFlow.collectLatest {
                    // The loading view is visible only while the refresh load state is Loading. It
                    // becomes invisible, not gone, otherwise.
                    f.visibility = if (it.refresh is LoadState.Loading) {
                        View.VISIBLE
                    } else {
                        View.INVISIBLE
                    }
                }
            }
            // Setting the text runs the watcher, which hides the clear button and restarts the
            // debounced empty search, cancelling the one started in bindListeners.
            e.setText("")
        }
    }

    companion object {
        const val COLUMN_COUNT = 8
        private const val TAG = "MEMEFragment"
    }
}

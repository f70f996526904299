/*
 * Lets the user type text, previews it live as animated text in a chosen font and animation style,
 * and exports the result as a webp sticker that is registered locally and passed to the maker
 * process's editor. initViews reads the arguments, then wires the text watchers, the emoji, font
 * and style lists, keyboard insets and preview sizing. Text, font and style changes all end in the
 * overlay's loadAnimText. Next leads to submitText and then exportSticker, which waits for the
 * overlay's result callback. Ads load in onResume and unload in onPause, and a loaded ad replaces
 * the preview area.
 */
package com.bratelio.sticker.moudle.maker.obtenia

import android.graphics.Rect
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.analytics.EventParams
import analytics.EventTracker
import app.brand.LocalStickerHelper
import app.emoji.EmojiPickerAdapter
import app.ui.binding2.ObteniaEditorBinding
import ads.AdInfo
import ads.AdWrapper
import ads.manager.AdManager
import com.calrolin.common.utils.AppUtils
import com.calrolin.common.utils.ThreadUtils
import com.calrolin.uikit.widget.loading.LoadingWithTitleFragment
import com.calrolin.uikit.widget.loading.LoadingWithTitleStyle
import com.bratelio.sticker.R
import com.bratelio.sticker.moudle.maker.TextStyle
import com.bratelio.sticker.moudle.maker.ToolsMakerProcess
import com.bratelio.sticker.utils.FileUtils
import com.bratelio.sticker.utils.InputUtils
import com.bratelio.sticker.utils.StringUtils
import com.bratelio.sticker.utils.FileNames
import com.bratelio.sticker.utils.ToastUtils
import com.bratelio.sticker.utils.ViewUtils
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlin.math.min
import ads.config.AdPlacements
import adutil.AdRenderer
import base.BaseFragment
import aderror.AdError2
import adlistener.AdListener2
import superman.config.SuperManRemoteConfig
import core.AppContext
import logging.Logger
import adview.AdViewUtils
import obtenia.ObteniaListAdapter
import model.ConfigViewModel
import jp.SimpleTextWatcher

class ObteniaFragment : BaseFragment() {

    /**
     * Assigned in onCreateView; every other method reads it, so none may run before the view is
     * inflated.
     */
    private lateinit var binding: ObteniaEditorBinding

    /**
     * Recomputed on every insets pass from IME visibility.
     */
    private var keyboardVisible = false

    /**
     * Current animation style id. It comes from the "anim_text_style" argument (0 when absent) and
     * is replaced by style list clicks.
     */
    private var animTextStyle = 0

    /**
     * Assigned in initViews from the "process" argument, or from ToolsMakerProcess.create() when
     * that parcelable is missing.
     */
    private lateinit var mProcess: ToolsMakerProcess

    /**
     * Latch so the keyboard-show event fires once per opening; it is cleared when the keyboard
     * hides.
     */
    private var keyboardShown = false

    /**
     * Starts at the first entry built by the companion init and changes on font list clicks.
     */
    private var selectedFont: ObteniaStyleAdapter.ObteniaStyleItem = fontStyles[0]

    private val viewModel: ConfigViewModel by viewModels()

    /**
     * Focus must be enabled before showing the soft input. The source is tagged "Init" so the
     * keyboard-show event reports it, and the cursor moves to the end of any existing text.
     */
    private fun focusEditText() {
        binding.obteniaEditorInputField.isFocusable = true
        binding.obteniaEditorInputField.isFocusableInTouchMode = true
        inputSource = "Init"
        InputUtils.showSoftInput(context, binding.obteniaEditorInputField)
        binding.obteniaEditorInputField.setSelection(binding.obteniaEditorInputField.length())
    }

    /**
     * Marks the tool finished before exporting the typed text through the overlay.
     */
    private fun submitText() {
        mProcess.finishTool("Obtenia")
        exportSticker(binding.obteniaEditorInputField.text.toString(), binding.obteniaEditorOverlay)
    }

    /**
     * An empty field previews the hint text, so the preview is never blank; the current style and
     * font are read at call time.
     */
    private fun renderPreview() {
        var text = binding.obteniaEditorInputField.text.toString()
        if (TextUtils.isEmpty(text)) {
            text = binding.obteniaEditorInputField.hint.toString()
        }
        binding.obteniaEditorOverlay.loadAnimText(
            animTextStyle,
            selectedFont.label,
            selectedFont.fontName,
            text
        )
    }

    /**
     * Hides the keyboard before finishing, and does both only while the activity context is alive.
     */
    private fun handleBackPressed() {
        if (!ViewUtils.isContextDestroyed(activity)) {
            InputUtils.hideKeyboard(requireContext(), listOf(binding.obteniaEditorInputField))
            activity?.finish()
        }
    }

    /**
     * Last ad handed to showAd.
     */
    private var adWrapper: AdWrapper? = null

    /**
     * Arguments are read first so animTextStyle and mProcess are set before the first
     * renderPreview and before the style adapter and view model use the style.
     */
    private fun initViews(view: View) {
        arguments?.run {
            animTextStyle = this.getInt("anim_text_style")
            mProcess =
                this.getParcelable<ToolsMakerProcess>("process") ?: ToolsMakerProcess.create()
        }

        binding.obteniaEditorInputField.addTextChangedListener(object : SimpleTextWatcher() {
            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {
                super.beforeTextChanged(s, start, count, after)
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                super.onTextChanged(s, start, before, count)
            }

            // The clear button stays invisible, not gone, while the field is empty, so the layout
            // does not shift.
            override fun afterTextChanged(s: Editable) {
                super.afterTextChanged(s)
                if (StringUtils.isEmpty(binding.obteniaEditorInputField.text.toString())) {
                    binding.obteniaEditorInputClose.visibility = View.INVISIBLE
                } else {
                    binding.obteniaEditorInputClose.visibility = View.VISIBLE
                }
            }

        })
        // First preview, drawn from the hint because the field is still empty.
        renderPreview()

        // Remote flag; only an explicit true lets the overlay supply default text. Setting that
        // text fires both watchers, which re-render the preview.
        val debugText = SuperManRemoteConfig.getBooleanOrNull("debug_obtenia_export_text")
        binding.obteniaEditorInputField.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable) {
                updatePreview()
            }
        })
        if (debugText != null && debugText) {
            binding.obteniaEditorOverlay.loadDefaults(animTextStyle) { text ->
                binding.obteniaEditorInputField.setText(text)
            }
        }

        // The double-bang throws if the inflated layout lacks this id.
        val back = view.findViewById<View>(R.id.action_back)!!
        back.visibility = View.VISIBLE
        back.setOnClickListener { handleBackPressed() }

        // Clearing fires the watchers (hides the button, previews the hint) and tags the next
        // keyboard-show as "Delete".
        binding.obteniaEditorInputClose.setOnClickListener {
            binding.obteniaEditorInputField.setText("")
            EventTracker.send("Obtenia_Maker_Search_Delete_Click")
            inputSource = "Delete"
            InputUtils.showSoftInput(context, binding.obteniaEditorInputField)
        }

        val nextBtn = view.findViewById<View>(R.id.action_next)!!
        // Fast repeat clicks are dropped. Empty text reopens the keyboard with a toast. Non-empty
        // text exports only once the overlay reports isLoaded; otherwise the click does nothing.
        nextBtn.setOnClickListener {
            if (ViewUtils.isFastClick(view)) {
                return@setOnClickListener
            }

            if (TextUtils.isEmpty(binding.obteniaEditorInputField.text.toString())) {
                inputSource = "Item"
                InputUtils.showSoftInput(context, binding.obteniaEditorInputField)
                ToastUtils.showToast(AppContext.get(), R.string.toast_input_empty)
                return@setOnClickListener
            } else if (binding.obteniaEditorOverlay.isLoaded) {
                EventTracker.send("Obtenia_Maker_Next_Click")
                submitText()
                return@setOnClickListener
            }
        }

        // Focus is requested 1000 ms after setup rather than immediately.
        binding.obteniaEditorInputField.postDelayed({
            focusEditText()
        }, 1000)

        // Tags keyboard opens caused by tapping the field.
        binding.obteniaEditorInputField.setOnClickListener {
            inputSource = "Input"
        }
        // Lift the header above the keyboard and show the emoji row only while the keyboard is open.
        ViewCompat.setOnApplyWindowInsetsListener(requireActivity().window.decorView) { view, insets ->
            keyboardVisible = insets.isVisible(WindowInsetsCompat.Type.ime())
            // Bottom insets in pixels: the keyboard height (0 when hidden) and the navigation bar
            // height.
            val imeHeight = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom
            val barHeight = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom

            // Default padding keeps the input row above the navigation bar; the branches below
            // override it.
            binding.obteniaEditorInput.setPadding(0, 0, 0, barHeight)
            Logger.log("TextFragment", "initView: $imeHeight$keyboardVisible")

            val layoutParams =
                binding.obteniaEditorInput.layoutParams as ConstraintLayout.LayoutParams
            layoutParams.apply {
                // The margin follows the keyboard, e.g. 0 when hidden and the full IME height when
                // open.
                bottomMargin = imeHeight
            }
            if (keyboardVisible) {
                // Insets arrive repeatedly while the keyboard stays open; the latch reports only
                // the first visible pass, using the source tagged before it.
                if (!keyboardShown) {
                    EventTracker.sendWithParams("Obtenia_Maker_Keyboard_Show", EventParams.ofValue(inputSource))
                }
                keyboardShown = true
                inputSource = "Input"
                // The emoji row is shown on the next frame; hiding it below is immediate.
                binding.obteniaEditorInput.post {
                    binding.obteniaEditorList.visibility = View.VISIBLE
                }
                // Bottom padding is dropped while the keyboard is open and restored to barHeight
                // when it closes.
                binding.obteniaEditorInput.setPadding(0, 0, 0, 0)
            } else {
                keyboardShown = false
                inputSource = "Input"
                binding.obteniaEditorList.visibility = View.GONE
                binding.obteniaEditorInput.setPadding(0, 0, 0, barHeight)
            }

            // Reassigning the params applies the new bottom margin.
            binding.obteniaEditorInput.layoutParams = layoutParams
            // Insets are returned unconsumed.
            insets
        }

        val emojiAdapter = EmojiPickerAdapter()
        emojiAdapter.setOnItemClickListener { emoji ->
            EventTracker.send("Obtenia_Maker_Emoji_Click")
            // Inserts the emoji into the field, which fires the watchers and refreshes the
            // preview.
            InputUtils.insertText(binding.obteniaEditorInputField, emoji)
        }

        binding.obteniaEditorList.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                // Only the outer edges get 8dp. With a single item, position 0 matches first, so
                // it gets left padding only.
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.left = AppUtils.dpToPx(8.0f)
                    outRect.right = AppUtils.dpToPx(0.0f)
                } else if (parent.getChildAdapterPosition(view) == emojiAdapter.itemCount - 1) {
                    outRect.left = AppUtils.dpToPx(0.0f)
                    outRect.right = AppUtils.dpToPx(8.0f)
                } else {
                    outRect.left = AppUtils.dpToPx(0.0f)
                    outRect.right = AppUtils.dpToPx(0.0f)
                }
            }
        })
        binding.obteniaEditorList.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        binding.obteniaEditorList.adapter = emojiAdapter

        val rvFonts = view.findViewById<RecyclerView>(R.id.fontsList)!!
        rvFonts.layoutManager = LinearLayoutManager(AppContext.get(), LinearLayoutManager.HORIZONTAL, false)
        // A click stores the font, logs its label and re-renders the preview on the lifecycle
        // scope.
        val fontAdapter = ObteniaStyleAdapter(fontStyles, LayoutInflater.from(requireContext())) { font ->
            selectedFont = font
            EventTracker.sendWithParams("Obtenia_Maker_Font_Click", EventParams.ofValue(font.label))
            lifecycleScope.launch {
                renderPreview()
            }
        }
        // Highlights the initial font before the adapter is attached.
        fontAdapter.selectStyle(selectedFont)
        rvFonts.addItemDecoration(EdgeSpacingDecoration())
        rvFonts.adapter = fontAdapter

        val rvStyles = view.findViewById<RecyclerView>(R.id.textStyles)!!
        // A null entity keeps the current style instead of resetting it.
        val styleAdapter = ObteniaListAdapter(animTextStyle) { entity ->
            animTextStyle = entity?.style ?: animTextStyle
            EventTracker.sendWithParams("Obtenia_Maker_Style_Click", EventParams.ofValue(animTextStyle.toString()))
            lifecycleScope.launch {
                renderPreview()
            }
        }
        rvStyles.layoutManager = LinearLayoutManager(AppContext.get(), LinearLayoutManager.HORIZONTAL, false)
        rvStyles.addItemDecoration(EdgeSpacingDecoration())
        rvStyles.adapter = styleAdapter
        // Loads styles around the current one. collectLatest cancels an unfinished submitData when
        // newer data arrives.
        viewModel.loadStyle(animTextStyle)
        lifecycleScope.launch {
            viewModel.animStyles.collectLatest { styleAdapter.submitData(it) }
        }

        // Keep the preview card square and inside the space left by the other panels.
        binding.obteniaEditorContent.addOnLayoutChangeListener { v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
            val canvasHeight = binding.obteniaEditorContent.measuredHeight
            val tabHeight = binding.obteniaEditorCategoryLayout.measuredHeight
            val bottomHeight = binding.obteniaEditorInputLayout.measuredHeight
            val headerHeight = binding.obteniaEditorInputContent.measuredHeight

            // Height left after the other panels. Example: 1200 − 100 tab − 300 bottom − 200
            // header = 600; with width 720, the card becomes 600×600.
            val availableHeight = canvasHeight - tabHeight - bottomHeight - headerHeight
            val availableWidth = binding.obteniaEditorPanel.measuredWidth
            val cardWidth = binding.obteniaEditorKeywordInput.measuredWidth

            val targetWidth = min(availableHeight, availableWidth)
            // Skipping equal sizes avoids re-setting params, which would trigger another layout
            // pass and this listener again.
            if (targetWidth == cardWidth) return@addOnLayoutChangeListener
            val lp = binding.obteniaEditorKeywordInput.layoutParams as ConstraintLayout.LayoutParams
            lp.width = targetWidth
            lp.height = targetWidth
            binding.obteniaEditorKeywordInput.layoutParams = lp
        }
    }

    /**
     * Same result as renderPreview; this public variant is the one the second text watcher calls
     * on every edit.
     */
    fun updatePreview() {
        var text = binding.obteniaEditorInputField.text.toString()
        if (TextUtils.isEmpty(text)) {
            text = binding.obteniaEditorInputField.hint.toString()
        }
        binding.obteniaEditorOverlay.loadAnimText(
            animTextStyle,
            selectedFont.label,
            selectedFont.fontName,
            text
        )
    }

    /**
     * Load callbacks for the "atb1" placement, registered in loadAd and removed in unloadAd.
     */
    private val adListener = object : AdListener2() {
        override fun onAdLoaded(adInfo: AdInfo, response: AdWrapper, fromCache: Boolean) {
            // Switches to the main thread before forwarding; the fragment's onAdLoaded then posts
            // showAd to the main thread again.
            ThreadUtils.runOnMain {
                super.onAdLoaded(adInfo, response, fromCache)
                onAdLoaded(response)
            }
        }

        override fun onAdLoadFailed(adInfo: AdInfo, fromCache: Boolean, errorInfo: AdError2) {
            super.onAdLoadFailed(adInfo, fromCache, errorInfo)
            // Failures from cache are ignored. Other failures log the placement id and schedule a
            // refresh after a 2000 delay at the default interval.
            if (fromCache) {
                return
            }
            Logger.log("TextFragment", "onAdLoadFailed: ${adInfo.pid}")
            AdManager.getInstance().scheduleAutoRefreshAsync(
                adInfo, 2000,
                AdPlacements.getDefaultRefreshInterval()
            )
        }
    }

    /**
     * Releases any ad already in the frame, then hides the preview, shows the frame and renders
     * the newly inflated ad layout for "atb1" into it.
     */
    private fun showAd(adWrapper: AdWrapper) {
        this.adWrapper = adWrapper
        AdViewUtils.release(binding.obteniaEditorInputFrame)
        binding.obteniaEditorPreview.visibility = View.GONE
        binding.obteniaEditorInputFrame.visibility = View.VISIBLE
        val adView = View.inflate(activity, R.layout.cover_ad_normal, null)
        AdRenderer.render(
            activity,
            binding.obteniaEditorInputFrame,
            adView,
            adWrapper,
            "atb1"
        )
    }

    /**
     * Public entry point that always renders on the main thread.
     */
    fun onAdLoaded(adWrapper: AdWrapper) {
        ThreadUtils.runOnMain {
            showAd(adWrapper)
        }
    }

    /**
     * Registers the listener and starts auto refresh with no initial delay; unloadAd undoes both,
     * so the two calls must stay paired with onResume and onPause.
     */
    fun loadAd() {
        val adInfo = AdPlacements.getPlacement("atb1")
        AdManager.getInstance().loadAdWithListener(adInfo, adListener)
        AdManager.getInstance().scheduleAutoRefreshAsync(adInfo, 0, AdPlacements.getDefaultRefreshInterval())
    }

    fun unloadAd() {
        AdManager.getInstance().removeListener(adListener)
        AdManager.getInstance().stopAutoRefreshAsync(AdPlacements.getPlacement("atb1"))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = ObteniaEditorBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the overlay after the base class tears down the view.
        binding.obteniaEditorOverlay.destroy()
    }

    override fun onPause() {
        super.onPause()
        unloadAd()
    }

    override fun onResume() {
        super.onResume()
        loadAd()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)
    }

    /**
     * Analytics label for what opened the keyboard ("Init", "Delete", "Item" or "Input"). The
     * insets listener reads it and resets it to "Input" on every pass.
     */
    private var inputSource = ""

    /**
     * Adds 20dp before the first item and after the last. The two checks are independent, so a
     * single item gets both sides.
     */
    private class EdgeSpacingDecoration : RecyclerView.ItemDecoration() {
        private val spacing = AppUtils.dpToPx(20.0f)
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            super.getItemOffsets(outRect, view, parent, state)
            if (parent.getChildAdapterPosition(view) == 0) {
                outRect.left = spacing
            } else {
                outRect.left = 0
            }

            if (parent.getChildAdapterPosition(view) == (parent.adapter?.itemCount ?: 0) - 1) {
                outRect.right = spacing
            } else {
                outRect.right = 0
            }
        }
    }

    /**
     * Shows a loading dialog, then asks the overlay for its rendered bytes only if it exists and
     * is visible. The callback dismisses the loading dialog on either outcome. On success it saves
     * the bytes, records the text and registers the sticker. If the fragment is still attached and
     * its context alive, it opens the editor with that one path, finishes the activity and closes
     * the list screen. On failure it only dismisses the dialog.
     */
    fun exportSticker(text: String, obteniaView: CustomObteniaView?) {
        LoadingWithTitleFragment.newInstance(LoadingWithTitleStyle.STYLE_WHILE).showLoading(childFragmentManager)
        if (obteniaView != null && obteniaView.visibility == View.VISIBLE) {
            obteniaView.setPlayerListener(object : CustomObteniaView.AnimLoadListener {
                override fun onResult(success: Boolean, data: ByteArray?) {
                    LoadingWithTitleFragment.dismissLoading(childFragmentManager)
                    if (success) {
                        // A unique id keeps repeated exports from overwriting each other, e.g.
                        // "sticker_text_<id>.webp".
                        val fileName = "sticker_text_" + FileNames.uniqueId() + ".webp"
                        FileUtils.saveBytes(fileName, data)
                        LocalStickerHelper.saveTextStickerInfo(fileName, text, null)
                        LocalStickerHelper.addNewSticker(fileName)
                        // The file is saved even when this check fails; only navigation is
                        // skipped.
                        if (!isDetached && !ViewUtils.isContextDestroyed(context)) {
                            val pathList = ArrayList<String>()
                            val nameList = ArrayList<String>()
                            val typeList = ArrayList<String>()
                            pathList.add(fileName)
                            mProcess.openEditorSave(
                                context ?: AppContext.get(),
                                pathList,
                                nameList,
                                typeList,
                                "text",
                                "Obtenia",
                                null,
                                null,
                                null
                            )
                            activity?.finish()
                            ObteniaListActivity.close()
                        }
                    }
                }
            })
        }
    }

    companion object {
        /**
         * Built once, when the class loads, from the font map in its key iteration order; keys
         * whose value is null are skipped.
         */
        private val fontStyles = ArrayList<ObteniaStyleAdapter.ObteniaStyleItem>()

        init {
            val fontMap = TextStyle.getFontMap()
            for (key in fontMap.keys) {
                val pair = fontMap[key]
                if (pair != null) {
                    fontStyles.add(ObteniaStyleAdapter.ObteniaStyleItem(pair.first, pair.second, key))
                }
            }
        }
    }

}

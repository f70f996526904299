/*
 * Runs a four-panel caption editor. One template picture is shown in panels tagged sad, happy,
 * angry and love, and each panel gets a random caption for its emotion. Tapping a loaded panel
 * saves the picture and caption as a sticker file. The template comes from TemplateDialog. When
 * none is chosen, or a refresh is asked for, it comes from a random online thumbnail, with a
 * bundled asset as fallback, and syncPreviewImages loads it into every panel through Fresco. A
 * panel counts as ready once its image is final: its preview tag is set and a toggle state goes to
 * the shared EmotionMakerViewModel, whose observers show the caption and apply edits matched by
 * panel position. initItems must run before listeners and observers are set, and the binding is
 * only valid between onCreateView and onDestroyView.
 */
package com.bratelio.sticker.moudle.maker.emotion

import analytics.EventTracker
import core.AppContext
import app.config2.ConfigLoader
import app.brand.LocalStickerHelper
import app.ui.binding2.EditorToolBinding
import ui.ViewUtils as DpUtils
import app.sticker.ui.CurrentEmotionData
import app.sticker.ui.EmotionChooseDialog
import app.sticker.ui.StickerPageLoader
import app.sticker.ui.TemplateDialog
import api.sticker.StickerListFetcher
import storage.KeyValueStore
import com.yalantis.ucrop.widgets.photoeditor.BackgroundColor
import com.yalantis.ucrop.widgets.photoeditor.TextColor
import com.yalantis.ucrop.widgets.photoeditor.SizeConfig
import com.bratelio.sticker.editor.emotion.EmotionEditorActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import android.animation.Animator
import android.animation.ValueAnimator
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.Animatable
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.facebook.common.util.UriUtil
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.image.ImageInfo
import com.bratelio.sticker.R
import com.bratelio.sticker.moudle.maker.ToolsMakerProcess
import com.bratelio.sticker.moudle.maker.photo.StyleEditText
import com.bratelio.sticker.moudle.maker.repository.StyleListRepository
import com.bratelio.sticker.pack.StickerPackLoader
import com.bratelio.sticker.pojo.OnlineSticker
import com.bratelio.sticker.utils.UriUtils
import com.bratelio.sticker.utils.BitmapUtils
import com.bratelio.sticker.utils.FileNames
import com.bratelio.sticker.utils.FileUtils
import com.bratelio.sticker.utils.ViewUtils
import com.bratelio.sticker.utils.DisplayUtils
import com.bratelio.sticker.utils.ToastUtils
import com.calrolin.common.utils.RandomUtils
import java.io.ByteArrayOutputStream
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.random.Random

class EmotionFragment : Fragment() {
    /**
     * Set in onCreateView and cleared in onDestroyView. getBinding throws outside that window, so
     * callbacks that may fire after the view is gone read binding with ?. instead.
     */
    private var binding: EditorToolBinding? = null
    private fun getBinding(): EditorToolBinding {
        return binding!!
    }

    private val viewModel: EmotionMakerViewModel by activityViewModels()
    private val backgroundColor = Color.parseColor("#F2F3F4")
    /**
     * Set when the sticker chooser is dismissed; the next onResume clears it and refreshes
     * template and captions without the spin.
     */
    private var needsReload = false
    /**
     * True when the last loadPreviewImage found no saved stickers. showStickerSelector refuses to
     * open while it is set, and a panel save clears it at once.
     */
    private var isPreviewEmpty = false
    private var makerProcess: ToolsMakerProcess? = null
    /**
     * Blocks overlapping hint-bubble runs; it is set when a run is scheduled and cleared when the
     * fade pass ends.
     */
    private var bubbleShown = false
    /**
     * The template picture and its id, shared by all panels. It is null until a template is chosen
     * or resolved, and most click handlers do nothing while it is null.
     */
    private var currentData: CurrentEmotionData? = null

    /**
     * Views of one panel plus the emotion key used to pick its captions. The list index of an Item
     * is the position carried by view-model events.
     */
    private data class Item(
        val preview: SimpleDraweeView,
        val text: StyleEditText,
        val edit: TextView,
        val maskView: View,
        val memeContainer: FrameLayout,
        val memeBtn: ImageView,
        val memeShadow: ImageView,
        val emotion: String
    )

    private val items = ArrayList<Item>()

    private var portal = "Unknown"

    /**
     * The running animator is kept in the icon's tag, so a second tap cancels it before starting
     * anew. Keyframes 0, 1, 0, 1 over 600 ms turn the icon one full turn forward, one back and one
     * forward again.
     */
    private fun startRotateAnimation() {
        if (getBinding().randomIcon.tag is ValueAnimator) {
            (getBinding().randomIcon.tag as ValueAnimator).cancel()
        }

        val animator = ValueAnimator.ofFloat(0f, 1f, 0f, 1f)
        animator.addUpdateListener { animation ->
            val value = animation.animatedValue as Float
            binding?.randomIcon?.rotation = value * 360f
        }
        animator.setDuration(600)
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
                getBinding().randomIcon.tag = animator
            }

            override fun onAnimationEnd(animation: Animator) {
                // Cancelling also ends an animator, so this clears the tag when a new tap replaces
                // a running spin; the new animator sets it again on start.
                binding?.randomIcon?.tag = null
            }

            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
        })
        animator.start()
    }

    /**
     * Opens the chooser only after at least one sticker has been saved. Dismissing the chooser
     * finishes the host activity and also marks needsReload for a later onResume.
     */
    private fun showStickerSelector() {
        if (isPreviewEmpty) {
            ToastUtils.show(AppContext.getContext(), R.string.meme_next_tips)
            return
        }
        val dialog = EmotionChooseDialog()
        dialog.makerProcess = makerProcess
        dialog.onDismissCallback = {
            needsReload = true
            finishIfNeeded()
        }
        dialog.show(childFragmentManager, "emotion_sticker")
    }

    /**
     * Loads the current template into every panel. indexOfLast finds the panel's own index, which
     * loadImageInto uses for its toggle events. With currentData null nothing loads, and each
     * panel keeps its old image and tag.
     */
    private fun syncPreviewImages() {
        val images = items.map { it.preview }
        for (img in images) {
            val position = items.indexOfLast { it.preview == img }
            currentData?.uri?.let { loadImageInto(img, position, it) }
        }
    }

    /**
     * Starts one coroutine per panel, so the captions arrive independently and in no fixed order.
     */
    private fun updateAllTexts() {
        for (item in items) {
            bindRandomTextFor(item.text, item.emotion)
        }
    }

    /**
     * Skips finish when ViewUtils.isContextDestroyed reports the activity as gone.
     */
    fun finishIfNeeded() {
        if (!ViewUtils.isContextDestroyed(activity)) {
            activity?.finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing arguments fall back to "Unknown" and to no maker process.
        portal = arguments?.getString("portal") ?: "Unknown"
        makerProcess = arguments?.getParcelable("process")
        StyleListRepository.saveTextStyle()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = EditorToolBinding.inflate(inflater, container, false)
        return binding?.rootLayout
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onPause() {
        super.onPause()
        unregisterLayoutListener()
    }

    /**
     * Reloads the ring image every time the page returns, then registers the layout listener
     * again, because layoutPreview removes it after one pass.
     */
    override fun onResume() {
        super.onResume()
        loadPreviewImage()
        if (needsReload) {
            needsReload = false
            refreshEmotions(false)
        }
        registerLayoutListener()
    }

    /**
     * initItems must come first because setupItemListeners and observeViewModel walk items. The
     * template dialog opens on every view creation.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initItems()
        setupItemListeners()
        postLayoutPreview()
        observeViewModel()
        loadDefaultTemplate()

        showTemplateDialog()
    }

    private fun initItems() {
        items.add(
            Item(
                getBinding().preview1, getBinding().text1, getBinding().edit1, getBinding().mask1,
                getBinding().memeContainer1, getBinding().memeBtn1, getBinding().memeShadow1, "sad"
            )
        )
        items.add(
            Item(
                getBinding().preview2, getBinding().text2, getBinding().edit2, getBinding().mask2,
                getBinding().memeContainer2, getBinding().memeBtn2, getBinding().memeShadow2, "happy"
            )
        )
        items.add(
            Item(
                getBinding().preview3, getBinding().text3, getBinding().edit3, getBinding().mask3,
                getBinding().memeContainer3, getBinding().memeBtn3, getBinding().memeShadow3, "angry"
            )
        )
        items.add(
            Item(
                getBinding().preview4, getBinding().text4, getBinding().edit4, getBinding().mask4,
                getBinding().memeContainer4, getBinding().memeBtn4, getBinding().memeShadow4, "love"
            )
        )
    }

    private val cachedStickers = ArrayList<String>()
    /**
     * Returns captions for one emotion. Once cachedStickers holds a fetched list, that shared list
     * is returned for every emotion. Until then, each call starts a background fetch that is not
     * awaited, and the per-emotion tags from ConfigLoader are cached in emotionCache on first use.
     * A null or empty tag list makes a !! throw; the catch turns that into the single caption Hi,
     * and nothing is cached for that emotion.
     */
    private suspend fun getEmotionStickers(emotion: String): List<String> {
        synchronized(cachedStickers) {
            if (cachedStickers.isNotEmpty()) {
                return cachedStickers.toList()
            }
        }

        try {
            // The fetch only serves later calls; this call goes on without waiting. A null or
            // empty result leaves the cache as it was.
            lifecycleScope.launch(Dispatchers.IO) {
                val stickers = StickerListFetcher.fetchStickerList()
                synchronized(cachedStickers) {
                    if (!stickers.isNullOrEmpty()) {
                        cachedStickers.clear()
                        cachedStickers.addAll(stickers)
                        cachedStickers.toList()
                    }
                }
            }
            synchronized(emotionCache) {
                if (!emotionCache.containsKey(emotion)) {
                    val stickers = ConfigLoader.getInstance().getCombinedTabTags(emotion)
                    val texts = stickers!!.takeIf { it.isNotEmpty() }!!
                    emotionCache[emotion] = texts
                    return texts.toList()
                }

                // Entries are stored only when non-empty, so this hands back the stored list for
                // an emotion seen before.
                return emotionCache[emotion]!!.takeIf { it.isNotEmpty() }!!
            }
        } catch (e: Throwable) {
            return listOf("Hi")
        }
    }

    /**
     * Runs layoutPreview on a global layout pass. layoutPreview unregisters it, so it fires once
     * per registration.
     */
    private val layoutListener = ViewTreeObserver.OnGlobalLayoutListener { layoutPreview() }

    private fun registerLayoutListener() {
        getBinding().rootLayout.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
    }

    private fun unregisterLayoutListener() {
        getBinding().rootLayout.viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
    }

    /**
     * Posted so the first panel has been measured. It sizes the flying copy to that panel and
     * gives its caption the fly font, size 28 and stroke 10 before any save animation uses it.
     */
    private fun postLayoutPreview() {
        getBinding().flyView.post {
            val binding = this.binding ?: return@post
            val text = binding.flyText
            text.setFontSize(28f)
            text.setFontResId(R.font.emotion_font)
            text.setBgStrokeWidth(10)
            val params = getBinding().flyView.layoutParams
            params.width = binding.preview1.width
            params.height = binding.preview1.height
            binding.flyView.layoutParams = params
        }
    }

    /**
     * The order matters: the template must be resolved before the panels load it and the captions
     * are redrawn.
     */
    private fun reloadTemplate() {
        viewLifecycleOwner.lifecycleScope.launch {
            resolveDefaultTemplate()
            syncPreviewImages()
            updateAllTexts()
        }
    }

    private fun observeViewModel() {
        // Applies an edited caption and its colours to the panel at the event's position. A change
        // in colour or text resets the panel so the edited version can be saved again; an
        // unchanged event only restyles it.
        viewModel.emotionChannel.observe(viewLifecycleOwner) {
            for (i in items.indices) {
                if (it.position == i) {
                    if (!items[i].text.textColor.isSameAs(it.color) || it.text != items[i].text.text) {
                        resetItem(items[i])
                    }
                    items[i].text.setText(it.text)
                    items[i].text.updateTextStyle(it.color, it.strokeColor, it.bgColor, null)
                    break
                }
            }
        }
        // A panel's caption is shown only while its image has finished loading: loadImageInto
        // sends false, then true. The first panel's ready event also tries the hint bubble.
        viewModel.toggleChannel.observe(viewLifecycleOwner) {
            for (i in items.indices) {
                if (it.position == i) {
                    if (it.position == 0 && it.enabled) {
                        showBubbleOnce()
                    }
                    items[i].text.visibility = if (it.enabled) View.VISIBLE else View.INVISIBLE
                }
            }
        }
    }

    private fun setupItemListeners() {
        for (item in items) {
            val itemText = item.text
            // This is the base caption look. applyStyle replaces colours and font once a random
            // caption is picked.
            itemText.setFontSize(28f)
            itemText.setFontResId(R.font.oswald_bold)
            itemText.setBgStrokeWidth(10)
            itemText.updateTextStyle(TextColor.WHITE, SizeConfig.NORMAL, BackgroundColor.NORMAL, null)
            // Needs a template, a non-fast click and an EmotionEditorActivity host. The caption
            // state is stored in the view model under the panel's index, the same position
            // emotionChannel events are matched against, before the editor opens.
            item.edit.setOnClickListener { view ->
                if (itemText.isEnabled && currentData != null && !ViewUtils.isFastClick(view)
                    && activity is EmotionEditorActivity
                ) {
                    val editorActivity = activity as EmotionEditorActivity
                    viewModel.addEmotion(
                        items.indexOf(item),
                        itemText.text.toString(),
                        itemText.textColor,
                        itemText.textStrokeColor,
                        itemText.textBgColor
                    )
                    editorActivity.startEdit(
                        itemText.text.toString(),
                        currentData!!.uri.toString(), items.indexOf(item), item.preview
                    )
                }
            }
            // Saving needs a template, a finished image load (the tag set by loadImageInto) and a
            // non-blank caption. saveSticker draws the panel synchronously, before
            // fillTextFromEmotion's coroutine swaps the caption, so the stored sticker keeps the
            // caption shown at the tap.
            item.preview.setOnClickListener { view ->
                if (currentData != null && !ViewUtils.isFastClick(view) && item.preview.tag != null) {
                    val text = item.text.text
                    if (!text.isNullOrBlank()) {
                        // A sticker is about to exist, so the chooser may open even before
                        // loadPreviewImage confirms it.
                        isPreviewEmpty = false
                        EventTracker.logEvent("EmotionEditor_Sticker_Save")
                        saveSticker(item)
                        setTextAndPreview(item.preview, item.text, item.maskView)
                        bounceIcon(item.memeBtn)
                        fillTextFromEmotion(item.text, item.emotion)
                    }
                }
            }
            // Rolls a fresh caption for this panel and makes it savable again, even after it was
            // saved.
            item.memeContainer.setOnClickListener {
                if (currentData == null) {
                    return@setOnClickListener
                }
                EventTracker.logEvent("EmotionEditor_Meme_Click")
                bounceIcon(item.memeBtn)
                resetItem(item)
                bindRandomTextFor(item.text, item.emotion)
            }
        }
        getBinding().backBtn.setOnClickListener {
            if (ViewUtils.isFastClick(it)) {
                return@setOnClickListener
            }
            requireActivity().finish()
        }
        getBinding().randomBtn.setOnClickListener {
            EventTracker.logEvent("EmotionEditor_Random_Click")
            refreshEmotions(true)
        }
        getBinding().photoBtn.setOnClickListener {
            if (ViewUtils.isFastClick(it)) {
                return@setOnClickListener
            }
            EventTracker.logEvent("EmotionEditor_Photo_Click")
            showTemplateDialog()
        }
        getBinding().ringBtn.setOnClickListener {
            if (ViewUtils.isFastClick(it)) {
                return@setOnClickListener
            }
            EventTracker.logEvent("EmotionEditor_Ring_Click")
            showStickerSelector()
        }
        // Hides topSpace on shorter screens. 1080x1920 gives 1.78 and hides it; 1080x2340 gives
        // about 2.17 and keeps it.
        var metrics = getResources().getDisplayMetrics()
        if (metrics.heightPixels.toFloat() / metrics.widthPixels < 1.8) {
            getBinding().topSpace.setVisibility(View.GONE)
        }
        // nextBtn and ringBtn lead to the same chooser, with the same empty check.
        getBinding().nextBtn.setOnClickListener {
            if (ViewUtils.isFastClick(it)) {
                return@setOnClickListener
            }
            EventTracker.logEvent("EmotionEditor_NextBtn_Click")
            showStickerSelector()
        }
    }

    /**
     * Shows the first saved sticker in the ring image; the list is read off the main thread. A
     * path on external storage becomes a file Uri, and any other path goes through
     * StickerPackLoader. Callers do not await the returned Job.
     */
    private fun loadPreviewImage(): Job {
        return viewLifecycleOwner.lifecycleScope.launch {
            val stickers = withContext(Dispatchers.IO) {
                EmotionStickerRepository.loadSavedStickers()
            }
            if (stickers.isEmpty()) {
                isPreviewEmpty = true
                // An empty list shows a transparent image and blocks the chooser through
                // isPreviewEmpty.
                getBinding().ringImage.setImageURI(UriUtil.getUriForResourceId(android.R.color.transparent))
            } else {
                isPreviewEmpty = false
                val path = stickers.first()
                val uri = if (UriUtils.isSdcardPath(path)) {
                    Uri.fromFile(File(path))
                } else {
                    StickerPackLoader.getFileUri(path)
                }
                getBinding().ringImage.setImageURI(uri.toString())
            }
        }
    }

    /**
     * Places editorPanel by its bottom margin, using the on-screen rects of topBar,
     * bottomContainer and, when shown, toolDerivate. It hides bottomContainer when there is no
     * room for both.
     */
    private fun layoutPreview() {
        val locationCreate = Rect()
        val phoneRect = Rect()
        val screenRect = Rect()
        val specialHeightRect = Rect()
        val p = getBinding()
        val specialHeightPlane = p.toolDerivate
        if (specialHeightPlane.visibility == View.GONE) {
            p.topBar.getGlobalVisibleRect(locationCreate)
            p.bottomContainer.getGlobalVisibleRect(phoneRect)
            p.rootLayout.getGlobalVisibleRect(screenRect)
            val params = p.editorPanel.layoutParams as FrameLayout.LayoutParams
            // Without the tool view, if the room below bottomContainer is less than the panel
            // height plus 70 dp, the panel is centred between topBar and the screen bottom
            // instead. Example: screen bottom 2000, bottomContainer bottom 1500, panel 400, 70 dp
            // = 210 px. Then 500 < 610, so with topBar bottom 200 the margin is (2000 - 200 - 400)
            // / 2 = 700.
            if (screenRect.bottom - phoneRect.bottom < p.editorPanel.measuredHeight + DpUtils.dp2px(70f)) {
                params.bottomMargin = (screenRect.bottom - locationCreate.bottom - p.editorPanel.measuredHeight) / 2
                p.bottomContainer.setVisibility(View.GONE)
            } else {
                params.bottomMargin = DpUtils.dp2px(70f)
            }
            p.editorPanel.setLayoutParams(params)
        } else {
            p.topBar.getGlobalVisibleRect(locationCreate)
            p.bottomContainer.getGlobalVisibleRect(phoneRect)
            p.toolDerivate.getGlobalVisibleRect(specialHeightRect)
            val params = p.editorPanel.layoutParams as FrameLayout.LayoutParams
            // With the tool view shown, the panel is centred in the gap above it and lifted by the
            // tool view's height. The gap is measured from topBar when bottomContainer does not
            // fit, and otherwise from bottomContainer, which is then shown again.
            if (specialHeightRect.top - phoneRect.bottom < p.editorPanel.measuredHeight) {
                params.bottomMargin = (specialHeightRect.top - locationCreate.bottom - p.editorPanel.measuredHeight) / 2 + p.toolDerivate.measuredHeight
                p.bottomContainer.setVisibility(View.GONE)
            } else {
                params.bottomMargin = (specialHeightRect.top - phoneRect.bottom - p.editorPanel.measuredHeight) / 2 + p.toolDerivate.measuredHeight
                p.bottomContainer.setVisibility(View.VISIBLE)
            }
            p.editorPanel.setLayoutParams(params)
        }
        // One pass per registration; onResume registers again.
        unregisterLayoutListener()
    }

    /**
     * Picking a template replaces currentData and redraws all panels. Closing the dialog while no
     * template has ever been set falls back to a random one through onTemplateDismissedCheck.
     */
    private fun showTemplateDialog() {
        val dialog = TemplateDialog()
        dialog.setOnTemplateSelected { uri, tag ->
            currentData = CurrentEmotionData(Uri.parse(uri), tag)

            resetItems()
            syncPreviewImages()
            updateAllTexts()
        }
        dialog.setOnDismissed { onTemplateDismissedCheck() }
        dialog.show(childFragmentManager, "emotion_dialog")
        EventTracker.logEvent("EmotionEditor_Template_Dlg_Show")
    }

    /**
     * Requests the first page from the view model's fetcher. The result is dropped and any failure
     * is swallowed by runCatching.
     */
    private fun loadDefaultTemplate() {
        viewLifecycleOwner.lifecycleScope.launch {
            runCatching {
                viewModel.fetcher.loadPage().first()
            }
        }
    }

    /**
     * Prefers a random entry of viewModel.fetcher.items that has a non-blank medium thumbnail,
     * using its id as the template id. Otherwise it picks a random bundled file, whose template id
     * is the name before the first dot, so cry.png gives cry.
     */
    private suspend fun resolveDefaultTemplate() {
        val stickers = viewModel.fetcher.items
        val sticker = stickers.randomOrNull(Random)
        val thumb = sticker?.getThumbWithSize(OnlineSticker.ThumbSize.MEDIUM)

        if (sticker != null && !thumb.isNullOrBlank()) {
            val uri = UriUtils.parseUri(thumb)
            currentData = CurrentEmotionData(uri, sticker.id)
            return
        }

        // fallback: 从本地 assets 里随机一个图片
        val emotions = viewModel.loadEmotions()
        val model = emotions[RandomUtils.nextInt(0, emotions.size)]

        val uri = UriUtils.parseUri("asset:///emotion/$model")
        currentData = CurrentEmotionData(uri, model.split(".").firstOrNull())
    }

    /**
     * Picks a caption off the main thread, then sets it on the main thread with the current shared
     * style. The Job is returned to the caller but not awaited.
     */
    private fun bindRandomTextFor(text: StyleEditText, emotion: String): Job {
        return viewLifecycleOwner.lifecycleScope.launch {
            var txt = pickRandomTextFor(emotion)
            text.setText(txt)
            applyStyle(text)
        }
    }

    /**
     * Falls back to Hi when the list comes back empty.
     */
    private suspend fun pickRandomTextFor(emotion: String): String {
        return withContext(Dispatchers.IO) {
            getEmotionStickers(emotion).ifEmpty { listOf("Hi") }.random(Random)
        }
    }

    /**
     * Resets every panel first, so clicks and masks are restored before the new template and
     * captions arrive.
     */
    private fun refreshEmotions(anim: Boolean) {
        if (anim) {
            startRotateAnimation()
        }

        resetItems()
        // 随机出一个新的表情图
        reloadTemplate()
    }

    private fun resetItems() {
        for (item in items) {
            resetItem(item)
        }
    }

    /**
     * Undoes the lock from setTextAndPreview: the panel can be tapped and saved again, and its
     * mask is hidden.
     */
    private fun resetItem(item: Item) {
        item.preview.isClickable = true
        item.text.isClickable = true
        item.maskView.visibility = View.GONE
    }

    /**
     * Does the same work as bindRandomTextFor but does not return the Job.
     */
    private fun fillTextFromEmotion(targetTextView: StyleEditText, emotion: String) {
        viewLifecycleOwner.lifecycleScope.launch {
            val text = pickRandomTextFor(emotion)
            targetTextView.setText(text)
            applyStyle(targetTextView)
        }
    }

    /**
     * The stored count caps the hint at five runs in total, since counts 0 through 4 pass.
     * bubbleShown blocks a new run until the fade ends. The count is raised in
     * startBubbleAnimation, after the post, so a run whose view is already gone is not counted.
     */
    private fun showBubbleOnce() {
        var store = KeyValueStore.store()
        var showCount = store.getInt("emotion_bubble_show_count", 0)

        if (showCount > 4 || bubbleShown) {
            return
        }
        bubbleShown = true

        // Posted so the bubble and the panels have sizes for the position maths.
        getBinding().bubble.post { this.startBubbleAnimation(showCount) }
    }

    /**
     * Bobs the bubble for 4600 ms, then runs a 4600 ms alpha pass. Only the end of the alpha pass
     * hides the bubble and allows another run.
     */
    private fun startBubbleAnimation(showCount: Int) {
        val binding = this.binding ?: return
        val newCount = showCount + 1
        KeyValueStore.store().putInt("emotion_bubble_show_count", newCount)

        // Centres the bubble 20 dp right of the first panel's centre. For a 300 px panel, 20 dp =
        // 60 px and a 200 px bubble, that gives 150 + 60 - 100 = 110.
        val targetX = binding.preview1.width / 2f + DpUtils.dp2px(20f) - binding.bubble.width / 2f
        // The resting height is 80 dp plus the nextBtn and first-panel heights, minus the caption
        // height, the bubble height and 2 dp. The bob below moves downward from this spot.
        val targetY =
            (DpUtils.dp2px(80f)
                .toFloat() + binding.nextBtn.height
                    + binding.preview1.height
                    - binding.text1.height
                    - binding.bubble.height
                    - DpUtils.dp2px(2f).toFloat()
                    )

        binding.bubble.x = targetX
        binding.bubble.y = targetY
        binding.bubble.visibility = View.VISIBLE

        // Eighteen keyframe steps: the bubble fades in over the first step, holds, and fades out
        // over the last.
        val alphaAnimator = ValueAnimator.ofFloat(
            0.0f,
            1.0f,
            1.0f,
            1.0f,
            1.0f,
            1.0f,
            1.0f,
            1.0f,
            1.0f,
            1.0f,
            1.0f,
            1.0f,
            1.0f,
            1.0f,
            1.0f,
            1.0f,
            1.0f,
            1.0f,
            0.0f
        )
        alphaAnimator.setDuration(4600)
        alphaAnimator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
                bubbleShown = false
                binding.bubble.visibility = View.INVISIBLE
            }

            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
        })
        alphaAnimator.addUpdateListener { animation ->
            this@EmotionFragment.binding?.bubble?.alpha = animation.animatedValue as Float
        }

        // The offset is the value times 20 dp downward. The bubble drops 20 dp, bobs between 14
        // and 20 dp three times, and returns to its resting spot.
        val translationAnimator = ValueAnimator.ofFloat(
            0.0f,
            1.0f,
            0.9f,
            0.8f,
            0.7f,
            0.8f,
            0.9f,
            1.0f,
            0.9f,
            0.8f,
            0.7f,
            0.8f,
            0.9f,
            1.0f,
            0.9f,
            0.8f,
            0.7f,
            0.8f,
            0.9f,
            1.0f,
            0.0f
        )
        translationAnimator.setDuration(4600)
        translationAnimator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationEnd(animation: Animator) {
                alphaAnimator.start()
            }

            override fun onAnimationStart(animation: Animator) {}
            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
        })
        translationAnimator.addUpdateListener { animation ->
            val value = animation.animatedValue as Float
            this@EmotionFragment.binding?.bubble?.y = targetY + value * DpUtils.dp2px(20f)
        }
        translationAnimator.start()
    }

    /**
     * Locks the saved panel (no clicks, mask shown) and flies a copy of its template and caption
     * from the panel to flyTarget. The copy shrinks from the panel width to flyTarget's width less
     * 5 dp; at the end the ring image is reloaded and the copy is hidden.
     */
    private fun setTextAndPreview(
        view: SimpleDraweeView, text: StyleEditText, maskView: View
    ) {
        view.isClickable = false
        maskView.visibility = View.VISIBLE
        getBinding().flyView.visibility = View.VISIBLE
        getBinding().flyPreview.setImageURI(currentData?.uri, null)
        getBinding().flyText.setText(text.text)
        getBinding().flyText.updateTextStyle(
            text.textColor,
            text.textStrokeColor,
            text.textBgColor,
            null
        )

        val maskP = view
        val maskWidth = maskP.width
        val preview = getBinding().flyTarget
        val previewWidth = preview.width - DpUtils.dp2px(5f)
        val maskLoc = IntArray(2)
        maskP.getLocationOnScreen(maskLoc)
        val maskX = maskLoc[0]
        // The screen y minus the status bar height; the fly view is placed with these values
        // through x and y.
        val maskY = maskLoc[1] - DisplayUtils.getStatusBarHeight(requireContext())

        val previewLoc = IntArray(2)
        preview.getLocationOnScreen(previewLoc)
        val previewX = previewLoc[0]
        val previewY = previewLoc[1] - DisplayUtils.getStatusBarHeight(requireContext())

        val animator = ValueAnimator.ofFloat(0.0f, 1.0f)
        animator.addUpdateListener { animation ->
            val progress = animation.animatedValue as Float
            val binding = this.binding ?: return@addUpdateListener
            val params = binding.flyView.layoutParams
            // A linear size blend, kept square. For a 300 px panel and a 100 px target, progress
            // 0.5 gives 300 - 200 x 0.5 = 200 px.
            params.height =
                (maskWidth - (maskWidth - previewWidth) * progress).toInt()
            params.width = params.height
            binding.flyView.layoutParams = params
            binding.flyView.x = maskX + (previewX - maskX) * progress
            binding.flyView.y = maskY + (previewY - maskY) * progress
        }
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
                val binding = this@EmotionFragment.binding
                if (binding != null) {
                    loadPreviewImage()
                    binding.flyView.visibility = View.INVISIBLE
                }
            }

            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
        })
        animator.start()
    }

    /**
     * Saves the item's picture with its caption as it shows now (before the new random text) as a
     * 512x512 WebP sticker, recorded as an emotion sticker of the current template, then shows it
     * in the ring.
     */
    private fun saveSticker(item: Item) {
        // The bitmap takes the panel's size. The caption is drawn after the canvas is shifted by
        // the caption's offset from the panel, so it lands where it appears on screen.
        val bitmap = Bitmap.createBitmap(item.preview.width, item.preview.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        item.preview.draw(canvas)
        canvas.translate(item.text.x - item.preview.x, item.text.y - item.preview.y)
        item.text.draw(canvas)
        // Name, caption and template id are read on the main thread before the switch to IO, so
        // the background work touches no views.
        val name = "sticker_emotion_" + FileNames.uniqueId() + ".webp"
        val caption = item.text.text
        val templateId = currentData?.templateId
        viewLifecycleOwner.lifecycleScope.launch {
            withContext(Dispatchers.IO) {
                val outputStream = ByteArrayOutputStream()
                // The file is written and recorded by LocalStickerHelper before the ring image is
                // reloaded back on the main thread.
                BitmapUtils.compress(BitmapUtils.scaleBitmap(bitmap), outputStream, 100f)
                FileUtils.writeFile(name, outputStream.toByteArray())
                LocalStickerHelper.insertEmotionSticker(name, caption, item.emotion, templateId)
                LocalStickerHelper.addNewSticker(name)
                LocalStickerHelper.addEmotionSticker(name)
            }
            loadPreviewImage()
        }
    }

    /**
     * Keyframes 0, 1.4, 0.2, 1.2, 0 times 6 dp upward over 1000 ms: the icon jumps 8.4 dp, drops
     * to 1.2 dp, jumps 7.2 dp and settles.
     */
    private fun bounceIcon(imageView: ImageView) {
        imageView.translationY = 0f
        val animator = ValueAnimator.ofFloat(0.0f, 1.4f, 0.2f, 1.2f, 0.0f)
        animator.addUpdateListener { animation ->
            imageView.translationY =
                -(animation.animatedValue as Float) * DpUtils.dp2px(6f)
        }
        animator.setDuration(1000)
        animator.start()
    }

    /**
     * Applies the repository's current text style, shadow and font included; it throws if
     * imStyle.textStyle is null.
     */
    private fun applyStyle(text: StyleEditText) {
        val style = StyleListRepository.imStyle.textStyle!!
        text.updateTextStyle(
            style.styleTextColor,
            style.styleTextStrokeColor,
            style.styleTextBgColor,
            style.styleTextShadow
        )
        text.setFontResId(style.getFontResId(AppContext.getContext()))
    }

    /**
     * Marks the panel not ready before loading: the tag is null and the toggle is false, which
     * hides its caption. A failed or cancelled load keeps the caption hidden and makes taps on the
     * preview do nothing.
     */
    private fun loadImageInto(
        simpleDraweeView: SimpleDraweeView,
        index: Int,
        uri: Uri
    ) {
        viewModel.addToggleState(index, false)
        simpleDraweeView.tag = null

        val source =
            Fresco.newDraweeControllerBuilder().setUri(uri)
        // the preview only counts as loaded once its final image is set
        source.setControllerListener(object : BaseControllerListener<ImageInfo>() {
            override fun onFinalImageSet(id: String?, imageInfo: ImageInfo?, animatable: Animatable?) {
                simpleDraweeView.tag = uri
                viewModel.addToggleState(index, true)
            }
        })
        val controller = source.build()
        simpleDraweeView.controller = controller
    }

    /**
     * Refreshes only when no template was ever set; an earlier template stays if the dialog is
     * simply closed.
     */
    private fun onTemplateDismissedCheck() {
        if (currentData == null) {
            refreshEmotions(false)
        }
    }

    /**
     * Caption lists per emotion from ConfigLoader, guarded by their own lock and stored only when
     * non-empty.
     */
    private val emotionCache =
        LinkedHashMap<String, List<String>>()

    companion object
}

// The views of editor_tool under the names this page gives them (EditorToolBinding names them by kind).
private val EditorToolBinding.rootLayout get() = frameSix
private val EditorToolBinding.topBar get() = constraintContent
private val EditorToolBinding.topSpace get() = linearFooter
private val EditorToolBinding.backBtn get() = cardPrimary
private val EditorToolBinding.randomBtn get() = frameOverlay
private val EditorToolBinding.randomIcon get() = imageIcon
private val EditorToolBinding.photoBtn get() = cardTertiary
private val EditorToolBinding.ringBtn get() = cardQuaternary
private val EditorToolBinding.ringImage get() = photoSix
private val EditorToolBinding.nextBtn get() = textBadge
private val EditorToolBinding.bubble get() = textLabel
private val EditorToolBinding.editorPanel get() = cardSecondary
private val EditorToolBinding.bottomContainer get() = linearContainer
private val EditorToolBinding.toolDerivate get() = toolView
/**
 * This is the copy that setTextAndPreview animates and postLayoutPreview sizes; flyTarget is where
 * it ends.
 */
private val EditorToolBinding.flyView get() = frameFive
private val EditorToolBinding.flyPreview get() = photoFive
private val EditorToolBinding.flyText get() = editFive
private val EditorToolBinding.flyTarget get() = imageSeven
/**
 * previewN, textN, editN, maskN, memeContainerN, memeBtnN and memeShadowN with the same N form the
 * Nth Item in initItems, which pairs N = 1 to 4 with sad, happy, angry and love in that order.
 */
private val EditorToolBinding.preview1 get() = photoOne
private val EditorToolBinding.preview2 get() = photoTwo
private val EditorToolBinding.preview3 get() = photoThree
private val EditorToolBinding.preview4 get() = photoFour
private val EditorToolBinding.text1 get() = editOne
private val EditorToolBinding.text2 get() = editTwo
private val EditorToolBinding.text3 get() = editThree
private val EditorToolBinding.text4 get() = editFour
private val EditorToolBinding.edit1 get() = textTitle
private val EditorToolBinding.edit2 get() = textSubtitle
private val EditorToolBinding.edit3 get() = textCaption
private val EditorToolBinding.edit4 get() = textFooter
private val EditorToolBinding.mask1 get() = viewDividerTop
private val EditorToolBinding.mask2 get() = viewDividerMiddle
private val EditorToolBinding.mask3 get() = viewDividerBottom
private val EditorToolBinding.mask4 get() = viewDivider
private val EditorToolBinding.memeContainer1 get() = frameOne
private val EditorToolBinding.memeContainer2 get() = frameTwo
private val EditorToolBinding.memeContainer3 get() = frameThree
private val EditorToolBinding.memeContainer4 get() = frameFour
private val EditorToolBinding.memeBtn1 get() = imageLeft
private val EditorToolBinding.memeBtn2 get() = imageRight
private val EditorToolBinding.memeBtn3 get() = imageTop
private val EditorToolBinding.memeBtn4 get() = imageBottom
private val EditorToolBinding.memeShadow1 get() = imageOne
private val EditorToolBinding.memeShadow2 get() = imageTwo
private val EditorToolBinding.memeShadow3 get() = imageThree
private val EditorToolBinding.memeShadow4 get() = imageFour

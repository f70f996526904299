/*
 * Shows the save screen for one or more finished stickers, passed in as path strings. The screen
 * lays out a single, double or grid preview based on the count. It also offers tag editing, a
 * public switch, save-to-pack and a share panel driven by remote config. Tapping done may first
 * ask the user to log in, then opens a StickerDetailDialog. That dialog runs downloadPack, which
 * stores each sticker locally, builds box packs and may upload it, then either downloads the paths
 * or hands the pack to StickerMaker.addToWhatsApp. State shared by these steps is mediaPaths with
 * its parallel templateIds, the tag list in the activity-scoped PackViewModel, the single
 * stickerDialog and the publishEnabled flag. Arguments are read in onCreate before onViewCreated
 * builds the views.
 */
package com.bratelio.sticker.moudle.maker.result

import app.sharepanel.FunctionPanel
import app.gallery.GalleryContentFragment
import app.login.SceneListenerAdapter
import app.sticker.helper.StickerHelper
import app.config2.ConfigLoader
import app.config2.RemoteConfigKey
import com.bratelio.sticker.R
import share.CommonShareData
import share2.ImageShareData
import velmenex.PackImageAdapter
import velmenex.PackViewModel
import logging.Logger
import maker.StickerMaker
import loader.PackLoader
import request.PackRequest
import app.analytics.EventParams
import analytics.EventTracker
import app.sticker.helper.PackDownloadHub
import core.AppContext
import storage.KeyValueStore
import com.calrolin.common.utils.AppUtils
import com.calrolin.common.utils.RandomUtils
import com.calrolin.uc.UserCenter
import com.bratelio.sticker.maker.crop.simple.CropSimpleRepository
import com.bratelio.sticker.maker.crop.simple.SimpleMakerActivity
import com.bratelio.sticker.moudle.detail.StickerDetailDialog
import com.bratelio.sticker.moudle.maker.ToolsMakerProcess
import com.bratelio.sticker.moudle.maker.kit.ReopenGalleryHolder
import com.bratelio.sticker.moudle.maker.result.save.to.pack.SaveToPackActivity
import com.bratelio.sticker.pack.StickerPackLoader
import com.bratelio.sticker.pojo.StickerPack
import com.bratelio.sticker.utils.BitmapUtils
import com.bratelio.sticker.utils.BlockingUtils
import com.bratelio.sticker.utils.ImageLoader
import com.bratelio.sticker.utils.StringUtils
import com.bratelio.sticker.utils.UriUtils
import com.bratelio.sticker.utils.ViewUtils
import app.brand.DownloadDialogHelper
import app.brand.LocalStickerHelper
import app.brand.MineRedDotHelper
import app.brand.PackBoxHelper
import app.brand.WaHelper
import app.brand.WhitelistCheck
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ads.manager.AdManager
import ads.config.AdPlacements
import ui.ViewUtils as ViewExt
import app.ui.binding2.CardTextBinding
import databinding.EditorSaveBinding
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import java.io.File
import java.lang.ref.WeakReference
import kotlin.math.min

/**
 * 制作引导中 保存页
 *
 */
class EditorSaveFragment : Fragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView; callbacks that can outlive the view read
     * it through the null-safe _binding rather than binding.
     */
    private var _binding: EditorSaveBinding? = null

    /**
     * Created only on the grid branch of setupViews, i.e. when mediaPaths does not hold exactly
     * one or two entries.
     */
    private var adapter: PackImageAdapter? = null

    /**
     * At most one dialog at a time: showAddToWhatsAppDialog returns early while this is set, and
     * the dialog's close callback clears it.
     */
    private var stickerDialog: StickerDetailDialog? = null

    /**
     * Used only when bgId is empty, as input to StickerHelper.buildShareLink in
     * uploadStickerRequest.
     */
    private var bgPath: String? = null

    /**
     * 背景图资源Id
     */
    private var bgId: String? = null

    /**
     * Forwarded unchanged to StickerHelper.operateSticker for each upload.
     */
    private var styleTid: String? = null

    /**
     * 产物列表
     */
    private val mediaPaths = ArrayList<String>()

    /**
     * 存放产物列表的模板Id，与mediaPaths一一对应
     */
    private val templateIds = ArrayList<String>()

    /**
     * Empty when the argument is missing. It decides the upload type, which local stickers get
     * deleted after saving, and which screen "make more" opens.
     */
    private var portal: String = ""
    private var classification: String = ""

    /**
     * Replaced by the parcelled value in onCreate when present; its flags steer the cancel
     * callback in showAddToWhatsAppDialog.
     */
    private var process: ToolsMakerProcess = ToolsMakerProcess.CREATOR.create()

    /**
     * 与当前生成图片对应的tags
     */
    private val tags = ArrayList<String>()

    /**
     * 功能禁用列表
     */
    private val functionBanList = HashSet<String>()

    /**
     * Scoped to the host activity, so its data list is the live tag list: it is seeded from
     * arguments, shown by updateTagViews and read again when downloadPack runs.
     */
    private val viewModel: PackViewModel by activityViewModels()

    /**
     * Throws if read outside the view's lifetime, i.e. before onCreateView or after onDestroyView.
     */
    private val binding: EditorSaveBinding
        get() = this._binding!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Empty lists in the arguments are skipped, so the fields keep their empty defaults rather
        // than being cleared.
        arguments?.let { bundle ->
            bundle.getStringArrayList("data")?.let {
                if (it.isEmpty()) {
                    return@let
                }

                // Entries without "/" are treated as names inside the app's files directory, as
                // the size log and the share data show; entries containing "/" are still previewed
                // but skipped when saving or uploading.
                mediaPaths.addAll(it)
                Logger.d(TAG, " datas : $mediaPaths")
                Logger.d(
                    TAG,
                    " datas : " + BitmapUtils.getImageSize(File(AppContext.get().filesDir, mediaPaths.first()).path)
                )
            }

            portal = bundle.getString("portal").orEmpty()
            Logger.d(TAG, "enter portal = $portal")

            classification = bundle.getString("classification").orEmpty()
            // Falls back to a fresh process when newInstance was given null or the key is absent.
            process = bundle.getParcelable("process") ?: ToolsMakerProcess.CREATOR.create()
            bgId = bundle.getString("bg_id")
            bgPath = bundle.getString("bg_path")
            styleTid = bundle.getString("style_tid")

            bundle.getStringArrayList("templateIds")?.let {
                if (it.isEmpty()) {
                    return@let
                }
                templateIds.clear()
                templateIds.addAll(it)
            }

            bundle.getStringArrayList("tags")?.let {
                if (it.isEmpty()) {
                    return@let
                }
                tags.clear()
                tags.addAll(it)
            }
        }

        // Runs once per fragment creation, whatever the arguments hold.
        AdManager.getInstance().preload(AdPlacements.of("edd1"))
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToParent is false because the fragment manager attaches the returned root itself.
        _binding = EditorSaveBinding.inflate(inflater, container, false)
        return _binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // The fragment can outlive its view, so the binding is dropped here and rebuilt on the
        // next onCreateView.
        this._binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
        observeTags()
    }

    override fun onPause() {
        super.onPause()

        // Paired with addLayoutListener in onResume, so margin adjustment only runs while the
        // screen is resumed; the same listener instance must be removed as was added.
        removeLayoutListener()
    }

    override fun onResume() {
        super.onResume()

        addLayoutListener()
    }

    /**
     * The observer is registered before seeding, so tags from the arguments render at once.
     * Seeding only when non-empty leaves any tags the activity-wide view model already holds
     * untouched.
     */
    private fun observeTags() {
        viewModel.data.observe(viewLifecycleOwner) { tags ->
            updateTagViews(tags)
        }
        if (tags.isNotEmpty()) {
            viewModel.setData(tags)
        }
    }

    private fun updateTagViews(tags: List<String>) {
        // Tags are shown only for a single sticker; with any other count the tag views are not
        // touched.
        if (mediaPaths.size == 1) {
            binding.tagContainer.removeAllViews()
            // With no tags, the container is hidden and the "add tag" text shown; with tags, the
            // reverse.
            ViewExt.setGone(binding.tagContainer, tags.isEmpty())
            ViewExt.setGone(binding.addTagText, tags.isNotEmpty())
            // Views are rebuilt from scratch on each emission, one card per tag, in list order.
            tags.forEach { tag ->
                val item = CardTextBinding.inflate(
                    layoutInflater, binding.tagContainer, false
                )
                item.textItemDescription.text = tag
                binding.tagContainer.addView(item.root)
            }
        }
    }

    private fun setupViews() {
        binding.backBtn.apply {
            setOnClickListener {
                EventTracker.send("EditorSave_Back_Click")
                requireActivity().finish()
            }
        }

        // When download mode is on, the done label changes and DOWNLOAD goes into functionBanList.
        // This must happen before setupShareSection hands the list to FunctionPanel at the end of
        // this method.
        if (WaHelper.isWaToDownloadEnabled(true)) {
            binding.doneText.text = getString(R.string.pack_detail_download_text)

            functionBanList.add("DOWNLOAD")
        }

        // The switch only reports an event here; its state is read later by handleSaveClick,
        // downloadPack and the share panel.
        binding.publicSwitch.setOnCheckedChangeListener { _, isChecked ->
            EventTracker.sendMap(
                "EditorSave_Public_Switch",
                mapOf("portal" to if (isChecked) "On" else "Off")
            )
        }

        when {
            // One path gives the single preview, two give the pair, and every other count,
            // including zero, falls to the grid branch.
            mediaPaths.size == 1 -> {
                ViewExt.setGone(binding.doubleContainer, true)
                ViewExt.setGone(binding.multiContainer, true)
                ViewExt.setGone(binding.singleContainer, false)

                ImageLoader.loadUriAdaptive(binding.singleImage, mediaPaths[0].toUri())

                // The tag editor gets the sticker's Uri string and the current tags, or a new
                // empty list when the view model has none.
                binding.addTagLayout.setOnClickListener {
                    (activity as? EditorSaveActivity)?.showTagEditor(
                        mediaPaths.first().toUri().toString(),
                        viewModel.data.value ?: arrayListOf()
                    )
                }
            }
            mediaPaths.size == 2 -> {
                ViewExt.setGone(binding.doubleContainer, false)
                ViewExt.setGone(binding.multiContainer, true)
                ViewExt.setGone(binding.singleContainer, true)
                ImageLoader.loadUriAdaptive(binding.doubleImage1, mediaPaths[0].toUri())
                ImageLoader.loadUriAdaptive(binding.doubleImage2, mediaPaths[1].toUri())
            }
            else -> {
                ViewExt.setGone(binding.multiContainer, false)
                ViewExt.setGone(binding.doubleContainer, true)
                ViewExt.setGone(binding.singleContainer, true)

                // Row height is a third of the screen width, and two rows are used beyond three
                // stickers. For example, on a 1080 px wide screen three stickers give 360 px and
                // four or more give 720 px.
                val height = if (mediaPaths.size > 3) {
                    (AppUtils.getScreenWidth(requireContext()) / 3f) * 2
                } else {
                    (AppUtils.getScreenWidth(requireContext()) / 3f)
                }
                binding.multiContainer.let {
                    val params = binding.multiContainer.layoutParams
                    params.height = height.toInt()
                    it.layoutParams = params
                }
                adapter = PackImageAdapter()
                // Under six items a three-column vertical grid is used; from six on, two rows
                // scroll sideways, matching the two-row height above.
                val gridLayoutManager = if (mediaPaths.size < 6) {
                    GridLayoutManager(requireContext(), 3, RecyclerView.VERTICAL, false)
                } else {
                    GridLayoutManager(requireContext(), 2, RecyclerView.HORIZONTAL, false)
                }
                binding.multiList.layoutManager = gridLayoutManager
                binding.multiList.adapter = adapter
                adapter?.setItems(mediaPaths)
            }
        }

        // Rapid repeat taps are dropped before any event or save runs.
        binding.doneBtn.setOnClickListener { view ->
            if (ViewExt.isFastClick(view)) {
                return@setOnClickListener
            }
            EventTracker.send("EditorSave_Done_Click")
            handleSaveClick()
        }

        binding.saveToPack.setOnClickListener {
            EventTracker.sendMap("EditorSave_SavePack_Click", mapOf("portal" to portal))
            // The lambda hands SaveToPackActivity the current activity on demand.
            SaveToPackActivity.start(requireContext(), mediaPaths) { activity }
        }

        // Must stay after the functionBanList update above, since the panel copies the list
        // reference here.
        setupShareSection(classification)
    }

    /**
     * A public save by a logged-out user goes through the login dialog first; any other case opens
     * the sticker dialog. forceDownload is carried into every retry that calls this method
     * directly.
     */
    private fun handleSaveClick(forceDownload: Boolean = false) {
        if (binding.publicSwitch.isChecked
            && UserCenter.getInstance().loginState == UserCenter.LoginState.NOT_LOGIN
        ) {
            EventTracker.send("EditorSave_LoginDlg_Show")
            UserCenter.showLoginDialog(
                parentFragmentManager,
                2,
                "EditorSave",
                object : SceneListenerAdapter() {

                    override fun onPromptMessage(type: String) {
                    }

                    // Type 1 only logs. Type 2 re-runs the save, posted on the done button and
                    // only while the view exists. Type 3 turns the switch off and re-runs at once,
                    // which then passes the login check because the switch is off.
                    override fun onPromptCount(type: Int) {
                        when (type) {
                            1 -> {
                                EventTracker.send("EditorSave_Login_Click")
                            }
                            2 -> {
                                _binding?.doneBtn?.post {
                                    handleSaveClick(forceDownload)
                                }
                            }
                            3 -> {
                                EventTracker.send("EditorSave_PrivateUse_Click")
                                binding.publicSwitch.isChecked = false
                                handleSaveClick(forceDownload)
                            }
                        }
                    }

                    // After login the done button is clicked again, so the fast-click guard and
                    // the done event run once more. This path calls handleSaveClick with
                    // forceDownload left false.
                    override fun onPromptToggle(isLogin: Boolean) {
                        if (isLogin) {
                            binding.doneBtn.post {
                                binding.doneBtn.performClick()
                            }
                        }
                    }
                })
        } else {
            // The dialog opens in download mode when download mode is enabled or the caller forced
            // it; only then is the download click event sent.
            showAddToWhatsAppDialog(WaHelper.isWaToDownloadEnabled(true) || forceDownload)
            if (WaHelper.isWaToDownloadEnabled(true) || forceDownload) {
                EventTracker.sendMap("EditorSave_Download_Click", mapOf("portal" to portal))
            }
        }
    }

    private fun addLayoutListener() {
        binding.contentLayout.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
    }

    private fun removeLayoutListener() {
        binding.contentLayout.viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
    }

    private fun adjustBottomMargin() {
        // The margin is 33% of the height left after the menu, capped at 65 dp. For example,
        // content 1800 px and menu 600 px give 396 px; at a density of 3 the cap is 195 px, so 195
        // is used.
        val menuTotalHeight = binding.contentLayout.height - binding.menuLayout.height
        var targetMargin = (menuTotalHeight * 0.330f).toInt()

        targetMargin = min(targetMargin, AppUtils.dp2px(65f))

        val params = binding.menuLayout.layoutParams
        // Only ConstraintLayout params get a new margin; other param types are reassigned
        // unchanged.
        if (params is ConstraintLayout.LayoutParams) {
            // Unchanged: setting the params again would lay the page out again, and so on every frame.
            if (params.bottomMargin == targetMargin) return
            params.setMargins(0, 0, 0, targetMargin)
        }
        binding.menuLayout.layoutParams = params
    }

    /**
     * Kept as one property so that the add and remove calls refer to the same listener instance.
     */
    private val layoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        adjustBottomMargin()
    }

    /**
     * Once an upload has started from downloadPack or from the share panel's publish callback,
     * this turns false, and no further uploads start from either path for this fragment.
     */
    private var publishEnabled = true

    /**
     * Called only from the share panel's publish callback. Every path without "/" is uploaded with
     * the template id at its index, or null when templateIds is shorter.
     */
    private fun saveAllStickers(publish: Boolean) {
        mediaPaths.forEachIndexed { index, path ->
            if (path.contains("/")) {
                Logger.d(TAG, "saveSticker: error:$path")
                return@forEachIndexed
            }
            val className = templateIds.getOrNull(index)
            uploadSticker(className, path, publish)
        }
    }

    /**
     * Runs in the view's lifecycle scope, so it is cancelled with the view. Local saving happens
     * on IO, then the optional delays, then the download or add step back on the main thread.
     */
    private fun downloadPack(forceToDownload: Boolean) {
        viewLifecycleOwner.lifecycleScope.launch {
            // The switch state and tags are captured before switching to IO; later changes do not
            // affect this run.
            val publish = binding.publicSwitch.isChecked
            val tags = viewModel.data.value
            // waitExpectTime measures from startTime; localCreatePackCost also measures from now,
            // so it includes that wait.
            val startTime = System.currentTimeMillis()
            val localCreatePackTime = System.currentTimeMillis()
            val pack = withContext(Dispatchers.IO) {
                // Called right at the start, so the IO block takes at least the configured sticker
                // time before any saving begins.
                waitExpectTime(startTime)

                var createBox: StickerPack? = null
                var uploaded = false
                mediaPaths.forEachIndexed { index, path ->
                    if (path.contains("/")) {
                        Logger.d(TAG, "saveSticker: error:$path")
                        return@forEachIndexed
                    }
                    path.replace(".webp", "")

                    // Tags are attached only when there is exactly one path, and always to the
                    // first path.
                    if (mediaPaths.isNotEmpty() && mediaPaths.size == 1) {
                        if (!tags.isNullOrEmpty()) {
                            LocalStickerHelper.addTagsToSticker(mediaPaths.first(), ArrayList(tags))
                        }
                    }

                    LocalStickerHelper.addNewSticker(path)

                    MineRedDotHelper.INSTANCE.setTabRedDot()
                    MineRedDotHelper.INSTANCE.setNavRedDot()

                    // Overwritten on each valid path, so the pack returned is the one built for
                    // the last path without "/". It is null when every path contains "/" or the
                    // list is empty.
                    createBox = PackBoxHelper.createBoxPacks(path)

                    if (publish && publishEnabled) {
                        uploadSticker(templateIds.getOrNull(index), path, publish)
                        uploaded = true
                    }

                    if (publishEnabled) {
                        publishEnabled = !uploaded
                    }
                }

                // For these two portals the local source copies of every path are deleted,
                // including paths skipped above.
                when (portal) {
                    "Emotion" -> {
                        mediaPaths.forEach {
                            LocalStickerHelper.deleteEmotionSticker(it)
                        }
                    }
                    "Text" -> {
                        mediaPaths.forEach {
                            LocalStickerHelper.deleteTextSticker(it)
                        }
                    }
                }

                createBox
            }
            // This cost includes the waitExpectTime sleep, so a long configured wait usually
            // pushes it past the 1..999 ms window below.
            val localCreatePackCost = System.currentTimeMillis() - localCreatePackTime
            // RC控制PDD、SDD延时 A方案
            if (ConfigLoader.getInstance().getSimulatePackTimeFromSwitch() % 10 != 1L) {
                if (localCreatePackCost in 1..999) {
                    withContext(Dispatchers.IO) {
                        BlockingUtils.sleep(
                            RandomUtils.randomBetweenLong(1000 - localCreatePackCost, 2000 - localCreatePackCost)
                        )
                    }
                    Logger.d(TAG, "downloadPack: RC控制PDD、SDD延时 A方案")
                }
            }

            stickerDialog?.showLoadingState()
            val expectTime = ConfigLoader.getInstance().getSimulateStickerTime()
            val randomBetween = RandomUtils.randomBetween(1, 1000).toLong()
            // When the config value mod 10 is 1, a draw from 1 to 1000 is taken. For example, with
            // an expected time of 800, a draw of 300 sleeps 500 ms, while a draw of 900 skips the
            // sleep.
            if (randomBetween <= expectTime && ConfigLoader.getInstance().getSimulatePackTimeFromSwitch() % 10 == 1L) {
                withContext(Dispatchers.IO) { BlockingUtils.sleep(expectTime - randomBetween) }
            }

            // 使用流程经历了这个就保存了一个box pack，数量为n（1，2，3……）
            PackBoxHelper.createBoxPacks(*mediaPaths.toTypedArray())
            // Download mode loads each path one after another, awaiting each, and does not use the
            // pack built above; success is shown only after all loads return.
            if (forceToDownload) {
                stickerDialog?.setDialogMode(DownloadDialogHelper.OperationType.DOWNLOAD)
                withContext(Dispatchers.IO) {
                    mediaPaths.forEach { path ->
                        PackLoader.load(PackRequest(path)).await()
                    }
                }
                stickerDialog?.showResultState(true)
                EventTracker.sendParams("Sticker_Download_Succ", EventParams.ofPortal("EditorSave"))
                EventTracker.sendMap(
                    "EditorSave_Complete",
                    mapOf(
                        "portal" to portal,
                        "public" to if (binding.publicSwitch.isChecked) "On" else "Off"
                    )
                )
            } else {
                // No box pack could be built, so the add path reports an error and stops.
                if (pack == null) {
                    stickerDialog?.showErrorState()
                    return@launch
                }

                // A whitelisted identifier counts as already installed: success is reported at
                // once and StickerMaker.addToWhatsApp is skipped. The install event's portal is
                // "sticker" when the identifier contains "box_separate", otherwise "pack".
                if (WhitelistCheck.isWhitelisted(AppContext.get(), pack.identifier)) {
                    EventTracker.sendMap(
                        "Install_Succ",
                        mapOf(
                            "portal" to if (StringUtils.contains(pack.identifier, "box_separate")) "sticker" else "pack"
                        )
                    )
                    stickerDialog?.showResultState(true)
                    EventTracker.sendParams("Sticker_PeltaRex_Succ", EventParams.ofPortal("EditorSave"))
                    EventTracker.sendMap(
                        "EditorSave_Complete",
                        mapOf(
                            "portal" to portal,
                            "public" to if (binding.publicSwitch.isChecked) "On" else "Off"
                        )
                    )
                    return@launch
                }

                // Stops silently if the fragment has no activity by the time local saving
                // finishes.
                StickerMaker.addToWhatsApp(
                    activity ?: return@launch,
                    pack,
                    object : StickerMaker.AddCallback {
                        // On failure the dialog shows its error state; the retry callback can then
                        // run downloadPack again.
                        override fun onResult(success: Boolean) {
                            if (!success) {
                                stickerDialog?.showErrorState()
                                return
                            }
                            stickerDialog?.showResultState(true)
                            EventTracker.sendParams(
                                "Sticker_PeltaRex_Succ",
                                EventParams.ofPortal("EditorSave")
                            )
                            EventTracker.sendMap(
                                "EditorSave_Complete",
                                mapOf(
                                    "portal" to portal,
                                    "public" to if (binding.publicSwitch.isChecked) "On" else "Off"
                                )
                            )
                        }
                    }
                )
            }
        }
    }

    /**
     * An empty send-queue config for this classification shows only the save-to-pack button;
     * otherwise a FunctionPanel replaces it inside sendParent.
     */
    private fun setupShareSection(classification: String) {
        if (TextUtils.isEmpty(ConfigLoader.getInstance().getMakerResultSendQueue(classification))
        ) {
            binding.saveToPack.visibility = View.VISIBLE
            binding.sendParent.visibility = View.GONE
        } else {
            binding.saveToPack.visibility = View.GONE
            binding.sendParent.visibility = View.VISIBLE

            val functionPanel = FunctionPanel(context = context ?: return)
                .apply {
                    // Uploads all stickers once, and only while the switch is on and nothing has
                    // been published yet.
                    publish = {
                        val publish = binding.publicSwitch.isChecked

                        if (publish && publishEnabled) {
                            publishEnabled = false
                            saveAllStickers(publish)
                        }
                    }
                    fragmentManager = childFragmentManager
                    portal = this@EditorSaveFragment.portal
                    this.classification = this@EditorSaveFragment.classification
                    // The personal-use choice simply turns the public switch off.
                    personalUse = {
                        binding.publicSwitch.isChecked = false
                    }
                    // Forces download mode through handleSaveClick, so the login check still
                    // applies first.
                    download = {
                        handleSaveClick(true)
                    }
                    saveToPackFunc = {
                        binding.saveToPack.performClick()
                    }
                    functionBanList = this@EditorSaveFragment.functionBanList
                    // Builds share data from the first path on IO. runCatching turns any failure,
                    // such as an empty list or a detached activity, into a null result.
                    generateShareData = {
                        lifecycleScope.async(Dispatchers.IO) {
                            runCatching {
                                val shareImgUrl = mediaPaths.first().toUri()
                                val shareImgFile = File(
                                    AppContext.get().filesDir,
                                    mediaPaths.first()
                                )
                                val data = CommonShareData(
                                    imageShareData = ImageShareData(
                                        functionTurnOn = true,
                                        shareImgFile = shareImgFile,
                                        shareImgUrl = shareImgUrl.toString()
                                    ),
                                    activityRef = WeakReference(requireActivity())
                                )
                                data
                            }
                        }.await().getOrNull()
                    }
                    publishState = {
                        binding.publicSwitch.isChecked
                    }
                }

            functionPanel.setupRecyclerView()

            binding.sendParent.removeAllViews()
            val layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            ).also { it.gravity = Gravity.CENTER }
            binding.sendParent.addView(functionPanel, layoutParams)
            // The panel is hidden when it ends up with no items.
            if (functionPanel.getItemCount() <= 0) {
                binding.sendParent.visibility = View.GONE
            } else {
                binding.sendParent.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Does nothing while a dialog is already held. Otherwise it builds the dialog, sets its mode,
     * shows it and starts downloadPack; the shown and retry callbacks start it again.
     */
    private fun showAddToWhatsAppDialog(forceToDownload: Boolean) {
        if (stickerDialog != null) {
            return
        }

        stickerDialog = StickerDetailDialog.newInstance(StickerDetailDialog.DetailType.EDITOR).apply {
            // Retry puts the dialog back into loading and reruns the whole save, including local
            // saving and the delays.
            setOnAddCallback {
                stickerDialog?.showLoadingState()
                downloadPack(WaHelper.isWaToDownloadEnabled(true) || forceToDownload)
                EventTracker.send("StickerEditor_Dlg_Retry_Download")
            }
            setOnShownCallback {
                downloadPack(WaHelper.isWaToDownloadEnabled(true) || forceToDownload)
            }
            // Clearing the reference lets the next done tap build a fresh dialog.
            setOnCloseCallback {
                stickerDialog = null
            }
            setOnLaterCallback {
                EventTracker.send("StickerEditor_Dlg_SeeMore_Click")
            }
            // "Make more" dismisses the dialog, may open another maker screen depending on portal,
            // and then finishes this activity unless a branch turned that off.
            setOnCancelCallback {
                EventTracker.send("EditorSave_MakeMore_Click")
                dismissAllowingStateLoss()

                var finishActivity = true
                var finishMaker = true

                when (portal) {
                    "NGallery" -> {
                        // Flags are tested in the order 2, 4, 128, and the first one set wins;
                        // with none of them set, the gallery is opened and this activity is kept.
                        if (process.hasFlag(2)) {
                        } else if (process.hasFlag(4)) {
                            GalleryContentFragment.setPending()
                        } else if (process.hasFlag(128)) {
                            ReopenGalleryHolder.reopenPortal = ReopenGalleryHolder.ReopenGalleryPortal("MakeMore")
                        } else {
                            finishActivity = false
                            ToolsMakerProcess.CREATOR.create().addFlags(8)
                                .openGalleryFromActivity(activity, "MakeMore")
                        }
                    }
                    "PE" -> {

                    }
                    "Gallery" -> {

                    }
                    "Camera" -> {
                        if (process.hasFlag(256)) {
                            SimpleMakerActivity.getRunningActivity()?.get()?.finish()
                        }
                    }
                    "Obtenia" -> {
                        activity?.let { act ->
                            ToolsMakerProcess.CREATOR.create().openObteNia(act, "MakeMore")
                        }
                    }
                    "Mask" -> {
                        context?.let { cxt ->
                            ToolsMakerProcess.CREATOR.create().openMask(cxt, "MakeMore")
                        }
                    }
                    "Meme" -> {
                        context?.let { cxt ->
                            ToolsMakerProcess.CREATOR.create().openMeme(cxt, "MakeMore")
                        }
                    }
                    "Text" -> {
                        context?.let { cxt ->
                            ToolsMakerProcess.CREATOR.create().openText(cxt, null, "MakeMore")
                        }
                    }
                    "Emotion" -> {
                        context?.let { cxt ->
                            ToolsMakerProcess.CREATOR.create().openEmotion(cxt, "MakeMore")
                        }
                    }
                    "SimpleMaker" -> {
                        // SimpleMaker restarts itself only when the remote switch is on and an
                        // activity exists; finishMaker is then false, so the running
                        // SimpleMakerActivity is not finished below.
                        if (activity != null && RemoteConfigKey.SIMPLE_MAKER_ENTER_WITHOUT_MEDIA.isEnabled()) {
                            SimpleMakerActivity.start(
                                activity!!,
                                    uri = null,
                                    process = process,
                                    classification = classification,
                                    portal = "MakeMore",
                                    openGalleryWhenCreate = true
                            )
                            finishMaker = false
                        }
                    }
                    "DIY", "Make" -> {

                    }
                }

                // With flag 256, any running SimpleMakerActivity is finished unless the
                // SimpleMaker branch has just restarted it.
                if (process.hasFlag(256)) {
                    if (finishMaker) {
                        SimpleMakerActivity.getRunningActivity()?.get()?.finish()
                    }
                }

                // 只有finishActivity为true，才关闭做图页
                if (finishActivity && !ViewUtils.isContextDestroyed(activity)) {
                    activity?.finish()
                }
            }
        }

        // The mode is set before showNow so the dialog opens in the matching state.
        stickerDialog?.setDialogMode(
            if (WaHelper.isWaToDownloadEnabled(true) || forceToDownload) {
                DownloadDialogHelper.OperationType.DOWNLOAD
            } else {
                DownloadDialogHelper.OperationType.ADD_WA
            }
        )

        try {
            // showNow commits synchronously; an exception here is caught and the flow still goes
            // on to downloadPack.
            stickerDialog?.showNow(childFragmentManager, "sticker_add_wa")
        } catch (e: Exception) {

        }

        downloadPack(WaHelper.isWaToDownloadEnabled(true) || forceToDownload)
        EventTracker.send("StickerEditor_Dlg_Show_Download")
    }

    private fun String.toUri(): Uri {
        // Local file paths become file Uris. Any other value is resolved by StickerPackLoader.
        return if (UriUtils.isSdcardPath(this)) {
            Uri.fromFile(File(this))
        } else {
            StickerPackLoader.getFileUri(this)
        }
    }

    /**
     * The sticker id is the path with ".webp" removed, so "abc.webp" gives "abc". Only a portal of
     * exactly "emotion" maps to "emotion_upload". The upload runs in its own scope, not tied to
     * the fragment, so it continues after the screen closes.
     */
    private fun uploadSticker(templateId: String?, sticker: String, publish: Boolean) {
        val stickerId = sticker.replace(".webp", "")
        val upType = if (portal == "emotion") "emotion_upload" else portal
        CoroutineScope(Dispatchers.IO + SupervisorJob()).launch {
            val respData = uploadStickerRequest(sticker, stickerId, templateId, publish, upType)

            if (respData != null) {
                EventTracker.sendMap("EditorSave_Upload_Succ", mapOf("portal" to portal))
                EventTracker.sendMap("Sticker_Upload_Succ", mapOf("portal" to "EditorSave"))
            }
        }
    }

    private suspend fun uploadStickerRequest(
        sticker: String, stickerId: String, templateId: String?,
        publish: Boolean, upType: String
    ): Any? {
        return withContext(Dispatchers.IO) {
            // bgId is computed once, on the first upload that finds it empty, from bgPath and the
            // template background id stored under "s_tmpl:<stickerId>". It is then kept in the
            // field and reused for later stickers.
            if (TextUtils.isEmpty(this@EditorSaveFragment.bgId)) {
                val templateBgId = KeyValueStore.getInstance().getString("s_tmpl:$stickerId")
                val name = ""
                this@EditorSaveFragment.bgId = StickerHelper.buildShareLink(bgPath, name, templateBgId, stickerId)
            }
            Logger.d(TAG, "bgId = $bgId")

            // 异步上传到后端
            StickerHelper.operateSticker(
                sticker, classification, stickerId, templateId, bgId, styleTid,
                publish, "download", upType
            )
        }
    }

    /**
     * Sleeps for whatever is left of the configured sticker time since startTime. For example, an
     * expected time of 1500 ms with 200 ms elapsed sleeps 1300 ms, and 1500 ms or more elapsed
     * skips the sleep. An interrupted sleep is logged and ends the wait.
     */
    private fun waitExpectTime(startTime: Long) {
        val expectTime = ConfigLoader.getInstance().getSimulateStickerTime()
        val remainTime = expectTime - (System.currentTimeMillis() - startTime)
        Logger.d(TAG, "waitRemainTime: $remainTime; expectTime=$expectTime")
        if (remainTime > 0) {
            if (remainTime <= expectTime) {
                try {
                    Thread.sleep(remainTime)
                } catch (e: Throwable) {
                    Logger.e(TAG, e)
                    return
                }
            }
        }
    }

    companion object {
        private const val TAG = "EditorSaveFragment"

        /**
         * Empty templateIds and tags are left out of the bundle, so onCreate keeps its empty
         * lists. A null process is stored and replaced by a fresh one when read.
         */
        fun newInstance(
            data: ArrayList<String>,
            tags: ArrayList<String>,
            templateIds: ArrayList<String>,
            classification: String,
            portal: String,
            bgId: String?,
            bgPath: String?,
            styleTid: String?,
            process: ToolsMakerProcess?
        ): EditorSaveFragment {
            val fragment = EditorSaveFragment()
            val bundle = Bundle()
            bundle.putStringArrayList("data", data)
            if (templateIds.isNotEmpty()) {
                bundle.putStringArrayList("templateIds", templateIds)
            }
            bundle.putString("portal", portal)
            bundle.putString("classification", classification)
            if (tags.isNotEmpty()) {
                bundle.putStringArrayList("tags", tags)
            }
            bundle.putParcelable("process", process)
            bundle.putString("bg_id", bgId)
            bundle.putString("bg_path", bgPath)
            bundle.putString("style_tid", styleTid)
            Logger.d(TAG, "classification = $classification")
            fragment.arguments = bundle
            return fragment
        }
    }

}

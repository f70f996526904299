/*
 * Lets the user gather stickers for a new pack: a four-column staggered grid of local, installed
 * and selected online stickers, a horizontal strip of chosen items, and a make-pack button. All
 * data comes from StickerGalleryViewModel flows, which observeStickers collects on the view
 * lifecycle and pushes into the two adapters and the binding. Adapter and popup callbacks send
 * user actions back into the view model. A banner ad is requested on each resume through
 * adListener and dropped on pause. A one-time long-press guide is placed over an anchor view once
 * the gallery first holds exactly three stickers.
 */
package app.data

import sticker.StickerListItem
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.calrolin.common.utils.AppUtils
import com.bratelio.sticker.gif.R
import com.bratelio.sticker.moudle.maker.ToolsMakerProcess
import com.bratelio.sticker.moudle.search.SearchActivity
import com.bratelio.sticker.pack.StickerPackLoader
import com.bratelio.sticker.pojo.OnlineSticker
import com.bratelio.sticker.pojo.Sticker
import com.bratelio.sticker.utils.StringUtils
import com.bratelio.sticker.utils.ToastUtils
import com.bratelio.sticker.utils.ViewUtils
import com.bratelio.sticker.widgets.SafeStaggeredGridLayoutManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import aderror.AdError2
import adlistener.AdListener2
import ads.AdInfo
import ads.AdWrapper
import ads.manager.AdManager
import ads.config.AdPlacements
import adutil.AdRenderer
import analytics.EventTracker
import core.AppContext
import app.config2.ConfigLoader
import app.sticker.createpack.CreatePackSheetDialogFragment
import app.ui.binding2.PackEditBinding
import ui.ViewUtils as ViewExt
import app.gallery.GalleryContentFragment
import app.sticker.StickerLinks
import app.sticker.loader.LocalPackDao
import logging.Logger
import picker.StickerPickerDialog
import popup.StickerPopupHelper
import storage.KeyValueStore
import java.io.File

class PackEditFragment : Fragment() {
    /**
     * Grid adapter, created in onCreateView with every grid callback wired before the view exists,
     * so setupViews can attach it.
     */
    private var adapter: PackMakeStickerAdapter? = null
    /**
     * Adapter for the horizontal strip of chosen items; tapping an item hands it to
     * onStickerSelected.
     */
    private var selectedAdapter: StickerAdapter? = null
    /**
     * Set only between onCreateView and onDestroyView, so every access uses ?. or an early return:
     * collectors and ad callbacks may run after the view is gone.
     */
    private var binding: PackEditBinding? = null
    private var currentAd: AdWrapper? = null
    /**
     * Scoped to this fragment, so the selection survives view recreation but not the fragment
     * itself.
     */
    private val viewModel: StickerGalleryViewModel by viewModels<StickerGalleryViewModel>()

    private fun onStickerSelected(it: StickerListItem){
        viewModel.removeItem(it)
    }

    private fun onPackNameChanged(it: String){
        viewModel.packName.value = it
    }

    private fun onStickerDeselected(it: StickerListItem){
        viewModel.toggleItem(it)
    }

    private fun onStickerLongClick(it: View, item: StickerListItem){
        showStickerMenu(it, item)
    }

    private fun onOnlineStickerClick(it: OnlineSticker){
        viewModel.toggleSticker(it)
    }

    private fun onBackPressedClick(){
        activity?.onBackPressed()
        StickerLinks.openStickerTab()
    }

    private fun onSearchMoreClick(){
        EventTracker.logEvent("PackEdit_SearchMore_Btn")
        activity?.let{ SearchActivity.launch(it, "MainMaker") }
    }

    private fun onAddStickerClick(){
        lifecycleScope.launch {
            EventTracker.logEvent("PackEdit_AddSticker_Click")
            val activity = activity ?: return@launch
            val selected = viewModel.stickers.value
            val replaceMode = viewModel.isFirstItemReady()
            // The picker limit is what remains of 30: with 12 stickers already chosen it allows 18
            // more. replaceMode is read before the dialog opens, so it reflects the state at click
            // time.
            StickerPickerDialog.show(30 - selected.size, activity.supportFragmentManager) { picked, stickers ->
                onGalleryStickersPicked(replaceMode, picked, stickers)
            }
        }
    }

    /**
     * Always stores the picked file names in KeyValueStore and reloads packs. The list changes
     * only when picked is non-null: if picked equals replaceMode the names are removed, otherwise
     * they are loaded. So picked true with replaceMode false loads them, and true with true
     * removes them.
     */
    private fun onGalleryStickersPicked(replaceMode: Boolean?, picked: Boolean?, stickers: List<Sticker>) {
        Logger.debug("PackEditPageFr", "onCreateView: Gllery back sticker $stickers")
        val store = KeyValueStore.getInstance()
        store.add("KEY_MAKE_PACK_GALLERY_STICKERS", *stickers.map { it.imageFileName }.toTypedArray())
        viewModel.reloadPacks()
        val fileNames = stickers.map { it.imageFileName }
        if (picked != null) {
            if (picked == replaceMode) {
                viewModel.removeByNames(fileNames)
            } else {
                viewModel.loadPacksByNames(fileNames)
            }
        }
    }

    private fun showStickerMenu(view: View, data: StickerListItem) {
        // Only DataRecord items get a popup; other items, empty paths and a destroyed activity end
        // here with nothing shown.
        if (data is DataRecord) {
            val path = data.data
            if (path == null || StringUtils.isEmpty(path) || ViewUtils.isContextDestroyed(this.activity)) {
                return
            }
            EventTracker.logEvent("PackEdit_Item_Long_Click")
            // The lookup key is the path without ".webp", so "cat.webp" is looked up as "cat". If
            // no local sticker matches, the URI comes from StickerPackLoader instead.
            val localSticker = LocalPackDao.getLocalSticker(path.replace(".webp", ""))
            val uri: Uri = localSticker?.let {
                Uri.fromFile(File(localSticker.path))
            } ?: StickerPackLoader.getFileUri(path)

            // Both popup actions capture values from this call: remove deletes by the original
            // path, and edit opens the editor on the resolved URI.
            StickerPopupHelper.show(requireActivity(), view, uri.toString(), StickerPopupHelper.Options(true, true), "pack_edit", object : StickerPopupHelper.Callback() {
                override fun onRemove() {
                    viewModel.deleteByPath(path)
                }

                override fun onEdit() {
                    ToolsMakerProcess.create().openPathEditor(requireActivity(), null, uri.toString(), null, "diy", "StickerPop", null)
                }
            })
        }
    }

    private fun showAd(adWrapper: AdWrapper) {
        // Checked before touching viewLifecycleOwner, which throws when the fragment has no view.
        if (!isAdded || view == null) {
            return
        }
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
            // Checked again inside the coroutine because the view may be destroyed between the ad
            // callback and this dispatch.
            if (!isAdded) return@launch
            binding ?: return@launch
            currentAd = adWrapper
            binding?.adContainer?.let {
                // Clears any earlier ad view so a refreshed ad replaces the previous one instead
                // of stacking on it.
                it.removeAllViews()
                it.visibility = View.VISIBLE
            }
            binding?.adContainer?.visibility = View.VISIBLE
            binding?.adPlaceholder?.visibility = View.GONE
            val adView = android.view.View.inflate(requireContext(), com.bratelio.sticker.gif.R.layout.pack_edit_admob_view, null)
            // Renders into adContainer for placement "pmb1", the same placement that
            // observeAdVisibility requests and onPause cancels.
            AdRenderer.render(requireContext(), binding?.adContainer, adView, adWrapper, "pmb1")
        }
    }

    private fun observeStickers() {
        // All collectors are children of this view-lifecycle scope, so they stop together when the
        // view is destroyed and start again from onViewCreated.
        viewLifecycleOwner.lifecycleScope.launch {
            launch {
                // Hides the make-pack area when the gallery is empty. Otherwise it shows the area
                // and sets the title; with nothing selected and the area just made visible, the
                // title is the plain my_stickers string.
                viewModel.gallery.collect { stickers ->
                    Logger.debug("PackEditPageFr", "initData: allStickersFlow nums ${stickers.size}")
                    binding.let {
                        if (stickers.isEmpty()){
                            it?.makePackBtnArea?.visibility = View.GONE
                        }else{
                            it?.makePackBtnArea?.visibility = View.VISIBLE
                            if (viewModel.stickers.value.isEmpty()){
                                if (it?.makePackBtnArea?.visibility == View.VISIBLE){
                                    it?.titleText?.text = getString(R.string.my_stickers)
                                }else{
                                    it?.titleText?.text = getString(R.string.my_stickers_num, viewModel.stickers.value.size.toString())
                                }
                            }else{
                                it?.titleText?.text = getString(R.string.my_stickers_num, viewModel.stickers.value.size.toString())
                            }
                        }
                    }
                    adapter?.setLocalStickers(stickers)
                    // Feeds the guide flow only while the guide has never been shown and remote
                    // config enables it. Once showLongPressGuide stores the flag, later emissions
                    // stop here.
                    if (KeyValueStore.getInstance().getBoolean("has_showed_long_press_guide") || !ConfigLoader.getInstance().longPressGuide().isEnabled()) return@collect
                    // After a one-second pause, true is emitted only when the gallery holds
                    // exactly three stickers; any other size emits false, which keeps the guide
                    // hidden.
                    if (stickers.size != 3){
                        delay(1000)
                        viewModel.ready.emit(false)
                    }else{
                        delay(1000)
                        viewModel.ready.emit(true)
                    }

                }
            }

            launch {
                // First of two collectors of the same flow: this one passes the whole selection to
                // the grid adapter.
                viewModel.stickers.collect { stickers ->
                    adapter?.setStickers(stickers)
                }
            }
            launch {
                // Second collector: keeps only DataRecord entries for the strip, the counter and
                // their visibility, while the title still counts every selected item.
                viewModel.stickers.collect { selected ->
                    val records = selected.filterIsInstance<DataRecord>()
                    selectedAdapter?.setItems(records)
                    binding.let {
                        if (it == null) return@collect
                        if (selected.isEmpty()) {
                            if (it.makePackBtnArea.visibility == View.VISIBLE) {
                                it.titleText.text = getString(R.string.my_stickers)
                            } else {
                                it.titleText.text = getString(R.string.my_stickers_num, viewModel.stickers.value.size.toString())
                            }
                        } else {
                            it.titleText.text = getString(R.string.my_stickers_num, viewModel.stickers.value.size.toString())
                        }
                        // The counter is records out of a fixed 30, matching the picker limit, so
                        // 7 records show "7/30". The counter and strip are hidden when there are
                        // no records.
                        it.stickerCountTip.text = "${records.size}/30"
                        ViewExt.setGone(it.stickerCountTip, records.isEmpty())
                        ViewExt.setGone(it.selectedStickerList, records.isEmpty())
                        it.makePackBtn.isEnabled = true
                    }
                }
            }
            launch {
                viewModel.installed.collect { stickers ->
                    adapter?.setRecommendStickers(stickers.map { OnlineStickerItem(it) })
                }
            }
            launch {
                viewModel.selected.collect { stickers ->
                    adapter?.setDownloadingStickers(stickers.map { OnlineStickerItem(it, true) })
                }
            }
            launch {
                // When selection mode turns off, the grid jumps back to the first item.
                viewModel.pending.collect {
                    adapter?.setSelectionMode(it)
                    if (!it) {
                        binding?.stickerList?.scrollToPosition(0)
                    }
                }
            }
            launch {
                // collectLatest drops a pending guide request when a newer value arrives. The post
                // waits for the next layout pass, so the anchor and guide have measured sizes.
                viewModel.ready.collectLatest { needShow ->
                    binding?.let { pageBinding ->
                        pageBinding.root.post { showLongPressGuide(pageBinding, this@PackEditFragment, needShow) }
                    }
                }
            }
        }
    }

    /**
     * Centres the guide below the anchor: an anchor spanning x 100 to 300 and a guide 80 px wide
     * give leftMargin 200 - 40 = 160. The anchor rect is in window coordinates, so the top
     * system-bar inset is subtracted before adding a 7dp gap. Showing the guide marks it as seen
     * and hides it after the delay from config; any exception is logged and leaves the guide as it
     * was.
     */
    private fun showLongPressGuide(pageEditBinding: PackEditBinding,pageName : PackEditFragment,needShowLongPress :Boolean) {
        try {
            // Center the guide horizontally under the anchor item, just below it
            val itemRect = Rect()
            pageEditBinding.guideAnchor.anchorView.getGlobalVisibleRect(itemRect)
            val locationX = (itemRect.left + itemRect.right) / 2 - pageEditBinding.longPressGuide.getRoot().getMeasuredWidth() / 2
            val root = pageEditBinding.root
            val locationY =  itemRect.bottom - pageName.getSystemBarInset(root) + AppUtils.dp2px(7f)
            val layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
            layoutParams.leftMargin = locationX
            layoutParams.topMargin = locationY
            pageEditBinding.longPressGuide.getRoot().setLayoutParams(layoutParams)
            if (needShowLongPress){
                pageEditBinding.longPressGuide.getRoot().visibility = View.VISIBLE
                KeyValueStore.getInstance().put("has_showed_long_press_guide", true)
                // Uses the fragment's lifecycleScope rather than the view's, so this hide timer is
                // tied to the fragment.
                pageName.lifecycleScope.launch {
                    delay(ConfigLoader.getInstance().longPressGuide().hideDelay())
                    pageEditBinding.longPressGuide.getRoot().visibility = View.INVISIBLE
                }
            }else    {
                pageEditBinding.longPressGuide.getRoot().visibility = View.INVISIBLE
            }

        }catch (e : Exception){
            Logger.error("PackEditPageFr", "needShowLongPress: ${e.stackTraceToString()}")
        }
    }

    // Falls back to the status bar height when the window insets are not available yet
    private fun getSystemBarInset(view: View): Int {
        return ViewCompat.getRootWindowInsets(view)?.getInsets(WindowInsetsCompat.Type.systemBars())?.top
            ?: AppUtils.getStatusBarHeight(view.context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Clears any pending gallery request, so onResume only reacts to one made after this
        // fragment was created.
        GalleryContentFragment.clearPending()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        adapter = PackMakeStickerAdapter(viewModel).apply {
            setOnPackNameChange { name ->
                onPackNameChanged(name)
            }
            // Local items are wrapped in DataRecord before toggling, while online download clicks
            // pass their item through unchanged.
            setOnLocalItemClick { data ->
                onStickerDeselected(DataRecord(data))
            }
            setOnOnlineDownloadClick { data -> onStickerDeselected(data) }
            setOnItemLongClick { view, data ->
                onStickerLongClick(view,data as StickerListItem)
            }
            setOnOnlineItemClick { sticker ->
                onOnlineStickerClick(sticker)
            }
            setOnBackClick {
                onBackPressedClick()
            }
            setOnAddClick {
                onSearchMoreClick()
            }
            setOnEmptyClick {
                onAddStickerClick()
            }
        }
        // Limit events from the view model become toasts, with MIX and COUNT each mapped to its
        // own message.
        viewModel.onLimit = {
            showEventToast(it)
        }
        selectedAdapter = StickerAdapter().apply {
            setOnItemClick { item ->
                onStickerSelected(item)
            }
        }

        val binding = PackEditBinding.inflate(inflater, container, false)
        this.binding = binding
        return binding.root
    }

    override fun onPause() {
        super.onPause()
        // Pairs with observeAdVisibility in onResume: the same listener is detached and the "pmb1"
        // request cancelled, so no ad is shown while paused.
        AdManager.getInstance().removeListener(adListener)
        AdManager.getInstance().cancelAd(AdPlacements.get("pmb1"))
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so pack data changed while this screen was paused is loaded again.
        viewModel.reloadPacks()
        observeAdVisibility()
        if(GalleryContentFragment.takePending() != null){
            ToolsMakerProcess.create().addFlags(4).openGallery(childFragmentManager, "MakePack")
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Views and adapters must be attached before the collectors start, because the collectors
        // push data into them.
        setupViews()
        observeStickers()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Released so collectors and ad callbacks see null instead of a destroyed view.
        binding = null
    }

    private fun setupTabs() {
        val binding = this@PackEditFragment.binding ?: return
        // The tab strip is set up only when remote config lists at least one tab.
        if (ConfigLoader.getInstance().packEditTabs().items().isEmpty()) return
        binding.tabsComposeView.setContent(TabsContent.content())
    }
    private fun setupViews() {
        binding?.apply {
            backBtn.setOnClickListener { onBackButtonClick(this@PackEditFragment, it) }
            stickerList.adapter = adapter
            stickerList.itemAnimator = null
            val layoutManager = SafeStaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL)
            // 0 is GAP_HANDLING_NONE, so the grid does not move items on its own to fill gaps.
            layoutManager.setGapStrategy(0)
            stickerList.layoutManager = layoutManager
            stickerList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    // One slot for each span of the four-column grid.
                    val firstVisiblePositions = IntArray(4)
                    layoutManager.findFirstVisibleItemPositions(firstVisiblePositions)
                    Logger.debug("PackEditPageFr", "onScrollStateChanged: ${firstVisiblePositions.contentToString()}")
                    // When scrolling stops (state 0, idle) with item 0 visible in any span, spans
                    // are reassigned so the items at the top are laid out again.
                    if (newState == 0 && firstVisiblePositions.contains(0)) {
                        layoutManager.invalidateSpanAssignments()
                    }
                }
            })

            selectedStickerList.adapter = selectedAdapter
            selectedStickerList.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)

            makePackBtn.setOnClickListener { onMakePackClick(this@PackEditFragment, it) }
            titleText.text = AppContext.getContext().resources.getString(R.string.my_stickers)
            setupTabs()
        }
    }

    private fun onBackButtonClick(fragment: PackEditFragment, view: View) {
        fragment.activity?.onBackPressed()
    }

    private fun onMakePackClick(fragment: PackEditFragment, view: View) {
        // Ignores repeated taps made in quick succession.
        if (ViewExt.isFastClick(view)) return
        
        val currentSelected = fragment.viewModel.stickers.value.filterIsInstance<DataRecord>()
        // At least three DataRecord items are needed; with two chosen, the selected_stickers toast
        // appears and nothing opens.
        if (currentSelected.size < 3) {
            ToastUtils.show(fragment.requireContext(), R.string.selected_stickers)
            return
        }
        EventTracker.logEvent("MakePack_Make_Click")
        // The sheet returns whether to make the pack directly and the pack name. Both go to the
        // connect dialog together with the selection taken at click time.
        CreatePackSheetDialogFragment.show(
           fragment.parentFragmentManager,  "Make",  false,  { shouldMakePackDirectly, packName ->
                showMakePackDialog(currentSelected, fragment, shouldMakePackDirectly, packName)
            }
        )
    }

    private fun showMakePackDialog(currentSelected: List<DataRecord>, fragment: PackEditFragment, shouldMakePackDirectly: Boolean, packName: String) {
        // Only the data field of each record is sent to the dialog.
        val stickers = currentSelected.map { it.data }
        PackMakeConnectDialog.newInstance(stickers, shouldMakePackDirectly, packName).show(fragment.childFragmentManager, "pack_make")
    }

    private fun observeAdVisibility() {
        viewLifecycleOwner.lifecycleScope.launch {
            // The ad area is shown and "pmb1" requested only when fetchOnlineStickers returns
            // true; otherwise the area is hidden and no ad is requested.
            if (viewModel.fetchOnlineStickers()) {
                binding?.adLayout?.let { ViewExt.setGone(it, false) }
                val ad = AdPlacements.get("pmb1")
                AdManager.getInstance().requestAd(ad, adListener)
            } else {
                binding?.adLayout?.let { ViewExt.setGone(it, true) }
            }
        }
    }

    private fun showEventToast(it: StickerGalleryViewModel.LimitType) {
        when (it) {
            StickerGalleryViewModel.LimitType.MIX -> ToastUtils.show(AppContext.getContext(), R.string.mix_limit)
            StickerGalleryViewModel.LimitType.COUNT -> ToastUtils.show(AppContext.getContext(), R.string.sticker_limit)
        }
    }

    /**
     * Kept for the fragment's lifetime, so onPause removes the same instance that
     * observeAdVisibility registered.
     */
    private val adListener = object : AdListener2() {
        override fun onAdLoadFailed(adInfo: AdInfo, isCanceled: Boolean, error: AdError2) {
            // Failures of a cancelled request, such as the one onPause cancels, are not retried.
            if (isCanceled) {
                return
            }
            // Any other failure schedules an automatic retry after 2000 ms using the placement
            // refresh policy.
            AdManager.getInstance().scheduleAutoRefreshAsync(adInfo, 2000L, AdPlacements.refreshPolicy())
        }

        override fun onAdClosed(info: AdWrapper) {
            // Preloads the next "pmb1" ad once the current one is closed.
            AdManager.getInstance().preloadAd(AdPlacements.get("pmb1"))
        }

        override fun onAdLoaded(adInfo: AdInfo, wrapper: AdWrapper, isImpressionAlreadyRecorded: Boolean) {
            // Loaded ads go to showAd, which first checks that the fragment still has a view.
            showAd(wrapper)
        }
    }
}

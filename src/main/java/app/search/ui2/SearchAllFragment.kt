/*
 * Shows the "all" search tab: a three-column sticker grid as the header view of a vertical list of
 * sticker packs. Sticker results come from searchStickerViewModel and pack results from
 * packViewModel. Each result set is filtered against locally stored reported sticker, pack and
 * author ids before it reaches an adapter, and the filter runs again on every resume. Text-style
 * stickers are rendered by a temporary StyleEditText added to stickerContainer, captured after a
 * short delay, drawn into a 512×512 bitmap and cached in the shared view model. setupAdapters must
 * run before observeViewModels, because the observers write into both adapters and into
 * headerBinding.
 */
package app.search.ui2

import app.search.PackListItem
import app.search.SearchResultAdapter
import app.search.SearchStickerAdapter
import app.search.StickerListItem
import app.analytics.EventParams
import analytics.EventTracker
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import app.brand.LocalStickerHelper
import app.brand.UserFollowHelper
import com.calrolin.common.utils.AppUtils
import com.bratelio.serverAnalysis.Item
import com.bratelio.sticker.R
import com.bratelio.sticker.feed.FeedAdapter
import com.bratelio.sticker.moudle.maker.Material
import com.bratelio.sticker.moudle.maker.TextStyle
import com.bratelio.sticker.moudle.maker.photo.StyleEditText
import com.bratelio.sticker.moudle.maker.repository.StyleListRepository
import com.bratelio.sticker.moudle.search.SearchTabState
import com.bratelio.sticker.moudle.search.SearchViewModel
import com.bratelio.sticker.moudle.search.model.SearchTab
import com.bratelio.sticker.opener.OpenStickerDetailParams
import com.bratelio.sticker.pojo.MixSticker
import com.bratelio.sticker.pojo.OnlineSticker
import com.bratelio.sticker.pojo.OnlineStickerPack
import core.AppContext
import app.ui.binding2.SearchAllBinding
import app.ui.binding2.StateListBinding
import app.diversion.StoreNavigator
import sticker.feed.ad.StickerPositionHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger
import app.login.ContentOpener
import app.report2.ItemClickReporter
import search.SearchTabFragment
import storage.KeyValueStore
import app.fragment.FragmentVisibilityTracker
import ui.ViewUtils

class SearchAllFragment : SearchTabFragment() {
    /**
     * Host-supplied callbacks fired by the header's two click targets; a null value makes the
     * click a no-op.
     */
    private var onFirstActionClick: (() -> Unit)? = null
    private var onSecondActionClick: (() -> Unit)? = null

    /**
     * Valid only between onCreateView and onDestroyView; the non-null `binding` getter throws
     * outside that window.
     */
    private var _binding: SearchAllBinding? = null
    /**
     * Created in setupAdapters, not in onCreateView, and cleared together with _binding.
     */
    private var _headerBinding: StateListBinding? = null

    /**
     * Feeds the sticker grid inside the header, while stickerAdapter feeds the outer pack list
     * that hosts that header.
     */
    private var allAdapter: SearchStickerAdapter? = null
    private var stickerAdapter: SearchResultAdapter? = null

    /**
     * Scoped to the activity, so results and the render cache outlive this fragment's view; any
     * fragment of the same activity that asks for the same type gets the same instance.
     */
    private val searchStickerViewModel: SearchStickerViewModel by activityViewModels()
    private val packViewModel: SearchSuggestViewModel by activityViewModels()
    private val searchViewModel: SearchViewModel by activityViewModels()

    /**
     * Function value handed to SearchStickerAdapter so it can ask this fragment to render text
     * stickers; it only forwards to renderTextBitmap.
     */
    private val textRenderer = { t: String, m: Material, c: (Material, Bitmap) -> Unit -> renderTextBitmap(t, m, c) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs on every fragment creation, before any view exists.
        StyleListRepository.refreshInBackground()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = SearchAllBinding.inflate(inflater, container, false)
        return _binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // After this, any late callback that reads binding or headerBinding throws instead of
        // touching a destroyed view.
        _binding = null
        _headerBinding = null
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Order matters: the observers registered next assume both adapters and headerBinding
        // already exist.
        setupAdapters()
        observeViewModels()
    }

    fun setOnFirstActionClick(onFirstActionClick: (() -> Unit)?) {
        this.onFirstActionClick = onFirstActionClick
    }

    fun setOnSecondActionClick(onSecondActionClick: (() -> Unit)?) {
        this.onSecondActionClick = onSecondActionClick
    }

    private fun setupAdapters() {
        // The query is read once here, so each adapter receives the keyword as it stood when the
        // view was created.
        val keyword = searchViewModel.query.value
        allAdapter = SearchStickerAdapter(
            keyword,
            viewLifecycleOwner,
            textRenderer,
            layoutInflater,
            7,
            SearchStickerAdapter.PaddingPosition.TOP,
            childFragmentManager
        ).apply {
            // Tags events from this adapter with the "SearchAll" page source and ties them to this
            // fragment's visibility.
            setPageSource(FragmentVisibilityTracker(this@SearchAllFragment), "SearchAll")
            setOnItemClick { onlineSticker -> onStickerClicked(this, onlineSticker) }
            setOnMixResult { originSticker, sticker ->
                onMixStickerClicked(this, this@SearchAllFragment, originSticker, sticker)
            }
        }
        stickerAdapter = SearchResultAdapter(
            searchViewModel.query.value,
            layoutInflater
        ).apply {
            setFooterVisible(false)
            // Footer action 1 opens the store and logs a click, 2 requests the next page, and 3
            // only logs that the footer was shown; any other value is ignored.
            setFeedListener(object : FeedAdapter.FeedEventListener {
                override fun onFooterAction(action: Int) {
                    when (action) {
                        1 -> {
                            StoreNavigator.open(requireActivity(), StoreNavigator.defaultTarget(), true)
                            EventTracker.send("Footer_GP_Click", EventParams.of("portal", "SearchAll"))
                        }

                        2 -> {
                            // Uses the adapter's own keyword with isRefresh false and force true,
                            // the same call as onMoreClick below.
                            requestSearch(this@apply.keyword, "onMoreShow", false, true)
                        }

                        3 -> {
                            EventTracker.send("Footer_GP_Show", EventParams.of("portal", "SearchAll"))
                        }
                    }
                }

                override fun onMoreClick() {
                    requestSearch(this@apply.keyword, "OnMoreClick", false, true)
                }
            })
            setOnPackClick {
                onPackClicked(this@SearchAllFragment, it)
            }
        }
        // The outer list is linear; the sticker grid is not a separate list but the header of this
        // one.
        binding.listView.adapter = stickerAdapter

        binding.listView.layoutManager = LinearLayoutManager(requireContext())

        // Inflated with listView as parent only to get fitting layout params; it is not attached
        // here but through setHeaderView below.
        _headerBinding =
            StateListBinding.inflate(layoutInflater, binding.listView, false)

        headerBinding.recyclerView.run {
            layoutManager = GridLayoutManager(
                requireContext(),
                3
            )
            adapter = this@SearchAllFragment.allAdapter
            // Starts at one row tall: screen width divided by ROW_COUNT, e.g. 1080 / 3 = 360 px.
            // onStickerSearchState resizes it once results arrive.
            layoutParams?.height = (AppUtils.getScreenWidth(requireContext()) / ROW_COUNT).toInt()
        }

        // Both header clicks go through a fast-click guard before reaching the host callbacks.
        headerBinding.stateContainer.setOnClickListener { onFirstActionClicked(it) }
        headerBinding.messageText.setOnClickListener { onSecondActionClicked(it) }

        stickerAdapter?.apply {
            setHeaderView(headerBinding.root)
            setStatus(0)
            setStatus(1)
        }
    }

    private fun onFirstActionClicked(view: View) {
        if (ViewUtils.isFastClick(view)) return
        onFirstActionClick?.invoke()
    }

    private fun onSecondActionClicked(v: View) {
        if (ViewUtils.isFastClick(v)) return
        onSecondActionClick?.invoke()
    }

    /**
     * Takes the view item stored in the sticker's extras only when it is an Item, reports it, logs
     * the sticker's position in the grid and opens the detail with the sticker's strategy.
     */
    private fun onStickerClicked(adapter: SearchStickerAdapter, onlineSticker: OnlineSticker) {
        val strategy = onlineSticker.strategy
        // Any other type, or a missing extra, gives null, so neither ItemClickReporter nor the
        // detail params get an item.
        val s = when (val o = onlineSticker.getExtras().getObjectExtra("ONLINE_STICKER_EXTRA_VIEW_ITEM_KEY")) {
            is Item -> o
            else -> null
        }
        // The index is computed from the adapter's current, already filtered list, not from the
        // raw search result.
        EventTracker.send(
            "Search_Sticker_Item_Click",
            EventParams.of("index", StickerPositionHelper.indexOfSticker(adapter.getItems(), onlineSticker).toString())
        )
        s?.run { ItemClickReporter.addItem(this) }
        ContentOpener.openStickerAsync(
            AppContext.get(),
            onlineSticker.id,
            null,
            null,
            false,
            "search_all",
            null,
            onlineSticker.isHD,
            onlineSticker.anim,
            null,
            OpenStickerDetailParams(null, null, -1, strategy, s)
        )
    }

    /**
     * Logs the click with portal "MixSticker" and the index of the source sticker, then opens the
     * mixed sticker with the source sticker's HD and animation flags.
     */
    private fun onMixStickerClicked(
        adapter: SearchStickerAdapter,
        f: SearchAllFragment, originSticker: OnlineSticker, sticker: MixSticker
    ) {
        EventTracker.sendMap(
            "Search_Sticker_Item_Click",
            mapOf(
                "portal" to "MixSticker",
                "index" to StickerPositionHelper.indexOfSticker(adapter.getItems(), originSticker).toString()
            )
        )
        // f.context can be null if the fragment has been detached by the time the click arrives.
        ContentOpener.openStickerAsync(
            f.context, sticker.onlineId, null, null, false, "MixSticker",
            null, originSticker.isHD, originSticker.anim, sticker, null
        )
    }

    /**
     * Opens the pack detail first, then logs the click event.
     */
    private fun onPackClicked(f: SearchAllFragment, pack: OnlineStickerPack) {
        ContentOpener.startPackDetail(f.activity, pack, "search_all", "search_all", null)
        EventTracker.sendEvent("Search_Pack_Item_Click")
    }

    /**
     * Sets the list status before the request, so the footer changes state right away, not only
     * when results arrive.
     */
    private fun requestSearch(keyWordPram: String, action: String, isRefresh: Boolean, force: Boolean) {
        stickerAdapter?.setStatus(2)
        packViewModel.search(keyWordPram, action, isRefresh, force)
    }

    /**
     * Non-null shortcuts over the nullable backing fields; use them only while the view exists.
     */
    private val binding: SearchAllBinding
        get() = _binding!!

    private val headerBinding: StateListBinding
        get() = _headerBinding!!

    private fun observeViewModels() {
        // LiveData observers are bound to the view lifecycle, so they stop at onDestroyView and
        // are registered again with the next view.
        searchStickerViewModel.results.observe(viewLifecycleOwner) {
            onStickerSearchState(it)
        }
        packViewModel.results.observe(viewLifecycleOwner) {
            onPackStateChanged(it)
        }
        viewLifecycleOwner.lifecycleScope.launch {
            searchViewModel.sharedActions.collectLatest {
                when (it) {
                    is SearchTabState.AllTabState, SearchTabState.InitTabState -> {}
                    is SearchTabState.SingleTabState -> {
                        // tab states need no handling here
                        if (it.tab == SearchTab.All) {
                        }
                    }
                }
            }
        }
        // 屏蔽列表监听，过滤已屏蔽
        viewLifecycleOwner.lifecycleScope.launch {
            // The block starts each time the fragment reaches RESUMED and is cancelled when it
            // leaves it, so items reported elsewhere are filtered out when the user comes back to
            // this tab.
            this@SearchAllFragment.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                // Skips the pack list when it is empty, so no storage reads are made just to
                // filter nothing.
                stickerAdapter?.let { adapter ->
                    if (adapter.getItems().isEmpty()) return@let
                    // 在后台线程进行过滤操作
                    val currentList = adapter.getItems()
                    // The list is copied before switching to IO, so the adapter is read only on
                    // the main thread; the update after withContext runs back on the main thread.
                    val filteredList = withContext(Dispatchers.IO) {
                        runCatching {
                            // Any failure while reading stored ids or filtering makes runCatching
                            // return null, and the list is left as it is.
                            val reportPackIds = listOf(*KeyValueStore.get().getStringArray("report_pack_ids"))
                            val reportUserIds = UserFollowHelper.getReportedUserIds()
                            // filterIsInstance drops every item that is not a PackListItem, and an
                            // entry whose pack is null maps to false and is dropped as well.
                            currentList.filterIsInstance<PackListItem>().filter { item ->
                                item.pack?.let { pack ->
                                    !checkPackVisible(
                                        pack,
                                        reportPackIds,
                                        reportUserIds
                                    )
                                } ?: false
                            }
                        }.getOrNull()
                    }
                    // 在主线程更新UI
                    filteredList?.let {
                        // Replaces the whole list and redraws everything; no per-item change
                        // notifications are sent.
                        adapter.updateItems(it)
                        adapter.notifyDataSetChanged()
                    }
                }
                // Unlike the pack list, there is no empty check here, so the filter runs even with
                // nothing to filter.
                allAdapter?.let { adapter ->
                    // 在后台线程进行过滤操作
                    val currentList = adapter.getItems()
                    val filteredList = withContext(Dispatchers.IO) {
                        runCatching {
                            val reportUserIds = UserFollowHelper.getReportedUserIds()
                            val reportStickerIds = LocalStickerHelper.getReportedStickerIds()
                            // Only StickerListItem entries survive, checked against reported
                            // stickers and authors.
                            currentList.filterIsInstance<StickerListItem>().filter { item ->
                                !checkStickerVisible(item.sticker, reportStickerIds, reportUserIds)
                            }
                        }.getOrNull()
                    }
                    // 在主线程更新UI
                    filteredList?.let {
                        adapter.updateItems(it)
                        adapter.notifyDataSetChanged()
                    }
                }
            }
        }
    }

    /**
     * Both result paths hide the loading view first, so an error also removes the spinner; the
     * error state does nothing else.
     */
    private fun onStickerSearchState(state: SearchStickerViewModel.SearchState) {
        binding.loadingView.visibility = View.GONE
        when (state) {
            is SearchStickerViewModel.SearchState.SearchSuccessState -> {
                Logger.log(TAG, "initData SearchStickerViewModel.SearchDataState.SearchSuccess : ${state.items?.size}")
                allAdapter?.apply {
                    val reportStickerIds = LocalStickerHelper.getReportedStickerIds()
                    val reportUserIds = UserFollowHelper.getReportedUserIds()

                    // state.items must be non-null on success or this throws. Each item is cloned,
                    // so filtering and wrapping work on copies, not on the state's own objects.
                    val dress = state.items!!.toMutableList().map { item -> item.clone() }
                    val result = dress
                        .filter { item -> checkStickerVisible(item, reportStickerIds, reportUserIds) }
                        .map { item -> StickerListItem(item) }
                    // The grid height is the cell size times the number of rows shown: with width
                    // 1080, a cell is 360 px.
                    var cellHeight = AppUtils.getScreenWidth(requireContext()) / ROW_COUNT
                    // With more than 3 results the header grows to ROW_COUNT - 1 = 2 rows (720
                    // px); with 3 or fewer it stays at one row (360 px).
                    if (result.size > ROW_COUNT) {
                        cellHeight *= ROW_COUNT - 1
                    }
                    val recyclerView = headerBinding.recyclerView
                    val layoutParams = headerBinding.recyclerView.layoutParams?.apply {
                        height = cellHeight.toInt()
                    }
                    recyclerView.layoutParams = layoutParams
                    Logger.log(TAG, "initData SearchStickerViewModel.SearchDataState.SearchSuccess : ${result.size}")
                    Logger.log(TAG, "initData SearchStickerViewModel.SearchDataState.SearchSuccess : ${state.isLoadMore}")
                    if (state.isLoadMore) {
                        // Gets the unfiltered clones, so a short-id match can open a sticker that
                        // was hidden from the grid.
                        requestSearchFromStickers(keyword, dress.toMutableList())
                        this.clear()
                        this.addAll(result)
                        this.notifyDataSetChanged()
                    } else {
                        this.addAll(result)
                        this.replaceAll(result)
                    }
                }
            }

            is SearchStickerViewModel.SearchState.SearchErrorState -> {
            }
        }
    }

    /**
     * Treats the keyword as a possible short id and, on an exact match among the given stickers,
     * opens that sticker's detail directly.
     */
    private fun requestSearchFromStickers(keyWordPram: String, items: List<OnlineSticker>) {
        // Only 6-character keywords are checked: "abc123" is searched for, "cat" returns at once.
        if (keyWordPram.length != 6) return
        viewLifecycleOwner.lifecycleScope.launch {
            withContext(Dispatchers.IO) {
                // The first match wins; the coroutine lives on the view lifecycle scope, so it is
                // cancelled when the view is destroyed.
                val v = items.find {
                    TextUtils.equals(it.shortId, keyWordPram)
                }
                v?.let {
                    ContentOpener.openStickerAsync(
                        requireContext(), v.id, null, null, true, "search_all",
                        null, v.isHD, v.anim, null, null
                    )
                }
            }
        }
    }

    /**
     * A sticker is shown only when all three hold: its author id is non-blank, its id is not
     * reported and its author is not reported. For example, an authorId of "" hides it at once.
     */
    private fun checkStickerVisible(
        item: OnlineSticker,
        reportStickerIds: Set<String>,
        reportUserIds: List<String>
    ) = !item.authorId.isNullOrBlank() && item.id !in reportStickerIds && item.authorId !in reportUserIds

    /**
     * Same rule for packs; a null authorInfo counts as a blank id, so such a pack is hidden.
     */
    private fun checkPackVisible(
        item: OnlineStickerPack,
        reportPackIds: List<String>,
        reportUserIds: List<String>
    ) = !item.authorInfo?.id.isNullOrBlank() && item.identifier !in reportPackIds && item.authorInfo?.id !in reportUserIds

    /**
     * Handles pack results and keyword-only states. Result states set the footer status from
     * isComplete and fill the list; keyword states only change the status, depending on whether
     * the list already has items.
     */
    private fun onPackStateChanged(state: SearchSuggestViewModel.SuggestState) {
        binding.loadingView.visibility = View.GONE
        when (state) {
            is SearchSuggestViewModel.SuggestState.SuggestResultState -> {
                val result = state
                stickerAdapter?.apply {
                    // Reported pack ids are read synchronously on the main thread here, unlike the
                    // IO read in the resume filter.
                    val reportPackIds = listOf(*KeyValueStore.get().getStringArray("report_pack_ids"))
                    val reportUserIds = UserFollowHelper.getReportedUserIds()
                    val data = result.items
                        ?.filter { item -> checkPackVisible(item, reportPackIds, reportUserIds) }
                        ?.map { PackListItem(it) }
                    // A complete result sets status 1 and an incomplete one sets 4, before the
                    // list contents change.
                    setStatus(if (result.isComplete) 1 else 4)
                    // The cache branch clears the list and also checks the keyword as a pack short
                    // id; result.items must be non-null on this path.
                    if (result.isFromCache) {
                        requestSearchFromPacks(keyword, result.items!!)
                        this@apply.clear()
                        if (!data.isNullOrEmpty()) {
                            this@apply.addAll(data)
                        } else {
                            // When nothing is left after filtering, a single placeholder
                            // PackListItem(null, true) is shown instead of an empty list.
                            this@apply.addAll(listOf(PackListItem(null, true)))
                        }
                        this@apply.notifyDataSetChanged()
                    } else {
                        this@apply.addAll(data)
                        this@apply.replaceAll(data)
                    }
                }
            }

            is SearchSuggestViewModel.SuggestState.SuggestKeywordState -> {
                // With items already shown the status becomes 3, otherwise 0; the list itself is
                // not touched.
                stickerAdapter?.apply {
                    val currentList = getItems()
                    if (!currentList.isNullOrEmpty()) {
                        setStatus(3)
                    } else {
                        setStatus(0)
                    }
                }
            }
        }
    }

    /**
     * Pack twin of requestSearchFromStickers: an exact 6-character short-id match opens the pack
     * detail directly.
     */
    private fun requestSearchFromPacks(
        keyWordPram: String,
        items: List<OnlineStickerPack>
    ) {
        if (keyWordPram.length != 6) return
        viewLifecycleOwner.lifecycleScope.launch {
            withContext(Dispatchers.IO) {
                val v = items.find {
                    TextUtils.equals(it.shortId, keyWordPram)
                }
                v?.let {
                    // The first pack whose shortId equals the keyword is opened; the unfiltered
                    // items are searched, so hidden packs can match.
                    ContentOpener.openPackDetailAsync(requireContext(), v, "search_all", null)
                }
            }
        }
    }

    /**
     * Inflates the edit area into stickerContainer at full size and returns its StyleEditText; the
     * !! throws if the layout lacks style_edit_text.
     */
    private fun createEditText(): StyleEditText {
        val inflater = LayoutInflater.from(context)
        val viewGroup = inflater.inflate(
            R.layout.search_edit_area,
            _binding!!.stickerContainer,
            false
        )
        _binding!!.stickerContainer.addView(
            viewGroup,
            android.view.ViewGroup.LayoutParams(
                android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                android.view.ViewGroup.LayoutParams.MATCH_PARENT
            )
        )
        // removeEditTextContainer depends on this view sitting two levels below the view added to
        // stickerContainer; a different nesting would remove the wrong view or fail the cast.
        return viewGroup.findViewById<StyleEditText>(R.id.style_edit_text)!!.apply {
            requestLayout()
        }
    }

    //查找添加在页面上的 EditTextContainer
    private fun removeEditTextContainer(view: StyleEditText) {
        //删除富文本view
        val editTextContainer = view.parent.parent
        (editTextContainer.parent as ViewGroup).removeView(editTextContainer as View)
    }

    companion object {
        /**
         * Used as both the grid's cell divisor and the row threshold in onStickerSearchState; it
         * is a Float, so the heights are converted back with toInt.
         */
        private const val ROW_COUNT: Float = 3f
        private const val TAG = "SearchAllFragment"

        fun newInstance(): SearchAllFragment = SearchAllFragment()
    }

    /**
     * Renders text in a material's style into a 512×512 bitmap and hands it to callback. The cache
     * is keyed by material and hit only when the cached text equals the current text. On a miss
     * the temporary view is styled, captured 50 ms later, scaled and placed into the material's
     * region. If the capture returns null, callback is never called and nothing is cached.
     */
    private fun renderTextBitmap(
        text: String,
        material: Material,
        callback: (Material, Bitmap) -> Unit,
    ) {
        // Ratio of screen width to the 512-px design canvas, e.g. 1080 / 512 ≈ 2.11; the capture
        // is divided by it to map back to that canvas.
        val requestAspect = 1.0f * AppUtils.getScreenWidth(AppContext.get()) / 512
        // The cache is locked for this check and again for the write in the delayed block, so the
        // lookup and the store never overlap.
        synchronized(searchStickerViewModel.cache) {
            if (searchStickerViewModel.cache.containsKey(material) &&
                TextUtils.equals(searchStickerViewModel.cache[material]!!.first, text)
            ) {
                //文本没有修改
                callback.invoke(material, searchStickerViewModel.cache[material]!!.second)
                return
            }
        }
        // Each cache miss adds a new view to stickerContainer; every exit of the delayed block
        // below has to remove it again.
        val styleEditText = createEditText()
        AppUtils.getScreenWidth(context)
        val textStyle = material.textStyle!!
        styleEditText.setFontResId(textStyle.getFontResId(AppContext.get()))
        styleEditText.updateTextStyle(
            textStyle.styleTextColor,
            textStyle.styleTextStrokeColor,
            textStyle.styleTextBgColor,
            textStyle.styleTextShadow
        )
        styleEditText.setText(text)
        // The font size is converted from 512-px design units to phone sp before the style is
        // applied again.
        styleEditText.setFontSize(TextStyle.web512PxToPhoneSp(textStyle.fontSize))
        styleEditText.updateTextStyle(
            textStyle.styleTextColor,
            textStyle.styleTextStrokeColor,
            textStyle.styleTextBgColor,
            textStyle.styleTextShadow
        )
        styleEditText.setText(text)
        // Capture runs 50 ms later on the view's message queue, not right after setText; the style
        // is applied once more just before the capture.
        styleEditText.postDelayed({
            styleEditText.updateTextStyle(
                textStyle.styleTextColor,
                textStyle.styleTextStrokeColor,
                textStyle.styleTextBgColor,
                textStyle.styleTextShadow
            )
            // A null capture removes the temporary view and returns without calling callback.
            val bitmap = styleEditText.getScrollScreenShot() ?: run {
                removeEditTextContainer(styleEditText)
                return@postDelayed
            }
            try {
                // With aspect 2.11, a 1080×300 capture becomes about 512×142, which puts it in the
                // 512 space.
                val materialBitmap = Bitmap.createScaledBitmap(
                    bitmap,
                    (bitmap.width / requestAspect).toInt(),
                    (bitmap.height / requestAspect).toInt(),
                    true
                )
                // A fresh transparent ARGB canvas; placeInRegion fills matrix so the scaled bitmap
                // lands in material.region on a 512-px side.
                val dest = Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888)
                val canvas = Canvas(dest)
                val region = material.region
                val matrix = Matrix()
                StyleEditText.placeInRegion(matrix, materialBitmap, 512f, region, true)

                canvas.drawBitmap(
                    materialBitmap,
                    matrix,
                    null
                )
                removeEditTextContainer(styleEditText)
                // The cache is written only after the view is removed and before callback, so a
                // second request with the same text hits the cache.
                synchronized(searchStickerViewModel.cache) {
                    searchStickerViewModel.cache[material] = Pair(text, dest)
                }
                callback.invoke(material, dest)
            } catch (e: Exception) {
                Logger.log(TAG, "renderTextBitmap failed: ${e.message}")
                // The failure may come after the view was already removed (for example inside
                // callback), so removal runs only while the parent chain still exists.
                if (styleEditText.parent?.parent?.parent != null) removeEditTextContainer(styleEditText)
            }
        }, 50)
    }

}

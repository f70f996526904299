/*
 * Shows sticker search results for the activity-wide query in a three-column staggered grid, and
 * renders text-styled material previews as 512×512 bitmaps for the adapter. Reloads come from the
 * shared search view model's action flow, from a lazy-load controller driven by resume, and from
 * footer or load-more events; every path ends in loadData, which asks
 * SearchStickerViewModel.loadStickers for data. Results return through the results LiveData to
 * onUiStateChanged, which filters reported authors and stickers before filling
 * SearchStickerAdapter. Text previews are drawn by inflating an off-screen StyleEditText into
 * editContainer, capturing it after a delay, and caching the bitmap per Material in the view
 * model.
 */
package app.search.ui2

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.analytics.EventParams
import analytics.EventTracker
import app.brand.LocalStickerHelper
import app.brand.UserFollowHelper
import core.AppContext
import app.diversion.StoreNavigator
import app.fragment.FragmentVisibilityTracker
import logging.Logger
import app.login.ContentOpener
import app.report2.ItemClickReporter
import app.search.SearchStickerAdapter
import app.search.StickerListItem
import app.tag.AssociatedTag
import app.ui.binding2.FragmentSearchStickerBinding
import com.calrolin.common.utils.AppUtils
import com.bratelio.serverAnalysis.Item
import com.bratelio.sticker.R
import com.bratelio.sticker.feed.FeedAdapter
import com.bratelio.sticker.moudle.maker.Material
import com.bratelio.sticker.moudle.maker.Region
import com.bratelio.sticker.moudle.maker.TextStyle
import com.bratelio.sticker.moudle.maker.photo.StyleEditText
import com.bratelio.sticker.moudle.maker.repository.StyleListRepository
import com.bratelio.sticker.moudle.search.SearchTabState
import com.bratelio.sticker.moudle.search.SearchViewModel
import com.bratelio.sticker.moudle.search.model.SearchTab
import com.bratelio.sticker.opener.OpenStickerDetailParams
import com.bratelio.sticker.pojo.MixSticker
import com.bratelio.sticker.pojo.OnlineSticker
import com.bratelio.sticker.utils.LazyLoadController
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import search.SearchTabFragment
import sticker.feed.ad.StickerPositionHelper
import ui.sticker.StickerListAdapter

class SearchStickerFragment : SearchTabFragment() {
    /**
     * Assigned in onCreateView, so any use before the view exists or after a new view is inflated
     * refers to that view's binding only.
     */
    private lateinit var binding: FragmentSearchStickerBinding
    /**
     * Stays null until setupViews runs, which is why result and load handlers go through
     * adapter?.let or a null check.
     */
    private var adapter: SearchStickerAdapter? = null
    private val searchViewModel: SearchViewModel by activityViewModels()
    /**
     * Horizontal tag list whose item clicks go to onAssociatedTagClick.
     */
    private val associatedTagsAdapter = StickerListAdapter(::onAssociatedTagClick)

    /**
     * Activity-scoped, so its results and its bitmap cache are shared with other fragments of the
     * same activity and outlive this fragment's view.
     */
    private val materialViewModel: SearchStickerViewModel by activityViewModels()

    /**
     * Holds loadDataForRefreshTimer as its load callback; onDestroyView marks it dirty and
     * onResume calls dispatchLoad.
     */
    private val refreshTimer = LazyLoadController(::loadDataForRefreshTimer)

    /**
     * Inflates the edit-text layout into editContainer with full-size layout params so the text
     * has a real on-screen view to draw into before it is captured.
     */
    private fun inflateEditText(): StyleEditText {
        val inflater = LayoutInflater.from(context)
        val editTextView =
            inflater.inflate(R.layout.tw_common_card_native_container, binding.editContainer, false)
        binding.editContainer.addView(editTextView, ViewGroup.LayoutParams(-1, -1))
        val editText = editTextView.findViewById<StyleEditText>(R.id.ivEmoticon)!!
        editText.requestLayout()
        return editText
    }

    /**
     * Calls back right away with a cached bitmap when one exists for this Material and the same
     * text; otherwise it builds a styled edit text and schedules renderTextBitmap to capture it.
     */
    private fun renderMaterialText(
        text: String,
        material: Material,
        callback: (Material, Bitmap) -> Unit
    ) {
        // Ratio between screen pixels and the 512-pixel canvas; on a 1080-pixel-wide screen this
        // is 1080 / 512 ≈ 2.11.
        val scale = AppUtils.screenWidth(AppContext.get()) * 1f / 512

        // Locks on the cache map itself, matching the lock taken in renderTextBitmap when a new
        // entry is stored.
        synchronized(materialViewModel.cache) {
            if (materialViewModel.cache.containsKey(material)) {
                val value = materialViewModel.cache[material]!!
                if (TextUtils.equals(value.first, text)) {
                    callback(material, value.second)
                    return
                }
            }
        }

        // A new edit text is inflated only on a cache miss; it is taken out of the container again
        // in renderTextBitmap after the capture.
        val editText = inflateEditText()
        AppUtils.screenWidth(context)
        val textStyle = material.textStyle!!
        val fontResId = textStyle.getFontResId(AppContext.get())

        editText.setFontResId(fontResId)

        editText.updateTextStyle(
            textStyle.styleTextColor,
            textStyle.styleTextStrokeColor,
            textStyle.styleTextBgColor,
            textStyle.styleTextShadow
        )
        editText.setText(text)
        // fontSize is given in 512-pixel web units and is converted to phone sp before it is
        // applied.
        editText.setFontSize(TextStyle.web512PxToPhoneSp(textStyle.fontSize))
        editText.updateTextStyle(
            textStyle.styleTextColor,
            textStyle.styleTextStrokeColor,
            textStyle.styleTextBgColor,
            textStyle.styleTextShadow
        )
        editText.setText(text)

        // The capture runs from the view's message queue 50 ms later instead of synchronously,
        // after the style, text and size set above.
        editText.postDelayed({ renderTextBitmap(editText, textStyle, scale, material, callback, text) }, 50)
    }

    /**
     * Captures the edit text, scales it down to 512 space, places it inside the material's region
     * on a transparent 512×512 canvas, caches it and hands it to the callback.
     */
    private fun renderTextBitmap(
        editText: StyleEditText,
        textStyle: TextStyle,
        scale: Float,
        material: Material,
        callback: (Material, Bitmap) -> Unit,
        text: String
    ) {
        editText.updateTextStyle(
            textStyle.styleTextColor,
            textStyle.styleTextStrokeColor,
            textStyle.styleTextBgColor,
            textStyle.styleTextShadow
        )
        editText.getScrollScreenShot()?.let {
            try {
                // Dividing by scale maps screen pixels to canvas pixels; with scale ≈ 2.11, a
                // 1080×400 capture becomes about 512×189.
                val resizeBitmap = Bitmap.createScaledBitmap(
                    it,
                    (it.width / scale).toInt(),
                    (it.height / scale).toInt(),
                    true
                )
                // ARGB_8888 keeps an alpha channel, so whatever lies outside the drawn text stays
                // transparent.
                val result = Bitmap.createBitmap(
                    512,
                    512,
                    Bitmap.Config.ARGB_8888
                )
                val c = Canvas(result)
                val region: Region = material.region
                val fittedMatrix = Matrix()
                // Fills fittedMatrix so that the scaled bitmap lands inside material.region on a
                // 512-unit canvas.
                StyleEditText.placeInRegion(
                    fittedMatrix,
                    resizeBitmap,
                    512f,
                    region,
                    true
                )
                c.drawBitmap(resizeBitmap, fittedMatrix, null)

                // Removes the inflated layout from editContainer so that repeated renders do not
                // keep adding views.
                removeEditTextFromParent(editText)

                // The entry keeps the text with the bitmap, so a later request hits the cache only
                // when its text is equal.
                synchronized(materialViewModel.cache) {
                    materialViewModel.cache[material] = Pair(text, result)
                }

                // When getScrollScreenShot returns null or any step above throws, this is never
                // reached: the callback is not called and nothing is cached.
                callback(material, result)
            } catch (e: Exception) {

            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Starts a background refresh of the style list when the fragment is created, before any
        // view exists.
        StyleListRepository.refreshInBackground();
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentSearchStickerBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Marks the lazy loader dirty when the view goes away.
        refreshTimer.markDirty()
    }

    override fun onResume() {
        super.onResume()
        // Called on every resume.
        refreshTimer.dispatchLoad()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
        observeViewModels()
    }

    /**
     * Both observers are bound to the view lifecycle, so they stop when the view is destroyed and
     * are registered again for a new view.
     */
    private fun observeViewModels() {
        materialViewModel.results.observe(viewLifecycleOwner) { onUiStateChanged(it) }

        viewLifecycleOwner.lifecycleScope.launch {
            // Collection uses the view lifecycle's scope, so it ends with the view. collectLatest
            // would cancel an older handler, but every branch here is non-suspending and runs to
            // completion.
            searchViewModel.sharedActions.collectLatest { action ->
                when (action) {
                    // The initial tab state triggers no load.
                    SearchTabState.InitTabState -> {
                    }

                    is SearchTabState.AllTabState -> {
                        Logger.log("SearchStickerFragment", "initData: $action")
                        binding.swipeRefresh.isRefreshing = true
                        loadData(true, true)
                    }

                    is SearchTabState.SingleTabState -> {
                        // A single-tab action reloads only when it targets the Sticker tab;
                        // actions for other tabs are ignored here.
                        if (action.tab == SearchTab.Sticker) {
                            binding.swipeRefresh.isRefreshing = true
                            loadData(true, true)
                        }
                    }
                }
            }
        }
    }

    /**
     * Handles success by rebuilding or extending the adapter's list, and handles errors by
     * updating the footer or the empty view.
     */
    private fun onUiStateChanged(state: SearchStickerViewModel.SearchState) {
        when (state) {
            is SearchStickerViewModel.SearchState.SearchSuccessState -> {
                Logger.log("SearchStickerFragment", "initData: ${state.isLoadMore}")
                Logger.log("SearchStickerFragment", "initData: ${state.items}")
                binding.swipeRefresh.isRefreshing = false
                binding.recyclerView.visibility = View.VISIBLE
                binding.emptyView.visibility = View.INVISIBLE

                adapter?.let { stickerAdapter ->
                    val items = ArrayList<OnlineSticker>()
                    // Each sticker is cloned before it is added, so the objects the adapter holds
                    // are not the ones in the view model's state.
                    state.items!!.forEach {
                        items.add(it.clone())
                    }
                    // The footer state and the later empty check use the unfiltered count, so a
                    // page whose stickers are all filtered out still counts as non-empty.
                    stickerAdapter.setFooterState(if (items.isEmpty()) 4 else 1)
                    val reportedUserIds = UserFollowHelper.getReportedUserIds()
                    val reportedStickerIds = LocalStickerHelper.getReportedStickerIds()
                    // Drops stickers with a null author id, stickers by reported users and
                    // stickers that were themselves reported.
                    val filtered = items.filter { sticker ->
                        sticker.getAuthorId() != null &&
                            !reportedUserIds.contains(sticker.getAuthorId()) &&
                            !reportedStickerIds.contains(sticker.getId())
                    }
                    val reformatted = filtered.map { sticker ->
                        StickerListItem(sticker)
                    }
                    // When isLoadMore is set, the adapter is cleared and filled with this page
                    // alone, followed by a full notifyDataSetChanged.
                    if (state.isLoadMore) {
                        stickerAdapter.finishLoading()
                        stickerAdapter.clear()
                        if (items.isEmpty()) {
                            EventTracker.send("Search_Sticker_Request_Result_Empty")
                            binding.emptyView.visibility = View.VISIBLE
                        } else {
                            EventTracker.send("Search_Sticker_Request_Result_Succ")
                            binding.emptyView.visibility = View.INVISIBLE
                            stickerAdapter.addItems(reformatted)
                        }
                        stickerAdapter.notifyDataSetChanged()
                    } else {
                        // Otherwise the filtered items are appended and also passed to
                        // updateCache.
                        EventTracker.send("Search_Sticker_Request_Result_Succ")
                        stickerAdapter.addItems(reformatted)
                        stickerAdapter.updateCache(reformatted)
                    }
                }
            }
            is SearchStickerViewModel.SearchState.SearchErrorState -> {
                binding.swipeRefresh.isRefreshing = false
                binding.recyclerView.visibility = View.VISIBLE
                EventTracker.send("Search_Sticker_Request_Result_Failed")
                // With an empty adapter only the footer changes and the method returns; when items
                // are already shown, the empty view is shown instead.
                adapter?.let { stickerAdapter ->
                    if (!stickerAdapter.hasItems()) {
                        stickerAdapter.setFooterState(3)
                        return
                    } else {
                        binding.emptyView.visibility = View.VISIBLE
                    }
                }
            }
        }
    }

    /**
     * Builds the adapter with the current query, the text renderer and the child fragment manager,
     * wires its click, mix, load-more and footer callbacks, and sets up both lists.
     */
    private fun setupViews() {
        val query = searchViewModel.query.value
        val stickerAdapter = SearchStickerAdapter(
            query,
            viewLifecycleOwner,
            renderer,
            layoutInflater,
            paddingPotion = SearchStickerAdapter.PaddingPosition.TOP,
            fragmentManager = childFragmentManager
        )
        stickerAdapter.setFooterEnabled(false)
        // The visibility tracker is bound to this fragment and "Search" is given as the page
        // source.
        stickerAdapter.setPageSource(FragmentVisibilityTracker(this), "Search")
        stickerAdapter.setOnItemClick { onStickerClick(stickerAdapter, it) }
        stickerAdapter.setOnMixResult { originSticker, sticker ->
            onMixStickerClick(stickerAdapter, originSticker, sticker)
        }
        // Load-more and footer retry both call loadData(false, false) through launchWhenStarted,
        // so the load waits until the fragment is at least started.
        stickerAdapter.setFeedEventListener(object : FeedAdapter.FeedEventListener {
            override fun onLoadMore() {
                lifecycleScope.launchWhenStarted { loadData(false, false) }
            }

            override fun onFooterAction(action: Int) {
                when (action) {
                    1 -> {
                        // Opens the store with the default target and records the click for the
                        // SearchSticker portal.
                        StoreNavigator.openStore(requireActivity(), StoreNavigator.defaultTarget(), true)
                        EventTracker.sendWithParams("Footer_GP_Click", EventParams.factory.create("portal", "SearchSticker"))
                    }

                    2 -> lifecycleScope.launchWhenStarted { loadData(false, false) }

                    3 -> {
                        EventTracker.sendWithParams("Footer_GP_Show", EventParams.factory.create("portal", "SearchSticker"))
                    }
                }
            }
        })
        adapter = stickerAdapter
        binding.recyclerView.setAdapter(adapter)
        val staggeredLayoutManager = StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL)
        binding.recyclerView.setLayoutManager(staggeredLayoutManager)
        binding.recyclerView.setAdapter(adapter)
        // A pull-to-refresh does not load directly; it goes through onRefresh.
        binding.swipeRefresh.setOnRefreshListener { onRefresh() }
        adapter?.setFooterState(0)
        adapter?.setFooterState(1)
        val linearLayoutManager = LinearLayoutManager(
            context,
            LinearLayoutManager.HORIZONTAL,
            false
        )
        // The horizontal layout manager is used for the tag list only; the sticker grid keeps the
        // staggered one.
        binding.tagsRecyclerView.layoutManager = linearLayoutManager
        binding.tagsRecyclerView.adapter = associatedTagsAdapter
    }

    /**
     * Sends the same Sticker SingleTabState with the current query that the sharedActions
     * collector in observeViewModels treats as a reload.
     */
    private fun onRefresh() = searchViewModel.sendAction(SearchTabState.SingleTabState(searchViewModel.query.value, SearchTab.Sticker))

    /**
     * Records the click with the sticker's position in the adapter's items, reports the
     * server-analysis item when one is attached, and opens the sticker detail.
     */
    private fun onStickerClick(adapter: SearchStickerAdapter, it: OnlineSticker) {
        it.strategy
        // The safe cast gives null when the extra is absent or of another type; the reporter call
        // and the detail params then get no item.
        val serverAnalysisItem = it.extras.getObjectExtra("ONLINE_STICKER_EXTRA_VIEW_ITEM_KEY") as? Item
        EventTracker.sendMap(
            "Search_Sticker_Item_Click",
            hashMapOf<String, String>(
                "portal" to "Search",
                "index" to StickerPositionHelper.indexOfSticker(adapter.getItems(), it).toString()
            )
        )
        serverAnalysisItem?.let { ItemClickReporter.addItem(it) }
        // Opens the sticker under the "search" source and passes its HD and animation flags, its
        // strategy and the analysis item.
        ContentOpener.openStickerAsync(
            AppContext.get(),
            it.getId(),
            null,
            null,
            false,
            "search",
            null,
            it.isHD,
            it.anim,
            null,
            OpenStickerDetailParams(strategy = it.strategy, serverAnalysisItem = serverAnalysisItem)
        )
    }

    /**
     * Records the position of the original sticker that produced the mix, not the position of the
     * mix itself.
     */
    private fun onMixStickerClick(adapter: SearchStickerAdapter, originSticker: OnlineSticker, sticker: MixSticker) {
        EventTracker.sendMap(
            "Search_Sticker_Item_Click",
            hashMapOf<String, String>(
                "portal" to "MixSticker",
                "index" to StickerPositionHelper.indexOfSticker(
                    adapter.getItems(),
                    originSticker
                ).toString()
            )
        )
        // Opens the mix sticker's online id and passes the MixSticker, while HD and animation
        // flags are taken from the original sticker.
        ContentOpener.openStickerAsync(
            context,
            sticker.onlineId,
            null,
            null,
            false,
            "MixSticker",
            null,
            originSticker.isHD,
            originSticker.anim,
            sticker,
            null
        )
    }

    /**
     * Callback for the lazy loader; it always performs a forced refresh.
     */
    private fun loadDataForRefreshTimer() {
        loadData(true, true)
    }

    /**
     * A forced or non-refresh load sets the footer state on the adapter when there is one, records
     * the request start, shows the refresh spinner only for refreshes and asks the view model for
     * stickers matching the current query.
     */
    private fun loadData(isRefresh: Boolean, force: Boolean) {
        val stickerAdapter = adapter
        if (stickerAdapter != null) {
            if (isRefresh && !force) {
                if (!stickerAdapter.items.isEmpty()) {
                    val reportedStickerIds = LocalStickerHelper.getReportedStickerIds()
                    val reportedUserIds = UserFollowHelper.getReportedUserIds()
                    val filtered = stickerAdapter.items.mapNotNull { item ->
                        if (item is StickerListItem) {
                            val authorId = item.sticker.authorId
                            if (!authorId.isNullOrBlank() && reportedUserIds.contains(authorId)) {
                                item
                            } else if (reportedStickerIds.contains(item.sticker.id)) {
                                item
                            } else {
                                null
                            }
                        } else null
                    }
                    stickerAdapter.setItems(filtered)
                    stickerAdapter.notifyDataSetChanged()
                    return
                }
            }
            stickerAdapter.setFooterState(2)
        }
        EventTracker.send("Search_Sticker_Request_Start")
        // Passing false here hides a spinner that may have been shown for an earlier load.
        binding.swipeRefresh.setRefreshing(isRefresh)
        Logger.log("SearchStickerFragment", "loadData: isRefresh  $isRefresh")
        Logger.log("SearchStickerFragment", "loadData: force  $force")
        // Results arrive asynchronously through materialViewModel.results, which is observed in
        // observeViewModels.
        materialViewModel.loadStickers(isRefresh, searchViewModel.query.value)
    }

    /**
     * Walks up from the edit text: the view two levels above it is removed from its own parent,
     * which is the view added to editContainer in inflateEditText.
     */
    private fun removeEditTextFromParent(editText: StyleEditText) {
        val parent = editText.getParent().getParent()
        val viewGroup = parent.getParent() as ViewGroup
        val app_helper_grid = parent as View
        viewGroup.removeView(app_helper_grid)
    }

    private fun onAssociatedTagClick(it: AssociatedTag) {
        EventTracker.send("Search_AssociatedTags_Click")
        searchViewModel
        searchViewModel.query.value
        throw NullPointerException()
    }

    /**
     * Wraps renderMaterialText as a function value for SearchStickerAdapter; being a property
     * initializer, it is set at construction, before setupViews uses it.
     */
    private val renderer = { text: String, material: Material, callback: (Material, Bitmap) -> Unit ->
        renderMaterialText(text, material, callback)
    }

    companion object {
        /**
         * Creates the fragment with no arguments; the query is read from the activity-scoped
         * SearchViewModel instead.
         */
        fun newInstance(): SearchStickerFragment {
            return SearchStickerFragment()
        }
    }

}

/*
 * Shows a tab's online stickers in a two-column staggered grid, filters out stickers already
 * downloaded or reported, and mixes feed ad items into the list. onCreate builds the adapter,
 * onCreateView inflates the binding, and onViewCreated points the view model's repository at the
 * tab URL before it wires the grid and starts observing cached tab data. loadStickers then fills
 * the list on resume, on pull-to-refresh, on load-more and on a refresh event. A refresh replaces
 * the whole list with a header layout plus ads placed by start row and interval; a page load
 * appends stickers, with ads spaced by counting the rows already shown. Ads are removed on stop,
 * paused on pause and resumed on resume.
 */
package app.sticker.ui2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import ads.manager.AdManager
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import analytics.EventTracker
import app.brand.LocalStickerHelper
import app.config2.ConfigLoader
import app.diversion.StoreNavigator
import app.feed.FeedAdItem
import app.login.ContentOpener
import app.tools.FeedAdHelper
import app.ui.binding2.FragmentStickerFeaturedBinding
import app.ui.tab.TabBaseFragment
import com.bratelio.sticker.feed.FeedAdapter.FeedEventListener
import com.bratelio.sticker.pojo.OnlineSticker
import db.ListItem
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.launch
import logging.Logger
import storage.KeyValueStore
import ads.config.AdPlacements
import org.json.JSONObject
import events.StickerEvent
import extensions.CoroutineUtils

class StickerFeaturedFragment : TabBaseFragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView; every view access goes through binding?,
     * so calls that arrive after the view is gone do nothing.
     */
    private var binding: FragmentStickerFeaturedBinding? = null

    private val viewModelDelegate: TabViewModel by viewModels()
    /**
     * Created in onCreate, so it outlives view recreation and keeps its items; setupRecyclerView
     * relies on onCreate having run first.
     */
    private lateinit var stickerFeaturedAdapter: StickerAdapter

    /** The portal a sticker opened from this tab reports: the tab's name. */
    private val openSource: String
        get() = tabName ?: "StickerFeatured"

    /**
     * The repository path must be set before loads start, because the view model fetches from it.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Configure data repository path from current tab (fallback to default)
        viewModelDelegate.repository.path = (
            currentTab?.url ?: "/r/s/tabs/hds"
        )

        setupRecyclerView()
        observeRefreshState()
    }

    private fun setupRecyclerView() {
        binding?.let { b ->
            val layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
            b.recyclerView.layoutManager = layoutManager

            // Action 1 opens the store URL from the config and action 2 loads the next page; any
            // other action type is ignored.
            stickerFeaturedAdapter.setFeedEventListener(object : FeedEventListener {
                override fun onAction(type: Int) {
                    when (type) {
                        1 -> StoreNavigator.openStoreUrl(activity, ConfigLoader.getInstance().gpaUrl, true)
                        2 -> loadStickers("onMoreShow", isRefresh = false, force = true)
                    }
                }

                override fun onLoadMore() {
                    loadStickers("onLoadMore", isRefresh = false, force = true)
                }
            })

            b.recyclerView.adapter = stickerFeaturedAdapter

            // All three click kinds open the sticker the same way; only the adapter callback that
            // fires differs.
            stickerFeaturedAdapter.setSingleClickListener { sticker -> onStickerTap(sticker) }
            stickerFeaturedAdapter.setCategoryClickListener { sticker -> onStickerAction(sticker) }
            stickerFeaturedAdapter.setStickerListClickListener { sticker -> onStickerOpen(sticker) }
        }
    }

    /**
     * Opens the sticker by id with this tab as the source and the sticker's HD and animation
     * flags, then logs the click; requireActivity throws if the fragment is detached.
     */
    private fun onStickerTap(sticker: OnlineSticker) {
        ContentOpener.openStickerAsync(
            requireActivity(), sticker.id, null, null,
            false, openSource, null,
            sticker.isHD, sticker.anim, null, null
        )
        EventTracker.trackEvent("StickerList_Online_Item_Click")
    }

    /**
     * Same open call and event as onStickerTap, wired to category clicks.
     */
    private fun onStickerAction(sticker: OnlineSticker) {
        ContentOpener.openStickerAsync(
            requireActivity(), sticker.id, null, null,
            false, openSource, null,
            sticker.isHD, sticker.anim, null, null
        )
        EventTracker.trackEvent("StickerList_Online_Item_Click")
    }

    /**
     * Same open call and event as onStickerTap, wired to sticker-list clicks.
     */
    private fun onStickerOpen(sticker: OnlineSticker) {
        ContentOpener.openStickerAsync(
            requireActivity(), sticker.id, null, null,
            false, openSource, null,
            sticker.isHD, sticker.anim, null, null
        )
        EventTracker.trackEvent("StickerList_Online_Item_Click")
    }

    /**
     * Collection runs while the view is started; the spinner shows at once and stays until a load
     * or finishRefresh turns it off, because errors here are swallowed by catch.
     */
    private fun observeRefreshState() {
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            binding?.swipeRefresh?.isRefreshing = true

            viewModelDelegate.observeTabs()
                .catch { }
                .collect { data ->
                    binding?.swipeRefresh?.setOnRefreshListener {
                        loadStickers("onPull", isRefresh = true, force = true)
                    }
                    if (data == null) return@collect
                    // Cached data only fills an empty list, so it never overwrites items that a
                    // load has already placed; no ads are inserted on this path.
                    if (!stickerFeaturedAdapter.isEmpty()) return@collect

                    stickerFeaturedAdapter.setFooterState(4)
                    val items = buildStickerItems(data as List<OnlineSticker>, true)
                    stickerFeaturedAdapter.removeAds()
                    stickerFeaturedAdapter.setItems(items)
                    stickerFeaturedAdapter.notifyDataSetChanged()
                }
        }

        // Every StickerEvent is forwarded to onStickerEvent.
        CoroutineUtils.collectEvents(this) { event ->
            onStickerEvent(event)
        }
    }

    private fun onStickerEvent(event: StickerEvent) {
        // Type 200 scrolls to the top and forces a refresh, type 201 only scrolls, and any other
        // type is ignored.
        when (event.type) {
            200 -> {
                binding?.recyclerView?.smoothScrollToPosition(0)
                loadStickers("onPull", isRefresh = true, force = true)
            }
            201 -> {
                binding?.recyclerView?.smoothScrollToPosition(0)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentStickerFeaturedBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        stickerFeaturedAdapter = StickerAdapter(layoutInflater)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Teardown errors are swallowed; clearing the listener drops the adapter's reference to
        // this fragment.
        runCatching {
            stickerFeaturedAdapter.removeAds()
            stickerFeaturedAdapter.notifyItemsChanged()
            stickerFeaturedAdapter.setFeedEventListener(null)
        }
    }

    override fun onStop() {
        super.onStop()
        // Ads are stripped while stopped; the next onResume puts them back through loadStickers.
        removeAdItems()
    }

    override fun onResume() {
        super.onResume()
        // Ads for this placement are preloaded before the list reloads, so ad items built
        // afterwards have ads ready.
        AdManager.getInstance().preloadAds(AdPlacements.findPlacement("sdb1"))
        stickerFeaturedAdapter.resumeAds()
        // An empty adapter means a first visit: action "FirstIn". Otherwise "onResume", which,
        // because force is false and items exist, only refilters and re-places ads without
        // fetching.
        val isFirstIn = stickerFeaturedAdapter.isEmpty()
        loadStickers(if (isFirstIn) "FirstIn" else "onResume", true, false)
    }

    override fun onPause() {
        super.onPause()
        stickerFeaturedAdapter.pauseAds()
    }

    private fun removeAdItems() {
        // Works on a copy with every FeedAdItem removed, then sets that copy back; any failure
        // leaves the adapter as far as it got.
        try {
            val items = stickerFeaturedAdapter.items.toMutableList()
            val i = items.iterator()
            while (i.hasNext()) {
                if (i.next() is FeedAdItem) i.remove()
            }
            stickerFeaturedAdapter.removeAds()
            stickerFeaturedAdapter.setItems(items)
            stickerFeaturedAdapter.notifyItemsChanged()
        } catch (e: Exception) {
        }
    }

    /**
     * Used when a page is appended: it counts rows in the current items so new ads keep the
     * existing spacing, and it returns only the new stickers plus the ads between them.
     */
    private fun insertAdsByRows(stickers: List<ListItem>): List<ListItem> {
        try {
            // Without a feed config the page is returned unchanged, with no ads.
            val feedConfig = FeedAdHelper.parseFeedConfig("sticker_featured") ?: return stickers

            var adIndex = -1
            var position = 0
            var rowCount = 0
            var colCount = 0
            val adInterval = feedConfig.interval

            val list = stickerFeaturedAdapter.items
            val result = mutableListOf<ListItem>()
            val stickerListItems = mutableListOf<ListItem>()
            val categoryItems = mutableListOf<ListItem>()
            val titleItems = mutableListOf<ListItem>()
            val stickerItems = mutableListOf<ListItem>()
            val adItems = mutableListOf<ListItem>()

            // Count rows and ads already shown so new ads continue the existing pattern
            for (item in list) {
                // The sticker list and category items each count as one row, a title counts as
                // none, two stickers make a row, and an ad resets the row count and column count.
                when (item) {
                    is StickerListItem -> { stickerListItems.add(item); position++; rowCount++ }
                    is CategoryItem -> { categoryItems.add(item); position++; rowCount++ }
                    is TitleItem -> titleItems.add(item)
                    is StickerItem -> {
                        stickerItems.add(item)
                        colCount++
                        if (colCount == 2) { colCount = 0; rowCount++; position++ }
                    }
                    is FeedAdItem -> { adIndex++; adItems.add(item); position++; rowCount = 0; colCount = 0 }
                }
            }

            // An empty page returns only after the count, which has no side effects.
            if (stickers.isEmpty()) return stickers

            for (item in stickers) {
                when (item) {
                    is StickerItem -> {
                        // Checked only when a row is complete, so ads always start a new row. For
                        // example, with interval 3 and two rows after the last ad, the next two
                        // stickers make row 3 and the third sticker gets an ad before it.
                        if (rowCount == adInterval) {
                            adIndex++
                            result.add(createAdItem(adIndex, position))
                            position++
                            rowCount = 0
                            colCount = 0
                        }
                        // Only StickerItem entries from the page are kept; other item types are
                        // dropped.
                        result.add(item)
                        colCount++
                        if (colCount == 2) { colCount = 0; rowCount++; position++ }
                    }
                }
            }
            return result
        } catch (e: Throwable) {
            // On any error, including a missing placement in createAdItem, the page is returned
            // without ads.
            Logger.e("StickerFeaturedFragment", "featured ad insert error!!!!", e)
            return stickers
        }
    }

    /**
     * Places the first ad at the configured start row and then one ad every interval rows.
     */
    private fun insertAdsByStartAndInterval(stickers: List<ListItem>): List<ListItem> {
        try {
            // A missing or broken config means no ads at all.
            val config = readFeaturedAdConfig() ?: return stickers
            val adStart = config.first
            val adInterval = config.second

            var adIndex = 0
            var position = 0
            var stickerCol = 0
            var insertPos = 0

            val stickerListItems = mutableListOf<ListItem>()
            val categoryItems = mutableListOf<ListItem>()
            val titleItems = mutableListOf<ListItem>()
            val stickerItems = mutableListOf<ListItem>()
            val result = mutableListOf<ListItem>()

            for (item in stickers) {
                when (item) {
                    is StickerListItem -> stickerListItems.add(item)
                    is CategoryItem -> categoryItems.add(item)
                    is TitleItem -> titleItems.add(item)
                    is StickerItem -> stickerItems.add(item)
                }
            }

            // An empty input returns before any header or ad is added.
            if (stickers.isEmpty()) return stickers

            // Position 0: Sticker list + optional ad
            if (adStart == 0) {
                // A start of 0, 1 or 2 places the first ad before that header row; stickerCol
                // marks that the first ad is placed, so later grid ads follow the interval
                // instead.
                val adItem = createAdItem(0, adStart)
                result.add(adItem)
                position++
                stickerCol = 1
            }
            result.addAll(stickerListItems)
            // The sticker list and the categories each count as one row toward adStart, while the
            // title adds nothing.
            position++
            insertPos++

            // Position 1: Categories + optional ad
            if (adStart == 1) {
                val adItem = createAdItem(0, adStart)
                result.add(adItem)
                position++
                insertPos = 0
                stickerCol = 1
            }
            result.addAll(categoryItems)
            position++
            insertPos++

            // Position 2: Title + optional ad
            if (adStart == 2) {
                val adItem = createAdItem(0, adStart)
                result.add(adItem)
                position++
                insertPos = 0
                stickerCol = 1
            }
            result.addAll(titleItems)

            // Sticker grid with interleaved ads
            if (stickerItems.isNotEmpty()) {
                var colInRow = 0
                for (item in stickerItems) {
                    // The first grid ad appears when the row count reaches adStart. For example,
                    // with start 4 and interval 3, after the two header rows, stickers 1 to 4 fill
                    // rows 3 and 4, so an ad with slot index 0 goes before sticker 5 at position
                    // 4.
                    if (stickerCol == 0 && insertPos == adStart) {
                        val adItem = createAdItem(0, position)
                        result.add(adItem)
                        position++
                        insertPos = 0
                        colInRow = 0
                        stickerCol = 1
                    }
                    // Later ads come every adInterval grid rows with an increasing slot index. In
                    // the example, stickers 5 to 10 fill three rows, so slot 1 goes before sticker
                    // 11 at position 8.
                    if (stickerCol == 1 && insertPos == adInterval) {
                        adIndex++
                        val adItem = createAdItem(adIndex, position)
                        result.add(adItem)
                        position++
                        colInRow = 0
                        insertPos = 0
                    }
                    result.add(item)
                    // insertPos and position advance only when a row of two is full.
                    colInRow++
                    if (colInRow == 2) {
                        insertPos++
                        position++
                        colInRow = 0
                    }
                }
            }
            return result
        } catch (e: Throwable) {
            Logger.e("StickerFeaturedFragment", "featured ad insert error!!!!", e)
            return stickers
        }
    }

    private fun createAdItem(index: Int, position: Int): FeedAdItem {
        // The placement id is the slot id for this ad index with "#" and the row position
        // appended, so each position looks up its own placement.
        val placementId = FeedAdHelper.getSlotId("sticker_featured", index) + "#" + position
        // A missing or invalid placement makes !! throw; both insert methods catch this and fall
        // back to the list without ads.
        val placement = AdPlacements.findPlacement(placementId).let {
            if (it != null && it.isValid) it else null
        }!!
        Logger.d("featured_ad", "getAdItem: pid:$placementId")
        return FeedAdItem(placement)
    }

    private fun readFeaturedAdConfig(): Pair<Int, Int>? {
        return try {
            // Expects JSON with a "sticker_featured" object holding integer "start" and
            // "interval"; any parse error or missing key returns null.
            val configPid = ConfigLoader.getInstance().adFeedConf
            val obj = JSONObject(configPid).getJSONObject("sticker_featured")
            obj.getInt("start") to obj.getInt("interval")
        } catch (e: Throwable) {
            null
        }
    }

    private fun loadStickers(action: String, isRefresh: Boolean, force: Boolean) {
        // An unforced load with items on screen makes no fetch: it drops stickers that are now
        // installed or downloaded, then rebuilds the ads in place.
        if (!force && stickerFeaturedAdapter.items.isNotEmpty()) {
            val items = stickerFeaturedAdapter.items
            removeFilteredStickers(items)
            reinsertAds()
            stickerFeaturedAdapter.notifyDataSetChanged()
            return
        }

        viewLifecycleOwner.lifecycleScope.launch {
            if (isRefresh) {
                binding?.swipeRefresh?.isRefreshing = true
            }
            // Footer state 2 is set while a fetch is running.
            stickerFeaturedAdapter.setFooterState(2)

            viewModelDelegate.fetchStickers(
                forceRequest = force,
                reload = isRefresh,
                action = action
            ).catch { finishRefresh() }
            .collect { data ->
                    if (data == null) { finishRefresh(); return@collect }

                    @Suppress("UNCHECKED_CAST")
                    val rawList = data.first as List<OnlineSticker>
                    val hasMore = data.second

                    val toast = LocalStickerHelper.getReportedStickerIds()
                    val stickers = KeyValueStore.getInstance().getStringArray("OnlineStickersDownloaded")
                    val filtered = mutableListOf<OnlineSticker>()

                    // A sticker is kept only if its id is neither in the stored downloaded array
                    // nor in the reported id set.
                    for (sticker in rawList) {
                        if (!stickers!!.contains(sticker.id) && !toast.contains(sticker.id)) {
                            filtered.add(sticker)
                        }
                    }

                    binding?.swipeRefresh?.isRefreshing = false
                    // Footer state 1 means more pages can load, and state 4 means the end.
                    stickerFeaturedAdapter.setFooterState(if (hasMore) 1 else 4)

                    if (isRefresh) {
                        // A refresh rebuilds the header layout and places ads by start and
                        // interval, replacing all items.
                        val newItems = buildStickerItems(filtered, true)
                        stickerFeaturedAdapter.removeAds()
                        stickerFeaturedAdapter.setItems(insertAdsByStartAndInterval(newItems))
                        stickerFeaturedAdapter.notifyItemsChanged()
                    } else {
                        // An append uses plain sticker items and spaces ads by the rows already in
                        // the adapter.
                        val newItems = buildStickerItems(filtered, false)
                        stickerFeaturedAdapter.setItems(stickerFeaturedAdapter.items + insertAdsByRows(newItems))
                        stickerFeaturedAdapter.appendItems(newItems, true)
                    }
                }
        }
    }

    private fun finishRefresh() {
        // Returns early once the view is gone, leaving the footer unchanged.
        val b = binding ?: return
        b.swipeRefresh.isRefreshing = false
        // Footer state 0 marks an empty list and state 3 a filled one.
        if (stickerFeaturedAdapter.isEmpty()) {
            stickerFeaturedAdapter.setFooterState(0)
        } else {
            stickerFeaturedAdapter.setFooterState(3)
        }
    }

    private fun reinsertAds() {
        val allItems = stickerFeaturedAdapter.items
        val items = allItems.toMutableList()
        // Removes items from the end backwards, so each removal leaves unvisited indices
        // unshifted.
        for (i in items.indices.reversed()) {
            if (items[i] is FeedAdItem) items.removeAt(i)
        }
        // Pending ad loads are cancelled before the ads are rebuilt from start and interval.
        stickerFeaturedAdapter.cancelAllLoaders()
        stickerFeaturedAdapter.removeAds()
        stickerFeaturedAdapter.setItems(insertAdsByStartAndInterval(items))
    }

    private fun buildStickerItems(stickers: List<OnlineSticker>, isRefresh: Boolean): List<ListItem> {
        var result = emptyList<ListItem>()
        if (isRefresh) {
            // For example, 20 stickers give 6 in the sticker list, 6 in the categories, a title
            // with hasMore true and 8 grid items. With 12 or fewer there is no grid, and with 4
            // the categories get none.
            val hasMore = stickers.size > 12
            val items = mutableListOf<ListItem>()

            val stickerSlots = stickers.filterIndexed { i, _ -> i < 6 }
            items.add(StickerListItem(stickerSlots))

            val categorySlots = stickers.filterIndexed { i, _ -> i in 6..11 }
            items.add(CategoryItem(CategoryData(categorySlots)))

            items.add(TitleItem(hasMore))

            if (hasMore) {
                val rest = stickers.filterIndexed { i, _ -> i >= 12 && i < stickers.size }
                items.addAll(rest.map { StickerItem(it) })
            }
            result = items
        } else {
            // A page load has no header: every sticker becomes a grid item.
            result = stickers.map { StickerItem(it) }
        }
        return result
    }

    private fun removeDownloadedStickers(items: MutableList<ListItem>) {
        val downloaded = KeyValueStore.getInstance().getStringArray("OnlineStickersDownloaded")
        val toRemove = mutableListOf<ListItem>()
        // Only grid stickers are checked, so the header items are never filtered; matches are
        // removed after the loop, so the list is not changed while it is iterated.
        for (item in items) {
            if (item is StickerItem && downloaded!!.contains(item.sticker.id)) {
                toRemove.add(item)
            }
        }
        items.removeAll(toRemove)
    }

    private fun removeInstalledStickers(items: MutableList<ListItem>) {
        val installed = LocalStickerHelper.getReportedStickerIds()
        val toRemove = mutableListOf<ListItem>()
        // Uses the same collect-then-remove approach as removeDownloadedStickers.
        for (item in items) {
            if (item is StickerItem && installed.contains(item.sticker.id)) {
                toRemove.add(item)
            }
        }
        items.removeAll(toRemove)
    }

    /**
     * Removes installed stickers, then downloaded ones, from the list in place.
     */
    private fun removeFilteredStickers(items: MutableList<ListItem>) {
        removeInstalledStickers(items)
        removeDownloadedStickers(items)
    }

    companion object
}

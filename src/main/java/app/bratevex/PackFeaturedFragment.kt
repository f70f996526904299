/*
 * Shows online sticker packs in a RecyclerView with pull-to-refresh, loads them through
 * PackViewModel, and mixes in feed ad items placed according to the "pack_featured" entry of the
 * feed ad config. A refresh or first load rebuilds the whole list: a grouped block of the first
 * six packs, a PopularItem, then single PackItems, with ads spread by insertAdsInFeed. Paging
 * appends PackItems, and insertAdsInPacks places their ads so the spacing continues from the ads
 * already shown. Ad items are removed in onStop and re-inserted on the next onResume, so the
 * adapter's item list is shared state that most steps read and rewrite.
 */
package app.bratevex

import ads.config.AdPlacements
import ads.manager.AdManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.analytics.EventParams
import analytics.EventTracker
import app.diversion.DiversionManager
import app.feed.FeedAdItem
import app.login.ContentOpener
import app.ui.binding2.FragmentFeaturedBinding
import app.ui.tab.TabBaseFragment
import com.bratelio.sticker.feed.FeedAdapter
import com.bratelio.sticker.pojo.OnlineStickerPack
import app.config2.ConfigLoader
import db.ListItem
import extensions.CoroutineUtils
import app.tools.FeedAdHelper
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.launch
import logging.Logger
import org.json.JSONObject
import repository.PackRepository
import storage.KeyValueStore

class PackFeaturedFragment : TabBaseFragment() {

    companion object

    /**
     * Nullable so onDestroyView can drop it; callbacks that run after the view is gone reach views
     * only through binding?. and then do nothing.
     */
    private var binding: FragmentFeaturedBinding? = null
    /**
     * Created in onCreate, so loaded items outlive the view and a recreated view reattaches the
     * same adapter in setupRecyclerView.
     */
    private lateinit var packFeaturedAdapter: StickerPackAdapter
    private val viewModel: PackViewModel by viewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentFeaturedBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        packFeaturedAdapter = StickerPackAdapter(layoutInflater)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onDestroy() {
        super.onDestroy()
        // runCatching swallows any exception while clearing the adapter or detaching its listener.
        runCatching {
            packFeaturedAdapter.clearItems()
            packFeaturedAdapter.notifyDataChanged()
            packFeaturedAdapter.setFeedEventListener(null)
        }
    }

    override fun onPause() {
        super.onPause()
        packFeaturedAdapter.pause()
    }

    override fun onResume() {
        super.onResume()
        // With loadData false, loadPacks fetches only when the adapter is empty; otherwise it
        // prunes reported or deleted packs and re-inserts the ads removed in onStop.
        loadPacks("FirstIn", needScrollTop = true, loadData = false)
        packFeaturedAdapter.resume()
        AdManager.getInstance().preloadAd(AdPlacements.getAdInfo("pdb1"))
    }

    override fun onStop() {
        super.onStop()
        removeAdItems()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val tab = this.currentTab
        // Falls back to a fixed path when there is no current tab or it has no url.
        val path = tab?.url ?: "/r/p/tabs/hds"

        // Set before observeStates and before onResume triggers the first load, since
        // onViewCreated runs first in the fragment lifecycle.
        viewModel.repository.path = path
        viewModel.repository.useCache = this.currentTab?.isAnim ?: false

        setupRecyclerView()
        observeStates()
    }

    private fun observeStates() {
        // Packs from observePacks are not passed through insertAdsInFeed, so this list has no ads
        // until a later refresh or resume rebuilds them.
        viewLifecycleOwner.lifecycleScope.launchWhenCreated {
            binding?.refreshLayout?.isRefreshing = true
            viewModel
                .observePacks()
                .collect { packs ->
                    binding?.refreshLayout?.setOnRefreshListener {
                        loadPacks("onPull", true, true)
                    }
                    // Only seeds an empty adapter, so a load that filled the list first is not
                    // overwritten.
                    if (!packs.isNullOrEmpty() && packFeaturedAdapter.isEmpty()) {
                        packFeaturedAdapter.setFooterState(4)

                        val items = packs.toPackItems(true)
                        packFeaturedAdapter.clearItems()
                        packFeaturedAdapter.addItems(items)
                        packFeaturedAdapter.notifyDataSetChanged()
                    }

                }
        }

        CoroutineUtils.collectEvents(this) { event ->
            if (event.type == 100) {
                // Event type 100 scrolls to the top and forces a full refresh, the same as a pull.
                binding?.recyclerView?.smoothScrollToPosition(0)
                loadPacks("onPull", true, true)
            }
        }
    }

    private fun setupRecyclerView() {
        val binding = binding ?: return

        packFeaturedAdapter.setFeedEventListener(object : FeedAdapter.FeedEventListener {
            override fun onMoreClick() {
                loadPacks("OnMoreClick", false, true)
            }

            // 1: GP link clicked, 2: "more" footer shown, 3: GP link shown
            override fun onEvent(eventType: Int) {
                when (eventType) {
                    3 -> {
                        EventTracker.send("Footer_GP_Show", EventParams.of("portal", "PackList"))
                    }

                    1 -> {
                        // context!! throws if the fragment is detached when the click arrives.
                        DiversionManager.resolveInfo("GP-Link").openWith(context!!)
                        EventTracker.send("Footer_GP_Click", EventParams.of("portal", "PackList"))
                    }
                    2 -> {
                        loadPacks("onMoreShow", false, true)
                    }
                }
            }
        })
        binding.recyclerView.adapter = packFeaturedAdapter
        binding.recyclerView.layoutManager = LinearLayoutManager(requireContext())
        binding.refreshLayout.setOnRefreshListener {
            loadPacks("onPull", true, true)
        }

        // Both listeners open the same pack detail with "hd" and send the same click event.
        packFeaturedAdapter.setOnPackOpenListener { pack ->
            ContentOpener.openPackDetailAsync(activity, pack, "hd", null)
            EventTracker.track("Packs_Online_Item_Click")
        }
        packFeaturedAdapter.setOnPackClickListener { pack ->
            ContentOpener.openPackDetailAsync(activity, pack, "hd", null)

            EventTracker.track("Packs_Online_Item_Click")
        }

    }

    /**
     * Fetches when loadData is true or the adapter is empty; otherwise it only reapplies the pack
     * filter and rebuilds ads. needScrollTop chooses between replacing the list and appending a
     * page.
     */
    private fun loadPacks(event: String, needScrollTop: Boolean, loadData: Boolean) {
        if (loadData || packFeaturedAdapter.items.isEmpty()) {
            viewLifecycleOwner.lifecycleScope.launch {
                binding?.refreshLayout?.isRefreshing = needScrollTop

                // Footer state goes to 2 before the request, then to 1 or 4 from the body's flag,
                // or to 0 or 3 through updateLoadingState when the flow fails or emits null.
                packFeaturedAdapter.setFooterState(2)

                viewModel
                    .requestAction(loadData, needScrollTop, event)
                    .catch {
                        updateLoadingState()
                    }
                    .collect { body ->
                        if (body == null) {
                            updateLoadingState()
                            return@collect
                        }
                        // A body whose flag is false still has its packs shown.
                        val (packs, isSuccess) = body
                        packFeaturedAdapter.setFooterState(if (isSuccess) 1 else 4)
                        binding?.refreshLayout?.isRefreshing = false
                        // An empty refresh result keeps the current items and only redraws them.
                        if (needScrollTop && packs.isEmpty()) {
                            packFeaturedAdapter.notifyDataSetChanged()
                            return@collect
                        }

                        val reportIds = KeyValueStore.getInstance().getStringArray("report_pack_ids")
                        // Packs without an identifier are compared as an empty string.
                        val availablePacks =
                            packs.filter { pack -> !reportIds.contains(pack.identifier ?: "") }

                        if (needScrollTop) {
                            val packItems = availablePacks.toPackItems(true)
                            packFeaturedAdapter.clearItems()
                            packFeaturedAdapter.addItems(insertAdsInFeed(packItems))
                            packFeaturedAdapter.notifyDataSetChanged()
                        } else {
                            val packItems = availablePacks.toPackItems(false)
                            val newItems = insertAdsInPacks(packItems)
                            packFeaturedAdapter.addItems(newItems)
                            // onPacksAppended receives the new packs without the inserted ads.
                            packFeaturedAdapter.onPacksAppended(packItems)
                        }
                    }
            }
        } else if (packFeaturedAdapter.items.isNotEmpty()) {
            val currentList = packFeaturedAdapter.items
            removeReportedPacks(currentList)
            rebuildAdItems()
            packFeaturedAdapter.notifyDataChanged()
        }
    }

    private fun updateLoadingState() {
        // Footer state 0 for an empty list, otherwise 3; the spinner stops either way.
        if (packFeaturedAdapter.isEmpty()) {
            packFeaturedAdapter.setFooterState(0)
        } else {
            packFeaturedAdapter.setFooterState(3)
        }
        binding?.refreshLayout?.isRefreshing = false
    }

    private fun removeAdItems() {
        runCatching {
            val items = packFeaturedAdapter.items.toMutableList()
            items.removeAll { item -> item is FeedAdItem }
            packFeaturedAdapter.clearItems()
            packFeaturedAdapter.addItems(items)
            packFeaturedAdapter.notifyDataChanged()
        }
    }

    private fun rebuildAdItems() {
        val items = packFeaturedAdapter.items.toMutableList()
        // Walks backwards so removeAt does not shift indices still to be visited.
        for (index in items.indices.reversed()) {
            if (items[index] is FeedAdItem) {
                items.removeAt(index)
            }
        }
        packFeaturedAdapter.clearItems()
        // Re-lays the ads from the top over the remaining items; callers must notify the adapter.
        packFeaturedAdapter.addItems(insertAdsInFeed(items))
    }

    private fun List<OnlineStickerPack>.toPackItems(
        isRefresh: Boolean
    ): List<ListItem> {
        return if (isRefresh) {

            val list = mutableListOf<ListItem>()
            // Splits at six: 10 packs give a PackListItem of six, a PopularItem and four
            // PackItems; 4 packs give a PackListItem of four and no PackItem.
            list.add(PackListItem(this.take(6)))
            list.add(PopularItem(true))
            list.addAll(this.drop(6).map(::PackItem))
            list
        } else {
            this.map(::PackItem)
        }
    }

    /**
     * With start 3, interval 4 and ten packs, the result is PackListItem, PopularItem, p1, p2, ad
     * 0, p3 to p6, ad 1, p7 to p10. The ad columns are 3 and 8 because feedItemIndex counts the
     * pack block, the ads and the packs, but not the popular item.
     */
    private fun insertAdsInFeed(data: List<ListItem>): List<ListItem> {
        return try {
            val config = readFeaturedConfig() ?: return data
            val newData = mutableListOf<ListItem>()

            val firstAdPos = config.first
            val interval = config.second

            val packListItems = mutableListOf<ListItem>()
            val popularItems = mutableListOf<ListItem>()
            val packItems = mutableListOf<ListItem>()

            // Only these three types are kept, so older FeedAdItems and any other items are
            // dropped, and the groups come out in this fixed order.
            data.forEach { item ->
                when (item) {
                    is PackItem -> packItems.add(item)
                    is PopularItem -> popularItems.add(item)
                    is PackListItem -> packListItems.add(item)

                }
            }

            var packCount = 0
            var intervalAds = 0
            var firstAdAdded = false
            // packs placed since the last inserted ad
            var sinceLastAd = 1

            var feedItemIndex = 0

            if (firstAdPos == 0) {
                newData.add(createAdItem(0, feedItemIndex++))
                firstAdAdded = true
            }
            newData.addAll(packListItems)
            // Incremented once, whether there are several PackListItems or none.
            feedItemIndex++

            if (packListItems.isNotEmpty() && firstAdPos == 1) {
                newData.add(createAdItem(0, feedItemIndex++))
                // Starting at 0 here puts interval packs before the next ad; when the first ad is
                // at the top, the count starts at 1 and only interval minus one packs come before
                // it.
                sinceLastAd = 0
                firstAdAdded = true
            }

            newData.addAll(popularItems)

            if (packItems.isNotEmpty()) {
                packItems.forEach { item ->
                    packCount++
                    if (!firstAdAdded && packCount == firstAdPos) {
                        // If start exceeds the pack count, no first ad is placed, and interval ads
                        // never appear because they wait for firstAdAdded.
                        newData.add(createAdItem(0, feedItemIndex++))
                        sinceLastAd = 0
                        firstAdAdded = true
                    }
                    if (firstAdAdded && sinceLastAd == interval) {
                        intervalAds++
                        newData.add(createAdItem(intervalAds, feedItemIndex++))
                        sinceLastAd = 0
                    }
                    newData.add(item)
                    feedItemIndex++
                    sinceLastAd++
                }
            }

            newData
        } catch (e: Throwable) {
            // Any failure, including createAdItem throwing, returns the original items, so one bad
            // slot removes every ad in that pass.
            Logger.e("PackFeaturedFragment", "featured ad insert error!!!!", e)
            data
        }
    }

    /**
     * Counting from the end: two items after the newest ad, two ads and eight packs, with interval
     * 4, give counter 2 and columnIndex 11. An ad then follows the second new pack at column 13
     * and the sixth at column 18.
     */
    private fun insertAdsInPacks(packs: List<ListItem>): List<ListItem> {
        try {
            val config = readFeaturedConfig() ?: return packs

            val interval = config.second

            val current = packFeaturedAdapter.items
            // An empty adapter has no spacing to continue, so the packs are returned without ads.
            if (current.isEmpty()) return packs

            // counted from the end: items after the last ad, ads and packs already shown
            var sinceLastAd: Int? = null
            var adCount = 0
            var packTotal = 0

            current.reversed().forEachIndexed { index, item ->
                if (item is FeedAdItem) {
                    if (sinceLastAd == null) sinceLastAd = index
                    adCount++
                } else if (item is PackItem) {
                    packTotal++
                }
            }
            // With no ad shown yet, the first ad follows the interval-th new pack.
            var counter = sinceLastAd ?: 0
            adCount++
            var columnIndex = adCount + packTotal

            val newList = mutableListOf<ListItem>()
            packs.forEachIndexed { i, pack ->
                newList.add(pack)
                // An interval of 0 makes the modulo throw ArithmeticException; the catch below
                // then appends the page without ads.
                counter++
                if (counter % interval == 0) {
                    newList.add(createAdItem(3, i + columnIndex + 1))
                    columnIndex++
                }
            }

            return newList
        } catch (e: Throwable) {
            Logger.e("PackFeaturedFragment", "featured ad insert error!!!!", e)
            return packs
        }
    }

    /**
     * Checks only PackItems holding an OnlineStickerPack, against both the report list and the
     * deleted ids; packs inside a PackListItem are kept.
     */
    private fun removeReportedPacks(items: MutableList<ListItem>) {
        val reportIds = KeyValueStore.getInstance().getStringArray("report_pack_ids")
        val deleteList = mutableListOf<ListItem>()
        val deletedIds = PackRepository.getDeletedPackIds()
        items.forEach { item ->
            if (item is PackItem) {
                val pack = item.data as? OnlineStickerPack ?: return@forEach
                val packId = pack.identifier
                if (reportIds.contains(packId) || deletedIds.contains(packId)) {
                    deleteList.add(item)
                }
            }
        }
        items.removeAll(deleteList)
    }

    /**
     * Any missing key or parse failure gives null, which turns off ad insertion.
     */
    private fun readFeaturedConfig(): Pair<Int, Int>? {
        return try {
            val rawConfig = ConfigLoader.getInstance().getFeedAdConfig()
            val config = JSONObject(rawConfig).getJSONObject("pack_featured")
            val startPos = config.getInt("start")
            val interval = config.getInt("interval")
            Pair(startPos, interval)
        } catch (e: Throwable) {
            null
        }
    }

    private fun createAdItem(adIndex: Int, columnNum: Int):  FeedAdItem {
        val adItem = FeedAdHelper.getSlotId("pack_featured", adIndex) + "#" + columnNum
        Logger.debug("feature_ad", "getFeedAdItem: $adItem")
        val info = AdPlacements.getAdInfo(adItem)
        // !! throws when the placement is missing or invalid, and both insert functions catch it.
        return FeedAdItem(info?.takeIf { it.isValid }!!)
    }
}

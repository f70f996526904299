/*
 * Shows a paged, vertically scrolling list of Telegram sticker packs inside a tab, with
 * pull-to-refresh, a load-state footer, and click handlers that open pack details or share a pack
 * link. onResume collects the view model's paging flow once per view and feeds it to the
 * PacksAdapter, whose load states drive the swipe-refresh spinner. A message-bus subscription made
 * in onCreate lets StickerEvent messages refresh the list or scroll it to the top, but only while
 * setUserVisible has marked the tab selected. The needsReload flag links onDestroyView,
 * onSaveInstanceState and onResume, so a new collector starts only after the view or state was
 * reset.
 */
package sticker.telegram

import app.analytics.EventParams
import analytics.EventTracker
import android.os.Bundle
import android.util.Log
import android.util.Pair
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import api.sticker.PackApi
import app.ui.tab.TabBaseFragment
import com.calrolin.uikit.widget.loading.LoadingWithTitleFragment
import com.calrolin.uikit.widget.loading.LoadingWithTitleStyle
import com.bratelio.sticker.R
import com.bratelio.sticker.utils.StringUtils
import core.AppContext
import databinding.TelegramPacksBinding
import app.telegram.TelegramPacksEntity
import events.EventSubscriber
import events.MessageBus
import events.StickerEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import tagstickers.StickerFooter
import logging.Logger
import app.login.ContentOpener
import sticker.packlist.PacksAdapter
import app.task.ActivityEventBus
import app.task.CompeteTask
import sharelink.ShareLinkHelper
import events.EventBuilder
import app.brand.WaHelper

class TelegramPacksFragment : TabBaseFragment() {

    /**
     * Set in onCreateView and nulled in onDestroyView; requireBinding throws if read while it is
     * null.
     */
    private var binding: TelegramPacksBinding? = null
    /**
     * Created in onViewCreated; onDestroy checks isInitialized because the fragment can be
     * destroyed without a view ever being created.
     */
    private lateinit var telegramPacksAdapter: PacksAdapter
    private val viewModel: TelegramPacksViewModel by viewModels()
    private val requireBinding: TelegramPacksBinding get() = binding!!
    /**
     * Written only by setUserVisible; bus events are dropped while it is false.
     */
    private var selected: Boolean = false
    /**
     * Holds the bus subscription handle so disposeSubscriptions can cancel it; a fresh container
     * is made on each subscribeToEvents.
     */
    private var disposables: ActivityEventBus? = null
    /**
     * Starts true so the first onResume starts collecting; onDestroyView and onSaveInstanceState
     * set it back to true.
     */
    private var needsReload = true
    /**
     * The running collector, cancelled before another is launched.
     */
    private var packsJob: Job? = null

    companion object

    /**
     * Disposes and clears the held container only if it is still live, then drops the reference;
     * with nothing held it just sets null.
     */
    private fun disposeSubscriptions() {
        disposables?.let { disposable ->
            if (!disposable.isDisposed) {
                disposable.dispose()
                disposable.clear()
            }
        }
        disposables = null
    }

    private fun subscribeToEvents() {
        // Disposing first keeps repeated calls from stacking a second subscription.
        disposeSubscriptions()
        disposables = ActivityEventBus()
        MessageBus.getDefault()
            .forEvent(StickerEvent::class.java)
            .subscribe(object : EventSubscriber<StickerEvent> {
                override fun onNext(msgEvent: StickerEvent) {
                    msgEvent.apply {
                        if (!selected) {
                            return
                        }
                        // Type 100 scrolls to the top and reloads from the first page; type 101
                        // only scrolls; any other type is ignored.
                        if (type == 100) {
                            requireBinding.recyclerView.scrollToPosition(0)
                            telegramPacksAdapter.refresh()
                        } else if (type == 101) {
                            requireBinding.recyclerView.scrollToPosition(0)
                        }
                    }

                }

                // Registering the handle here is what lets disposeSubscriptions cut the
                // subscription off.
                override fun onSubscribe(disposable: CompeteTask) {
                    disposables?.add(disposable)
                }
            })
    }

    private fun updateRefreshing(states: CombinedLoadStates) {
        // The spinner shows exactly while the refresh state is Loading; the null-safe binding
        // makes this do nothing once the view is gone.
        binding?.swipeRefresh?.isRefreshing = states.refresh is LoadState.Loading
    }

    private fun refreshPacks() {
        telegramPacksAdapter.refresh()
    }

    private fun shareItem(item: TelegramPacksEntity) {
        // Items without an online pack have nothing to share, so nothing happens.
        val pack = item.onlineStickerPack ?: return
        lifecycleScope.launch {

            LoadingWithTitleFragment.newInstance(
                LoadingWithTitleStyle.STYLE_WHILE,
                false, resources.getString(R.string.preparing_share_link)
            )
                .showLoading(childFragmentManager)
            // Fallback that closes the dialog after 5 s whichever path runs; as a child of the
            // outer launch it keeps that coroutine alive until it fires.
            launch {
                delay(5000)
                LoadingWithTitleFragment.dismissLoading(childFragmentManager)
            }
            delay(500)
            // A stored valid link is shared at once, with no link build.
            if (ShareLinkHelper.isValidLink(pack.shareLink)) {
                LoadingWithTitleFragment.dismissLoading(childFragmentManager)
                WaHelper.shareWhatsAppLinkWithPair(
                    AppContext.get(),
                    pack.shareLink,
                    Pair("pack", pack.shortId)
                )
                return@launch
            }

            // Builds the link off the main thread; on success it is stored on the pack and sent
            // through PackApi.updateShareLink, so the next share takes the fast path above.
            withContext(Dispatchers.IO) {
                val p: Pair<Boolean, String> = ShareLinkHelper.buildLink(
                    ShareLinkHelper.ShareLinkType.PACK,
                    pack.identifier, pack.shortId
                )
                if (p.first && !StringUtils.isEmpty(p.second)) {
                    pack.shareLink = p.second
                    PackApi.updateShareLink(pack)
                }
                // Dialog dismissal is posted to Main because this block runs on IO.
                launch(Dispatchers.Main) {
                    LoadingWithTitleFragment.dismissLoading(childFragmentManager)
                }
                // If the build failed or returned an empty string, the dialog just closes and
                // nothing is shared.
                if (p.first && !StringUtils.isEmpty(p.second)) WaHelper.shareWhatsAppLinkWithPair(
                    AppContext.get(),
                    pack.shareLink,
                    Pair("pack", pack.shortId)
                )
            }

        }
    }

    override fun setUserVisible(selected: Boolean) {
        this.selected = selected
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The subscription spans onCreate to onDestroy, independent of the view's lifetime.
        subscribeToEvents()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = TelegramPacksBinding.inflate(inflater, container, false)
        return requireBinding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        if (this::telegramPacksAdapter.isInitialized) telegramPacksAdapter.destroy()
        disposeSubscriptions()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Flagging a reload makes the next onResume bind a collector to the new view's lifecycle.
        binding = null
        needsReload = true
    }

    override fun onResume() {
        super.onResume()
        // Guards against starting a second collector on every resume. The collector lives in the
        // view's lifecycleScope, so it ends with the view.
        if (needsReload){
            needsReload = false
            // Cancels any previous collector so only one feeds the adapter.
            packsJob?.cancel()
            packsJob = viewLifecycleOwner.lifecycleScope.launch {
                // collectLatest cancels the block for the previous PagingData when a new one
                // arrives, which also cancels the child logging coroutine below.
                viewModel.packs().collectLatest {
                    // After 2 s, logs the banner flag and index of every item currently loaded in
                    // the adapter snapshot; it only reads the snapshot and changes no state.
                    launch {
                        delay(2000)
                        val b=StringBuilder()
                        for (i in 0 until telegramPacksAdapter.snapshot().items.size){
                            b.append(" "+telegramPacksAdapter.snapshot().items[i].isBanner+" index  "+telegramPacksAdapter.snapshot().items[i].index)
                        }
                        Log.d("TelegramPacksFragment", "onViewCreated: "+b)
                    }

                    // submitData suspends while this PagingData generation is active, so the block
                    // stays running until a newer one replaces it.
                    telegramPacksAdapter.submitData(it)
                }
            }
        }
        // Show events are logged on every resume, not only when collection restarts.
        portal?.let {
            EventTracker.log("PackList_Show", EventParams.fromBuilder(EventBuilder().withPortal(it)))
        }
        EventTracker.log("PackList_Telegram_Banner_Show", EventParams.ofPortal("Telegram"))
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // After state is saved, the next resume restarts collection.
        needsReload=true
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The adapter is built here so its click handlers can reach the binding and activity.
        telegramPacksAdapter = PacksAdapter(object : PacksAdapter.ClickListener {

            override fun onStickerCountClick(item: TelegramPacksEntity) {
                val pack = item.onlineStickerPack
                pack?.let {
                    EventTracker.log("Packs_Online_Share_Click")
                    shareItem(item)
                    // Records an operation with code 4 on the pack alongside the share.
                    PackApi.operatePack(
                        pack.identifier,
                        PackApi.PackOperation.fromCode(4)
                    )
                }
            }

            override fun onDownloadClick(item: TelegramPacksEntity, index: Int) {
                val pack = item.onlineStickerPack
                pack?.let {
                    // Opens the detail asynchronously with the current portal and logs the clicked
                    // index as a string.
                    ContentOpener.openPackDetailAsync(activity, it, portal, null)
                    EventTracker.log(
                        "Packs_Online_Item_Click",
                        EventParams.of("click", "download")
                            .put("index", index.toString())
                            .portal(portal)
                    )
                }

            }

            override fun onPackClick(item: TelegramPacksEntity) {
                val pack = item.onlineStickerPack
                pack?.let {
                    EventTracker.log("Packs_Online_Item_Click", EventParams.ofPortal("Telegram"))
                    // Pack clicks open the detail with the fixed source "Telegram", not the
                    // portal.
                    ContentOpener.startPackDetail(
                        requireBinding.root.context,
                        pack,
                        null,
                        "Telegram",
                        null
                    )
                }
            }
        }
        )
        // Each load-state change updates the refresh spinner.
        telegramPacksAdapter.addLoadStateListener {
            updateRefreshing(it)

        }
        val swipeRefreshLayout = requireBinding.swipeRefresh
        swipeRefreshLayout.setOnRefreshListener { refreshPacks() }
        val recyclerView = requireBinding.recyclerView
        // The footer row reflects the adapter's append load state below the list.
        recyclerView.adapter =
            telegramPacksAdapter.withLoadStateFooter(StickerFooter())

        recyclerView.layoutManager =
            LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)

        recyclerView.itemAnimator = null
        recyclerView.addOnScrollListener(PacksScrollListener())

    }

    /**
     * Logs every scroll; RecyclerView calls onScrolled with zero deltas after a layout pass
     * changes the visible range, and in that case the list jumps back to position 0.
     */
    class PacksScrollListener : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
        }

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            Logger.log("TelegramPacksFragment", "onScrolled: dx $dx dy $dy")
            if (dx == 0 && dy == 0) {
                recyclerView.scrollToPosition(0)
            }

        }
    }
}

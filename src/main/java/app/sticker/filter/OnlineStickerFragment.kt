/*
 * Displays a two-column staggered grid of online stickers that StickerPreviewViewModel loads and
 * ReportItemAdapter renders. Resume, pull-to-refresh, footer actions and StickerEvent code 100 all
 * go through requestStickers. It either asks the view model to load, or refreshes it and strips ad
 * items from the current list. Results arrive through LiveData observed with the view lifecycle,
 * and handleLoadResult routes them by the view model's state into preview, success or failure
 * handling. The adapter is built in onViewCreated and torn down in onDestroy, while binding lives
 * only from onCreateView to onDestroyView.
 */
package app.sticker.filter

import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import api.sticker.StickerApi
import app.analytics.EventParams
import analytics.EventTracker
import app.config2.ConfigLoader
import core.AppContext
import app.diversion.DiversionManager
import events.StickerEvent
import extensions.CoroutineUtils
import base.BaseFragment
import app.feed.FeedAdItem
import app.feed.OnlineStickerFeedItem
import app.feed.StickerItem
import logging.Logger
import app.login.ContentOpener
import app.sticker.filter.StickerPreviewViewModel.LoadState
import app.sticker.helper.StickerHelper
import app.ui.binding2.RefreshListBinding
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.calrolin.uc.User
import com.bratelio.sticker.feed.FeedAdapter.FeedEventListener
import com.bratelio.sticker.pojo.OnlineSticker
import com.bratelio.sticker.utils.ViewUtils
import db.ListItem
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import sticker.feed.ad.StickerFeedAdapter

class OnlineStickerFragment : BaseFragment() {
    /**
     * Non-null only between onCreateView and onDestroyView, so most uses go through safe calls.
     */
    private var binding: RefreshListBinding? = null
    /**
     * Created in onViewCreated; onResume and requestStickers dereference it with !!, relying on
     * onViewCreated having run before them.
     */
    private var adapter: ReportItemAdapter? = null
    /**
     * Updated by setUserVisible; onEventReceived drops every event while this is false.
     */
    private var selected = false

    private val viewModel: StickerPreviewViewModel by viewModels()

    private class OnlineStickerItemListener : StickerFeedAdapter.StickerClickListener {
        override fun onItemAction(view: View, sticker: StickerItem) {
        }

        // Only items whose data is an OnlineSticker open the detail screen and send the click
        // event; any other data is ignored.
        override fun onItemMenu(view: View, stickerItem: StickerItem) {
            val item = stickerItem.data

            if (item is OnlineSticker) {
                val context = AppContext.context

                ContentOpener.openStickerAsync(
                    context, item.id, null, null, false, "online", null, item.isHD,
                    item.anim, null, null
                )
                EventTracker.send("StickerList_Online_Item_Click")
            }
        }
    }

    override fun setUserVisible(isSelected: Boolean) {
        selected = isSelected
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Subscribed in onCreate, before any view exists, so the handler defers its work to the
        // view lifecycle scope.
        CoroutineUtils.collectEvents(this) { event: StickerEvent ->
            onEventReceived(event)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = RefreshListBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onResume() {
        super.onResume()
        // With an empty adapter the request is tagged "FirstIn"; since force is false, a non-empty
        // list takes the refresh-and-strip-ads branch of requestStickers instead of a new load.
        requestStickers(if(adapter!!.isEmpty()) "FirstIn" else  "onResume", true, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRecyclerView()
        observeViewModel()
    }

    private fun setupRecyclerView() {
        adapter = createAdapter()

        binding!!.apply {
            val layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
            recyclerList.layoutManager = layoutManager
            recyclerList.adapter = adapter

            refreshLayout.apply {
                setOnRefreshListener { onPullRefresh() }
                ViewUtils.setSwipeColors(this)
            }
        }
    }

    private fun createAdapter(): ReportItemAdapter {
        val inflater = layoutInflater
        val listener = OnlineStickerItemListener()

        return ReportItemAdapter(inflater, listener).apply {
            setOnItemAction { stickerOperate: StickerApi.StickerOperation, item: OnlineSticker ->
                onStickerOperate(stickerOperate, item)
            }
            setOnItemClick(::onAuthorClick)
            setEventListener(object : FeedEventListener {
                // footer types: 1 = GP link clicked, 2 = load more shown, 3 = GP link shown
                override fun onFooterAction(viewType: Int) {
                    when (viewType) {
                        // refresh=false keeps the pull spinner hidden, while force=true guarantees
                        // the request reaches viewModel.loadStickers even when items are already
                        // shown.
                        2 -> requestStickers("onMoreShow", false, true)
                        1 -> {
                            val info = DiversionManager.resolveInfo("GP-Link")
                            info.openWith(this@OnlineStickerFragment.context!!)
                            EventTracker.send("Footer_GP_Click", EventParams.put("portal", "StickerListOnline"))
                        }
                        3 -> EventTracker.send("Footer_GP_Show", EventParams.put("portal", "StickerListOnline"))
                    }
                }

                override fun onMoreClick() = requestStickers("OnMoreClick", false, true)
            })
        }
    }

    private fun onPullRefresh() {
        requestStickers("onPull", true, true)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Besides cancelling loaders and clearing items, this drops the anonymous
        // FeedEventListener, which holds a reference to this fragment.
        adapter?.apply {
            cancelAllLoaders()
            resetState()
            clearItems()
            setEventListener(null)
        }
    }

    private fun resetState() {

    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    private fun observeViewModel() {
        // The state is read from the view model when a list is delivered, not carried with the
        // list, so handleLoadResult acts on whatever state is current at that moment.
        viewModel.getStickerList().observe(viewLifecycleOwner) { handleLoadResult(it as List<OnlineSticker>)}
    }


    private fun handleLoadResult(list: List<OnlineSticker>) {
        when (viewModel.getState()) {
            LoadState.PREVIEW -> {
                val data = list.map {
                    // In audit mode each sticker's updateTime is overwritten with the current time
                    // in milliseconds, changing the objects in the delivered list itself.
                    if (ConfigLoader.instance.isAuditMode) {
                        it.updateTime = Date(System.currentTimeMillis()).time
                    }
                    OnlineStickerFeedItem(it)
                }
                showPreviewStickers(data)
            }
            LoadState.SUCCESS -> {
                val data = list.map (::OnlineStickerFeedItem)
                showStickers(data)
            }
            // A failure that still carries stickers is shown like a success; only an empty list
            // stops the spinner and sets load state 0 for an empty adapter or 3 otherwise.
            LoadState.FAIl -> {
                if (list.isNotEmpty()) {
                    val data = list.map (::OnlineStickerFeedItem)
                    showStickers(data)
                    return
                }
                binding?.refreshLayout?.isRefreshing = false
                adapter!!.apply {
                    if (isEmpty()) {
                        setLoadState(0)
                    } else {
                        setLoadState(3)
                    }
                }
            }
        }
    }

    private fun onEventReceived(event: StickerEvent) {
        // Events arriving while the tab is not selected are discarded, not queued.
        if (!selected) return
        // Launched in the view lifecycle scope so the scroll and reload are cancelled once the
        // view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
            when (event.code) {
                100 -> {
                    binding?.recyclerList?.smoothScrollToPosition(0)
                    requestStickers("refresh", true, true)
                }
                101 -> binding?.recyclerList?.smoothScrollToPosition(0)
            }
        }
    }

    private fun requestStickers(action: String, refresh: Boolean, force: Boolean) {
        // For example, onResume with ten items and force=false skips loading: the view model is
        // refreshed, ad items are removed and the whole list is redrawn.
        if (force || adapter!!.items.isEmpty()) {
            binding?.refreshLayout?.isRefreshing = refresh
            adapter?.setLoadState(2)
            viewModel.loadStickers(action, refresh, force)
        } else {
            viewModel.refresh()
            removeAdItems()
            adapter?.notifyDataSetChanged()
        }
    }

    private fun showStickers(data: List<ListItem>) {
        binding?.refreshLayout?.isRefreshing = false
        adapter?.apply {
            // Load state 1 when the view model reports more pages, otherwise 4.
            setLoadState(if (viewModel.getHasMore()) 1 else 4)
            when {
                // Three cases: preview allowed with no data empties the list; preview not allowed
                // appends data and inserts ads after the existing items; preview allowed with data
                // replaces the whole list.
                viewModel.getCanPreview() && data.isEmpty() -> {
                    clearItems()
                    notifyItemsChanged()
                }
                !viewModel.getCanPreview() -> {
                    addItems(data)
                    insertAds(data)
                }
                else -> {
                    resetState()
                    clearItems()
                    addItems(data)
                    notifyItemsChanged()
                }
            }
        }
    }

    private fun removeAdItems() {
        // The items are copied first, because the adapter's list is cleared below and the filtered
        // copy must outlive that.
        val nonAdItems = adapter!!.items.run {
            val nonAdItems = ArrayList(this)
            nonAdItems.removeAll { isAdItem(it) }
            nonAdItems
        }
        adapter?.apply {
            cancelAllLoaders()
            resetState()
            clearItems()
            addItems(nonAdItems)
        }
    }

    private fun isAdItem(item: ListItem) = item is FeedAdItem

    /**
     * Sets load state 4 and replaces all items without stopping the pull spinner.
     */
    private fun showPreviewStickers(stickers: List<ListItem>) {
        Logger.log("Style.Sticker.Show", "onDataLoadPreview: count=" + stickers.size)
        adapter?.apply {
            setLoadState(4)
            clearItems()
            addItems(stickers)
            notifyItemsChanged()
        }
    }

    private fun onStickerOperate(type: StickerApi.StickerOperation, item: OnlineSticker) {
        // The operation's key is placed between a fixed prefix and suffix to form the event name,
        // then the operation is recorded and the sticker id stored by operation type.
        EventTracker.send("Stickers_Online_" + type.key + "_Click")
        StickerApi.recordOperation(item, type)
        StickerHelper.addStickerId(type, item.id)
    }

    private fun onAuthorClick(sticker: OnlineSticker) {
        EventTracker.send("StickerList_Online_Item_User_Click")
        val activity = requireActivity()
        // A User is built only from the sticker's author fields and passed on for validation and
        // opening.
        val user = User().apply {
            id = sticker.authorId
            name = sticker.authorName
            photoUrl = sticker.authorAvatar
        }
        ContentOpener.openUserDetailWithValid(activity, user, "StickerShow", false)
    }

    companion object
}

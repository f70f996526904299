/*
 * Shows the user's created stickers in a three-column staggered grid, fetching pages from
 * MineStickerLoader on an IO coroutine and binding them to the adapter on the main thread. Loads
 * start from four places: onResume when the adapter is empty, pull-to-refresh, the adapter's
 * load-more callbacks, and loader change notifications through onChanged. The reset flag decides
 * whether the adapter is cleared before new items are added. Each item holds either an online or a
 * local sticker, and opening, the menu, publishing and deleting all branch on which one is set.
 * The loader listener spans onCreate to onDestroy, while the binding lives only from onCreateView
 * to onDestroyView.
 */
package app.mine3

import analytics.EventTracker
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import api.sticker.StickerApi
import badge.CreatePackBadge
import base.BaseFragment
import com.calrolin.uc.UserCenter
import com.bratelio.sticker.R
import com.bratelio.sticker.feed.BaseFeedAdapter
import com.bratelio.sticker.http.Result
import com.bratelio.sticker.http.ResultCallback
import com.bratelio.sticker.moudle.main.mine.v3.data.sticker.MineLocalSticker
import com.bratelio.sticker.moudle.main.mine.v3.data.sticker.MineSticker
import com.bratelio.sticker.moudle.maker.ToolsMakerProcess
import com.bratelio.sticker.pack.update.ui.MakePackActivity
import com.bratelio.sticker.pojo.OnlineSticker
import com.bratelio.sticker.pojo.StickerDetailPreLoadData
import com.bratelio.sticker.utils.DefaultLayoutSpec
import com.bratelio.sticker.utils.ToastUtils
import core.AppContext
import databinding.FragmentMineCreateBinding
import events.EventBus
import events.StickerEvent
import app.feed.MineStickerFeedItem
import db.ListItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.login.SceneListenerAdapter
import app.login.ContentOpener
import logging.Logger
import menu.DeleteConfirmDialog
import menu.MenuAction
import menu.MenuSheet
import app.sticker.loader.MineStickerLoader
import stickers.MineStickerStore
import ui.ViewUtils
import ui.setupInsets
import app.sticker.helper.StickerHelper
import mine2.MineV3ViewModel

class MineCreateFragment : BaseFragment(), MineStickerLoader.Listener {

    /**
     * Set in onCreateView and cleared in onDestroyView; code that runs after an async step reaches
     * views through safe calls, so a result arriving after the view is gone leaves the views
     * alone.
     */
    private var binding: FragmentMineCreateBinding? = null
    /**
     * Created on first access and held by the fragment instance, so its items survive view
     * recreation; that is why onResume reloads only when it is empty.
     */
    private val adapter by lazy {
        MineStickerAdapter(layoutInflater)
    }

    /**
     * Shared with the host activity; used here only to reload user info after a login made from
     * the publish flow.
     */
    private val viewModel: MineV3ViewModel by activityViewModels()
    override fun onResume() {
        super.onResume()
        Logger.d("MineCreate", "onResume")
        // A reset load runs only when nothing is shown, so returning to this screen keeps the
        // current list and scroll position.
        if (adapter.isEmpty()) {
            loadFeed(false, true)
        }
        val hasUnCheck = CreatePackBadge.isVisible()
        binding?.createPackDot?.setVisibility(if (!hasUnCheck) View.GONE else View.VISIBLE)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Logger.d("MineCreate", "onViewCreated")
        // The local non-null copy lets the listeners below use the binding without safe calls.
        val binding = binding ?: return
        binding.createPackButton.setOnClickListener { onCreatePackClick(it) }
        // The 56dp bottom padding is converted to pixels and reapplied whenever insets are
        // dispatched.
        setupInsets {
            binding.recyclerView.setPadding(0, 0, 0, ViewUtils.dp2px(56F))
        }
        binding.recyclerView.addItemDecoration(DefaultLayoutSpec.createDefault())
        binding.recyclerView.layoutManager = StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL)
        adapter.setOnItemClick { openStickerDetail(it) }
        adapter.setOnItemMoreClick { onItemMore(it) }
        adapter.setLoadMoreListener(object : BaseFeedAdapter.LoadMoreListener {
            override fun onLoadingStatusChanged(loadingStatus: Int) {
                // Status value 2, the same value showRefreshing passes to updateLoadStatus,
                // triggers a non-reset page load, as onLoadMore does.
                if (loadingStatus == 2) {
                    loadFeed(true, false)
                }
            }

            override fun onLoadMore() {
                loadFeed(true, false)
            }
        })
        binding.recyclerView.adapter = adapter
        binding.refreshLayout.setOnRefreshListener { onPullRefresh() }
        binding.createStickerButton.setOnClickListener { onCreateStickerClick(it) }
    }

    private fun onItemMore(feedItem: ListItem) {
        showItemMenu(feedItem)
        EventTracker.sendMap("MineStickers_Item_More_Click")
    }

    private fun onPullRefresh() {
        loadFeed(false, true)
    }

    /**
     * When both kinds are set, the online sticker wins; when neither is set, nothing opens. Local
     * stickers pass their name as preload data and -1 where online stickers pass isHD.
     */
    private fun openStickerDetail(feedItem: ListItem) {
        val mineSticker = feedItem.data as MineSticker
        if (mineSticker.onlineSticker != null) {
            val o = mineSticker.onlineSticker!!
            ContentOpener.openStickerAsync(context, o.id, null, null, true, "Created", null, o.isHD, o.anim, null, null)
        } else if (mineSticker.localSticker != null) {
            val l = mineSticker.localSticker!!
            ContentOpener.openStickerAsync(
                context, l.id, null, null, false, "mineLocalSticker",
                StickerDetailPreLoadData(l.name), -1, l.anim, null, null
            )
        }
    }

    /**
     * The linked map keeps insertion order, so the sheet lists the visibility toggle before
     * Delete; Delete is added for every item.
     */
    private fun showItemMenu(feedItem: ListItem) {
        val mineSticker = feedItem.data as MineSticker
        val map = linkedMapOf<MenuAction, () -> Unit>()
        if (mineSticker.onlineSticker != null) {
            val sticker = mineSticker.onlineSticker!!
            // A private online sticker offers only Turn Public, and any other online sticker
            // offers only Turn Private.
            if (sticker.isPrivateSticker) {
                map[MenuAction.TURN_PUBLIC] = {
                    EventTracker.sendMap("More_Dlg_Click", mapOf("portal" to "TurnPublish"))
                    publishOnlineSticker(sticker)
                }
            } else {
                map[MenuAction.TURN_PRIVATE] = {
                    EventTracker.sendMap("More_Dlg_Click", mapOf("portal" to "TurnPrivate"))
                    StickerApi.disallowSearch(sticker.id, object : ResultCallback {
                        override fun onFailure(result: Result?) {
                        }

                        override fun onSuccess(result: Result?) {
                            (feedItem.data as MineSticker).onlineSticker?.setState(300)
                            adapter.refresh()
                            ToastUtils.show(
                                AppContext.get(),
                                R.string.more_turn_private_toast_ret
                            )
                        }
                    })
                    ToastUtils.show(
                        AppContext.get(),
                        R.string.more_turn_private_toast
                    )
                }
            }
        } else if (mineSticker.localSticker != null) {
            // Local stickers get only the publish option, which uploads them.
            val localSticker = mineSticker.localSticker!!
            map[MenuAction.TURN_PUBLIC] = {
                EventTracker.sendMap("More_Dlg_Click", mapOf("portal" to "TurnPublish"))
                publishLocalSticker(localSticker)
            }
        }
        map[MenuAction.DELETE] = {
            EventTracker.sendMap("More_Dlg_Click", mapOf("portal" to "Delete"))
            DeleteConfirmDialog.show(parentFragmentManager, 0) {
                deleteSticker(feedItem)
            }
        }
        if (map.isNotEmpty()) {
            MenuSheet.newInstance(map, "MineSticker")
                .show(parentFragmentManager, "mine_sticker_menu")
        }
    }

    private fun onCreateStickerClick(view: View) {
        EventTracker.sendMap("Mine_CreateSticker_Click")
        ToolsMakerProcess.create().openGallery(requireActivity().supportFragmentManager, "MineStickers")
    }

    private fun publishLocalSticker(sticker: MineLocalSticker) {
        // The launch returns at once, so the publish toast below shows before the upload finishes.
        // The result toast appears only when operateSticker returns non-null.
        if (UserCenter.getInstance().isNormalLogin()) {
            lifecycleScope.launch(Dispatchers.IO) {
                val o = StickerHelper.operateSticker(
                    sticker.path,
                    sticker.classification,
                    sticker.id,
                    sticker.templateId,
                    sticker.bgId,
                    sticker.styleTid,
                    true,
                    "download",
                    "Mine"
                )
                EventTracker.sendMap("EditorSave_Upload_Succ", mapOf("portal" to "MineSticker"))
                if (o != null) {
                    ToastUtils.show(
                        AppContext.get(),
                        R.string.more_turn_private_toast_ret
                    )
                }
            }
            ToastUtils.show(AppContext.get(), R.string.toast_sticker_publish)
        } else {
            // Once the login prompt reports true, the method calls itself again, which re-checks
            // the login state before uploading, and the shared view model reloads user info.
            UserCenter.showLoginDialog(
                requireActivity().supportFragmentManager,
                0,
                "MineSticker",
                object : SceneListenerAdapter() {
                    override fun onPromptToggle(flag: Boolean) {
                        if (flag) {
                            publishLocalSticker(sticker)
                            viewModel.loadUserInfo()
                        }
                    }
                })
        }
    }

    private fun publishOnlineSticker(sticker: OnlineSticker) {
        if (UserCenter.getInstance().isNormalLogin()) {
            // Follows the local publish flow, but through allowSearch. Unlike Turn Private,
            // success changes no local sticker state and does not redraw the adapter.
            StickerApi.allowSearch(sticker.id, object : ResultCallback {
                override fun onFailure(result: Result?) {
                }

                override fun onSuccess(result: Result?) {
                    ToastUtils.show(
                        AppContext.get(),
                        R.string.more_turn_private_toast_ret
                    )
                }
            })
            ToastUtils.show(AppContext.get(), R.string.toast_sticker_publish)
        } else {
            UserCenter.showLoginDialog(
                requireActivity().supportFragmentManager,
                0,
                "MineSticker",
                object : SceneListenerAdapter() {
                    override fun onPromptToggle(flag: Boolean) {
                        if (flag) {
                            publishOnlineSticker(sticker)
                            viewModel.loadUserInfo()
                        }
                    }
                })
        }
    }

    private fun deleteSticker(sticker: ListItem) {
        // An online sticker is first deleted on the server, and the local store and adapter are
        // updated only in the success callback, so a failed call leaves the item in place. A local
        // sticker is removed at once with no network call.
        if ((sticker.data as MineSticker).onlineSticker != null) {
            val onlineSticker = (sticker.data as MineSticker).onlineSticker!!
            StickerApi.deleteSticker(onlineSticker.id, object : ResultCallback {
                override fun onFailure(result: Result?) {
                }

                override fun onSuccess(result: Result?) {
                    MineStickerStore.remove(onlineSticker.id)
                    adapter.removeItem(sticker)
                    EventTracker.sendMap("More_Item_Delete_Succ", mapOf("portal" to "MineSticker"))
                    // The empty-view update is posted to the main dispatcher. It becomes VISIBLE
                    // only when the last item was removed, and INVISIBLE otherwise, which keeps
                    // its layout space.
                    lifecycleScope.launch(Dispatchers.Main) {
                        binding?.emptyView?.setVisibility(
                            if (!adapter.isEmpty())
                                View.INVISIBLE else View.VISIBLE
                        )
                    }
                }
            })
        } else if ((sticker.data as MineSticker).localSticker != null) {
            val localSticker = (sticker.data as MineSticker).localSticker!!
            MineStickerStore.remove(localSticker.id)
            adapter.removeItem(sticker)
            EventTracker.sendMap("More_Item_Delete_Succ", mapOf("portal" to "MineSticker"))
            lifecycleScope.launch(Dispatchers.Main) {
                binding?.emptyView?.setVisibility(
                    if (!adapter.isEmpty())
                        View.INVISIBLE else View.VISIBLE
                )
            }
        }
    }

    private fun onCreatePackClick(view: View) {
        EventTracker.sendMap("Mine_CreatePack_Click", mapOf("portal" to "MineStickers"))
        MakePackActivity.launch(requireContext(), "MineStickers")
        // The badge is dismissed, then a StickerEvent with code 640000 and tag "MineRed" is posted
        // on the bus.
        CreatePackBadge.dismiss()
        EventBus.getInstance().post(StickerEvent(640000, "MineRed"))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration lasts for the fragment's whole life, not only the view's, so onChanged can
        // fire while no view exists; loadFeed then still updates the adapter and skips the views.
        MineStickerLoader.CreateKind.CreateSticker.addListener(this)
    }

    /**
     * showRefreshing runs first on the caller's thread, then the loader is called on IO, keyed by
     * this instance's hash code. For example, loadMore=true and isReset=false send "onLoadMore"
     * and false, while a pull sends "onPull" and true.
     */
    private fun loadFeed(loadMore: Boolean, isReset: Boolean) {
        showRefreshing(isReset)
        lifecycleScope.launch(Dispatchers.IO) {
            val tripleResult = MineStickerLoader.loadMineStickers(
                hashCode().toString(),
                if (loadMore) "onLoadMore" else "onPull",
                isReset,
                false
            )
            withContext(Dispatchers.Main) {
                binding?.refreshLayout?.isRefreshing = false
                // The first element is read as the success flag and the second as the sticker
                // list; a different type from the loader would throw here.
                val requestSuccess = tripleResult.first as Boolean
                val list = tripleResult.second as List<MineSticker>
                // A failed request with an empty list gets status 5 first, and showEmptyState then
                // overrides it with 0 or 3. A failed request that still returns items keeps status
                // 5 and binds them.
                if (!requestSuccess) {
                    adapter.setLoadStatus(5)
                }
                if (list.isEmpty()) {
                    showEmptyState()
                } else {
                    // Only reset loads clear the adapter, and only when the new list is non-empty,
                    // so an empty refresh keeps the old items on screen.
                    if (isReset) {
                        adapter.clear()
                    }
                    adapter.setLoadStatus(if (requestSuccess) 1 else 5)
                    bindItems(list)
                }
            }
        }
    }

    private fun showEmptyState() {
        // With nothing shown, the empty view appears and the status becomes 0. With items already
        // shown, for example a load-more page that returned nothing after 30 items, the items stay
        // and the status becomes 3.
        if (adapter.isEmpty()) {
            binding?.emptyView?.setVisibility(View.VISIBLE)
            adapter.setLoadStatus(0)
            Logger.d("MineCreate", "fail isEmpty = true")
        } else {
            adapter.setLoadStatus(3)
            Logger.d("MineCreate", "fail isEmpty = false")
        }
    }

    private fun wrapItems(list: List<MineSticker>): List<MineStickerFeedItem> {
        return list.map {
            MineStickerFeedItem(it)
        }
    }

    private fun bindItems(list: List<MineSticker>) {
        // Each MineSticker is wrapped in a MineStickerFeedItem, then the items are appended and
        // the whole adapter is redrawn.
        val feedList = wrapItems(list)
        Logger.d("MineCreate", "item size = ${feedList.size}")
        adapter.addItems(feedList)
        adapter.refresh()
        // Visibility follows the adapter's total content, not the size of this page.
        binding?.emptyView?.visibility = if (adapter.isEmpty()) View.VISIBLE else View.INVISIBLE
    }

    private fun showRefreshing(reset: Boolean) {
        // The spinner shows only for reset loads, but every load sets load status 2 with the flag
        // true.
        binding?.refreshLayout?.isRefreshing = reset
        adapter.updateLoadStatus(2, true)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentMineCreateBinding.inflate(inflater, container, false)
        return binding?.root
    }

    /**
     * The loader reports a change to its data, and the list is reloaded from scratch.
     */
    override fun onChanged() {
        loadFeed(false, true)
    }

    override fun onDestroy() {
        super.onDestroy()
        MineStickerLoader.CreateKind.CreateSticker.removeListener(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
        // The adapter outlives the view, so detaching its load-more listener stops it from
        // starting loads for a destroyed view.
        adapter.setLoadMoreListener(null)
    }
}

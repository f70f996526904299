/*
 * Shows the user's created sticker packs in a pull-to-refresh list and keeps that list in step
 * with MineStickerLoader. loadPacks fetches packs on the IO dispatcher, then switches to Main to
 * update the adapter, its display states and the empty view. The fragment registers with the
 * CreatePack loader for its whole lifetime, and any change it reports forces a full refresh. Each
 * row opens the pack on a primary click; a secondary click opens a menu to publish, make private
 * or delete the pack. Publish actions check the sticker count and the login state first.
 */
package talraro

import menu.DeleteConfirmDialog as MenuDeleteConfirmDialog
import menu.MenuAction
import menu.MenuSheet
import logging.Logger
import core.AppContext
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import api.sticker.PackApi
import analytics.EventTracker
import app.brand.MineRedDotHelper
import app.feed.TalraRoFeedItem
import app.login.ContentOpener
import app.login.SceneListenerAdapter
import app.sticker.helper.PackRepository
import app.sticker.loader.LocalPackDao
import app.sticker.loader.MineStickerLoader
import app.ui.binding2.TalraRoBinding
import com.calrolin.uc.UserCenter
import com.bratelio.sticker.R
import com.bratelio.sticker.feed.BaseRecyclerAdapter
import com.bratelio.sticker.http.Result
import com.bratelio.sticker.http.ResultCallback
import com.bratelio.sticker.moudle.main.mine.v3.data.pack.TalraRo
import com.bratelio.sticker.pack.countNonBundledStickers
import com.bratelio.sticker.pack.StickerPackLoader
import com.bratelio.sticker.pack.update.ui.MakePackActivity
import com.bratelio.sticker.pojo.OnlineStickerPack
import com.bratelio.sticker.pojo.StickerPack
import com.bratelio.sticker.utils.DefaultLayoutSpec
import com.bratelio.sticker.utils.ToastUtils
import db.ListItem
import mine2.MineV3ViewModel
import base.BaseFragment
import extensions.CoroutineUtils
import ui.ViewUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TalraRoCreateFragment : BaseFragment(), MineStickerLoader.Listener {
    /**
     * Set in onCreateView and cleared in onDestroyView. Every later use goes through a safe call,
     * so results that arrive after the view is gone only skip their UI updates.
     */
    private var binding: TalraRoBinding? = null
    /**
     * Shared with the host activity. Here it is used only to reload user info after a login
     * prompt.
     */
    private val viewModel: MineV3ViewModel by activityViewModels()
    /**
     * Lazily created and held by the fragment rather than the view, so loaded items survive view
     * recreation. That is why onResume reloads only when the adapter is empty.
     */
    private val adapter: TalraRoFeedAdapter by lazy { TalraRoFeedAdapter(layoutInflater) }

    companion object {
        private const val TAG = "TalraRoCreateFragment"
    }

    /**
     * The spinner shows only for refresh loads. The footer is put into state 2 on every call,
     * whatever kind of load it is.
     */
    private fun setRefreshState(isRefresh: Boolean) {
        binding?.refreshLayout?.isRefreshing = isRefresh
        adapter.setFooterState(2, true)
    }

    /**
     * Wraps each pack as a feed item and hands the list to the adapter. The empty view is shown
     * only when the adapter holds no items afterwards; INVISIBLE keeps its layout space.
     */
    private fun showPacks(dataList: List<TalraRo>) {
        val list = toFeedItems(dataList)
        Logger.log("${TAG}", "item size = ${list.size}")
        adapter.setItems(list)
        adapter.notifyDataChanged()
        binding?.emptyView?.visibility = if (adapter.isEmpty()) View.VISIBLE else View.INVISIBLE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Subscribes onChanged to the CreatePack loader. It is paired with removeListener in
        // onDestroy, so notifications can also arrive while no view exists.
        MineStickerLoader.CreateKind.CreatePack.addListener(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        MineStickerLoader.CreateKind.CreatePack.removeListener(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = TalraRoBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
        // The feed listener is an anonymous object that calls loadPacks, so it is detached along
        // with the view.
        adapter.setFeedEventListener(null)
    }

    override fun onResume() {
        super.onResume()
        Logger.log("${TAG}", "onResume")
        // Loads only on the first visit or once every item has been removed; otherwise the
        // existing items are kept as they are.
        if (adapter.isEmpty()) {
            loadPacks(false, true)
        }
        // The red dot and the placeholder both follow the same tab flag. The two create buttons
        // clear that flag when clicked.
        val redDot = MineRedDotHelper.INSTANCE.hasTabRedDot()
        binding?.redDotView?.visibility = if (redDot) View.VISIBLE else View.GONE
        binding?.placeholderView?.visibility = if (redDot) View.VISIBLE else View.GONE
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Logger.log("${TAG}", "onViewCreated")
        binding?.let {
            // Reserves 56dp at the bottom of the list each time window insets are applied.
            CoroutineUtils.doOnApplyWindowInsets(this) { _ ->
                it.recyclerView.setPadding(0, 0, 0, ViewUtils.dpToPx(56F))
            }
            it.recyclerView.addItemDecoration(DefaultLayoutSpec.createDefault())
            // Same tracking, launch and red-dot clearing as fabCreate below.
            it.createPackButton.setOnClickListener {
                EventTracker.sendMap("Mine_CreatePack_Click", mapOf("portal" to "MinePacks"))
                MakePackActivity.launch(requireContext(), "MinePacks")
                MineRedDotHelper.INSTANCE.clearTabRedDot()
            }
            it.recyclerView.layoutManager = LinearLayoutManager(requireContext())
            adapter.setOnPrimaryClick { item ->
                val data = item.data as TalraRo
                // Prefers the online pack and falls back to the local pack's StickerPack. If
                // neither exists, the click does nothing.
                val opStickerPack: Any? = data.onlinePack ?: data.localPack?.stickerPack
                if (opStickerPack != null) {
                    ContentOpener.openPackDetailAsync(requireActivity(),opStickerPack, "Created", null)
                }
            }

            adapter.setOnSecondaryClick { item ->
                showItemMenu(item)
                Logger.log("${TAG}", "Click More")
                EventTracker.send("MinePacks_Item_More_Click")
            }


            // Both a load-more request and a change to footer state 2 trigger a paging load.
            adapter.setFeedEventListener(object : BaseRecyclerAdapter.FeedEventListener {
                override fun onLoadMore() {
                    loadPacks(true, false)
                }

                override fun onStateChanged(state: Int) {
                    if (state == 2) {
                        loadPacks(true, false)
                    }
                }
            })
            it.recyclerView.adapter = adapter
            it.refreshLayout.setOnRefreshListener { loadPacks(false, true) }
            it.fabCreate.setOnClickListener {
                EventTracker.sendMap("Mine_CreatePack_Click", mapOf("portal" to "MinePacks"))
                MakePackActivity.launch(requireContext(), "MinePacks")
                MineRedDotHelper.INSTANCE.clearTabRedDot()
            }
        }
    }

    /**
     * A pull or listener refresh passes (false, true), which yields from = "onPull" and isRefresh
     * = true. Paging passes (true, false), which yields "onLoadMore". The fragment's hashCode
     * string is passed to the loader as the key.
     */
    private fun loadPacks(isLoadMore: Boolean, isRefresh: Boolean) {
        setRefreshState(isRefresh)

        lifecycleScope.launch(Dispatchers.IO) {
            val key = this@TalraRoCreateFragment.hashCode().toString()
            val from: String = if (isLoadMore) "onLoadMore" else "onPull"
            val (hasMore, packs) = MineStickerLoader.loadMinePacks(key,  from, isRefresh, false)
            withContext(Dispatchers.Main) {
                binding?.refreshLayout?.isRefreshing = false
                // Applied before the empty check, so an empty result then replaces state 5 with 0
                // or 3 in showFailState.
                if (!hasMore) {
                    adapter.setDisplayState(5)
                }

                // Any empty result counts as a failure, even on refresh. For example, refresh
                // returns hasMore = false with no packs while three items are shown: the state
                // goes 5 then 3, and the three items stay because clearItems is never reached.
                if (packs.isEmpty()) {
                    showFailState()
                } else {
                    // Old items are cleared only once a non-empty refresh has arrived, so a failed
                    // refresh never blanks the list.
                    if (isRefresh) {
                        adapter.clearItems()
                    }
                    adapter.setDisplayState( if (hasMore) 1 else 5)
                    showPacks(packs)
                }
            }
        }
    }

    /**
     * With no items, the empty view and state 0 are shown; if items already exist, they stay
     * visible under state 3.
     */
    private fun showFailState() {
        if (adapter.isEmpty()) {
            binding?.emptyView?.visibility = View.VISIBLE
            adapter.setDisplayState(0)
            Logger.log("${TAG}", "fail isEmpty = true")
        } else {
            adapter.setDisplayState(3)
            Logger.log("${TAG}", "fail isEmpty = false")
        }
    }

    /**
     * The LinkedHashMap keeps insertion order, so the publish or private action comes first and
     * DELETE is always the last entry of the sheet.
     */
    private fun showItemMenu(feedItem: ListItem) {
        val pack = feedItem.data as TalraRo
            val actionMap = LinkedHashMap<MenuAction, () -> Unit>()
        val onlinePack = pack.onlinePack
        // Online packs get exactly one visibility toggle, chosen by isPrivatePack.
        if (onlinePack != null) {
            if (onlinePack.isPrivatePack) {
                actionMap[MenuAction.TURN_PUBLIC] = {
                    EventTracker.sendMap(
                        "More_Dlg_Click",
                        mapOf("portal" to "TurnPublish")
                    )
                    publishOnlinePack(onlinePack)
                }
            } else {
                actionMap[MenuAction.TURN_PRIVATE] = {
                    EventTracker.sendMap(
                        "More_Dlg_Click",
                        mapOf("portal" to "TurnPrivate")
                    )
                    PackApi.hidePackFromSearch(onlinePack.identifier, object : ResultCallback {
                        override fun onSuccess(result: Result?) {
                            (feedItem.data as TalraRo).onlinePack?.state = 300
                            adapter.notifyDataChanged()
                            ToastUtils.show(AppContext.get(), R.string.update_successfully)
                        }

                        override fun onFailure(result: Result?) {}
                    })
                    ToastUtils.show(AppContext.get(), R.string.update_in_progress)
                }
            }
        } else {
            val localPack = pack.localPack
            val sp = localPack?.stickerPack
            if (sp != null) {
                // Local packs offer publishing only with at least 3 non-bundled stickers. With 2,
                // the menu holds only DELETE.
                if (sp.countNonBundledStickers() >= 3) {
                    actionMap[MenuAction.TURN_PUBLIC] = {
                        EventTracker.sendMap(
                            "More_Dlg_Click",
                            mapOf("portal" to "TurnPublish")
                        )
                        publishLocalPack(sp)
                    }
                }
            }
        }

        actionMap[MenuAction.DELETE] = {
            EventTracker.sendMap(
                "More_Dlg_Click",
                mapOf("portal" to "Delete")
            )
            MenuDeleteConfirmDialog.show(
                parentFragmentManager,
                1,
                onConfirm = {
                    val remotePack = (feedItem.data as TalraRo).onlinePack
                    if (remotePack != null) {
                        // For an online pack, the server delete comes first. The local sticker
                        // files and the DAO row, keyed by the remote identifier, are removed only
                        // in onSuccess.
                        PackApi.deletePack(
                            remotePack.identifier,
                            object : ResultCallback {
                                override fun onSuccess(result: Result?) {
                                    (feedItem.data as TalraRo).localPack?.let{lp ->
                                        StickerPackLoader.deleteStickerPack(
                                            AppContext.get(),
                                            lp.stickerPack
                                        )
                                    }
                                    LocalPackDao.deleteByIdentifier(remotePack.identifier)

                                    // Posted to Main so the adapter and the views are touched on
                                    // the main thread, whichever thread the callback runs on.
                                    lifecycleScope.launch(Dispatchers.Main) {
                                        adapter.removeItem(feedItem)
                                        binding?.emptyView?.visibility =
                                            if (adapter.isEmpty()) View.VISIBLE else View.INVISIBLE
                                    }
                                    EventTracker.sendMap( "More_Item_Delete_Succ", mapOf("portal" to "TalraRo"))
                                }

                                override fun onFailure(result: Result?) {}
                            })
                    } else {
                        // A local-only pack is deleted right away, with no server call, and its
                        // DAO row is keyed by localPack.id instead of an identifier.
                        val localPack = (feedItem.data as TalraRo).localPack
                        if (localPack != null) {
                            StickerPackLoader.deleteStickerPack(AppContext.get(), localPack.stickerPack)
                            LocalPackDao.deleteByIdentifier(localPack.id)
                            lifecycleScope.launch(Dispatchers.Main) {
                                adapter.removeItem(feedItem)
                                binding?.emptyView?.visibility =
                                    if (adapter.isEmpty()) View.VISIBLE else View.INVISIBLE
                            }
                            EventTracker.sendMap( "More_Item_Delete_Succ", mapOf("portal" to "TalraRo"))
                        }
                    }
                }
            )
        }

        if (actionMap.isNotEmpty()) {
            MenuSheet.create(actionMap, "TalraRo")
                .show(parentFragmentManager, "mine_sticker_menu")
        }
    }

    private fun publishLocalPack(sp: StickerPack) {
        // Checked again here because the login listener below calls this method a second time.
        if (sp.countNonBundledStickers() < 3) {
            // Not enough stickers
            ToastUtils.showError(AppContext.get(), R.string.need_more_to_upload)
            return
        }
        // When logged out, the method only opens the login prompt and returns. The listener calls
        // publishLocalPack again and reloads user info, and the second call proceeds to the upload
        // if login now succeeds.
        if (UserCenter.getInstance().loginState == UserCenter.LoginState.NOT_LOGIN
        ) {
            UserCenter.showLoginDialog(
                requireActivity().supportFragmentManager, 3,
                "TalraRo",
                object : SceneListenerAdapter() {
                    override fun onPromptToggle(isOpen: Boolean) {
                        if (isOpen) {
                            publishLocalPack(sp)
                            viewModel.loadUserInfo()
                        }
                    }

                    override fun onPromptCount(todayPromptCount: Int) {
                        super.onPromptCount(todayPromptCount)
                        if (todayPromptCount == 2) {
                            publishLocalPack(sp)
                            viewModel.loadUserInfo()
                        }
                    }
                })
            return
        }
        // The upload runs on IO and its progress is ignored. The toast below appears as soon as
        // the upload is launched, without waiting for the result.
        lifecycleScope.launch(Dispatchers.IO) {
            PackRepository.uploadPack(sp, true, object :
                PackRepository.UploadListener {
                override fun onProgress(total: Int) {}
                override fun onSuccess(pack: OnlineStickerPack?) {
                    EventTracker.sendMap(
                        "Pack_Upload_Succ",
                        mapOf("portal" to "TalraRo")
                    )
                }

            })
        }
        ToastUtils.show(AppContext.get(), R.string.update_in_progress)
    }

    private fun publishOnlinePack(sp: OnlineStickerPack) {
        // Online packs are measured by their total sticker count, not by the non-bundled count
        // used for local packs.
        if (sp.stickers.size < 3) {
            // Not enough stickers
            ToastUtils.showError(AppContext.get(), R.string.need_more_to_upload)
            return
        }
        if (UserCenter.getInstance().loginState == UserCenter.LoginState.NOT_LOGIN
        ) {
            UserCenter.showLoginDialog(
                requireActivity().supportFragmentManager,
                3,
                "TalraRo",
                object : SceneListenerAdapter() {
                    // Same retry pattern as publishLocalPack: the method runs again after the
                    // prompt and checks the login state afresh.
                    override fun onPromptToggle(isOpen: Boolean) {
                        if (isOpen) {
                            publishOnlinePack(sp)
                            viewModel.loadUserInfo()
                        }
                    }

                    override fun onPromptCount(todayPromptCount: Int) {
                        super.onPromptCount(todayPromptCount)
                        if (todayPromptCount == 2) {
                            publishOnlinePack(sp)
                            viewModel.loadUserInfo()
                        }
                    }
                })
            return
        }
        // On success, only a toast is shown. The row's private state is not changed locally,
        // unlike the TURN_PRIVATE path.
        PackApi.showPackInSearch(sp.identifier, object : ResultCallback {
            override fun onSuccess(result: Result?) {
                ToastUtils.show(AppContext.get(), R.string.update_successfully)
            }

            override fun onFailure(result: Result?) {}
        })
        ToastUtils.show(AppContext.get(), R.string.update_in_progress)
    }


    /**
     * Called by MineStickerLoader for the CreatePack kind. It always does a full refresh, which
     * replaces the items only if the result is non-empty.
     */
    override fun onChanged() {
        loadPacks(false, true)
    }

    /**
     * Makes one feed item per pack, in the same order; an empty input gives an empty list.
     */
    private fun toFeedItems(packs: List<TalraRo>): List<TalraRoFeedItem> {
        val items = ArrayList<TalraRoFeedItem>()
        for (pack in packs) {
            items.add(TalraRoFeedItem(pack))
        }
        return items
    }
}

/*
 * Shows the user's stickers in a three-column staggered grid fed by WAStickersViewModel, and runs
 * the flow for granting access to the sticker source. The adapter keeps no list of its own: it
 * reads stickersFlow.value on each call, and a collector on that flow rebinds everything whenever
 * it emits. stateFlow drives the connect, loading and empty views. When SDK_INT is above Q, access
 * is granted through WaStickerDocHelper and its result comes back via onActivityResult into
 * refreshStickers; otherwise it goes through a storage permission request into
 * onStoragePermissionResult, and both paths end in viewModel.refresh.
 */
package app.mine3

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import analytics.EventTracker
import app.brand.PermissionUtils
import app.brand.LocalStickerHelper
import app.brand.WaFolderAuth
import app.brand.WaPackInitialSync
import app.login.ContentOpener
import app.sticker.helper.DateUtils
import app.ui.binding2.ItemStickerSelectBinding
import app.ui.binding2.WaStickersBinding
import app.wa.WaStickerDocHelper
import com.bratelio.sticker.R
import com.bratelio.sticker.pack.update.ui.MakePackActivity
import com.bratelio.sticker.utils.DefaultLayoutSpec
import com.bratelio.sticker.utils.ImageLoader
import com.bratelio.sticker.utils.SafStickerHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import permission.PermissionChecker
import permission.PermissionResult
import permission.PermissionType
import holder.StickerViewHolder
import events.EventBus
import events.EventSubscriber
import events.StickerEvent
import logging.Logger
import app.task.CompeteTask

class WAStickersFragment : Fragment() {
    private var binding: WaStickersBinding? = null
    private val viewModel: WAStickersViewModel by viewModels()
    private var disposable: CompeteTask? = null
    /**
     * True only when SDK_INT is strictly greater than Q, so a device on Q itself takes the
     * storage-permission path; the value is computed once per fragment instance.
     */
    private val isScopedStorage: Boolean by lazy { Build.VERSION.SDK_INT > Build.VERSION_CODES.Q }
    /**
     * Count and items are read from stickersFlow.value at call time, so the grid matches the flow
     * only because the collector in onViewCreated calls notifyDataSetChanged after each emission.
     */
    private val adapter = object : RecyclerView.Adapter<StickerViewHolder>() {
        override fun getItemCount(): Int = viewModel.stickersFlow.value.size
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StickerViewHolder {
            val bind = ItemStickerSelectBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return StickerViewHolder(bind.root)
        }

        override fun onBindViewHolder(holder: StickerViewHolder, position: Int) {
            val stickers = viewModel.stickersFlow.value
            holder.binding.multiBox.visibility = View.GONE
            val item = stickers[position]
            // Items marked isAboveQ load from their content uri string; the others load from
            // waSticker's file path, with orEmpty covering a null sticker or path.
            val imagePath = if (item.isAboveQ ) {
                item.uri.toString()
            } else {
                item.waSticker?.path.orEmpty()
            }
            ImageLoader.loadSized(
                holder.binding.image,
                imagePath,
                R.drawable.placeholder_grey,
                8

                )

            holder.itemView.setOnClickListener {
                if(item.isAboveQ){
                    // Runs in the view's lifecycle scope, so the copy is cancelled if the view is
                    // destroyed. The uri is copied to a cache file on IO, and the opener gets that
                    // file's absolute path plus the original uri string; a null uri or a failed
                    // copy opens nothing.
                    viewLifecycleOwner.lifecycleScope.launch {
                        withContext(Dispatchers.IO) {
                            val uri = item.uri ?: return@withContext
                            val path = SafStickerHelper.copyUriToCacheFile(uri)?.absolutePath ?: return@withContext
                            ContentOpener.openStickerAsync(
                               activity, path, null, uri.toString(), false, "FromWA", null, -1, -1, null, null
                            )
                        }
                    }
                }else {
                    // Older-style items open straight from the sticker's file path; a null
                    // waSticker makes the click do nothing.
                    item.waSticker?.let { sticker ->
                        ContentOpener.openStickerAsync(
                            holder.itemView.context, sticker.path, null, null, false, "FromWA", null, -1, -1, null, null
                        )
                    }
                }
            }
        }
    }

    /**
     * Logs the click, then picks the grant path with isScopedStorage, the same test
     * onActivityResult uses to decide whether to handle the returned result.
     */
    private fun onConnectClick(view: View) {
        EventTracker.sendMap("Stickers_ConnectWA_Click", mapOf("portal" to "MineStickers"))
        if (isScopedStorage) {
            WaStickerDocHelper.authFromFragment(
                this@WAStickersFragment,
                true,
                "Mine",
                ::logDocAuthStart
            )
        } else {
            WaFolderAuth.logAuthStart("Mine")
            PermissionChecker.requestPermission(
                requireActivity(),
                parentFragmentManager,
                PermissionType.STORAGE,
                "MineStickers_ConnectWA",
                false
            ) { result ->
                onStoragePermissionResult(result)
            }
        }
    }

    private fun logDocAuthStart() {
        EventTracker.send("StickerList_WA_Doc_Auth_Start")
    }


    /**
     * The result argument is not inspected; the grant is re-read from PermissionUtils.isGranted,
     * and on success the auth is recorded and reported before a refresh without the loading
     * indicator.
     */
    private fun onStoragePermissionResult(result: PermissionResult) {
        val isGranted = PermissionUtils.isGranted()
        if (!isGranted) return
        lifecycleScope.launch {
            DateUtils.recordStorageAuth()
            WaFolderAuth.logAuthSuccess("Mine")
            WaFolderAuth.reportUserAuth()
            viewModel.refresh(showLoading = false)
        }
    }

    private fun onHideTipClick(view: View) {
        binding?.tipView?.visibility = View.GONE
    }

    private fun onCreatePackClick(view: View) {
        EventTracker.sendMap("Mine_CreatePack_Click", mapOf("portal" to "MineStickers"))
        MakePackActivity.launch(requireContext(), "MineStickers")
        LocalStickerHelper.clearNewStickerMarks()
    }

    /**
     * The coroutine waits on IO for waitForAuth and records, resets initial sync and reports only
     * when it returns true. The checkPermission and refresh calls below do not wait for it and run
     * as soon as the coroutine is launched.
     */
    private fun refreshStickers() {
        lifecycleScope.launch {
            val isSuccess = withContext(Dispatchers.IO) {
                WaFolderAuth.waitForAuth()
            }
            if (isSuccess) {
                DateUtils.recordDocAuth()
                WaPackInitialSync.resetInitialSync("mine_wa_doc_auth")
                EventTracker.sendMap(
                    "Stickers_ConnectWA_Success",
                    mapOf("portal" to "MineStickers")
                )

                // 上报授权成功
                WaFolderAuth.logAuthSuccess("Mine")
                WaFolderAuth.reportUserAuth()
            }
        }
        viewModel.checkPermission()
        viewModel.refresh(showLoading = false)
    }


    /**
     * Only the scoped-storage path forwards results; WaStickerDocHelper calls refreshStickers
     * through the lambda.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Logger.d("WAStickersFragment", "onActivityResult: ")
        if (isScopedStorage) {
            WaStickerDocHelper.onActivityResult(
                "Mine",
                requestCode,
                resultCode,
                data
            ) {
                refreshStickers()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = WaStickersBinding.inflate(inflater,container, false)
        return binding?.root


    }

    /**
     * Disposes the event subscription and detaches the adapter before dropping the binding, so the
     * null-safe binding calls elsewhere become no-ops once the view is gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        disposable?.dispose()
        binding?.recyclerView?.adapter = null
        binding = null
    }

    /**
     * Counts resumes for this fragment instance; it is never reset.
     */
    private var resumeCount = 0
    override fun onResume() {
        super.onResume()
        // Incremented before the check below, so resumeCount is at least 1 there and the refresh
        // runs on every resume, the first one included.
        resumeCount++
        val hasNew = LocalStickerHelper.hasNewStickers()
        // The new-stickers banner is re-evaluated on each resume, so it hides once
        // clearNewStickerMarks has run from the create-pack button.
        binding?.newStickersContainer?.visibility = if (hasNew) View.VISIBLE else View.GONE
        if (resumeCount > 0) {
            viewModel.checkPermission()
            viewModel.refresh(showLoading = false)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Requests permission state and data before the collectors below start; the flows deliver
        // whatever state is current when collection begins.
        viewModel.checkPermission()
        viewModel.refresh(showLoading = false)
        binding?.apply {
            // Three columns, laid out vertically.
            recyclerView.layoutManager = StaggeredGridLayoutManager(3, RecyclerView.VERTICAL)
            recyclerView.addItemDecoration(DefaultLayoutSpec.createDefault())
            recyclerView.adapter = adapter

            recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(
                    recyclerView: RecyclerView,
                    dx: Int,
                    dy: Int
                ) {
                    super.onScrolled(recyclerView, dx, dy)
                    // 滚动到底部 加载更多
                    if (!recyclerView.canScrollVertically(1) && !isScopedStorage) {
                        viewModel.refresh(forceReload = false, showLoading = false)
                    }
                }
            })
            connectWaButton.setOnClickListener(::onConnectClick)
            hideTipButton.setOnClickListener(::onHideTipClick)
            createPackButton.setOnClickListener(::onCreatePackClick)

        }

        // 监听贴纸列表的最新数据流
        viewLifecycleOwner.lifecycleScope.launch {
            // Uses collect rather than collectLatest, so every emission leads to a full rebind
            // even when emissions come quickly.
            viewModel.stickersFlow.collect { stickers ->
                Logger.d("WAStickersFragment", "onViewCreated: $stickers")
                adapter.notifyDataSetChanged()
            }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.stateFlow.collectLatest { uiState ->
                binding?.apply {
                    Logger.d("WAStickersFragment", "onViewCreated: uiState $uiState")
                    // Each view's visibility comes from its own flag, so more than one of them can
                    // be visible at the same time.
                    connectWaContainer.visibility = if (!uiState.isPermissionGranted) View.VISIBLE else View.GONE
                    loading.visibility = if (uiState.isLoading) View.VISIBLE else View.GONE
                    emptyStickerContainer.visibility = if (uiState.isEmpty) View.VISIBLE else View.GONE
                }
            }
        }

        // This subscription is not bound to the view lifecycle scope; the handle stored from
        // onSubscribe is what lets onDestroyView or the first matching event end it.
        EventBus.getDefault().ofType(StickerEvent::class.java)
            .subscribe(object : EventSubscriber<StickerEvent> {
                override fun onSubscribe(disposable: CompeteTask) {
                    super.onSubscribe(disposable)
                    this@WAStickersFragment.disposable = disposable
                }

                override fun onNext(t: StickerEvent) {
                    // Only events with this code act; any other event is ignored. After one
                    // matching event the subscription is disposed, so later events need a new
                    // view.
                    if (t.code == 200004) {
                        viewModel.checkPermission()
                        viewModel.refresh(showLoading = false)
                        disposable?.dispose()
                    }
                }
            })
    }
}

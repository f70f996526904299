/*
 * Shows the user's WhatsApp stickers in a three-column grid so they can be picked for a sticker
 * pack that is being created or updated. The sticker list and its load state come from a
 * fragment-scoped StickerListViewModel. The selection lives in a StickerPackUpdateViewModel owned
 * by the parent fragment, so both fragments share the same selectedItems flow. On Android 11 and
 * above, folder access is granted through the storage access framework and the result returns in
 * onActivityResult. On older versions a gallery permission is requested instead, and the list then
 * pages from cache as the user scrolls. Every selection change rebinds all cells, so the count
 * limits and the rule against mixing animated and static stickers are redrawn.
 */
package app.sticker.list

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import analytics.EventTracker
import app.brand.WaFolderAuth
import app.ui.binding2.FragmentSelectBinding
import app.ui.binding2.ItemStickerSelectBinding
import com.bratelio.sticker.R
import com.bratelio.sticker.moudle.stickers.wa.SAFHintActivity
import com.bratelio.sticker.pack.update.ui.MakePackDialog
import com.bratelio.sticker.pack.update.ui.StickerPackUpdateViewModel
import com.bratelio.sticker.utils.DefaultLayoutSpec
import com.bratelio.sticker.utils.ImageLoader
import com.bratelio.sticker.utils.SafStickerHelper
import com.bratelio.sticker.utils.ToastUtils
import core.AppContext
import events.EventBus
import events.StickerEvent
import holder.StickerViewHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger
import permission.PermissionChecker
import permission.PermissionResult
import permission.PermissionType
import selection.SelectedStickerEntity
import selection.SelectionType
import selection.WAStickerEntity4Select
import ads.wrapper.WaConnectHelper

class WAStickerSelectFragment : Fragment() {

    private val waViewModel: StickerListViewModel by viewModels()
    /**
     * Scoped to the parent fragment, so the selection and the pack being edited are shared with it
     * and survive this fragment's view being recreated.
     */
    private val packViewModel by viewModels<StickerPackUpdateViewModel>(
        ownerProducer = { requireParentFragment() }
    )
    
    private var _binding: FragmentSelectBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; any access outside that window throws a
     * NullPointerException.
     */
    private val binding get() = _binding!!

    private val adapter = StickerAdapter()

    /**
     * Counts onResume calls, so that the first resume skips the reload already done in
     * onViewCreated.
     */
    private var resultCodeHolder = 0

    private val isWaSupported by lazy {
        // True from API 30 upward, since Q is API 29; this picks the storage access framework flow
        // over the gallery permission flow.
        Build.VERSION.SDK_INT > Build.VERSION_CODES.Q
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Logger.d(TAG, "onActivityResult: ")
        // Only the SAF request started in startAuth is handled, and only on versions where that
        // flow is used.
        if (requestCode == CONNECT_WA_RC && isWaSupported) {
            setupWAFile(resultCode, data)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        _binding = FragmentSelectBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onResume() {
        super.onResume()
        // The counter is 0 on the first resume, so no reload happens then; each later resume, for
        // example after returning from the SAF picker or hint screen, reloads the list.
        if (resultCodeHolder > 0) {
            waViewModel.refresh()
            // pinned is true whenever a pack already exists in the shared view model, and animated
            // follows that pack's type, so loading can match the pack being edited.
            waViewModel.requestLoad(checkForAnimation = true, pinned = packViewModel.stickerPack!=null, animated = packViewModel.stickerPack?.isAnimatedStickerPack()==true)
        }
        resultCodeHolder++
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        waViewModel.refresh()
        waViewModel.requestLoad(checkForAnimation = true, pinned = packViewModel.stickerPack!=null, animated = packViewModel.stickerPack?.isAnimatedStickerPack()==true)

        setupRecyclerView()

        binding.connectButton.setOnClickListener {
            onConnectWaClicked()
        }

        // Bound to the fragment lifecycle rather than the view lifecycle; each new sticker list
        // triggers a full adapter refresh, and the adapter reads the list straight from the flow.
        lifecycleScope.launch {
            waViewModel.stickers.collect {
                adapter.notifyDataSetChanged()
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            // Selection changes are handled only while the fragment is resumed.
            lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                packViewModel.selectedItems.collect {
                    emitSelectionState(it)
                }
            }
        }


        viewLifecycleOwner.lifecycleScope.launch {
            // collectLatest drops a UI update that is still running when a newer state arrives;
            // the connect prompt is shown whenever there are no stickers.
            waViewModel.state.collectLatest { uiState ->
                Logger.d(TAG, "onViewCreated: uiState $uiState")
                binding.connectWaContainer.isVisible = !uiState.hasStickers()
                binding.loading.isVisible = uiState.isLoading()
                binding.emptyStickerContainer.isVisible = uiState.isEmpty
            }
        }
    }

    /**
     * CREATE mode enables confirmation only at MIN_SIZE or more selections, so 2 gives false and 3
     * gives true; UPDATE mode needs at least one. It then rebinds every cell so that checkmarks
     * and the mixed-type lock reflect the new selection.
     */
    private suspend fun emitSelectionState(it: List<SelectedStickerEntity>) {
        if (packViewModel.mode == MakePackDialog.Factory.Kind.CREATE && it.size >=MIN_SIZE && it.isNotEmpty() ||
            packViewModel.mode == MakePackDialog.Factory.Kind.UPDATE && it.isNotEmpty()
        ) {
            packViewModel.getSelectionEnabledFlow().emit(true)
        } else {
            packViewModel.getSelectionEnabledFlow().emit(false)
        }
        adapter.notifyItemRangeChanged(0, adapter.itemCount)
    }

    private fun setupRecyclerView() {
        binding.recyclerView.apply {
            // once laid out, match the list height to the root height
            binding.root.post {
                // Runs after the root has been laid out, so its measured height is known and the
                // list can be given that fixed height.
                layoutParams = layoutParams.apply {
                    val h = binding.root.height
                    height = h
                }
            }
            layoutManager = StaggeredGridLayoutManager(3, RecyclerView.VERTICAL)
            addItemDecoration(DefaultLayoutSpec.createDefault())

            adapter = this@WAStickerSelectFragment.adapter
            // With no item animator, the full-range rebinds after each selection change redraw at
            // once instead of animating every cell.
            itemAnimator = null

            addOnScrollListener(object: RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // On API 30 and above nothing more is requested here; on older versions,
                    // reaching the bottom (the list can no longer scroll down) asks for the next
                    // page from cache.
                    if (!recyclerView.canScrollVertically(1) && !isWaSupported) {
                        waViewModel.requestLoad(fromCache = true, checkForAnimation = true, pinned = packViewModel.stickerPack!=null, animated = packViewModel.stickerPack?.isAnimatedStickerPack()==true)
                    }
                }
            })
        }
    }

    /**
     * Every click is tracked. API 30 and above go straight to the SAF flow, and older versions ask
     * for gallery permission, whose result goes to onConnectResult.
     */
    fun onConnectWaClicked() {
        EventTracker.sendMap("Stickers_ConnectWA_Click", mapOf("portal" to PORTAL_VALUE))
        if (isWaSupported) {
            startAuth()
            return
        }
        PermissionChecker.request(
            requireActivity(),
            parentFragmentManager,
            PermissionType.GALLERY,
            "WASticker_Select_${Button}",
            altStorageDialog = false
        ) {
            onConnectResult(it)
        }
    }

    private fun onConnectResult(result: PermissionResult) {
        // A denied permission leaves the screen unchanged; a grant records the connection and
        // reloads the list from scratch.
        if (!result.isGranted) return
        lifecycleScope.launch {
            EventTracker.sendMap("Stickers_ConnectWA_Success", mapOf("portal" to PORTAL_VALUE))
            WaConnectHelper.onConnect()
            WaFolderAuth.reportUserAuth()
            waViewModel.refresh()
            waViewModel.requestLoad(checkForAnimation = true, pinned = packViewModel.stickerPack!=null, animated = packViewModel.stickerPack?.isAnimatedStickerPack()==true)
        }
    }

    /**
     * The grant is passed to SafStickerHelper first, so the reload below can read the newly
     * granted folder. The success event is sent for any result code, but only RESULT_OK reports
     * the authorisation.
     */
    private fun setupWAFile(resultCode: Int, data: Intent?) {
        SafStickerHelper.onPermissionResult(resultCode, data)
        EventTracker.sendMap("Stickers_ConnectWA_Success", mapOf("portal" to PORTAL_VALUE))
        if (resultCode == Activity.RESULT_OK) {
            WaFolderAuth.reportUserAuth()
        }
        runCatching {
            // parentFragmentManager throws when the fragment is not attached to a FragmentManager,
            // so the reload only runs while the fragment is still attached.
            parentFragmentManager
        }.onFailure {
            it.printStackTrace()
        }.onSuccess {
            waViewModel.refresh()
            waViewModel.requestLoad(checkForAnimation = true, pinned = packViewModel.stickerPack!=null, animated = packViewModel.stickerPack?.isAnimatedStickerPack()==true)
        }

        this.onSafResultOk(resultCode)
    }

    /**
     * Trigger the SAF permission request.
     */
    private fun startAuth() {
        ToastUtils.show(AppContext.get(),"Select the document")
        EventTracker.send("StickerList_WA_Doc_Auth_Start")
        // The toast and the tracking event are sent before this check, so they still happen when
        // the fragment has no activity.
        val activity = activity ?: return
        try {
            WaConnectHelper.onConnect()
            SafStickerHelper.requestSafAccess(activity)
            // The hint screen opens one second after the picker is launched, so it appears over
            // the system picker; it is tied to the view lifecycle, so it is cancelled if the view
            // is destroyed first.
            viewLifecycleOwner.lifecycleScope.launch {
                delay(1000)
                openSafHintActivity()
            }
        } catch (e: Throwable) {
            Logger.e(TAG, "startAuth: ${e.message}")
        }
    }

    private fun openSafHintActivity() {
        startActivity(Intent(activity, SAFHintActivity::class.java))
    }

    /**
     * Posts a refresh event when WhatsApp stickers are found after a successful SAF grant.
     */
    private fun onSafResultOk(resultCode: Int) {
        if (resultCode == Activity.RESULT_OK) {
            lifecycleScope.launch {
                // The URI filtering runs on the IO dispatcher, and the event is posted back on the
                // main thread only when at least one WhatsApp sticker is found.
                val waStickers = withContext(Dispatchers.IO) {
                    SafStickerHelper.filterWhatsAppUris()
                }
                if (!waStickers.isNullOrEmpty()) {
                    withContext(Dispatchers.Main) {
                        EventBus.getDefault().post(StickerEvent(200004, ""))
                    }
                }
            }
        }
    }

    /**
     * Holds no data of its own: the size and every item come from the current value of
     * waViewModel.stickers, and selection state comes from the shared packViewModel.
     */
    inner class StickerAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>(){
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val inflate = ItemStickerSelectBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return StickerViewHolder(inflate.root)
        }

        override fun onBindViewHolder(h: RecyclerView.ViewHolder, index: Int) {
            val list = waViewModel.stickers.value
            with(h as StickerViewHolder) {
            val stickerItem = SelectedStickerEntity(SelectionType.WASTICKER, list[index])
            bind(stickerItem, packViewModel.selectedItems.value)
            val waSticker = list[index] as WAStickerEntity4Select
            // On API 30 and above the sticker is loaded by its content URI; otherwise its file
            // path is used, or an empty string when there is none.
            val path = if (waSticker.isAboveQ) waSticker.uri.toString() else
                waSticker.waSticker?.path?: ""
            ImageLoader.loadSized(
                binding.image,
                path,
                R.drawable.ic_placeholder_image,
                8,
            )
            //animated tag
            val isAnim = (list[index] as WAStickerEntity4Select).isAnim
            // While something is selected, a sticker whose animation type differs from the
            // selection is locked. It shows the cantSelect overlay, its click only shows an error,
            // and the early return skips the normal toggle listener below.
            if (packViewModel.selectedItems.value.isNotEmpty()) {
                if (isAnim != packViewModel.isSelectedAnimated()) {
                    binding.cantSelect.isVisible = true
                    binding.multiBox.isVisible = false
                    itemView.setOnClickListener{
                        ToastUtils.showError(AppContext.get(),"Can not mix anim sticker with static sticker")
                    }
                    return
                } else {
                    // The overlay is reset here because holders are recycled, and one may still
                    // show a lock from an earlier binding.
                    if (binding.cantSelect.isVisible) {
                        binding.cantSelect.isVisible = false
                        binding.multiBox.isVisible = true
                    }
                }
            } else {
                if (!binding.cantSelect.isGone) {
                    binding.cantSelect.isVisible = false
                    binding.multiBox.isVisible = true
                }
            }

            itemView.setOnClickListener {
                packViewModel.selectedItems.value.let {
                    // Counts the current selection plus any stickers already in the pack. For
                    // example, 25 existing and 5 selected reaches MAX_SIZE, so only deselecting
                    // works and new picks show an error.
                    if (it.size + (packViewModel.stickerPack?.stickers?.size ?: 0) >= MAX_SIZE) {
                        if (it.contains(stickerItem)) {
                            val mutableList = it.toMutableList()
                            mutableList.remove(stickerItem)
                            // A new list is emitted rather than the current one being changed, so
                            // the flow sees a new value and emitSelectionState runs.
                            packViewModel.viewModelScope.launch {
                                packViewModel.selectedItems.emit(mutableList)
                            }
                        } else {
                            ToastUtils.showError(AppContext.get(), AppContext.get().getString(R.string.packs_selected_max_number))
                        }
                        return@setOnClickListener
                    }
                    // Below the limit a tap toggles the item, which is compared with the selected
                    // entries by equality.
                    if (it.contains(stickerItem)) {
                        val mutableList = it.toMutableList()
                        mutableList.remove(stickerItem)
                        packViewModel.viewModelScope.launch {
                            packViewModel.selectedItems.emit(mutableList)
                        }
                    } else {
                        val mutableList = it.toMutableList()
                        mutableList.add(stickerItem)
                        packViewModel.viewModelScope.launch {
                            packViewModel.selectedItems.emit(mutableList)
                        }
                    }
                }
            }
            }
        }

        override fun getItemCount(): Int {
            return waViewModel.stickers.value.size
        }
    }

    companion object {
        private const val TAG = "WAStickerSelectFragment"
        /**
         * MIN_SIZE applies only in CREATE mode; MAX_SIZE limits selected plus existing stickers in
         * the pack.
         */
        private const val MIN_SIZE = 3
        private const val MAX_SIZE = 30
        /**
         * Request code matched in onActivityResult for the SAF access result.
         */
        const val CONNECT_WA_RC = 2333

        /**
         * Used as the suffix of the permission request tag.
         */
        private const val Button = "ConnectWA"
        private const val PORTAL_VALUE = "MakePack"
    }
}

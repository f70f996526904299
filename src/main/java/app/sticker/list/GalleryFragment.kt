/*
 * Shows the device gallery as a three-column staggered grid inside a parent fragment and lets the
 * user pick items for a sticker pack. Both view models are scoped to the parent fragment, so the
 * paging data and the selection list are shared with the parent's other screens. Permission state
 * decides whether the grid or the permission prompt is visible. It is rechecked when the view is
 * created, on every resume and after each permission callback. Toggled items are emitted to the
 * shared selectedItems flow, and a collector turns that list into the enabled state of the
 * selection action and redraws the grid.
 */
package app.sticker.list

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import analytics.EventTracker
import app.sticker.select.GallerySelectAdapter
import app.ui.binding2.GallerySelectBinding
import com.bratelio.sticker.R
import com.bratelio.sticker.pack.update.ui.MakePackDialog.Factory.Kind
import com.bratelio.sticker.pack.update.ui.StickerPackUpdateViewModel
import com.bratelio.sticker.utils.ToastUtils
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import permission.PermissionChecker
import permission.PermissionResult
import permission.PermissionType
import selection.SelectedStickerEntity
import core.AppContext

class GalleryFragment : Fragment() {

    private var _binding: GallerySelectBinding? = null

    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws
     * because _binding is null.
     */
    private val binding get() = _binding!!
    private lateinit var gallerySelectAdapter: GallerySelectAdapter

    private val parentViewModel: ParentGalleryViewModel by viewModels(ownerProducer = { requireParentFragment() })
    private val viewModel: StickerPackUpdateViewModel by viewModels(ownerProducer = { requireParentFragment() })
    /**
     * Only ever goes from 0 to 1, so the automatic permission request in onResume runs on the
     * first resume of this fragment instance only.
     */
    private var resumeCount = 0
    private fun setupRecycler(binding: GallerySelectBinding) {
        gallerySelectAdapter = GallerySelectAdapter(viewModel) { item -> onEntryToggled(item) }
        binding.recyclerView.layoutManager = StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL)
        binding.recyclerView.adapter = gallerySelectAdapter
        binding.recyclerView.itemAnimator = null
        // Posted so the root has been laid out and has a real height before the recycler is sized
        // to fill it.
        binding.root.post { fitRecyclerHeight(binding) }
    }

    private fun onEntryToggled(item: SelectedStickerEntity) {
        val selectedSize = viewModel.selectedItems.value.size
        val size = viewModel.stickerPack?.stickers?.size ?: 0
        // The limit counts stickers already in the pack plus the current selection. For example,
        // 25 stickers and 5 selected gives 30, so adding shows a toast while removing a selected
        // item still works. With 24 and 5, one more item can be added, reaching 30.
        if (selectedSize + size >= 30) {
            if (viewModel.selectedItems.value.contains(item)) {
                val value = viewModel.selectedItems.value.toMutableList()
                value.remove(item)
                // The new list is published through the view model's scope, so selectedItems
                // changes after this method returns, not during it.
                viewModel.viewModelScope.launch { viewModel.selectedItems.emit(value) }
                return
            }
            ToastUtils.show(
                AppContext.get(),
                AppContext.get().getString(R.string.gen_cant_share_larger)
            )
            return
        }
        // Below the limit, membership is toggled on a copy so the flow receives a new list instead
        // of a mutated current value.
        if (viewModel.selectedItems.value.contains(item)) {
            val value = viewModel.selectedItems.value.toMutableList()
            value.remove(item)
            viewModel.viewModelScope.launch {
                viewModel.selectedItems.emit(value)
            }
        } else {
            val value = viewModel.selectedItems.value.toMutableList()
            value.add(item)
            viewModel.viewModelScope.launch {
                viewModel.selectedItems.emit(value)
            }
        }
    }

    private fun fitRecyclerHeight(binding: GallerySelectBinding) {
        val params = binding.recyclerView.layoutParams
        // Reassigning the params below is what makes the recycler lay out again with the new
        // height.
        params.height = binding.root.height
        binding.recyclerView.layoutParams = params
    }

    private fun updateVisibility() {
        val current = binding
        val result = PermissionChecker.check(requireContext(), PermissionType.GALLERY)

        // Granted and limited access are handled the same way, showing the grid and reloading
        // adapter data. Any other result shows the prompt, and INVISIBLE keeps the grid's space in
        // the layout.
        if (result.isGranted) {
            current.permissionLayout.visibility = View.INVISIBLE
            current.recyclerView.visibility = View.VISIBLE
            gallerySelectAdapter.refresh()
        } else if (result.isLimited) {
            current.permissionLayout.visibility = View.INVISIBLE
            current.recyclerView.visibility = View.VISIBLE
            gallerySelectAdapter.refresh()
        } else {
            current.permissionLayout.visibility = View.VISIBLE
            current.recyclerView.visibility = View.INVISIBLE
        }
    }

    private fun handlePermission(result: PermissionResult) {
        // Visibility is recomputed from a fresh permission check, not from the passed result.
        lifecycleScope.launch { updateVisibility() }
    }

    private fun handleResumeResult(result: PermissionResult) {
        handlePermission(result)
    }

    private fun handleAllowResult(result: PermissionResult) {
        handlePermission(result)
    }

    private fun onAllowClick(v: View) {
        EventTracker.track("NGallery_Permission_Allow_Click")
        PermissionChecker.requestPermission(
            this, parentFragmentManager, PermissionType.GALLERY,
            "MackPack_Gallery_Allow", false,
        ) {
            handleAllowResult(it)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = GallerySelectBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so the destroyed view hierarchy is not held by the fragment.
        _binding = null
    }

    override fun onResume() {
        super.onResume()
        if (resumeCount == 0) {
            PermissionChecker.requestPermission(
                this, parentFragmentManager,
                PermissionType.GALLERY,
                "MackPack_Gallery_Resume", true,
            ) { result ->
                handleResumeResult(result)
            }
            resumeCount++
        }
        // Runs on every resume, so a permission changed outside the app is reflected when the user
        // returns.
        updateVisibility()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRecycler(binding)
        updateVisibility()
        binding.allowButton.setOnClickListener { v -> onAllowClick(v) }
        lifecycleScope.launch {
            // Tells the parent whether a pack exists and whether it is animated, as the pair
            // (hasPack, isAnimated).
            val isPack = viewModel.stickerPack != null
            val isAnimate = viewModel.stickerPack?.isAnimatedStickerPack == true
            parentViewModel.packState.emit(Pair(isPack, isAnimate))
        }
        viewLifecycleOwner.lifecycleScope
            .launch {
                // Collects only while resumed; collectLatest drops an unfinished submitData when
                // newer paging data arrives.
                repeatOnLifecycle(Lifecycle.State.RESUMED) {
                    parentViewModel.itemsFlow
                        .collectLatest { items ->
                            gallerySelectAdapter.submitData(items)
                        }
                }
            }

        // Enable the selection action once the selection is valid for the current mode
        viewLifecycleOwner.lifecycleScope
            .launch {
                lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                    viewModel.selectedItems
                        .collectLatest { newSelectedList ->
                            val hasSelection = newSelectedList.isNotEmpty()
                            // Create mode needs at least three selected items, while update mode
                            // accepts any non-empty selection. For example, CREATE with 2 items
                            // emits false and with 3 emits true.
                            val createEnable =
                                viewModel.mode == Kind.CREATE
                                        && newSelectedList.size >= 3
                            val updateEnable =
                                viewModel.mode == Kind.UPDATE
                            if (hasSelection and (createEnable or updateEnable)) {
                                viewModel.getSelectionEnabledFlow().emit(true)
                            } else {
                                viewModel.getSelectionEnabledFlow().emit(false)
                            }
                            // Every cell is rebound because the adapter was given the view model
                            // and draws selection state from it.
                            gallerySelectAdapter.notifyItemRangeChanged(0, gallerySelectAdapter.itemCount)
                        }
                }
            }

    }
}

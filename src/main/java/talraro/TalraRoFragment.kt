/*
 * Hosts the paged sticker pack list in a RecyclerView, taking PagingData from the parent
 * fragment's MineV3ViewModel and feeding it to a TalraRoAdapter. onCreate must run before
 * onViewCreated so the view model exists when observeFlows collects its pager. Tapping a row opens
 * the pack detail. The more button opens a menu sheet whose delete action asks for confirmation,
 * deletes the pack on the IO dispatcher and then refreshes the adapter. The binding is held only
 * between onCreateView and onDestroyView, so every use goes through a null check.
 */
package talraro

import menu.MenuAction
import menu.MenuSheet
import androidx.paging.LoadState
import logging.Logger
import core.AppContext
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import analytics.EventTracker
import app.login.ContentOpener
import app.ui.binding2.FragmentTalraRoBinding
import com.bratelio.sticker.pack.StickerPackLoader
import com.bratelio.sticker.pojo.StickerPack
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import mine2.MineV3ViewModel
import base.BaseFragment
import ui.ViewUtils
import ui.setupInsets

class TalraRoFragment : BaseFragment() {
    /**
     * Assigned in onCreate; reading it before then throws.
     */
    private lateinit var mineViewModel: MineV3ViewModel
    /**
     * Created once per fragment instance and reused when the view is recreated, so the listeners
     * set in setupRecyclerView are simply set again on the same adapter.
     */
    private val adapter by lazy { createAdapter() }
    private var binding: FragmentTalraRoBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to the parent fragment, so fragments under the same parent share this view model
        // and its pager; requireParentFragment throws if this fragment is not nested.
        mineViewModel = ViewModelProvider(requireParentFragment())[MineV3ViewModel::class.java]
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentTalraRoBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /**
     * Every resume reloads the list from the paging source, so packs changed while the fragment
     * was away appear on return.
     */
    override fun onResume() {
        super.onResume()
        Logger.d("TalraRoDownload", "onResume")
        lifecycleScope.launch {
            adapter.refresh()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRecyclerView()
        observeFlows()
    }

    private fun setupRecyclerView() {
        adapter.setOnMoreClickListener { v, d ->
            showItemMenu(v, d)
        }
        adapter.setOnItemClickListener { downloadPack(it) }
        binding?.let { b ->
            setupInsets { insets ->
                applyBottomPadding(b, insets)
            }
            b.recyclerView.layoutManager = LinearLayoutManager(requireContext())
            b.recyclerView.adapter = adapter
        }
    }

    private fun observeFlows() {
        // Both collectors run in the view lifecycle's scope, so they stop when the view is
        // destroyed and start again with the next view.
        viewLifecycleOwner.lifecycleScope.launch {
            launch {
                adapter.loadStateFlow.collectLatest { loadStates ->
                    if (loadStates.refresh is LoadState.NotLoading) {
                        binding?.emptyView?.visibility =
                            if (adapter.itemCount == 0) View.VISIBLE else View.GONE
                    }
                }
            }

            launch {
                // submitData suspends for the life of each generation, and collectLatest cancels
                // it when a newer PagingData arrives.
                mineViewModel.stickerPager.collectLatest { pagingData ->
                    adapter.submitData(pagingData)
                }
            }
        }
    }

    private fun showItemMenu(view: View, data: StickerPack) {
        // DELETE is the only action offered in the sheet.
        val menuActions = mutableMapOf<MenuAction, () -> Unit>()
        menuActions[MenuAction.DELETE] = { showDeleteConfirm(data) }
        MenuSheet.newInstance(
            menuActions,
            from = "TalraRo"
        )
            .show(childFragmentManager, "ListMenu")
        EventTracker.track("Mine_Pack_Item_More_Tap")
    }

    private fun showDeleteConfirm(pack: StickerPack) {
        val confirmDialog = DeleteConfirmDialog()
        confirmDialog.setOnConfirmListener {
            deletePack(pack)
        }
        confirmDialog.show(childFragmentManager, "DeleteConfirmAlert")
    }

    private fun deletePack(pack: StickerPack) {
        viewLifecycleOwner.lifecycleScope.launch {
            // runCatching absorbs any exception thrown by the deletion, and the refresh that
            // follows runs whether or not the delete succeeded.
            withContext(Dispatchers.IO) {
                runCatching {
                    StickerPackLoader.deleteStickerPack(AppContext.get(), pack)
                }
            }
            // 删除后刷新 PagingData
            adapter.refresh()
        }
        // Recorded as soon as the delete coroutine is launched, before the deletion has finished.
        EventTracker.track("Mine_Pack_Item_Delete")
    }

    private fun downloadPack(pack: StickerPack) {
        ContentOpener.openPackDetailAsync(requireActivity(), pack, "Download", null)
    }

    private fun applyBottomPadding(b: FragmentTalraRoBinding, insets: WindowInsetsCompat) {
        // Sets only the bottom padding, to 56 dp, and resets left, top and right to zero.
        b.recyclerView.setPadding(0, 0, 0, ViewUtils.dp(56f))
    }

    private fun createAdapter() = TalraRoAdapter()
}

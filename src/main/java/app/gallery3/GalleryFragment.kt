/*
 * Shows device pictures from a paged stream in a three-column staggered grid and passes each
 * tapped picture to a callback given at creation. onViewCreated sets up the list and starts
 * collecting pages, then reload picks the adapter arrangement from the gallery permission state
 * and refreshes the paging data. With permission granted, an AddMoreAdapter header is placed in
 * front of the pictures, and its callback requests the gallery permission again, whose result
 * leads back to reload. The view binding exists only between onCreateView and onDestroyView.
 */
package app.gallery3

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.ui.binding2.FrameRecyclerBinding
import com.bratelio.sticker.utils.StaggeredSpacingDecoration
import com.bratelio.sticker.utils.gallery.locals.model.LocalPicEntity
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import permission.PermissionChecker
import permission.PermissionResult
import permission.PermissionType
import logging.Logger
import core.AppContext
import app.header.AddMoreAdapter

class GalleryFragment : Fragment() {

    companion object {

        /**
         * Both values are assigned as plain fields, not saved in arguments, so an instance
         * recreated by the system starts with portal "Scan" and a null callback.
         */
        fun newInstance(
            portal: String,
            onItemClick: (LocalPicEntity) -> Unit
        ): GalleryFragment = GalleryFragment().apply {
            this.portal = portal
            this.onItemClick = onItemClick
        }
    }

    var portal = "Scan"

    private val viewModel: GalleryViewModel by viewModels()

    private var binding: FrameRecyclerBinding? = null

    /**
     * Throws a NullPointerException when read outside the onCreateView to onDestroyView window.
     */
    private val bindingView: FrameRecyclerBinding
        get() = binding!!

    private lateinit var adapter: LocalPicAdapter
    private var onItemClick: ((LocalPicEntity) -> Unit)? = null

    private fun setupRecycler(bindingView: FrameRecyclerBinding) {
        adapter = LocalPicAdapter(::notifyPicked)
        bindingView.list.adapter = adapter
        bindingView.list.layoutManager = StaggeredGridLayoutManager(3, RecyclerView.VERTICAL)
        bindingView.list.addItemDecoration(
            StaggeredSpacingDecoration(8, 8, 12, 12, 3)
        )

        // Collection is bound to the view lifecycle, so it stops with the view, and collectLatest
        // drops an unfinished submitData when newer PagingData arrives.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.items().collectLatest {
                Logger.log("TortaLiaFragment", "bindingList: ")
                adapter.submitData(it)
            }
        }
    }

    /**
     * The early returns keep an arrangement that already matches, so repeated reloads do not swap
     * the list's adapter; for example, with access granted and a ConcatAdapter already set,
     * nothing changes.
     */
    private fun updateAdapter(bindingView: FrameRecyclerBinding) {
        val isGranted = PermissionChecker.check(
            AppContext.get(),
            PermissionType.GALLERY
        ).isGranted

        if (isGranted) {
            // With access granted, an "add more" header is shown above the pictures
            if (bindingView.list.adapter is ConcatAdapter) return
            bindingView.list.adapter = ConcatAdapter(
                AddMoreAdapter(portal, ::openPicker),
                adapter
            )
        } else {
            if (bindingView.list.adapter is LocalPicAdapter) return
            bindingView.list.adapter = adapter
        }
    }

    /**
     * Needs a live view and a prior setupRecycler call, because it reads bindingView and the
     * lateinit adapter.
     */
    fun reload() {
        updateAdapter(bindingView)
        adapter.refresh()
    }

    private fun notifyPicked(localPicEntity: LocalPicEntity) {
        onItemClick?.invoke(localPicEntity)
    }

    private fun openPicker() {
        PermissionChecker.request(
            this,
            childFragmentManager,
            PermissionType.GALLERY,
            "SearchByImage_AddMore",
            false,
            ::onPickerResult
        )

    }

    /**
     * The result is not inspected, because reload checks the permission again and picks the
     * matching adapter either way.
     */
    private fun onPickerResult(result: PermissionResult) {
        reload()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FrameRecyclerBinding.inflate(inflater, container, false)
        return bindingView.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /**
     * setupRecycler must run first, because reload uses the adapter it creates.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRecycler(bindingView)
        reload()
    }
}

/*
 * Shows a paged three-column staggered grid of media and keeps its selection in a view model owned
 * by the parent fragment. When the view is created, it builds the adapter, feeds it paging data
 * and sends taps to toggleSelection. It also rebinds every cell whenever the selected-files state
 * emits. Both collectors run in the view lifecycle scope, so they stop when the view is destroyed.
 */
package app.gallery2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import base.BaseFragment
import app.ui.binding2.GalleryBinding
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class GalleryFragment : BaseFragment() {

    private var binding: GalleryBinding? = null
    /**
     * The view model is scoped to the parent fragment, so it is shared with the parent rather than
     * owned by this fragment.
     */
    private val viewModel by viewModels<PackEditorGalleryVM>(ownerProducer = { requireParentFragment() })
    private var adapter: MediaAdapter? = null

    /**
     * Makes the adapter reload its paging data; before onViewCreated has set the adapter, this
     * does nothing.
     */
    fun releaseAdapter() {
        adapter?.refresh()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        binding = GalleryBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        adapter = MediaAdapter(viewModel)
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.pagingData
                .collectLatest { adapter?.submitData(it)}
        }
        // With no item animator, the full rebinds that follow each selection change redraw without
        // change animations.
        binding!!.recyclerView.itemAnimator = null;
        binding!!.recyclerView.layoutManager =
            StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL)
        adapter?.let { mediaAdapter ->
            mediaAdapter.setSelectListener { item ->
                mediaAdapter.getViewModel().toggleSelection(item)
            }
        }
        binding!!.recyclerView.adapter = adapter
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.getSelectedFilesState().collectLatest {
                adapter?.notifyDataSetChanged()
            }
        }
    }
}

/*
 * Shows either a gallery picker or a permission empty state as child fragments, switching between
 * them by the gallery permission status. Both children are created with the fragment and added to
 * the view's container once, and stale copies with the same tags are removed. The status comes
 * from GalleryViewModel's flow, which is collected for the view's lifetime. It is re-checked on
 * start, on reload and when the fragment becomes visible again. A picked image goes to the
 * activity-scoped SearchByImageViewModel.
 */
package search.image.select

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import analytics.EventTracker
import app.gallery3.GalleryFragment
import app.ui.binding2.FragmentSearchBinding
import com.bratelio.sticker.moudle.stickers.search.by.image.SearchByImageViewModel
import emptystate.GalleryPermissionEmptyFragment
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import logging.Logger

class SearchByImageSelectFragment : Fragment() {

    /**
     * Set only between onCreateView and onDestroyView; requireBinding throws outside that window.
     */
    private var binding: FragmentSearchBinding? = null
    private val searchViewModel by activityViewModels<SearchByImageViewModel>()

    private val galleryViewModel by viewModels<search.image.select.GalleryViewModel>()

    /**
     * Created with the fragment itself, so the same instance is reused when the view is recreated;
     * its selection callback forwards the picked item to the shared search view model.
     */
    private val tortaLiaFragment: GalleryFragment =
        GalleryFragment.newInstance("Scan") {
            Logger.log(TAG, "onselected : $it")
            searchViewModel.selectImage(it)
        }

    private val galleryPermissionEmptyFragment: GalleryPermissionEmptyFragment =
        GalleryPermissionEmptyFragment.newInstance("Scan")

    companion object {
        fun newInstance() = SearchByImageSelectFragment()
        private const val TAG = "SearchByImageSelectFrag"
    }

    private fun requireBinding(): FragmentSearchBinding = binding!!

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentSearchBinding.inflate(inflater, container, false)
        return requireBinding().root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        Logger.log(TAG, "onHiddenChanged: isHidden: $isHidden isResumed $isResumed")
        // The permission is re-checked only when the fragment is being shown while resumed; hiding
        // it does nothing.
        if (!hidden && isResumed) {
            refresh(requireBinding())
        }
    }

    override fun onResume() {
        super.onResume()
    }

    fun reload() {
        refresh(requireBinding())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // 相册开启
        EventTracker.send("Scan_Gallery_Select_Open")

        val transaction = childFragmentManager.beginTransaction()
        // Fragments with these tags that are not the current instances, such as ones restored by
        // the fragment manager, are removed so they do not stack in the container.
        listOf("tortaLiaFragment", "galleryPermissionEmptyFragment").forEach { tag ->
            childFragmentManager.findFragmentByTag(tag)
                ?.takeIf { it !== tortaLiaFragment && it !== galleryPermissionEmptyFragment }
                ?.let { transaction.remove(it) }
        }
        // Adding is skipped when the children are already attached, so a recreated view does not
        // add them twice.
        if (!tortaLiaFragment.isAdded) {
            transaction
                .add(requireBinding().fragmentContainer.id, tortaLiaFragment, "tortaLiaFragment")
                .add(
                    requireBinding().fragmentContainer.id,
                    galleryPermissionEmptyFragment,
                    "galleryPermissionEmptyFragment"
                )
        }
        transaction.commit()

        viewLifecycleOwner.lifecycleScope.launch {
            // collectLatest drops the handling of an older status as soon as a newer one arrives.
            galleryViewModel.picsFlow.collectLatest { status ->
                Logger.log(TAG, "checkPermissionStatus: $status")
                if (status.isGranted) {
                    childFragmentManager.beginTransaction()
                        .hide(galleryPermissionEmptyFragment)
                        .show(tortaLiaFragment)
                        .commit()
                } else {
                    childFragmentManager.beginTransaction()
                        .show(galleryPermissionEmptyFragment)
                        .hide(tortaLiaFragment)
                        .commit()
                    // Posted to the root view, so the gallery reload runs on a later main-thread
                    // pass rather than inside this collector.
                    requireBinding().root.post {
                        tortaLiaFragment.reload()
                    }
                }
            }
        }
    }


    override fun onStart() {
        super.onStart()
        // Re-checks the permission each time the fragment starts, so a change made while it was
        // stopped is picked up.
        refresh(requireBinding())
    }

    /**
     * With force, the gallery reload is posted first; the permission re-check runs either way.
     */
    private fun refresh(binding: FragmentSearchBinding, force: Boolean = false) {
        if (force) {
            binding.root.post {
                tortaLiaFragment.reload()
            }
        }

        galleryViewModel.loadGalleryPics(requireContext())
    }


}

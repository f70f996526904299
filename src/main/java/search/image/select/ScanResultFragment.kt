/*
 * Shows image-search results from the shared SearchByImageViewModel in a three-column staggered
 * grid, or an empty state with a retry button when a result list is empty. Each time a view is
 * created, onViewCreated wires the inset listener, creates the adapter, starts collecting
 * viewModel.events and attaches the adapter to the list. Tapping a result opens that sticker
 * through ContentOpener, and both the taps and the empty state are reported to EventTracker.
 */
package search.image.select

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import analytics.EventTracker
import core.AppContext
import app.login.ContentOpener
import ui.ViewUtils
import app.ui.binding2.ScanResultBinding
import com.bratelio.sticker.moudle.stickers.search.by.image.SearchByImageViewModel
import com.bratelio.sticker.pojo.OnlineSticker
import com.bratelio.sticker.utils.ImageLoader
import com.bratelio.sticker.utils.StaggeredSpacingDecoration
import com.bratelio.sticker.utils.gallery.locals.model.LocalPicEntity
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class ScanResultFragment : Fragment() {

    companion object

    private var binding: ScanResultBinding? = null
    private val viewModel: SearchByImageViewModel by activityViewModels()
    /**
     * Recreated in each onViewCreated, so it must not be read before the first view exists.
     */
    private lateinit var adapter: StickerAdapter


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    private fun setupRecyclerView(binding: ScanResultBinding) {
        binding.resultList.adapter = adapter
        // Each call runs on a freshly inflated RecyclerView, so the decoration is added once per
        // view.
        binding.resultList.layoutManager = StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL)
        binding.resultList.addItemDecoration(
            StaggeredSpacingDecoration(8, 8, 12, 12, 3)
        )
    }

    private fun observeResults(binding: ScanResultBinding) {
        binding.retryButton.setOnClickListener {
            EventTracker.track("Scan_NullResult_Go_Click")
            // Retry only calls reset on the view model; this handler changes no views itself.
            viewModel.reset()
        }

        // Collection is tied to the view lifecycle, so it stops in onDestroyView and starts again
        // with the next view.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.events.collectLatest {
                if (it.isEmpty()) {
                    EventTracker.track("Scan_NullResult_Go_Show")
                    binding.emptyView.isVisible = true
                    // isInvisible keeps the hidden view's space in the layout, unlike GONE.
                    binding.resultList.isInvisible = true
                } else {
                    binding.emptyView.isInvisible = true
                    binding.resultList.isVisible = true
                    adapter.setStickers(it)
                }

            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = ScanResultBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    private val getBinding: ScanResultBinding
        get() = binding!!

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        ViewUtils.setWindowInsetsListener(getBinding.contentArea, ::onWindowInsetsChanged)

        // The adapter must exist before observeResults, whose collector calls adapter.setStickers
        // as soon as an event arrives.
        adapter = StickerAdapter(::onResultItemClick)

        val binding = getBinding

        observeResults(binding)

        setupRecyclerView(binding)

    }

    override fun onResume() {
        super.onResume()

    }

    private fun onResultItemClick(sticker: OnlineSticker) {
        EventTracker.track("Scan_Result_Item_Click")
        // Uses the application-wide AppContext.context rather than the fragment's context, and
        // tags the open with the source label ScanSticker.
        ContentOpener.openStickerAsync(AppContext.context, sticker.id, null, null, true, "ScanSticker", null, sticker.isHD, sticker.anim, null, null)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    fun showImage(localPicEntity: LocalPicEntity) {
        ImageLoader.loadUri(getBinding.previewImage, localPicEntity.mediaFile.uri)
    }

    // Keeps the content clear of the system bars at the bottom.
    private fun onWindowInsetsChanged(view: View, windowInsetsCompat: WindowInsetsCompat) {
        val bottom = windowInsetsCompat.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
        // Left, top and right padding stay as they were. The bottom is replaced by the
        // navigation-bar inset, so a 48-pixel bar gives 48 pixels of bottom padding whatever the
        // layout set.
        view.setPadding(view.paddingLeft, view.paddingTop, view.paddingRight, bottom)
    }

}

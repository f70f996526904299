/*
 * Shows a three-column staggered grid of templates, fed from the view model's paging flow, with
 * pull-to-refresh and a retry footer. Views are set up in onViewCreated, but the paging flow is
 * only collected from the first onResume after each view is created. The needsLoad flag guards
 * that, and onDestroyView resets it together with the binding and the load-state listener. Tapping
 * an item shows or skips an interstitial, then opens the maker either by sticker URI or by sticker
 * object.
 */
package app.feed2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import analytics.EventTracker
import app.brand.PageChangeAdHelper
import app.config2.ConfigLoader
import app.ui.binding2.RefreshListBinding
import com.bratelio.sticker.moudle.maker.ToolsMakerProcess
import com.bratelio.sticker.utils.DefaultLayoutSpec
import com.bratelio.sticker.utils.ViewUtils
import com.bratelio.sticker.widgets.SafeStaggeredGridLayoutManager
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import extensions.CoroutineUtils
import ui.ViewUtils as DensityUtils

class MakerTemplateFragment : Fragment() {

    companion object {
        fun newInstance(): MakerTemplateFragment {
            return MakerTemplateFragment()
        }
    }

    /**
     * The adapter is created with the fragment and outlives each view, so listeners added to it
     * per view must be removed in onDestroyView.
     */
    private val adapter = ImageListAdapter()
    private val viewModel : StickerFeedViewModel by viewModels()
    /**
     * Non-null only between onCreateView and onDestroyView.
     */
    private var binding: RefreshListBinding? = null
    /**
     * When set, this callback replaces the default click analytics event; the maker opens either
     * way.
     */
    private var clickListener:(() -> Unit)? = null
    private var needsLoad = true
    /**
     * Kept so the same lambda instance can be removed from the adapter later.
     */
    private var loadStateListener: ((CombinedLoadStates) -> Unit)? = null

    fun setClickListener(listener: (() -> Unit)?) {
        this.clickListener = listener
    }

    override fun onCreateView(
        inflater: LayoutInflater, 
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = RefreshListBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
        // The listener captures the old view's refreshLayout, and the adapter would keep calling
        // it after the view is gone.
        loadStateListener?.let { adapter.removeLoadStateListener(it) }
        loadStateListener = null
        // The previous collection ran in viewLifecycleOwner's scope and ended with the old view,
        // so the next view's onResume must start it again.
        needsLoad = true
    }

    override fun onResume() {
        super.onResume()
        if (needsLoad) {
            needsLoad = false
            observeLoadState()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        
        setupViews()
    }

    private fun observeLoadState() {
        // collectLatest cancels a pending submitData when a newer PagingData arrives.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.pagingFlow.collectLatest {
                adapter.submitData(it)
            }
        }
    }

    private fun setupViews() {
        binding?.apply {

            ViewUtils.setSwipeColors(refreshLayout)
            // Bottom padding becomes the navigation bar inset plus 100 dp in pixels each time
            // insets are applied. The other sides keep their current padding.
            CoroutineUtils.doOnApplyWindowInsets(this@MakerTemplateFragment) {
                recyclerList.setPadding(
                    recyclerList.paddingLeft,
                    recyclerList.paddingTop,
                    recyclerList.paddingRight,
                    it.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom + DensityUtils.dpToPx(100f)
                )
            }
            adapter.setClickListener {
                if (clickListener != null) {
                    clickListener?.invoke()
                } else {
                    EventTracker.sendMap("Main_Make_Item_Click", mapOf("portal" to "Template"))
                }
                // If the fragment is detached and has no context, the click does nothing beyond
                // the callback or event.
                this@MakerTemplateFragment.context?.let { ctx ->
                    PageChangeAdHelper.interstitialSlot.showOrRun {
                        // Uses the URI path with flag 64 only when anim is not 1 and the config
                        // enables templateToSimpleMaker. Otherwise it opens the sticker object
                        // with flags 64 and 4096.
                        if (it.anim != 1 && ConfigLoader.getInstance().getToolsMakerAdConfig().templateToSimpleMaker) {
                            ToolsMakerProcess.CREATOR.create()
                                .addFlags(64)
                                .withSuffix("Template")
                                .openUri(ctx, it.generateStickerUri(), "diy", "Template")
                        } else {
                            ToolsMakerProcess.CREATOR.create()
                                .withSuffix("Template")
                                .addFlags(64)
                                .addFlags(4096)
                                .openSticker(ctx, null, it, "diy", "Template")
                        }
                    }
                }
            }

            // Grid 配置 - 固定列数为 3
            recyclerList.addItemDecoration(DefaultLayoutSpec.createDefault())
            recyclerList.layoutManager = SafeStaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL)
            // The footer shows append load state, and its retry action calls adapter.retry on the
            // failed page.
            recyclerList.adapter = ConcatAdapter(adapter.withLoadStateFooter(FeedLoadStateAdapter { adapter.retry() }))

            refreshLayout.setOnRefreshListener { adapter.refresh() }
            
            // 监听加载状态
            val listener: (CombinedLoadStates) -> Unit = { refreshLayout.setRefreshing(it.refresh is LoadState.Loading) }
            loadStateListener = listener
            // The refresh spinner is on only while the refresh state is Loading, so swipe
            // refreshes and initial loads both drive it.
            adapter.addLoadStateListener(listener)
        }
    }

}

/*
 * Shows trending Tenor GIFs in a three-column staggered grid with pull-to-refresh, and puts a
 * horizontal row of suggestion chips above the grid as its header. Every load goes through
 * loadTrending, whose reason string is passed to TrendingViewModel and comes back as the portal of
 * a Loaded state. While the view is at least STARTED, collectors read that state and the
 * suggestion results back into the two adapters. The portal decides whether a page replaces the
 * grid or is added to it. The view binding exists only between onCreateView and onDestroyView, and
 * setupViews must run before the collectors so the adapters exist when results arrive.
 */
package app.search2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import analytics.EventTracker
import app.diversion.DiversionManager
import base.BaseFragment
import app.login.ContentOpener
import app.ui.binding2.RefreshListBinding3
import app.ui.binding2.SimpleListBinding
import com.bratelio.sticker.feed.FeedAdapter
import com.bratelio.sticker.pojo.StickerDetailPreLoadData
import com.bratelio.sticker.pojo.TenorTrendingMedia
import com.bratelio.sticker.utils.ViewUtils
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.launch

class TenorTrendingFragment : BaseFragment() {

    companion object {
        fun newInstance(): TenorTrendingFragment {
            return TenorTrendingFragment()
        }
    }

    /**
     * Non-null only between onCreateView and onDestroyView, and requireBinding throws outside that
     * window.
     */
    private var binding: RefreshListBinding3? = null
        get() = field
    private var chipsBinding: SimpleListBinding? = null
        get() = field
    private var gridAdapter: TenorFeedAdapter? = null
        get() = field
    private var chipAdapter: ChipAdapter? = null
        get() = field
    /**
     * The two fragment-scoped models feed the grid and the chips, while searchViewModel is shared
     * with the activity so a chip tap reaches whatever observes the search there.
     */
    private val trendingViewModel: TrendingViewModel by viewModels<TrendingViewModel>()
    private val feedViewModel: SuggestionViewModel by viewModels<SuggestionViewModel>()
    private val searchViewModel: SearchViewModel by activityViewModels<SearchViewModel>()

    public override fun setUserVisible(isSelected: Boolean) {
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val binding2 = RefreshListBinding3.inflate(inflater, container, false)
        binding = binding2
        return binding2.root
    }

    private fun requireBinding(): RefreshListBinding3 {
        return binding!!
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /**
     * Reads the binding through requireBinding, so it has to run after onCreateView, and it is
     * called from onViewCreated.
     */
    private fun setupViews() {
        val adapter = TenorFeedAdapter(layoutInflater)
        adapter.setOnGifClickListener { id, gifItem, shareUrl, previewUrl ->
            onGifClicked(id, gifItem, shareUrl, previewUrl)
        }
        adapter.setEventListener(object : FeedAdapter.FeedEventListener {
            override fun onFooterEvent(code: Int) {
                // Footer code 1 opens the link and logs a click, code 2 loads the next page like
                // onLoadMore, and code 3 only logs that the footer was shown; any other code is
                // ignored.
                when (code) {
                    1 -> {
                        DiversionManager.resolveInfo("GP-Link").openWith(context!!)
                        EventTracker.sendMap("Footer_GP_Click", mapOf("portal" to "TenorTrending"))
                    }
                    2 -> {
                        loadTrending("OnLoadMore")
                    }
                    3 -> {
                        EventTracker.sendMap("Footer_GP_Show", mapOf("portal" to "TenorTrending"))
                    }
                }
            }

            override fun onLoadMore() {
                loadTrending("OnLoadMore")
            }
        })
        gridAdapter = adapter

        val chipAdapter2 = ChipAdapter()
        chipAdapter2.setOnChipClickListener { term ->
            submitSearch(term)
        }
        chipAdapter = chipAdapter2

        val rv = requireBinding().recyclerView
        // Three spans laid out vertically.
        rv.setLayoutManager(StaggeredGridLayoutManager(3, 1))
        rv.setAdapter(gridAdapter)

        val swipe = requireBinding().swipeRefresh
        ViewUtils.setSwipeColors(swipe)
        swipe.setOnRefreshListener {
            onPullRefresh()
        }

        // The chip row is inflated with the grid as parent for its layout params but is not
        // attached to it; it becomes visible only as the adapter's header.
        val chipsInflated = SimpleListBinding.inflate(layoutInflater, requireBinding().recyclerView, false)
        chipsBinding = chipsInflated
        chipsInflated.itemList.setAdapter(chipAdapter)
        // Orientation 0 is horizontal, so the chips scroll sideways.
        chipsInflated.itemList.setLayoutManager(LinearLayoutManager(requireContext(), 0, false))

        // The chip row is shown as the grid's header
        if (gridAdapter != null) {
            gridAdapter!!.setHeaderView(chipsBinding!!.root)
        }
    }

    /** Set by a host that takes the picked GIF itself (the gallery sheet): url, media, id, thumb. */
    var onItemClick: ((String, TenorTrendingMedia, String, String) -> Unit)? = null

    /**
     * If a host has set onItemClick, the host gets the GIF url and the method returns before any
     * tracking or navigation. That url falls back to shareUrl and then to an empty string.
     * Otherwise the click is tracked and the detail screen opens with the nanogif url as preview.
     */
    private fun onGifClicked(id: String, gifItem: TenorTrendingMedia, shareUrl: String?, previewUrl: String?) {
        onItemClick?.let {
            it(gifItem.gif?.url ?: shareUrl.orEmpty(), gifItem, id, previewUrl.orEmpty())
            return
        }
        EventTracker.trackEvent("Tenor_Item_Click")
        val previewData = StickerDetailPreLoadData(id, gifItem.nanogif?.url, previewUrl)
        ContentOpener.openStickerAsync(
            context, shareUrl, null, null, false,
            "tenor", previewData, -1, -1, null, null
        )
    }

    private fun submitSearch(text: String) {
        searchViewModel.submit(text)
    }

    private fun onPullRefresh() {
        loadTrending("OnPull")
    }

    override fun onResume() {
        super.onResume()
        loadTrending("OnResume")
    }

    /**
     * A resume reloads only when the adapter reports shouldRefresh, or when no adapter exists yet;
     * pulls and load-more always reach the view model.
     */
    private fun loadTrending(reason: String) {
        if (reason == "OnResume") {
            // On resume, reload only when the adapter asks for it
            if (gridAdapter != null && !gridAdapter!!.shouldRefresh()) {
                return
            }
        } else if (reason == "OnLoadMore") {
        }
        trendingViewModel.loadTrending(reason)
        // Suggestions are fetched only while the chip list is empty, counting a missing adapter as
        // zero. For example, the first resume fetches them, and once chips are set later pulls
        // skip this call.
        if ((chipAdapter?.dataCount() ?: 0) == 0) {
            feedViewModel.fetchSuggestions()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
        observeFlows()
    }

    private fun observeFlows() {
        // Tied to the view's lifecycle, so the collectors are cancelled on stop and when the view
        // is destroyed, and relaunched on each start.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    // Only Loaded states are rendered and others are dropped; catch swallows
                    // upstream exceptions so the collection ends quietly instead of crashing the
                    // scope.
                    trendingViewModel.error
                        .catch {  }
                        .collect { state ->
                            if (state is TrendingState.Loaded) {
                                renderResults(state)
                            }
                        }
                }


                launch {
                    feedViewModel.suggestions
                        .catch {  }
                        .collect { state ->
                            if (state is SuggestionState.Loaded) {
                                chipAdapter?.setItems(state.results)
                            }
                        }
                }

                launch {
                    trendingViewModel.loading.collect { isLoading: Boolean ->
                        requireBinding().swipeRefresh.isRefreshing = isLoading
                    }
                }

                launch {
                    // The focus is posted to the grid so it runs after any layout still pending
                    // from the rendered items.
                    trendingViewModel.loadStage.collect { position: Int ->
                        if (binding != null) {
                            binding!!.recyclerView.post {
                                gridAdapter?.focusItem(position, true)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Does nothing without an adapter. Results tagged OnPull or OnResume replace the grid with a
     * full redraw, OnLoadMore results are added to the existing items, and any other portal is
     * ignored.
     */
    private fun renderResults(state: TrendingState.Loaded) {
        val adapter = gridAdapter ?: return

        val items: List<TenorFeedAdapter.TrendingResultItem> = state.items.map {
            TenorFeedAdapter.TrendingResultItem(it)
        }


        when (state.portal) {
            "OnPull", "OnResume" -> {
                adapter.clear()
                adapter.setItems(items)
                adapter.notifyDataSetChanged()
            }
            "OnLoadMore" -> {
                adapter.addItems(items)
                adapter.appendItems(items, true)
            }
        }
    }
}

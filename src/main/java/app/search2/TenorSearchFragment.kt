/*
 * Shows search results for one keyword in a three-column grid and adds the keyword to a search
 * history shared with the activity. The keyword arrives in the arguments bundle and is read in
 * onCreate. Every request then goes through loadPortal, which tags it with a portal string:
 * OnResume, OnPull or OnLoadMore. Collectors started in onViewCreated pass successful results to
 * applyResults, where the portal decides whether the list is replaced or extended. Loading flags
 * drive the pull-to-refresh spinner, and position states select an item.
 */
package app.search2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import analytics.EventTracker
import app.diversion.DiversionManager
import app.login.ContentOpener
import app.ui.binding2.LabelBinding
import app.ui.binding2.RefreshListBinding2
import com.bratelio.sticker.feed.FeedAdapter
import com.bratelio.sticker.pojo.StickerDetailPreLoadData
import com.bratelio.sticker.pojo.TenorTrendingMedia
import com.bratelio.sticker.utils.ViewUtils
import kotlinx.coroutines.launch

class TenorSearchFragment : Fragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView, so requireBinding throws outside that
     * window.
     */
    private var binding: RefreshListBinding2? = null
    private var adapter: TenorFeedAdapter? = null
    private var keyword: String? = null

    private val resultViewModel: TenorSearchResultViewModel by viewModels()
    private val searchViewModel: SearchHistoryViewModel by activityViewModels()

    companion object Factory {
        // The keyword is stored under "keyword", the same key onCreate reads back.
        fun newInstance(keyword: String): TenorSearchFragment = TenorSearchFragment().apply {
            arguments = Bundle().apply {
                putString("keyword", keyword)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        keyword = arguments?.getString("keyword")
        // Runs on every creation, including recreation from saved state, so addHistoryWord is
        // called again each time.
        keyword?.let { searchViewModel.addHistoryWord(it) }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = RefreshListBinding2.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onResume() {
        super.onResume()
        // Without a keyword no search starts here, because loadPortal asserts the keyword is
        // non-null.
        if (keyword != null) {
            loadPortal("OnResume")
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
        observeStates()
    }

    private fun requireBinding(): RefreshListBinding2 = binding!!

    private fun setupViews() {
        val inflater = layoutInflater
        adapter = TenorFeedAdapter(inflater).apply {
            setOnGifClickListener { id, media, source, title ->
                this@TenorSearchFragment.onItemClick(id, media, source, title)
            }
            setEventListener(object : FeedAdapter.FeedEventListener {
                override fun onFooterAction(status: Int) {
                    // Status 1 opens the "GP-Link" diversion and logs a click, 2 requests the next
                    // page, and 3 only logs a show event. Any other status does nothing.
                    when (status) {
                        1 -> {
                            val info = DiversionManager.resolveInfo("GP-Link")
                            // context!! throws if the fragment is no longer attached when the
                            // footer is tapped.
                            info.openWith(context!!)
                            EventTracker.sendMap("Footer_GP_Click", mapOf("portal" to "TenorSearch"))
                        }
                        2 -> {
                            loadPortal("OnLoadMore")
                        }
                        3 -> {
                            EventTracker.sendMap("Footer_GP_Show", mapOf("portal" to "TenorSearch"))
                        }
                    }
                }

                override fun onLoadMore() {
                    loadPortal("OnLoadMore")
                }
            })
        }

        requireBinding().pullRefreshLayout.apply {
            setOnRefreshListener { onRefresh() }
            ViewUtils.setSwipeColors(this)
        }

        requireBinding().list.apply {
            layoutManager = StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL)
            adapter = this@TenorSearchFragment.adapter
        }

        // Inflated against the list to get layout params, but not attached to it; the adapter then
        // shows it as the header, labelled with the keyword.
        val labelBinding = LabelBinding.inflate(inflater, requireBinding().list, false)
        labelBinding.labelText.text = keyword ?: ""
        adapter?.setHeaderView(labelBinding.root)
    }

    private fun observeStates() {
        viewLifecycleOwner.lifecycleScope.launch {
            // The three collectors are cancelled when the view drops below STARTED and are
            // launched again when it returns.
            viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    resultViewModel.results.collect { result ->
                        when (result) {
                            is SearchResult.Success -> applyResults(result)
                            is SearchResult.Error -> Unit
                            // Errors and null results change nothing on screen; only the loading
                            // flow controls the spinner.
                            null -> Unit
                        }
                    }
                }
                launch {
                    resultViewModel.loading.collect { loading ->
                        requireBinding().pullRefreshLayout.isRefreshing = loading
                    }
                }
                launch {
                    // Posting defers the selection until the list has processed pending work. By
                    // then the view may be gone, which is why binding is accessed with safe calls.
                    resultViewModel.state.collect { position ->
                        binding?.list?.post { adapter?.selectPosition(position, true) }
                    }
                }
            }
        }
    }

    private fun onItemClick(
        id: String,
        item: TenorTrendingMedia,
        source: String?,
        title: String?
    ) {
        EventTracker.send("Tenor_Item_Click")
        // Only the nanogif URL is handed to the detail screen as preload data.
        val loaderData = StickerDetailPreLoadData(id, item.nanogif?.url, title)
        ContentOpener.openStickerAsync(
            context,
            source,
            null,
            null,
            false,
            "tenor",
            loaderData,
            -1,
            -1,
            null,
            null
        )
    }

    private fun onRefresh() {
        loadPortal("OnPull")
        EventTracker.send("TenorResult_Refresh_Pull")
    }

    private fun loadPortal(portal: String) {
        // A resume reload is skipped when the adapter already holds items; a null adapter does
        // not stop it.
        if (portal == "OnResume" && adapter?.hasItems() == true) return
        if (portal == "OnLoadMore") {
            EventTracker.send("TenorResult_Result_LoadMore")
        }
        // keyword!! throws when the arguments had no keyword. Only the onResume path checks for
        // this first; pull and load-more do not.
        resultViewModel.search(keyword!!, portal = portal)
    }

    private fun applyResults(result: SearchResult.Success) {
        // If the adapter is null, the results are dropped.
        adapter?.let { adapter ->
            val list = result.data.map { TenorFeedAdapter.SearchResultItem(it) }
            // A portal other than the three known ones leaves the adapter unchanged.
            when (result.portal) {
                "OnResume", "OnPull" -> {
                    // Resume and pull results replace the whole list, followed by a full data-set
                    // notification.
                    adapter.clear()
                    adapter.addItems(list)
                    adapter.notifyDataSetChanged()
                }
                "OnLoadMore" -> {
                    adapter.addItems(list)
                    adapter.insertItems(list, true)
                }
            }
        }
    }
}

/*
 * Shows a scrolling list of artists in a tab, fed by the view model's artists flow, with
 * swipe-to-refresh, paging when the last row becomes visible, and a banner that opens a configured
 * link. onViewCreated wires the list, refresh layout, flow collection and event subscription.
 * handleArtists replaces or appends rows depending on loadingMore, then clears it. A sticker event
 * with code 200 forces a full reload, and its subscriptions are released in onDestroyView.
 */
package artist

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import analytics.EventTracker
import app.brand.UserFollowHelper
import events.EventBus
import events.EventSubscriber
import events.StickerEvent
import app.config2.ConfigLoader
import events.EventBuilder
import extensions.CoroutineUtils
import ui.ViewUtils.dpToPx
import logging.Logger
import app.login.ContentOpener
import app.task.ActivityEventBus
import app.task.CompeteTask
import app.ui.binding2.FragmentArtistListBinding
import app.ui.tab.TabBaseFragment
import app.viewmodel.ArtistListViewModel
import artist2.ArtistListAdapter
import com.bratelio.sticker.R
import com.bratelio.sticker.pojo.SearchArtistEntity
import com.bratelio.sticker.utils.CollectionUtils
import com.bratelio.sticker.utils.GridSpacingDecoration
import com.bratelio.sticker.utils.ViewUtils
import kotlinx.coroutines.Dispatchers

class ArtistListFragment : TabBaseFragment() {
    private val viewModel: ArtistListViewModel by viewModels()
    private lateinit var binding: FragmentArtistListBinding
    /**
     * Set when the last row scrolls into view and cleared after each delivered result; while true
     * it blocks further page requests and makes handleArtists append instead of replace.
     */
    private var loadingMore = false
    private val adapter by lazy { ArtistListAdapter() }
    /**
     * Holds event bus subscriptions so they can be disposed together; null before
     * subscribeToEvents and after releaseDisposable.
     */
    private var disposable: ActivityEventBus? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentArtistListBinding.inflate(inflater)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        releaseDisposable()
    }

    override fun onResume() {
        super.onResume()
        val data = adapter.artists
        if (!data.isNullOrEmpty()) {
            // Rows already shown are filtered again on each resume, so reported users disappear
            // without a reload.
            val excludedIds = UserFollowHelper.getReportedUserIds()
            adapter.artists = data.filter {
                !excludedIds.contains(it.id)
            }.toMutableList()
            adapter.notifyDataSetChanged()
        } else {
            // No rows yet means nothing has loaded, so the spinner is shown and a full refresh
            // starts.
            showInitialLoading()
        }
        if (getPortal() != null) {
            EventTracker.sendMap("PackList_Show", EventBuilder().withPortal(getPortal()))
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        val manager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        binding.recyclerView.run {
            layoutManager = manager
            // Half of ITEM_SPACING, 4 dp, is converted to pixels, with one column passed to the
            // decoration.
            addItemDecoration(GridSpacingDecoration(dpToPx(ITEM_SPACING / 2f), 1))
            adapter = this@ArtistListFragment.adapter
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // With 20 rows, last visible position 19 plus one equals the count and a page
                    // is requested; with no rows, -1 plus one equals zero and the same happens.
                    if (!loadingMore && manager.findLastVisibleItemPosition() + 1 == this@ArtistListFragment.adapter.itemCount) {
                        setLoadingMore(true)
                    }
                }
            })
        }

        setRefreshLayout()

        binding.bannerView.setOnClickListener {
            EventTracker.sendEvent("Artist_Banner_Click")
            ContentOpener.openUrlChooser(
                context,
                ConfigLoader.instance.artistBannerLink,
                getString(R.string.action_browser)
            )
        }
        // Collected on the main thread because handleArtists touches views and the adapter.
        CoroutineUtils.launch(this, Dispatchers.Main) {
            viewModel.artists.collect {
                handleArtists(it)
            }
        }
        subscribeToEvents()
    }

    private fun subscribeToEvents() {
        disposable = ActivityEventBus()
        EventBus.getDefault().toObservable(StickerEvent::class.java)
            .subscribe(object : EventSubscriber<StickerEvent> {
                override fun onSubscribe(disposable: CompeteTask) {
                    this@ArtistListFragment.disposable?.add(disposable)
                }

                override fun onNext(event: StickerEvent) {
                    // Only code 200 is acted on; other codes are ignored.
                    when (event.code) {
                        200 -> {
                            //re-load data
                            viewModel.refresh(true)
                        }
                    }
                }
            })
    }

    private fun setLoadingMore(more: Boolean) {
        loadingMore = more
        if (more) {
            Logger.log("PgcArtist", "artist loadMore")
            // refresh(false) asks for the next page; the result comes back through the artists
            // flow.
            viewModel.refresh(false)
        }
    }

    private val refreshListener: SwipeRefreshLayout.OnRefreshListener by lazy {
        SwipeRefreshLayout.OnRefreshListener {
            viewModel.refresh(true)
        }
    }

    private fun setRefreshLayout() {
        binding.refreshLayout.setOnRefreshListener(refreshListener)
        ViewUtils.setSwipeColors(binding.refreshLayout)
    }

    private fun releaseDisposable() {
        disposable?.run {
            // Disposal runs once, but the field is always nulled so a later subscription gets a
            // fresh container.
            if (!isDisposed) {
                dispose()
                clear()
            }
            disposable = null
        }
    }

    private fun showInitialLoading() {
        binding.refreshLayout.isRefreshing = true
        // Setting isRefreshing alone does not fire the listener, so it is called directly to start
        // the load.
        refreshListener.onRefresh()
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun handleArtists(list: List<SearchArtistEntity>?) {
        if (binding.refreshLayout.isRefreshing) {
            binding.refreshLayout.isRefreshing = false
        }
        // Empty results keep the current rows, yet loadingMore is still cleared below so scrolling
        // can request again.
        if (!CollectionUtils.isEmpty(list)) {
            if (loadingMore) {
                // If artists is null, the safe call skips the append and the page is dropped.
                adapter.artists?.addAll(list?.toList() ?: emptyList())
            } else {
                adapter.artists = list?.toMutableList()
            }
            adapter.notifyDataSetChanged()
        }
        setLoadingMore(false)
    }

    companion object {
        private const val ITEM_SPACING = 8
    }
}

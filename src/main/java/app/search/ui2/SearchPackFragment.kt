/*
 * Shows pack search results in a list, loaded through a shared view model and filtered so that
 * packs with no author id, or with a reported pack id or author id, are hidden. View creation,
 * resume, shared tab actions, pull-to-refresh and footer taps all go through requestPacks, which
 * either refilters the items already shown or calls packViewModel.search. Results arrive as
 * LiveData in handleSearchState, which fills the adapter and sets the footer, the refresh spinner
 * and the empty view. Both handlers skip adapter work while packAdapter is null, so
 * setupRecyclerView must run before the first request.
 */
package app.search.ui2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.analytics.EventParams
import analytics.EventTracker
import app.diversion.StoreNavigator
import app.brand.UserFollowHelper
import storage.KeyValueStore
import app.login.ContentOpener
import app.search.PackListItem
import app.search.SearchResultAdapter
import app.ui.binding2.FragmentSearchPackBinding
import com.bratelio.sticker.feed.FeedAdapter
import com.bratelio.sticker.moudle.search.SearchTabState
import com.bratelio.sticker.moudle.search.SearchViewModel
import com.bratelio.sticker.moudle.search.model.SearchTab
import com.bratelio.sticker.pojo.OnlineStickerPack
import com.bratelio.sticker.utils.LazyLoadController
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import search.SearchTabFragment

class SearchPackFragment : SearchTabFragment() {
	private lateinit var binding: FragmentSearchPackBinding

	/**
	 * Both view models are activity-scoped, so they are shared with the other search tabs; the
	 * keyword is always read from searchViewModel.query.
	 */
	private val searchViewModel by activityViewModels<SearchViewModel>()
	private val packViewModel by activityViewModels<SearchSuggestViewModel>()

	/**
	 * Stays null until setupRecyclerView runs, and every use checks for null first.
	 */
	private var packAdapter: SearchResultAdapter? = null
	/**
	 * Its callback makes a non-forced first-in request, which only refilters the current items
	 * when some are already shown.
	 */
	private val firstLoadTimer = LazyLoadController({
		requestPacks("FirstIn", true, false)
	})

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
		binding = FragmentSearchPackBinding.inflate(inflater, container, false)
		return binding.root
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		// This order matters: requestPacks at the end of observeSearchState needs the adapter to
		// exist already.
		setupRecyclerView()
		observeSearchState()
	}

	private fun observeSearchState() {
		packViewModel.results.observe(viewLifecycleOwner) { result ->
			handleSearchState(result)
		}
		viewLifecycleOwner.lifecycleScope.launch {
			// collectLatest cancels the handling of the previous action when a new one arrives;
			// AllTabState, or SingleTabState for the Pack tab, forces a clean reload.
			searchViewModel.sharedActions.collectLatest { action ->
				when (action) {
					is SearchTabState.AllTabState -> requestPacks("FirstIn", true, true)
					SearchTabState.InitTabState -> Unit
					is SearchTabState.SingleTabState -> {
						if (action.tab == SearchTab.Pack) {
							requestPacks("FirstIn", true, true)
						}
					}
				}
			}
		}

		// Because the adapter is still empty here, this non-forced call goes on to the view model.
		requestPacks("FirstIn", true, false)
	}

	private fun handleSearchState(state: SearchSuggestViewModel.SuggestState) {
		when (state) {
			is SearchSuggestViewModel.SuggestState.SuggestResultState -> {
				binding.swipeRefresh.isRefreshing = false

				binding.recyclerView.isVisible = true
				val adapter = packAdapter ?: return

				// The reported ids are read again for each result, so packs reported since the
				// last load are hidden too.
				val reportPacks = listOf(*KeyValueStore.getInstance()
					.getStringArray("report_pack_ids"))
				val reportUsers = UserFollowHelper.getReportedUserIds()
				val visibleItems = state.items
					?.filter { pack -> isVisiblePack(pack, reportPacks, reportUsers) }
					?.map { PackListItem(it) }
				// The footer is set to state 1 when the result is complete and to state 4
				// otherwise.
				adapter.setFooterState(
					if (state.isComplete) {
						1
					} else {
						4
					}
				)
				// A cached result replaces the list. For example, three packs that all have
				// reported authors filter down to an empty list, so the empty view is shown
				// instead.
				if (state.isFromCache) {
					adapter.clearItems()

					if (!visibleItems.isNullOrEmpty()) {
						EventTracker.send("Search_Pack_Request_Result_Succ")

						adapter.addItems(visibleItems)
						binding.emptyView.isVisible = false
						binding.swipeRefresh.isVisible = true
					} else {
						EventTracker.send("Search_Pack_Request_Result_Empty")

						binding.swipeRefresh.isVisible = false
						binding.emptyView.isVisible = true
					}

					adapter.notifyDataSetChanged()
				} else {
					EventTracker.send("Search_Pack_Request_Result_Succ")
					adapter.addItems(visibleItems)
					adapter.appendItems(visibleItems)
				}
			}

			is SearchSuggestViewModel.SuggestState.SuggestKeywordState -> {
				// A keyword state counts as a failed request: the footer becomes 3 if items are
				// already listed and 0 otherwise.
				EventTracker.send("Search_Pack_Request_Result_Failed")
				binding.swipeRefresh.isRefreshing = false
					val adapter = packAdapter ?: return
					if (!adapter.getItems().isNullOrEmpty()) {
						adapter.setFooterState(3)
					} else {
						adapter.setFooterState(0)
					}
			}
		}
	}

	private fun setupRecyclerView() {
		// The query is captured once, when the adapter is built; each request reads query.value
		// again.
		val query = searchViewModel.query.value
		packAdapter = SearchResultAdapter(
			query,
			layoutInflater
		).apply {
			setMoreEnabled(false)
			setFeedEventListener(object : FeedAdapter.FeedEventListener {
				override fun onMoreClick() {
					// launchWhenCreated holds the request until the fragment's lifecycle is at
					// least CREATED.
					lifecycleScope.launchWhenCreated {
						requestPacks("OnMoreClick", false, true)
					}
				}

				// Footer action codes: 1 opens the store, 2 loads more, 3 reports the store footer shown
				override fun onFooterAction(action: Int) {
					when (action) {
						2 -> {
							lifecycleScope.launchWhenCreated {
								requestPacks("onMoreShow", false, true)
							}
						}

						3 -> {
							EventTracker.sendWithParams(
								"Footer_GP_Show", EventParams.ofParam(
									"portal",
									"SearchPack"
								)
							)
						}

						1 -> {
							StoreNavigator.openStore(
								requireActivity(),
								StoreNavigator.defaultTarget(),
								true
							)
							EventTracker.sendWithParams(
								"Footer_GP_Click", EventParams.ofParam(
									"portal",
									"SearchPack"
								)
							)
						}
					}
				}
			})
			setOnPackClickListener { pack ->
				onPackClick(pack)
			}
		}.also { adapter ->
			binding.recyclerView.adapter = adapter
		}
		binding.swipeRefresh.setOnRefreshListener {
			onPullRefresh()
		}
		binding.recyclerView.layoutManager = LinearLayoutManager(requireContext())
		packAdapter?.apply {
			setFooterState(0)
			setFooterState(1)
		}
	}

	private fun onPackClick(pack: OnlineStickerPack) {
		ContentOpener.openPackDetailAsync(
			activity,
			pack,
			"search",
			null
		)
		EventTracker.send("Search_Pack_Item_Click")
	}

	private fun onPullRefresh() {
		lifecycleScope.launchWhenCreated {
			requestPacks("onPull", true, true)
		}
	}

	private fun requestPacks(action: String, isRefresh: Boolean, force: Boolean) {
		val adapter = packAdapter
		if (adapter != null) {
			// A non-forced refresh with items already shown only re-applies the report filter
			if (isRefresh && !force && adapter.getItems().isNotEmpty()) {
				val reportPacks = listOf(*KeyValueStore.getInstance()
					.getStringArray("report_pack_ids"))
				val reportUsers = UserFollowHelper.getReportedUserIds()
				// Items that are not a PackListItem are dropped too, because mapNotNull returns
				// null for them.
				val visibleItems = adapter.getItems().mapNotNull { item ->
					val pack = (item as? PackListItem)?.pack ?: return@mapNotNull null
					if (isVisiblePack(pack, reportPacks, reportUsers)) {
						item
					} else {
						null
					}
				}
				adapter.setItems(visibleItems)
				adapter.notifyDataSetChanged()
				return
			}
			// The footer is set to 2 only when a real request goes out, and the spinner shows only
			// for refreshes.
			adapter.setFooterState(2)
			binding.swipeRefresh.isRefreshing = isRefresh
		}

		// This is sent even while the adapter is null.
		EventTracker.send("Search_Pack_Request_Start")

		// isRefresh is passed as isFirstIn and force as isClean.
		packViewModel.search(
			keyword = searchViewModel.query.value,
			action = action,
			isFirstIn = isRefresh,
			isClean = force
		)
	}

	private fun isVisiblePack(
		pack: OnlineStickerPack,
		reportPackIds: List<String>,
		reportUserIds: List<String>
	): Boolean {
		// A null or blank author id hides the pack whatever the report lists hold.
		val authorId = pack.authorInfo?.id
		return !authorId.isNullOrBlank() &&
			!reportPackIds.contains(pack.identifier) &&
			!reportUserIds.contains(pack.authorInfo?.id)
	}

	companion object {
		fun create() = SearchPackFragment()
	}

	override fun onDestroy() {
		super.onDestroy()
	}

	override fun onResume() {
		super.onResume()
		// Each resume hands the first load to the controller.
		firstLoadTimer.dispatchLoad()
	}

	override fun onDestroyView() {
		super.onDestroyView()
		// Flags the controller when the view is destroyed, so the next resume can load into the
		// new view.
		firstLoadTimer.markDirty()
	}
}

/*
 * Shows the search keyword list in a two-column staggered grid and, when the config enables the
 * tag section, adds a SearchTagFragment into layoutTag. The list comes from the activity-scoped
 * SearchHistoryViewModel. The fragment picks one of two adapters once, from topWordStyle. On each
 * LiveData update it either hands the list to SearchSuggestAdapter2 or tells SearchSuggestAdapter
 * to redraw. Entry clicks go to onItemClick, and the "more" action clears history through the view
 * model. setupRecycler runs before observeHistory because the observer uses the adapters it
 * creates.
 */
package app.search.history

import analytics.EventTracker
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.bratelio.sticker.R
import com.bratelio.sticker.moudle.search.suggest.tag.SearchTagFragment
import com.bratelio.sticker.utils.StaggeredSpacingDecoration2
import com.bratelio.sticker.widgets.SafeStaggeredGridLayoutManager
import app.config2.ConfigLoader
import app.ui.binding2.FragmentSearchHistoryBinding
import suggest.SearchSuggestAdapter2

/**
 * 搜索历史列表
 */
class SearchHistoryFragment : Fragment() {
    /**
     * Set in onCreateView and cleared in onDestroyView, so the binding getter throws if it is read
     * outside that window.
     */
    private var _binding: FragmentSearchHistoryBinding? = null
    private var historyAdapter: SearchSuggestAdapter? = null
    private var suggestAdapter: SearchSuggestAdapter2? = null
    /**
     * Scoped to the activity, so the list survives view recreation and is shared with anything
     * else in that activity using this view model.
     */
    val viewModel by activityViewModels<SearchHistoryViewModel>()
    /**
     * Computed on first access and then fixed for this fragment instance, so a later config change
     * does not switch modes.
     */
    private val gridEnabled by lazy { computeGridEnabled() }

    /**
     * Set by the host and given the keyword and its combine id, called only when the keyword is
     * non-null.
     */
    var onItemClick: ((String, String?) -> Unit)? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding =
            FragmentSearchHistoryBinding.inflate(inflater, container, false)
        return _binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRecycler()
        observeHistory()
    }

    private fun observeHistory() {
        // Bound to viewLifecycleOwner, so the observer is removed with the view and a recreated
        // view does not stack a second one.
        viewModel.history.observe(viewLifecycleOwner) {
            if (isGridEnabled()) {
                suggestAdapter?.setSuggestions(it)
            } else {
                historyAdapter?.notifyDataSetChanged()
            }
        }
        // Runs every time the view is created, and the result arrives through the observer above.
        viewModel.loadHistory()
    }

    private val binding
        get() = _binding!!

    private fun setupRecycler() {
        val suggestClickListener = object : SearchSuggestAdapter.SuggestClickListener {
            override fun onSuggestClick(s: String?, combineId: String?) {
                EventTracker.send("Search_Suggest_Item_Click")
                if (s != null) {
                    onItemClick?.invoke(s, combineId)
                }
            }

            // The position is ignored, and the stored history is cleared and then reloaded.
            override fun onMoreClick(position: Int) {
                EventTracker.send("Search_History_Clear")
                viewModel.refreshHistory()
            }
        }
        // The view model refills this same LinkedList instance on every load, and the non-grid
        // branch of the observer only calls notifyDataSetChanged.
        historyAdapter = SearchSuggestAdapter(layoutInflater, viewModel.history.value, suggestClickListener)
        suggestAdapter = SearchSuggestAdapter2(suggestClickListener)
        binding.recyclerView.run {
            if (isGridEnabled()) {
                addItemDecoration(StaggeredSpacingDecoration2(6, 6, 16, 2))
            }
            adapter = if (isGridEnabled()) suggestAdapter else historyAdapter
            // Both modes use two vertical columns, and only the adapter and spacing differ.
            layoutManager = SafeStaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
            visibility = View.VISIBLE

        }
        // After a view recreation the child fragment manager may already hold the tag fragment,
        // and the lookup keeps a second one from being added.
        if (ConfigLoader.getInstance().isSearchTagEnabled && childFragmentManager.findFragmentById(R.id.layoutTag) == null) {
            childFragmentManager.beginTransaction().apply {
                add(R.id.layoutTag, SearchTagFragment())
            }.commit()
        }
    }

    private fun computeGridEnabled(): Boolean {
        // Only the value 1 selects grid mode, and any other value uses the list adapter.
        return ConfigLoader.getInstance().topWordStyle == 1L
    }

    private fun isGridEnabled(): Boolean {
        return gridEnabled
    }

    companion object
}

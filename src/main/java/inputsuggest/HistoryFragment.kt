package inputsuggest

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.setFragmentResult
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.search.history.SearchSuggestAdapter
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import storage.KeyValueStore
import suggest.SearchSuggestAdapter2

/**
 * The earlier searches that contain the typed text. A tap is handed to the parent as the
 * "inputSuggestClick" result with the word under "inputSuggestClickValue".
 */
class HistoryFragment : Fragment() {
    private val inputViewModel: SearchInputViewModel by activityViewModels()

    private val adapter = SearchSuggestAdapter2(object : SearchSuggestAdapter.SuggestClickListener {
        override fun onSuggestClick(suggest: String?, type: String?) {
            setFragmentResult("inputSuggestClick", bundleOf("inputSuggestClickValue" to suggest))
        }

        override fun onMoreClick(type: Int) {}
    })

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        RecyclerView(inflater.context).apply {
            layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
            adapter = this@HistoryFragment.adapter
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewLifecycleOwner.lifecycleScope.launch {
            inputViewModel.suggestKeyword.collectLatest { keyword ->
                val history = KeyValueStore.getInstance().getArray("SearchHistory")
                adapter.setSuggestions(history.filter { keyword.isNotBlank() && it.contains(keyword.trim(), true) })
            }
        }
    }
}

package app.search2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import api.sticker.TenorRepository
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * The panel shown while a GIF search is typed: Tenor's completions of the typed text; a tap
 * searches the word.
 */
class TrendingFragment : Fragment() {
    private val searchViewModel: SearchViewModel by activityViewModels()
    private val repository = TenorRepository()
    private val adapter = ChipAdapter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        RecyclerView(inflater.context).apply {
            layoutManager = LinearLayoutManager(inflater.context)
            adapter = this@TrendingFragment.adapter
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        adapter.setOnChipClickListener { searchViewModel.submit(it) }
        viewLifecycleOwner.lifecycleScope.launch {
            searchViewModel.inputSearch.collectLatest { text ->
                if (text.isBlank()) return@collectLatest
                repository.searchSuggestions(text)
                    .catch { }
                    .collect { adapter.setItems(it.results ?: emptyList()) }
            }
        }
    }
}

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
import kotlinx.coroutines.launch

/**
 * The panel of recent GIF searches, shown while the search box is focused and empty; a tap
 * searches the word again.
 */
class BitmapBlur : Fragment() {
    private val historyViewModel: SearchHistoryViewModel by activityViewModels()
    private val searchViewModel: SearchViewModel by activityViewModels()
    private val adapter = ChipAdapter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        RecyclerView(inflater.context).apply {
            layoutManager = LinearLayoutManager(inflater.context)
            adapter = this@BitmapBlur.adapter
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        adapter.setOnChipClickListener { searchViewModel.submit(it) }
        viewLifecycleOwner.lifecycleScope.launch {
            historyViewModel.history.collect { adapter.setItems(it) }
        }
        historyViewModel.loadHistory()
    }
}

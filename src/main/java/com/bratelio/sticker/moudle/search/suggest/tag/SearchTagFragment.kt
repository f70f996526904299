/*
 * Shows the recommended tags in a two-column grid. After the view is created, it collects
 * SearchTagUtils.tagsFlow in lifecycleScope. Each emitted list gets a fresh adapter, the title is
 * hidden when the list is empty, and a show event is logged only when tags exist. The binding is
 * non-null only between onCreateView and onDestroyView.
 */
package com.bratelio.sticker.moudle.search.suggest.tag

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import analytics.EventTracker
import databinding.FragmentSearchTagBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.collectLatest
import base.BaseFragment

class SearchTagFragment : BaseFragment() {
    private var binding: FragmentSearchTagBinding? = null

    private fun observeTags(binding: FragmentSearchTagBinding) {
        // The flow emits at most once and then closes, so this coroutine covers a single request.
        lifecycleScope.launch {
            SearchTagUtils.tagsFlow().collectLatest { tags ->
                withContext(Dispatchers.Main) {
                    val empty = tags.isEmpty()
                    // INVISIBLE rather than GONE keeps the title's space, so the grid does not
                    // shift up when no tags come back.
                    binding.title.visibility = if (empty) View.INVISIBLE else View.VISIBLE
                    binding.rv.apply {
                        // The grid is made visible even for an empty list and then simply has no
                        // cells.
                        visibility = View.VISIBLE
                        layoutManager = GridLayoutManager(context, 2)
                        // A new adapter is filled before it is attached, because setItems alone
                        // would not redraw an existing adapter.
                        adapter = SearchTagAdapter().also {
                            it.setItems(tags)
                        }
                    }
                    if (!empty) {
                        EventTracker.track("Search_Tags_Show")
                    }
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentSearchTagBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding stops the fragment from holding on to destroyed views.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This is non-null here because onCreateView has just assigned it.
        binding?.let {
            observeTags(it)
        }
    }
}

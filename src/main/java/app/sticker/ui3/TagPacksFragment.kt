/*
 * Shows the sticker packs for one tag in a titled, pull-to-refresh list. onCreate reads the tag
 * and title text from the arguments and gives the tag to the view model as its search query.
 * onViewCreated then wires the adapter and collects the view model's paging flow into it for as
 * long as the view exists. Pull-to-refresh and footer retry go back through the adapter, and item
 * clicks log an event and open the pack detail screen.
 */
package app.sticker.ui3

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import analytics.EventTracker
import app.login.ContentOpener
import app.sticker.ui.LoadMoreFooter
import app.ui.binding2.TitledListBinding
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class TagPacksFragment : Fragment() {

    /**
     * Set only between onCreateView and onDestroyView, so every view access goes through safe
     * calls.
     */
    private var binding: TitledListBinding? = null
    private var tag: String = ""
    private var text: String = ""
    private val viewModel: PackViewModel by viewModels()
    private val adapter = StickerPackAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both arguments must be present: a missing one throws a NullPointerException here, before
        // the view model gets its query.
        tag = arguments?.getString("tag")!!
        text = arguments?.getString("text")!!
        viewModel.searchQuery = tag
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = TitledListBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onResume() {
        super.onResume()
        arguments?.getString("tag")?.let {
            EventTracker.sendMap("TagPacks_Open", mapOf("portal" to it))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
        collectPackState()
    }

    private fun collectPackState() {
        viewLifecycleOwner.lifecycleScope.launch {
            // collectLatest cancels work on the previous PagingData as soon as a newer one is
            // emitted.
            viewModel.pagingFlow.collectLatest { data ->
                adapter.submitData(data)
                binding?.refreshLayout?.isRefreshing = false
            }
        }
    }

    private fun setupViews() {
        binding?.apply {
            adapter.setOnItemClick { pack ->
                EventTracker.sendMap(
                    "Packs_Online_Item_Click",
                    mapOf("portal" to tag)
                )
                ContentOpener.openPackDetailAsync(requireActivity(), pack, "TagPacks", null)
            }
            // Pulling down asks the adapter to reload the list from the start.
            refreshLayout.setOnRefreshListener { adapter.refresh() }
            titleView.setTitleText(text)
            titleView.backView.setOnClickListener {
                requireActivity().finish()
            }
            list.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
            // The footer's callback retries the last failed page load.
            list.adapter = adapter.withLoadStateFooter(LoadMoreFooter {
                adapter.retry()
            })
        }
    }
}
